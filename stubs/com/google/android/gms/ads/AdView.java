/*
 * Stand-in for the Google Mobile Ads SDK's banner AdView (see AdRequest): an empty view that
 * layouts can hold; every load fails with no fill, so the screens keep the banner hidden. destroy
 * lets go of the listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports no fill at once, inside this call; the real AdView answers asynchronously.
     */
    public void loadAd(AdRequest request) {
        if (adListener != null)
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    public void destroy() {
        adListener = null;
    }
}
