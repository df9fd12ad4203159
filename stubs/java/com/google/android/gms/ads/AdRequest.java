package com.google.android.gms.ads;

/** Stand-in for AdMob's ad request (no ad network here). */
public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
