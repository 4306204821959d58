/*
 * Stand-in for the AdMob SDK's MobileAds, without network or ad pictures: it keeps the app id and
 * answers every AdMob load later on Android's main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.function.IntConsumer;

public final class MobileAds {
    public static final String TAG = "AdMob";
    private static String appId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
        Log.i(TAG, "initialized with app id " + appId);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    // A request with an empty ad unit id fails as invalid (error code 1); any other one loads.
    public static void answer(String ad, String adUnitId, AdRequest request, Runnable loaded, IntConsumer failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean valid = !adUnitId.isEmpty();
            Log.i(TAG, ad + " '" + adUnitId + "' of app " + appId + (valid ? " loaded: " : " failed to load: ") + request);
            if (valid) {
                loaded.run();
            } else {
                failed.accept(1);
            }
        });
    }
}
