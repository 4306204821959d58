import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the part of Corona's runtime: runs a game's Lua script (-Dscript, example/main.lua when
 * none) in a CoronaActivity, one line a chunk, letting Android's main thread run between lines as
 * frames pass. Then the app goes to the background and back, and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    @Test
    public void run() throws Exception {
        // Echoes every Android log line to standard output, so SDK messages show as the script
        // runs.
        ShadowLog.stream = System.out;
        String script = System.getProperty("script", "example/main.lua");
        ActivityController<CoronaActivity> app = Robolectric.buildActivity(CoronaActivity.class).setup();
        LuaState L = app.get().getRuntime().getLuaState();
        List<String> lines = Files.readAllLines(Paths.get(script));
        for (int i = 0; i < lines.size(); i++) {
            try {
                // Lua counts the line from the chunk's start, so the chunk starts at the file's.
                L.load("\n".repeat(i) + lines.get(i), script);
                // A line that fails to load or run prints its error, and the script goes on with
                // the next line.
                L.call(0, 0);
            } catch (RuntimeException e) {
                System.out.println(e.getMessage());
            }
            // Runs what the line posted to the main thread, such as ad load answers, before the
            // next line runs.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Idling between the steps lets work posted while suspended run before resuming.
        app.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        app.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        app.pause().stop().destroy();
    }
}
