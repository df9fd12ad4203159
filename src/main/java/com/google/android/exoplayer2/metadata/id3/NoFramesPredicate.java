/*
 * Rejects every ID3 frame: evaluate passes the major version and four id values to Id3Decoder's
 * static lambda, ignores its result and returns false.
 */
package com.google.android.exoplayer2.metadata.id3;

public final class NoFramesPredicate implements Id3Decoder.FramePredicate {
    public static final NoFramesPredicate INSTANCE = new NoFramesPredicate();

    private NoFramesPredicate() {
    }

    @Override
    public final boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        Id3Decoder._lambda$static$0(majorVersion, id0, id1, id2, id3);
        return false;
    }
}
