/* Stand-in for the AdMob SDK's InterstitialAd: a loaded ad stays loaded until show() uses it up. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private AdListener adListener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * There is no check that the unit id is set; AdMob throws IllegalStateException then.
     */
    public void loadAd(AdRequest request) {
        MobileAds.answer("interstitial", adUnitId, request, () -> {
            loaded = true;
            adListener.onAdLoaded();
        }, errorCode -> adListener.onAdFailedToLoad(errorCode));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i(MobileAds.TAG, "interstitial '" + adUnitId + "' shown");
        }
    }
}
