/*
 * Exposes a Lua library to a Corona app for loading, showing and checking ads from AdMob,
 * SuperAwesome and Unity Ads. invoke registers the NamedJavaFunction wrappers under the name that
 * require passes in, and each wrapper forwards to a public method of the same purpose. Load and
 * show methods post their SDK work to the UI thread and return no values to Lua. The has* methods
 * run on the calling thread and push true or nothing. The methods share state: availability flags
 * set by SDK callbacks, the lazily built banner and interstitial objects, and fixed placement IDs.
 * Some show calls fall back from one network to the next in a fixed order, and init must have run
 * before the AdMob rewarded calls, because it creates mRewardedVideo.
 */
package plugin.library;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import tv.superawesome.sdk.publisher.SAInterstitialAd;
import tv.superawesome.sdk.publisher.SAOrientation;
import tv.superawesome.sdk.publisher.SAVideoAd;

/**
 * Implements the Lua interface for the plugin.
 */
@SuppressWarnings({"UnusedDeclaration", "deprecation"})
public class LuaLoader implements JavaFunction, CoronaRuntimeListener, RewardedVideoAdListener {
    private static final String EVENT_NAME = "pluginlibraryevent";
    // Container added to the Corona overlay view by the first showAdmobBanner; it holds mAdView
    // and is dropped in onExiting.
    private RelativeLayout fBannerLayout;
    // Created lazily by showAdmobBanner, paused and resumed with the runtime, and destroyed in
    // onExiting.
    private AdView mAdView;
    // AdMob rewarded-video instance fetched in initAds; it stays null until init's UI-thread task
    // has run.
    private RewardedVideoAd mRewardedVideo;
    // Created once by the first loadAMI and reused for every later request.
    private InterstitialAd mInterstitialAd;
    // SuperAwesome interstitial placement used by loadSAI, showSAI, hasSAI and hasInterstitial; on
    // a non-tablet, loadSAI overwrites it with interstMobileID, and the new value stays for the
    // rest of the run.
    private int interstID = 41592;
    private int interstMobileID = 41591;
    // SuperAwesome video placement read by loadSAV, showSAV, hasSAV and hasInterstitial.
    private int videoID = 41593;

    // Holds the same number as videoID, so the rewarded methods and the SAV methods query the same
    // SuperAwesome placement, and a video cached by loadSAV also makes hasRewarded true.
    private int rewardedSAVideoID = 41593;
    // When true, loadSAI, loadSAV and loadRewarded switch the SuperAwesome SDK to test mode before
    // loading.
    private boolean testMode = false;
    // Applied to the SuperAwesome interstitial and video classes before each load, and again
    // before a rewarded play.
    private SAOrientation orient = SAOrientation.PORTRAIT;

    // AdMob IDs handed to the SDK: the interstitial unit in loadAMI, the banner unit in
    // showAdmobBanner, the rewarded unit in loadRewarded and the app ID in initAds.
    private String AdmobInterstID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    private String AdmobBannerID = "YOUR_ADMOB_BANNER_UNIT_ID";
    private String AdmobRewardedID = "";
    private String AdmobAppID = "YOUR_ADMOB_APP_ID";
    // True from onRewardedVideoAdLoaded until showRewarded shows the ad or a load fails.
    // loadRewarded sends an AdMob request only while it is false.
    private boolean hasAdmobRewarded = false;


    // Game ID passed to UnityAds.initialize in initAds.
    private String UnityAppID = "YOUR_UNITY_GAME_ID";
    // Set once the AdMob interstitial reports onAdLoaded, cleared when showAMI shows it.
    // hasInterstitial reads it as its third fallback.
    private boolean hasAdmobInterst = false;
    // Listener handed to UnityAds.initialize. Unity readiness is read by polling UnityAds.isReady
    // in showAMI, showRewarded, hasRewarded and hasInterstitial, not through these callbacks.
    private final UnityAdsListener unityAdsListener = new UnityAdsListener();
    private class UnityAdsListener implements IUnityAdsListener{
        public UnityAdsListener() {
        }

        @Override
        public void onUnityAdsReady(String s) {

        }

        @Override
        public void onUnityAdsStart(String s) {

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    }

    private boolean is_banner_rady = false;
    private boolean banner_displayed = false;
    private boolean should_autoshow = false;

