/*
 * Drives the activity's adView from ad callbacks: a loaded ad shows it, while a failure logs the
 * error code and sets it GONE, so it takes no layout space.
 */
package net.lorlaro.go.cangjie;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Shows the banner only while it holds an ad.
 */
class AdEventListener extends AdListener {
    final MainActivity activity;
    AdEventListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onAdFailedToLoad(int errorCode) {
        LocaleUtil.log("AdEventListener", "onAdFailedToLoad:" + errorCode);
        activity.adView.setVisibility(View.GONE);
    }
}
