/*
 * Stand-in for Corona's CoronaActivity: an Activity whose content is the overlay FrameLayout. It
 * owns the runtime and tells the runtime's listeners of its lifecycle.
 */
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.function.BiConsumer;

public class CoronaActivity extends Activity {
    private FrameLayout overlayView;
    private CoronaRuntime runtime;

    private void tell(BiConsumer<CoronaRuntimeListener, CoronaRuntime> event) {
        for (CoronaRuntimeListener listener : new ArrayList<>(CoronaEnvironment.listeners)) {
            event.accept(listener, runtime);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overlayView = new FrameLayout(this);
        setContentView(overlayView);
        CoronaEnvironment.activity = this;
        runtime = new CoronaRuntime();
        tell(CoronaRuntimeListener::onLoaded);
    }

    @Override
    protected void onStart() {
        super.onStart();
        tell(CoronaRuntimeListener::onStarted);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tell(CoronaRuntimeListener::onSuspended);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tell(CoronaRuntimeListener::onResumed);
    }

    // The runtime ends with the activity: its listeners go with it.
    @Override
    protected void onDestroy() {
        tell(CoronaRuntimeListener::onExiting);
        CoronaEnvironment.listeners.clear();
        CoronaEnvironment.activity = null;
        super.onDestroy();
    }

    public FrameLayout getOverlayView() {
        return overlayView;
    }

    public CoronaRuntime getRuntime() {
        return runtime;
    }
}
