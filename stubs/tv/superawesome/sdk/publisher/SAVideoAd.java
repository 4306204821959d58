/* Stand-in for SuperAwesome's SAVideoAd (see SAPlacements). */
package tv.superawesome.sdk.publisher;

import android.content.Context;

public final class SAVideoAd {
    private static final SAPlacements ads = new SAPlacements("video");

    private SAVideoAd() {
    }

    public static void load(int placementId, Context context) {
        ads.load(placementId);
    }

    public static boolean hasAdAvailable(int placementId) {
        return ads.hasAdAvailable(placementId);
    }

    /**
     * The context is ignored in this stub, unlike SuperAwesome's SDK, which uses it to open the
     * video ad.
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

    public static void disableBackButton() {
        ads.settings.put("backButton", false);
    }

    public static void enableCloseButton() {
        ads.settings.put("closeButton", true);
    }

    public static void disableCloseButton() {
        ads.settings.put("closeButton", false);
    }

    public static void enableCloseAtEnd() {
        ads.settings.put("closeAtEnd", true);
    }

    public static void disableParentalGate() {
        ads.settings.put("parentalGate", false);
    }
}
