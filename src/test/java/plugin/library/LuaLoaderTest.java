/*
 * Drives the plugin.library Lua module inside a Robolectric CoronaActivity and checks what it does
 * through the logs the stubbed ad SDKs write and the views it adds to the activity's overlay.
 * Before each test the static SDK state is reset, a fresh activity is set up, and the module is
 * required as the global library in its Lua state. Tests run Lua through lua() and then call
 * idle(), so that work posted to the main looper, such as the stub MobileAds load answers and
 * rewarded playback, actually runs; a check made before idle() sees only what happened
 * synchronously. Log assertions read ShadowLog by tag, in the order the messages were written.
 */
package plugin.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import tv.superawesome.sdk.publisher.SAInterstitialAd;
import tv.superawesome.sdk.publisher.SAVideoAd;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
    /**
     * Rebuilt before each test; L is that activity's Lua state, so chunks run by lua() act on the
     * activity the checks inspect, until a test builds another one.
     */
    private ActivityController<CoronaActivity> app;
    private LuaState L;

    // The SDKs keep their state for the whole process; each test starts with none.
    @Before
    public void startAppWithNoAds() {
        // These fields are reset by name through reflection, so renaming them in the SDK classes
        // breaks every test at setup.
        ReflectionHelpers.setStaticField(UnityAds.class, "initialized", false);
        // Clearing the committed metadata keeps consent set by an earlier test out of the metadata
        // that this test's Unity log lines show.
        ReflectionHelpers.<Map<?, ?>>getStaticField(MetaData.class, "COMMITTED").clear();
        // Each SuperAwesome class keeps its placements in a static ads object; emptying its loaded
        // set and settings map makes hasSAI and hasSAV start false and leaves only this test's
        // settings in the logs.
        for (Class<?> sdk : List.of(SAVideoAd.class, SAInterstitialAd.class)) {
            Object placements = ReflectionHelpers.getStaticField(sdk, "ads");
            ReflectionHelpers.<Set<?>>getField(placements, "loaded").clear();
            ReflectionHelpers.<Map<?, ?>>getField(placements, "settings").clear();
        }
        // setup() runs create, start and resume, so the runtime and its Lua state exist, and
        // listeners have heard onLoaded, onStarted and onResumed, before the module is required.
        app = Robolectric.buildActivity(CoronaActivity.class).setup();
        L = app.get().getRuntime().getLuaState();
        // Must follow setup: require goes through the runtime's package searcher, which exists
        // only once the activity has created its runtime.
        lua("library = require 'plugin.library'");
    }

    @After
    public void closeApp() {
        // Tests that end the activity themselves have already destroyed it, so it is not driven
        // through destroy a second time.
        if (!app.get().isDestroyed()) {
            app.pause().stop().destroy();
        }
    }

    // Runs Lua code in the app; returns its first result as a string, null for any other value.
    private String lua(String chunk) {
        // The chunk name =test makes Lua error messages start with "test:" rather than quoting the
        // chunk.
        L.load(chunk, "=test");
        // One result is always pushed, nil when the chunk returns nothing, so the pop below keeps
        // the stack balanced; a number comes back as text, as "0" from select('#', ...).
        L.call(0, 1);
        String result = L.toString(-1);
        L.pop(1);
        return result;
    }

    private boolean ready(String has) {
        // Yields the string only for exactly true: a result of 1 makes 1 == true false, so the
        // chunk returns false and lua() gives null.
        return lua("return library." + has + "() == true and 'ready'") != null;
    }

    // Lets Android's main thread run what was posted to it, as a frame passes.
    private void idle() {
        // The stub SDKs answer loads only in posted tasks, so without this no load completes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private String lastLog(String tag) {
        List<String> messages = log(tag);
        // Throws IndexOutOfBoundsException when nothing was logged under the tag.
        return messages.get(messages.size() - 1);
    }

    private View banner() {
        // Expects the banner inside a container that is the overlay's first child; before any
        // showKIB the overlay has no child and this throws.
        return ((ViewGroup) app.get().getOverlayView().getChildAt(0)).getChildAt(0);
    }

    @Test
    public void requireReturnsTheLibraryOfAllFunctions() {
        // table.sort compares bytes, so LogEvent and SetUserProperties sort ahead of the lowercase
        // names.
        assertEquals("LogEvent,SetUserProperties,ainit,hasAMI,hasInterstitial,hasKIB,hasRewarded,hasSAI,hasSAV,"
                        + "hideKIB,init,loadAMI,loadKIB,loadRewarded,loadSAI,loadSAV,showAMI,showKIB,showRewarded,showSAI,showSAV",
                lua("local names = {}\n"
                        + "for name, f in pairs(require 'plugin.library') do\n"
                        + "  if type(f) == 'function' then names[#names + 1] = name end\n"
                        + "end\n"
                        + "table.sort(names)\n"
                        + "return table.concat(names, ',')"));
    }

    @Test
    public void initCommitsUnityConsentBeforeUnityStartsAndInitializesAdmob() {
        lua("library.init()");
        idle();
        // The metadata in this message shows that the consent value was committed before Unity was
        // started.
        assertEquals(List.of("game YOUR_UNITY_GAME_ID initialized with metadata {gdpr.consent=false}"), log("UnityAds"));
        assertEquals(List.of("initialized with app id YOUR_ADMOB_APP_ID"), log("AdMob"));
    }

    @Test
    public void initBeforeAnyActivityDoesNothing() {
        // Destroying the activity clears CoronaEnvironment's activity, which the null check below
        // confirms.
        app.pause().stop().destroy();
        assertNull(CoronaEnvironment.getCoronaActivity());
        // "0" means init returned no values at all, not even nil.
        assertEquals("0", lua("return select('#', library.init())"));
        idle();
        assertEquals(List.of(), log("UnityAds"));
        assertEquals(List.of(), log("AdMob"));
    }

    @Test
    public void admobInterstitialLoadsOnceAndIsUsedUpByShowAMI() {
        assertFalse(ready("hasAMI"));
        lua("library.loadAMI()");
        idle();
        assertTrue(ready("hasAMI"));
        lua("library.loadAMI()");
        idle();
        // The stub logs one "interstitial ... loaded" message per answered load, so a count of 1
        // shows that the second loadAMI sent no request while an ad was loaded.
        assertEquals(1, log("AdMob").stream().filter(m -> m.startsWith("interstitial") && m.contains("loaded")).count());

        lua("library.showAMI()");
        // No idle is needed here: the stub InterstitialAd logs synchronously from show().
        assertEquals("interstitial 'YOUR_ADMOB_INTERSTITIAL_UNIT_ID' shown", lastLog("AdMob"));
        assertFalse(ready("hasAMI"));
        // Nothing else was loaded, so with the AdMob ad used up no network has an interstitial.
        assertFalse(ready("hasInterstitial"));
    }

    @Test
    public void showAMIFallsBackOnUnityVideoElseShowsNothing() {
        // Without init there is no Unity fallback, so nothing plays.
        lua("library.showAMI()");
        idle();
        assertEquals(List.of(), log("UnityAds"));

        lua("library.init()");
        idle();
        lua("library.showAMI()");
        idle();
        assertEquals("video played with metadata {gdpr.consent=false}", lastLog("UnityAds"));
    }

    @Test
    public void superAwesomeInterstitialOnAPhoneUsesThePhonePlacement() {
        // Shown before any load; the log count below proves that it played nothing.
        lua("library.showSAI()");
        lua("library.loadSAI()");
        idle();
        assertTrue(ready("hasSAI"));
        // A second load while one is ready adds no log line.
        lua("library.loadSAI()");
        idle();
        assertEquals(List.of("interstitial 41591 loaded with {backButton=true, orientation=PORTRAIT, parentalGate=false}"),
                log("SuperAwesome"));

        lua("library.showSAI()");
        // The first show used the ad up, so this one plays nothing, which leaves two messages in
        // all.
        lua("library.showSAI()");
        assertEquals("interstitial 41591 played with {backButton=true, orientation=PORTRAIT, parentalGate=false}",
                lastLog("SuperAwesome"));
        assertEquals(2, log("SuperAwesome").size());
        assertFalse(ready("hasSAI"));
    }

    @Test
    @Config(qualifiers = "large")
    public void superAwesomeInterstitialOnATabletKeepsItsPlacement() {
        lua("library.loadSAI()");
        idle();
        assertTrue(lastLog("SuperAwesome").startsWith("interstitial 41592 loaded"));
    }

    @Test
    public void isTabletForLargeAndExtraLargeScreens() {
        for (String size : List.of("small", "normal", "large", "xlarge")) {
            RuntimeEnvironment.setQualifiers(size);
            // The size is the failure message; contains("large") makes both large and xlarge
            // expect a tablet.
            assertEquals(size, size.contains("large"), LuaLoader.isTablet(RuntimeEnvironment.getApplication()));
        }
    }

    @Test
    public void superAwesomeVideoLoadsWithBackAndCloseButtonsAndPlays() {
        lua("library.loadSAV()");
        idle();
        assertTrue(ready("hasSAV"));
        // Plays at once, without idle.
        lua("library.showSAV()");
        assertEquals(List.of(
                "video 41593 loaded with {backButton=true, closeAtEnd=true, closeButton=true, orientation=PORTRAIT, parentalGate=false}",
                "video 41593 played with {backButton=true, closeAtEnd=true, closeButton=true, orientation=PORTRAIT, parentalGate=false}"),
                log("SuperAwesome"));
        assertFalse(ready("hasSAV"));
    }

    @Test
    public void bannerShowsOnceLoadedAndHidesAndShowsAgain() {
        lua("library.showKIB()");
        View banner = banner();
        // The banner is added hidden and waits for its load answer, which arrives only on idle.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        lua("library.hideKIB()");
        assertEquals(View.INVISIBLE, banner.getVisibility());
        lua("library.showKIB()");
        // Showing again reuses the same view rather than adding a second container.
        assertSame(banner, banner());
        assertEquals(1, app.get().getOverlayView().getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void bannerHiddenBeforeItLoadsStaysHidden() {
        lua("library.showKIB()");
        lua("library.hideKIB()");
        // The load answer that arrives after hideKIB must leave the banner hidden.
        idle();
        assertEquals(View.INVISIBLE, banner().getVisibility());
    }

    @Test
    public void hideKIBBeforeAnyBannerAndLoadKIBChangeNothing() {
        lua("library.hideKIB()");
        lua("library.loadKIB()");
        // Neither call adds a view, yet hasKIB below still reports ready.
        assertEquals(0, app.get().getOverlayView().getChildCount());
        assertTrue(ready("hasKIB"));

        lua("library.showKIB()");
        idle();
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void rewardedPlaysSuperAwesomeThenAdmobThenUnity() {
        // Takes the first runtime listener as the module's loader and gives it a non-empty AdMob
        // rewarded unit id; MobileAds fails any load whose unit id is empty, which the next test
        // relies on.
        Object loader = ReflectionHelpers.<List<?>>getStaticField(CoronaEnvironment.class, "listeners").get(0);
        ReflectionHelpers.setField(loader, "AdmobRewardedID", "REWARDED_UNIT_ID");
        lua("library.init()");
        lua("library.loadRewarded()");
        idle();
        assertTrue(ready("hasRewarded"));
        // SuperAwesome is picked first; the ads log names the network that the next showRewarded
        // uses.
        assertEquals("SARewardedVideoAd loaded", lastLog("ads"));
        lua("library.showRewarded()");
        assertEquals("video 41593 played with {backButton=false, closeAtEnd=true, closeButton=false, orientation=PORTRAIT, parentalGate=false}",
                lastLog("SuperAwesome"));

        // Once the SuperAwesome video has played, AdMob is next, with no extra load needed.
        assertTrue(ready("hasRewarded"));
        assertEquals("admob Rewarded loaded", lastLog("ads"));
        lua("library.showRewarded()");
        // RewardedVideoAd.show posts its playback, so idle runs it before the log check.
        idle();
        assertEquals("rewarded video played", lastLog("AdMob"));

        // After AdMob, Unity answers.
        assertTrue(ready("hasRewarded"));
        assertEquals("UnityAds Rewarded loaded", lastLog("ads"));
        lua("library.showRewarded()");
        idle();
        assertEquals("rewardedVideo played with metadata {gdpr.consent=false}", lastLog("UnityAds"));
    }

    @Test
    public void admobRewardedThatFailedToLoadIsNotCounted() {
        lua("library.init()");
        lua("library.loadRewarded()");
        idle();
        // Without a unit id the AdMob load fails and that network is skipped: after SuperAwesome
        // plays, Unity comes next.
        assertTrue(log("ads").contains("Admob onRewardedVideoAdFailedToLoad"));
        lua("library.showRewarded()");
        assertTrue(ready("hasRewarded"));
        assertEquals("UnityAds Rewarded loaded", lastLog("ads"));
    }

    @Test
    public void hasInterstitialChecksEachNetworkInTurn() {
        assertFalse(ready("hasInterstitial"));
        lua("library.init()");
        lua("library.loadAMI()");
        lua("library.loadSAI()");
        lua("library.loadSAV()");
        idle();
        // Each show uses up one network's ad; hasInterstitial stays true even after the last,
        // since Unity still answers.
        for (String show : List.of("showSAV", "showSAI", "showAMI")) {
            assertTrue(ready("hasInterstitial"));
            lua("library." + show + "()");
        }
        assertTrue(ready("hasInterstitial"));
        // NO AD comes from the first check, before anything loaded; each later line names the
        // network that the next check found.
        assertEquals(List.of("NO AD loaded", "SA VideoAd loaded", "SAInterstitialAd loaded", "Admob loaded", "UNITY loaded"),
                log("ads").stream().filter(m -> m.endsWith("loaded")).collect(Collectors.toList()));
    }

    @Test
    public void logEventLogsEveryValueAndNeedsAName() {
        lua("library.LogEvent('level', {name = 'forest', score = 1200, perfect = true, 'sword'})");
        String logged = lastLog("ads");
        // Bundle order is not fixed, so entries are checked one by one; Lua numbers arrive as
        // doubles, hence 1200.0 and the array item's key 1.0.
        assertTrue(logged, logged.startsWith("LogEvent level Bundle[{"));
        for (String entry : List.of("name=forest", "score=1200.0", "perfect=true", "1.0=sword")) {
            assertTrue(logged, logged.contains(entry));
        }
        // pcall without arguments returns false and the error message, which select(2, ...) picks
        // out.
        assertEquals("bad argument #1 (string expected, got no value)",
                lua("return select(2, pcall(library.LogEvent))"));
    }

    @Test
    public void ainitGivesTrueAndSetUserPropertiesNothing() {
        assertEquals("true", lua("return tostring(library.ainit())"));
        assertEquals("0", lua("return select('#', library.SetUserProperties({age = 9}))"));
    }

    @Test
    public void lifecyclePausesResumesAndDestroysTheAdsThatExist() {
        // Before init no AdMob ad exists, so pausing and resuming log nothing.
        app.pause().resume();
        assertEquals(List.of(), log("AdMob"));

        lua("library.init()");
        lua("library.showKIB()");
        app.pause().resume();
        app.pause().stop().destroy();
        // Each event reaches the banner first and then the rewarded video; destroy follows the
        // second pause.
        assertEquals(List.of("initialized with app id YOUR_ADMOB_APP_ID", "banner paused", "rewarded video paused",
                "banner resumed", "rewarded video resumed", "banner paused", "rewarded video paused",
                "banner destroyed", "rewarded video destroyed"), log("AdMob"));

        // Destroying the first activity cleared the runtime listeners, so this one starts with
        // none.
        ActivityController<CoronaActivity> next = Robolectric.buildActivity(CoronaActivity.class).setup();
        // L still belongs to the first activity, yet the banner is expected in the new activity's
        // overlay.
        lua("library.showKIB()");
        assertEquals(1, next.get().getOverlayView().getChildCount());
        next.pause().stop().destroy();
    }
}
