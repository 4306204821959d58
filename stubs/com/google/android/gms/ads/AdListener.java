/* Stand-in for the AdMob SDK's AdListener: a load's answers, which do nothing until overridden. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