    /**
     * Creates a new Lua interface to this plugin.
     */
    @SuppressWarnings("unused")
    public LuaLoader() {
        // Set up this plugin to listen for Corona runtime events to be received by methods
        // onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
        CoronaEnvironment.addRuntimeListener(this);

    }

    // Runs on the UI thread from init's task. The GDPR metadata is committed before
    // UnityAds.initialize, so Unity starts with that consent value; AdMob is then initialized, and
    // only after that is the rewarded instance fetched and this class set as its listener.
    private void initAds() {
        MetaData gdprMetaData = new MetaData(CoronaEnvironment.getCoronaActivity());
        // Records consent as false under the gdpr.consent key; commit stores the metadata with the
        // Unity SDK.
        gdprMetaData.set("gdpr.consent", false);
        gdprMetaData.commit();
        UnityAds.initialize(CoronaEnvironment.getCoronaActivity(), UnityAppID, unityAdsListener);
        MobileAds.initialize(CoronaEnvironment.getCoronaActivity().getBaseContext(), AdmobAppID);
        // The listener set next routes the rewarded callbacks below into this object, which is how
        // hasAdmobRewarded gets updated.
        mRewardedVideo = MobileAds.getRewardedVideoAdInstance(CoronaEnvironment.getCoronaActivity().getBaseContext());
        mRewardedVideo.setRewardedVideoAdListener(this);
    }


