/* Stand-in for SuperAwesome's SAInterstitialAd (see SAPlacements). */
package tv.superawesome.sdk.publisher;

import android.content.Context;

public final class SAInterstitialAd {
    private static final SAPlacements ads = new SAPlacements("interstitial");

    private SAInterstitialAd() {
    }

    public static void load(int placementId, Context context) {
        ads.load(placementId);
    }

    public static boolean hasAdAvailable(int placementId) {
        return ads.hasAdAvailable(placementId);
    }

    /**
     * The context is ignored in this stub, unlike SuperAwesome's SDK, which uses it to show the
     * ad.
     */
    public static void play(int placementId, Context context) {
        ads.play(placementId);
    }

    public static void enableTestMode() {
        ads.settings.put("testMode", true);
    }

    public static void setOrientation(SAOrientation orientation) {
        ads.settings.put("orientation", orientation);
    }

    public static void enableBackButton() {
        ads.settings.put("backButton", true);
    }

    public static void disableParentalGate() {
        ads.settings.put("parentalGate", false);
    }
}
