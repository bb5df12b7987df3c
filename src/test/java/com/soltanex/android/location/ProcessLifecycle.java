package com.soltanex.android.location;

import android.app.Application;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import java.lang.reflect.Field;
import org.robolectric.shadows.ShadowLooper;

/**
 * The process lifecycle of one test's app. ProcessLifecycleOwner is a JVM-wide singleton, so the apps of earlier
 * tests stay its observers; each test starts from a fresh registry watched by its own app only, as on a device.
 */
public final class ProcessLifecycle {
    private ProcessLifecycle() {
    }

    /**
     * Replaces the singleton's registry by reflection. The app must implement LifecycleObserver,
     * or the cast below throws ClassCastException.
     */
    public static void fresh(Application app) {
        try {
            ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            Field registry = ProcessLifecycleOwner.class.getDeclaredField("registry");
            registry.setAccessible(true);
            LifecycleRegistry lifecycle = new LifecycleRegistry(owner);
            // The state is set before the app is added, and addObserver brings the app up to it.
            // Each test therefore starts in background, with no onStart.
            lifecycle.setCurrentState(Lifecycle.State.CREATED);
            registry.set(owner, lifecycle);
            lifecycle.addObserver((LifecycleObserver) app);
        } catch (ReflectiveOperationException e) {
            // If the private field "registry" is renamed or missing, the test fails here rather
            // than running on the shared registry.
            throw new AssertionError(e);
        }
    }

    /** Foreground is STARTED, background CREATED; the app hears of it as its onStart/onStop. */
    public static void moveTo(Lifecycle.State state) {
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(state);
        // Runs whatever the app's onStart/onStop posted to the main looper before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }
}
