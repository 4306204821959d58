/*
 * Stand-in for the Unity Ads SDK, without network or ad pictures: initialize completes later on
 * Android's main thread, and from then every placement is ready and plays to its end.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.ads.metadata.MetaData;

public final class UnityAds {
    private static final String TAG = "UnityAds";
    private static IUnityAdsListener listener;
    private static boolean initialized;

    public enum FinishState { COMPLETED }

    public enum UnityAdsError { }

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            Log.i(TAG, "game " + gameId + " initialized with metadata " + MetaData.committed());
        });
    }

    /**
     * Ignores placementId, unlike Unity Ads, which answers for each placement.
     */
    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static void show(Activity activity, String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i(TAG, placementId + " played with metadata " + MetaData.committed());
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
