/* Stand-in for the AdMob SDK's banner view: an empty View whose loads MobileAds answers. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * There is no check that size and unit id are set; AdMob throws IllegalStateException when
     * either is missing.
     */
    public void loadAd(AdRequest request) {
        MobileAds.answer("banner " + adSize, adUnitId, request, () -> adListener.onAdLoaded(),
                errorCode -> adListener.onAdFailedToLoad(errorCode));
    }

    public void pause() {
        Log.i(MobileAds.TAG, "banner paused");
    }

    public void resume() {
        Log.i(MobileAds.TAG, "banner resumed");
    }

    // A load still pending then answers no one.
    public void destroy() {
        adListener = new AdListener() {
        };
        Log.i(MobileAds.TAG, "banner destroyed");
    }
}
