/* Stand-in for the AdMob SDK's RewardedVideoAd: a loaded ad stays loaded until show() plays it. */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * A class here; AdMob's RewardedVideoAd is an interface.
 */
public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        MobileAds.answer("rewarded video", adUnitId, request, () -> {
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        }, errorCode -> listener.onRewardedVideoAdFailedToLoad(errorCode));
    }

    // Plays the loaded ad to its end and rewards the user.
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Every callback runs at once, unlike AdMob, which calls them as the user watches.
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i(MobileAds.TAG, "rewarded video played");
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem());
            listener.onRewardedVideoAdClosed();
        });
    }

    public void pause(Context context) {
        Log.i(MobileAds.TAG, "rewarded video paused");
    }

    public void resume(Context context) {
        Log.i(MobileAds.TAG, "rewarded video resumed");
    }

    public void destroy(Context context) {
        Log.i(MobileAds.TAG, "rewarded video destroyed");
    }
}