    @Override
    public void onRewardedVideoAdLoaded() {
        // Read by loadRewarded, showRewarded and hasRewarded to decide whether an AdMob rewarded
        // ad is ready.
        hasAdmobRewarded = true;
    }
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Clearing the flag makes the next loadRewarded issue a fresh AdMob request.
        hasAdmobRewarded = false; Log.e("ads", "Admob onRewardedVideoAdFailedToLoad");
    }
    @Override
    public void onRewardedVideoAdOpened() {

    }
    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }
    @Override
    public void onRewarded(final RewardItem rewardItem) {

    }
    @Override
    public void onRewardedVideoAdLeftApplication() {
    }
    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Called when this plugin is being loaded via the Lua require() function.
     *
     * @param L Reference to the Lua state that the require() function was called from.
     * @return Returns the number of values that the require() function will return.
     * <p>
     * Expected to return 1, the library that the require() function is loading.
     */
    @Override
    public int invoke(LuaState L) {
        // Register this plugin into Lua with the following functions.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{

                new InitWrapper(),
                new LoadAMIWrapper(),
                new ShowAMIWrapper(),
                new HasAMIWrapper(),

                new LoadSAIWrapper(),
                new ShowSAIWrapper(),
                new HasSAIWrapper(),

                new LoadSAVWrapper(),
                new ShowSAVWrapper(),
                new HasSAVWrapper(),

                new LoadKIBWrapper(),
                new ShowKIBWrapper(),
                new HideKIBWrapper(),
                new HasKIBWrapper(),

                new LoadRewardedWrapper(),
                new ShowRewardedWrapper(),
                new HasRewardedWrapper(),
                new HasInterstitialWrapper(),
                new ainit(),
                new LogEvent(),
                new SetUserProperties()

        };
        // Index 1 holds the module name that require passes. register builds the library table
        // from the wrappers, using each wrapper's getName as the Lua key.
        String libName = L.toString(1);
        L.register(libName, luaFunctions);
        // Returning 1 indicates that the Lua require() function will return the above Lua library.
        return 1;
    }

    @Override
    public void onLoaded(CoronaRuntime runtime) {
    }

    @Override
    public void onStarted(CoronaRuntime runtime) {
    }

    @Override
    public void onSuspended(CoronaRuntime runtime) {
        // The ad views are touched only inside a UI-thread task. Both fields are null-checked,
        // because the banner or the rewarded instance may never have been created.
        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

        if (coronaActivity != null) {
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdView != null) {
                        mAdView.pause();
                    }

                    if (mRewardedVideo != null) {
                        // The rewarded instance is paused with a Context argument, unlike the
                        // banner view.
                        mRewardedVideo.pause(CoronaEnvironment.getCoronaActivity().getBaseContext());
                    }

                }
            });
        }
    }

    @Override
    public void onResumed(CoronaRuntime runtime) {
        // Mirrors onSuspended: the same two objects are resumed on the UI thread when they exist.
        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

        if (coronaActivity != null) {
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdView != null) {
                        mAdView.resume();
                    }

                    if (mRewardedVideo != null) {
                        mRewardedVideo.resume(CoronaEnvironment.getCoronaActivity().getBaseContext());
                    }

                }
            });
        }

    }

    @Override
    public void onExiting(CoronaRuntime runtime) {

        // Releases the Lua registry reference held in fListener, then marks it unset with -1.
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        fListener = -1;

        // Drops the overlay container and the banner, so the next showAdmobBanner builds and
        // attaches new ones.
        fBannerLayout = null;
        if (mAdView != null) {
            // The banner is destroyed before the field is cleared, so the SDK view is released and
            // not just forgotten.
            mAdView.destroy();
        }
        mAdView = null;

        if (mRewardedVideo != null) {
            // Releases the rewarded instance with the activity's base context.
            mRewardedVideo.destroy(CoronaEnvironment.getCoronaActivity().getBaseContext());
        }
    }

    // Returns no values to Lua. The SDK setup runs later on the UI thread, after init has already
    // returned, so objects it creates may not exist yet for calls made straight after.
    @SuppressWarnings("unused")
    public int init(LuaState L) {

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        // Without an activity, nothing is initialized, and mRewardedVideo stays null.
        if (coronaActivity == null) {
            return 0;
        }

        if (coronaActivity != null) {
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    initAds();

                }
            });
        }


        return 0;
    }

    // Masks screenLayout down to its size class and treats large or larger as a tablet. A
    // normal-size phone gives SCREENLAYOUT_SIZE_NORMAL (2), which is below SCREENLAYOUT_SIZE_LARGE
    // (3), so the result is false.
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // Picks the placement by device size, then configures and loads a SuperAwesome interstitial,
    // unless one is already cached for that placement.
    @SuppressWarnings("unused")
    public int loadSAI(LuaState L) {

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            return 0;
        }

        if (coronaActivity != null) {
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (!isTablet(CoronaEnvironment.getCoronaActivity())) {
                        // Overwrites the shared field, so showSAI, hasSAI and hasInterstitial use
                        // the phone placement from now on.
                        interstID = interstMobileID;
                        Log.e("ads", "setting mobile size");
                    }

                    // The settings and the load apply only when nothing is cached; calling loadSAI
                    // again while an ad is cached does nothing.
                    if (!SAInterstitialAd.hasAdAvailable(interstID)) {
                        if (testMode)
                            SAInterstitialAd.enableTestMode();

                        // These setters are static on SAInterstitialAd, so they affect every
                        // interstitial placement, not just interstID.
                        SAInterstitialAd.setOrientation(orient);
                        SAInterstitialAd.enableBackButton();
                        SAInterstitialAd.disableParentalGate();
                        SAInterstitialAd.load(interstID, CoronaEnvironment.getCoronaActivity());
                    }

                }
            });
        }

        return 0;
    }

    @SuppressWarnings("unused")
    public int showSAI(LuaState L) {

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            return 0;
        }

        if (coronaActivity != null) {
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Plays only a cached ad. With nothing cached the call does nothing and tries
                    // no other network, and Lua is not told either way.
                    if (SAInterstitialAd.hasAdAvailable(interstID)) {
                        SAInterstitialAd.play(interstID, CoronaEnvironment.getCoronaActivity());
                    }

                }
            });
        }

        return 0;
    }

    // Gives Lua true when an ad is cached, and no value (nil) otherwise.
    @SuppressWarnings("unused")
    public int hasSAI(LuaState L) {
        // Queried directly on the calling thread, not posted to the UI thread like the load and
        // show calls.
        if (SAInterstitialAd.hasAdAvailable(interstID)) {
            L.pushBoolean(true);
            return 1;
        }
        return 0;
    }


    // ================== LOAD SA VIDEO ==================
    @SuppressWarnings("unused")
    public int loadSAV(LuaState L) {

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            return 0;
        }

        if (coronaActivity != null) {
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Loads only when the placement has nothing cached. The static SAVideoAd
                    // settings are shared with showRewarded, which sets the back and close buttons
                    // differently before playing the same placement ID, so whichever ran last is
                    // in force at play time.
                    if (!SAVideoAd.hasAdAvailable(videoID)) {
                        if (testMode)
                            SAVideoAd.enableTestMode();

                        SAVideoAd.disableParentalGate();
                        SAVideoAd.setOrientation(orient);
                        SAVideoAd.enableBackButton();
                        SAVideoAd.enableCloseButton();
                        // Together with the close button enabled above, this lets the viewer close
                        // the video at any time, and it also closes when it ends.
                        SAVideoAd.enableCloseAtEnd();
                        SAVideoAd.load(videoID, CoronaEnvironment.getCoronaActivity());
                    }
                }
            });
        }

        return 0;
    }

    @SuppressWarnings("unused")
    public int showSAV(LuaState L) {

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            return 0;
        }

        if (coronaActivity != null) {
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Plays only a cached video; otherwise nothing happens and no fallback is
                    // tried.
                    if (SAVideoAd.hasAdAvailable(videoID)) {
                        SAVideoAd.play(videoID, CoronaEnvironment.getCoronaActivity());
                    }
                }
            });
        }


        return 0;
    }

    @SuppressWarnings("unused")
    public int hasSAV(LuaState L) {
        // Pushes true only when a video is cached for videoID, and no value otherwise.
        if (SAVideoAd.hasAdAvailable(videoID)) {
            L.pushBoolean(true);
            return 1;
        }
        return 0;
    }


    // ================== LOAD KIDOZ CB ISNTERSTITIAL ==================
    @SuppressWarnings("unused")
    public int loadKII(LuaState L) {

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            return 0;
        }

        if (coronaActivity != null) {
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    loadKidozInterstitial();

                }
            });
        }

        return 0;
    }



    @SuppressWarnings("unused")
    public int showKII(LuaState L) {

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            return 0;
        }

        if (coronaActivity != null) {
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }


        return 0;
    }

    @SuppressWarnings("unused")
    public int hasKII(LuaState L) {

        return 0;
    }

    private void loadKidozInterstitial() {

    }
    // ================== LOAD KIDOZ CB ==================
    @SuppressWarnings("unused")
    public int loadKIB(LuaState L) {

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            return 0;
        }

        if (coronaActivity != null) {
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                }
            });
        }

        return 0;
    }

    @SuppressWarnings("unused")
    public int showKIB(LuaState L) {

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            return 0;
        }

        if (coronaActivity != null) {
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The KIB entry points drive the AdMob banner, and this call must run on the
                    // UI thread because it builds and attaches views.
                    showAdmobBanner();
                }
            });
        }


        return 0;
    }
    @SuppressWarnings("unused")
    public int hideKIB(LuaState L) {
        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            return 0;
        }
        if (coronaActivity != null) {
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Posted to the UI thread like the show call, so a hide made straight after a
                    // show runs after it.
                    hideAdmobBanner();
                }
            });
        }
        return 0;
    }
    @SuppressWarnings("unused")
    public int hasKIB(LuaState L) {

        // Always reports true, whatever the banner's state.
        L.pushBoolean(true);
        return 1;
    }

    // ================== LOAD ADMOB ==================
    private void requestNewInterstitial() {
        // Precondition: mInterstitialAd is non-null, which loadAMI ensures before calling. An ad
        // already loaded is kept, and no new request is sent.
        if (!mInterstitialAd.isLoaded()) {
            Bundle extras = new Bundle();
            // Passed as AdMob network extras: tags the request as under the age of consent and
            // caps the content rating at G.
            extras.putBoolean("tag_for_under_age_of_consent", true);
            extras.putString("max_ad_content_rating", "G");
            // Devices registered through addTestDevice receive AdMob test ads instead of live
            // ones.
            AdRequest request = (new AdRequest.Builder())
                    .addTestDevice("BBA45D94CC6273AC58C1EFB663B3FD3B")
                    .addTestDevice("688E9B76D3B2C096E8F88E1A62897163")
                    .addTestDevice("222E8210C96BADD26A0D47B247EEE85E")
                    .addTestDevice("8AF699B21C148316C9B4F58904DAC2E6")
                    .setIsDesignedForFamilies(true)
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            // A new listener replaces the old one on every request and is set before loadAd, so
            // this request's callbacks reach it.
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdFailedToLoad(int error) {

                    loadInmobiInterstitial();

                }

                public void onAdLoaded() {
                    // Read by hasInterstitial as its third check and cleared by showAMI once the
                    // ad is shown.
                    hasAdmobInterst = true;


                }
            });
            mInterstitialAd.loadAd(request);


        }
    }

    private void loadInmobiInterstitial() {

    }
    @SuppressWarnings("unused")
    public int loadAMI(LuaState L) {

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            return 0;
        }

        if (coronaActivity != null) {
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The activity is fetched again inside the task, because the UI thread may run
                    // it after the activity has gone.
                    final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

                    if (coronaActivity == null) {
                        return;
                    }
                    // The interstitial and its ad unit ID are set only once. Later calls reuse the
                    // same object and just ask for a new ad.
                    if (mInterstitialAd == null) {

                        mInterstitialAd = new InterstitialAd(coronaActivity);

                        mInterstitialAd.setAdUnitId(AdmobInterstID);
                    }

                    requestNewInterstitial();


                }
            });
        }

        return 0;
    }

    @SuppressWarnings("unused")
    public int hasAMI(LuaState L) {
        // Asks the SDK directly and does not read hasAdmobInterst; a null interstitial, meaning
        // loadAMI never ran, gives no value.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            L.pushBoolean(true);
            return 1;
        }
        return 0;
    }

    @SuppressWarnings("unused")
    public int showAMI(LuaState L) {

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            return 0;
        }

        if (coronaActivity != null) {
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Tries AdMob first and falls back to the Unity "video" placement. If neither
                    // is ready, nothing is shown.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        // Clearing the flag stops hasInterstitial from counting this ad after it
                        // has been shown.
                        hasAdmobInterst = false;

                    } else if (UnityAds.isReady("video")) {
                        Log.e("ads", "showing unity");
                        UnityAds.show(CoronaEnvironment.getCoronaActivity(), "video");
                    }

                }
            });
        }

        return 0;
    }

    // ================== BANNERS ==================
    @SuppressWarnings("unused")
    public void showAdmobBanner() {

        // The first call builds the container and the banner, starts the load, and keeps the
        // banner INVISIBLE until onAdLoaded reveals it. Later calls only bring back a banner that
        // hideAdmobBanner made invisible.
        if (fBannerLayout == null) {
            fBannerLayout = new RelativeLayout(CoronaEnvironment.getCoronaActivity().getBaseContext());
            CoronaEnvironment.getCoronaActivity().getOverlayView().addView(fBannerLayout);
        }
        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            return;
        }

        if (mAdView == null) {
            mAdView = new AdView(coronaActivity);
            mAdView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    // The banner is revealed on load only if no hide has come since the last show;
                    // otherwise it stays invisible until the next showAdmobBanner.
                    if (!is_ad_hidden) {
                        mAdView.setVisibility(View.GONE);
                        mAdView.setVisibility(View.VISIBLE);
                    }
                }
            });
            mAdView.setAdUnitId(AdmobBannerID);

            // SMART_BANNER sizes the banner to the screen width.
            mAdView.setAdSize(AdSize.SMART_BANNER);

            Bundle extras = new Bundle();
            extras.putBoolean("tag_for_under_age_of_consent", true);
            extras.putString("max_ad_content_rating", "G");
            AdRequest request = (new AdRequest.Builder())
                    .addTestDevice("BBA45D94CC6273AC58C1EFB663B3FD3B")
                    .addTestDevice("688E9B76D3B2C096E8F88E1A62897163")
                    .addTestDevice("222E8210C96BADD26A0D47B247EEE85E")
                    .addTestDevice("69CFE02F1F8A66DE7C5C519F0867CBD2")
                    .setIsDesignedForFamilies(true)
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            Log.e("ads", "showing admob banner");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP); // Align with parent (top)
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            // The banner is attached before the load starts and is then made INVISIBLE, so it
            // keeps its place in the layout while staying unseen until onAdLoaded.
            fBannerLayout.addView(mAdView, params);
            mAdView.loadAd(request);
            mAdView.setVisibility(View.INVISIBLE);


        } else if (mAdView.getVisibility() == View.INVISIBLE) {
            // An already visible banner is left as is; only an invisible one is passed through
            // GONE back to VISIBLE.
            mAdView.setVisibility(View.GONE);
            mAdView.setVisibility(View.VISIBLE);

        }
        // Cleared after every show request, including the first, so a later onAdLoaded will reveal
        // the banner.
        is_ad_hidden = false;
    }

    // Set by hideAdmobBanner, cleared by showAdmobBanner and read in the banner's onAdLoaded
    // callback.
    boolean is_ad_hidden = false;

    public void hideAdmobBanner() {

        // Before the first show there is no banner, so the call does nothing and the flag stays
        // unchanged.
        if (mAdView != null) {
            mAdView.setVisibility(View.INVISIBLE);
            is_ad_hidden = true;
        }
    }

    // ================== LOAD REWARDED ==================
    @SuppressWarnings("unused")
    public int loadRewarded(LuaState L) {

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            return 0;
        }

        if (coronaActivity != null) {
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.e("ads", "loadRewarded");
                    if (testMode)
                        SAVideoAd.enableTestMode();

                    // The SuperAwesome load and the AdMob request below can both be in flight at
                    // once; showRewarded later picks whichever is ready, in a fixed order.
                    if (!SAVideoAd.hasAdAvailable(rewardedSAVideoID)) {
                        SAVideoAd.load(rewardedSAVideoID, CoronaEnvironment.getCoronaActivity());
                    }

                    Log.e("ads mRewardedVideo", String.valueOf(hasAdmobRewarded));

                    // The AdMob request needs mRewardedVideo from init. It is skipped while an
                    // AdMob rewarded ad is already flagged as loaded.
                    if ( !hasAdmobRewarded ) {
                        Log.e("ads", "mRewardedVideo.loadAd");
                        Bundle extras = new Bundle();
                        extras.putBoolean("tag_for_under_age_of_consent", true);
                        extras.putString("max_ad_content_rating", "G");
                        AdRequest request = (new AdRequest.Builder())
                                .addTestDevice("BBA45D94CC6273AC58C1EFB663B3FD3B")
                                .addTestDevice("688E9B76D3B2C096E8F88E1A62897163")
                                .addTestDevice("222E8210C96BADD26A0D47B247EEE85E")
                                .addTestDevice("69CFE02F1F8A66DE7C5C519F0867CBD2")
                                .setIsDesignedForFamilies(true)
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                        // The result comes back through onRewardedVideoAdLoaded or
                        // onRewardedVideoAdFailedToLoad, which set or clear hasAdmobRewarded.
                        mRewardedVideo.loadAd(AdmobRewardedID, request);

                    }


                }
            });
        }

        return 0;
    }

    @SuppressWarnings("unused")
    public int showRewarded(LuaState L) {


        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            return 0;
        }

        if (coronaActivity != null) {
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Order of preference: SuperAwesome, then AdMob, then the Unity
                    // "rewardedVideo" placement. Only the first one ready is shown; for example,
                    // with SuperAwesome empty and hasAdmobRewarded true, AdMob plays and Unity is
                    // not tried.
                    if (SAVideoAd.hasAdAvailable(rewardedSAVideoID)) {
                        SAVideoAd.disableParentalGate();
                        SAVideoAd.setOrientation(orient);

                        // For rewarded play the back and close buttons are disabled, so the video
                        // can close only at its end.
                        SAVideoAd.disableBackButton();
                        SAVideoAd.disableCloseButton();
                        SAVideoAd.enableCloseAtEnd();

                        SAVideoAd.play(rewardedSAVideoID, CoronaEnvironment.getCoronaActivity());
                    }
                    else if (hasAdmobRewarded) {
                        mRewardedVideo.show();
                        // Clearing the flag lets the next loadRewarded request a new AdMob ad.
                        hasAdmobRewarded = false;

                    } else if (UnityAds.isReady("rewardedVideo")) {
                        UnityAds.show(CoronaEnvironment.getCoronaActivity(), "rewardedVideo");
                    }
                }
            });
        }

        return 0;
    }

    @SuppressWarnings("unused")
    public int hasRewarded(LuaState L) {
        // Checks the same three sources in the same order as showRewarded, so true here means
        // showRewarded will play something.
        if (SAVideoAd.hasAdAvailable(rewardedSAVideoID)) {
            Log.e("ads", "SARewardedVideoAd loaded");
            L.pushBoolean(true);
            return 1;
        } else if (hasAdmobRewarded) {
            Log.e("ads", "admob Rewarded loaded");
            L.pushBoolean(true);
            return 1;
        } else if (UnityAds.isReady("rewardedVideo")) {
            Log.e("ads", "UnityAds Rewarded loaded");
            L.pushBoolean(true);
            return 1;
        }


        return 0;
    }

    // ================== HAS INTERST ==================

    @SuppressWarnings("unused")
    public int hasInterstitial(LuaState L) {
        // Checks the SuperAwesome video, the SuperAwesome interstitial, the AdMob flag and the
        // Unity "video" placement, in that order. Each show call covers only some of these sources
        // (showSAV, showSAI or showAMI), so Lua still has to choose the matching show call.
        if (SAVideoAd.hasAdAvailable(videoID)) {
            Log.e("ads", "SA VideoAd loaded");
            L.pushBoolean(true);
            return 1;
        } else if (SAInterstitialAd.hasAdAvailable(interstID)) {
            Log.e("ads", "SAInterstitialAd loaded");
            L.pushBoolean(true);
            return 1;
        } else if (hasAdmobInterst) {
            Log.e("ads",  "Admob loaded");
            L.pushBoolean(true);
            return 1;
        } else if (UnityAds.isReady("video")) {
            Log.e("ads",  "UNITY loaded");
            L.pushBoolean(true);
            return 1;
        }

        Log.e("ads",  "NO AD loaded");
        return 0;
    }

    @SuppressWarnings("unused")
    private class ainit implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "ainit";
        }

        /**
         * This method is called when the Lua function is called.
         *
         * @param L Reference to the Lua state. Needed to retrieve the Lua function's parameters and to return values back to
         *          Lua.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {


            // Returning 1 indicates that the ainit() Lua function will return one value back to the Lua script.

            CoronaEnvironment.getApplicationContext();

            // Always hands true back to Lua.
            L.pushBoolean(true);
            return 1;

        }
    }

    private class SetUserProperties implements NamedJavaFunction {
        @Override
        public String getName() {
            return "SetUserProperties";
        }

        @Override
        public int invoke(LuaState L) {

            // Accepts any arguments and returns no values to Lua.
            return 0;
        }
    }


    // ================== LOGEVENT ==================
    private int fListener = -1;

    @SuppressWarnings("unused")
    private class LogEvent implements NamedJavaFunction {

        @Override
        public int invoke(LuaState L) {

            // Argument 1 is the event name and argument 2 a table of parameters that is walked
            // with next.
            if (L.checkString(1) != null) {
                Bundle bundle = new Bundle();
                // nil is the starting key that next needs to return the table's first pair.
                L.pushNil();

                // Each step pops the previous key and pushes the next key (at -2) and its value
                // (at -1); the loop ends once the table is exhausted.
                while (L.next(2)) {
                    double number_value = 0.0;
                    boolean bool_value = false;
                    String val = null;
                    int is_string = 0;
                    int is_number = 0;
                    int is_boolean = 0;
                    // Booleans are tested first and numbers second; anything else goes down the
                    // string path.
                    if (L.isBoolean(-1)) {

                        bool_value = L.checkBoolean(-1);
                        is_boolean = 1;
                    } else {


                        if (L.isNumber(-1)) {
                            number_value = L.checkNumber(-1);
                            is_number = 1;
                        } else {
                            // Other values produce a string here, through getStringFrom.
                            val = getStringFrom(L, -1);
                            is_string = 1;
                        }


                    }

                    // Keys go through getStringFrom as well, so an array-style key 1 becomes
                    // "1.0".
                    String key = getStringFrom(L, -2);
                    // For example, {score=3, name="a", ok=true} gives putDouble("score", 3.0),
                    // putString("name", "a") and putBoolean("ok", true). A value on the string
                    // path whose conversion gives null matches no branch and is left out.
                    if (key != null && val != null && is_string == 1 && is_number == 0) {
                        bundle.putString(key, val);
                    } else if (key != null && is_string == 0 && is_number == 0) {
                        bundle.putBoolean(key, bool_value);
                    } else if (key != null && is_string == 0 && is_number == 1) {
                        bundle.putDouble(key, number_value);
                    }


                    // Pops only the value and leaves the key on the stack, as the next call to
                    // next requires.
                    L.pop(1);
                }
                // The collected bundle is written to the log together with the event name.
                Log.e("ads", "LogEvent " + L.toString(1) + " " + bundle);
            }

            return 0;
        }

        @Override
        public String getName() {
            return "LogEvent";
        }
    }


    // A number at index is converted with String.valueOf, so 2 becomes "2.0". Otherwise
    // L.toString is used.
    static String getStringFrom(LuaState L, int index) {

        // Branches on the Lua type, so only actual numbers take the String.valueOf path; numeric
        // strings keep their own text.
        LuaType lt = L.type(index);
        switch (lt) {
            case NUMBER:
                return String.valueOf(L.toNumber(index));
            default:
                return L.toString(index);
        }
    }

    // ================== WRAPPERS ==================
    private class InitWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            // Every wrapper below pairs the Lua name returned by getName with one method, and its
            // invoke returns that method's count of values pushed for Lua.
            return init(L);
        }

        @Override
        public String getName() {
            return "init";
        }
    }

    private class HasAMIWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            // Lua's hasAMI checks the AdMob interstitial alone, unlike hasInterstitial.
            return hasAMI(L);
        }

        @Override
        public String getName() {
            return "hasAMI";
        }
    }

    private class ShowAMIWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            return showAMI(L);
        }

        @Override
        public String getName() {
            return "showAMI";
        }
    }

    private class LoadAMIWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            return loadAMI(L);
        }

        @Override
        public String getName() {
            return "loadAMI";
        }
    }
    private class HasInterstitialWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            // Lua's hasInterstitial covers four sources, across the SuperAwesome, AdMob and Unity
            // networks.
            return hasInterstitial(L);
        }

        @Override
        public String getName() {
            return "hasInterstitial";
        }
    }
    private class LoadSAIWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            // Lua's loadSAI may switch interstID to the phone placement for the rest of the run.
            return loadSAI(L);
        }

        @Override
        public String getName() {
            return "loadSAI";
        }
    }

    private class ShowSAIWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            return showSAI(L);
        }

        @Override
        public String getName() {
            return "showSAI";
        }
    }

    private class HasSAIWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            return hasSAI(L);
        }

        @Override
        public String getName() {
            return "hasSAI";
        }
    }


    private class LoadSAVWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            return loadSAV(L);
        }

        @Override
        public String getName() {
            return "loadSAV";
        }
    }

    private class ShowSAVWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            return showSAV(L);
        }

        @Override
        public String getName() {
            return "showSAV";
        }
    }

    private class HasSAVWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            return hasSAV(L);
        }

        @Override
        public String getName() {
            return "hasSAV";
        }
    }


    private class LoadRewardedWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            // Lua's loadRewarded needs init to have finished its UI-thread setup first.
            return loadRewarded(L);
        }

        @Override
        public String getName() {
            return "loadRewarded";
        }
    }

    private class ShowRewardedWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            // Lua's showRewarded plays the first ready rewarded source among SuperAwesome, AdMob
            // and Unity.
            return showRewarded(L);
        }

        @Override
        public String getName() {
            return "showRewarded";
        }
    }

    private class HasRewardedWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            return hasRewarded(L);
        }

        @Override
        public String getName() {
            return "hasRewarded";
        }
    }


    private class LoadKIBWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            return loadKIB(L);
        }

        @Override
        public String getName() {
            return "loadKIB";
        }
    }
    private class ShowKIBWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            // Lua's showKIB ends up in showAdmobBanner on the UI thread.
            return showKIB(L);
        }

        @Override
        public String getName() {
            return "showKIB";
        }
    }
    private class HideKIBWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            // Lua's hideKIB ends up in hideAdmobBanner on the UI thread.
            return hideKIB(L);
        }

        @Override
        public String getName() {
            return "hideKIB";
        }
    }
    private class HasKIBWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState L) {
            // Lua's hasKIB always receives true.
            return hasKIB(L);
        }

        @Override
        public String getName() {
            return "hasKIB";
        }
    }


}
