/*
 * Part of the SuperAwesome stand-in, without network or ad pictures: which placements of one ad
 * format have an ad loaded, and the settings in force for the next load or play.
 */
package tv.superawesome.sdk.publisher;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class SAPlacements {
    private final String format;
    private final Set<Integer> loaded = new HashSet<>();
    final Map<String, Object> settings = new TreeMap<>();

    SAPlacements(String format) {
        this.format = format;
    }

    // The ad is available later, on Android's main thread.
    void load(int placementId) {
        String loadSettings = settings.toString();
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded.add(placementId);
            Log.i("SuperAwesome", format + " " + placementId + " loaded with " + loadSettings);
        });
    }

    boolean hasAdAvailable(int placementId) {
        return loaded.contains(placementId);
    }

    // Plays a loaded ad, which uses it up.
    void play(int placementId) {
        if (loaded.remove(placementId)) {
            Log.i("SuperAwesome", format + " " + placementId + " played with " + settings);
        }
    }
}
