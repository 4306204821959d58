/* Stand-in for AdMob's own mediation adapter: only a class token that names whose extras a request carries. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
