package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ads SDK's banner view: ad services are not part of this build, so every load
 * reports to the listener that no ad came.
 */
public class AdView extends FrameLayout {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            // Always reports no fill and fetches nothing, where the SDK's AdView would request an
            // ad.
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }
}
