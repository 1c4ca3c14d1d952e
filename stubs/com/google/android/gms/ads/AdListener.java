package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's listener: what an AdView tells about its loads.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
