package com.google.android.gms.ads.initialization;

/** Stand-in for AdMob's start-up listener. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
