package com.google.android.exoplayer2.metadata.id3;

/**
 * Stand-in for ExoPlayer's Id3Decoder (not served here): only the frame predicate type and the
 * method behind the predicate that rejects every frame.
 */
public final class Id3Decoder {

    public interface FramePredicate {
        boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3);
    }

    public static boolean _lambda$static$0(int majorVersion, int id0, int id1, int id2, int id3) {
        return false;
    }
}
