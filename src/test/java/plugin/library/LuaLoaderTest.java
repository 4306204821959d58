package plugin.library;

import static org.junit.Assert.assertEquals;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
    private final ActivityController<CoronaActivity> app = Robolectric.buildActivity(CoronaActivity.class).setup();
    private final LuaState L = app.get().getRuntime().getLuaState();

    @After
    public void closeApp() {
        app.pause().stop().destroy();
    }

    private String lua(String chunk) {
        L.load(chunk, "=test");
        L.call(0, 1);
        String result = L.toString(-1);
        L.pop(1);
        return result;
    }

    @Test
    public void requireReturnsTheLibraryOfAllFunctions() {
        assertEquals("LogEvent,SetUserProperties,ainit,hasAMI,hasInterstitial,hasKIB,hasRewarded,hasSAI,hasSAV,"
                        + "hideKIB,init,loadAMI,loadKIB,loadRewarded,loadSAI,loadSAV,showAMI,showKIB,showRewarded,showSAI,showSAV",
                lua("local names = {}\n"
                        + "for name, f in pairs(require 'plugin.library') do\n"
                        + "  if type(f) == 'function' then names[#names + 1] = name end\n"
                        + "end\n"
                        + "table.sort(names)\n"
                        + "return table.concat(names, ',')"));
    }
}
