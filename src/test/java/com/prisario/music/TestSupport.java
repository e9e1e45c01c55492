/*
 * Gives each Robolectric test a fresh copy of the app's global state and a way to wait for work
 * that finishes on the main thread. resetSingletons first hands this test's Application to
 * AppContextHolder. It then clears the cached instance field of each class in SINGLETONS, so the
 * next access builds a new object against that Application. It also rewinds ActionGuard's static
 * lastTime. Tests call it in @Before, and again mid-test to act as an app restart. waitFor idles
 * the main looper and polls a condition, so results that background threads post back to the main
 * thread become visible.
 */
package com.prisario.music;

import android.os.Looper;

import com.lb.library.AppContextHolder;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: each Robolectric test gets a new Application and data folder, so the app's singletons are dropped. */
public final class TestSupport {

    /**
     * Fully qualified class names, loaded with Class.forName on every reset; if one of these
     * classes is renamed or moved, every test fails with an AssertionError wrapping
     * ClassNotFoundException.
     */
    private static final String[] SINGLETONS = {
            "app.model.data.MusicDatabase", "app.model.data.AudioAnalyzer", "app.core.music.util.AppSettings",
            "app.common.music.model.effect.EffectManager", "app.core.music.module.equalizer.EqualizerManager",
            "skin.theme.ThemeManager", "app.module.music.model.player.PlayerState",
            "app.module.music.util.SelectionManager", "com.prisario.music.model.lrc.desk.DeskLrcManager",
            "com.prisario.music.model.player.module.PlayerManager",
            "com.prisario.music.model.player.module.PlayerController",
            "com.prisario.music.model.player.module.PlayerServiceManager",
            "com.prisario.music.model.player.module.SleepTimerManager",
            "com.prisario.music.model.player.module.ShakeManager",
            "com.prisario.music.model.player.module.VolumeController",
    };

    private TestSupport() {
    }

    /** Also hands the test's Application to the app, as the first screen would. */
    public static void resetSingletons() {
        // Done before the fields are cleared, so any singleton rebuilt later reads this test's
        // Application rather than an earlier one.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        for (String name : SINGLETONS) {
            try {
                Class<?> type = Class.forName(name);
                for (Field field : type.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Only static, non-final fields whose declared type is exactly the class
                    // itself are cleared; a final field, or one typed as a supertype or interface,
                    // keeps its object, and other static state is untouched.
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == type) {
                        field.setAccessible(true);
                        // Both arguments are null: a static field needs no receiver, and null is
                        // the new value.
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                // Any reflective failure fails the test instead of leaving that class's old
                // instance in place.
                throw new AssertionError(e);
            }
        }
        try { // the click throttle keeps the last click time, but each test starts its clock anew
            Field last = Class.forName("app.core.music.util.ActionGuard").getDeclaredField("lastTime");
            last.setAccessible(true);
            last.setLong(null, -500);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and waits for background work posting to it) until the condition holds, or fails after 5 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock, not Robolectric's scheduler clock, because the awaited
        // work runs on real background threads.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Runs every task now due on the main looper; work posted there from other threads
            // only runs during these idle calls.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked right after idling, so one that already holds returns after
            // a single pass without sleeping.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 5 s");
            }
            try {
                // The real sleep lets background threads make progress before the next idle; at 20
                // ms a pass, the 5 s limit allows roughly 250 polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
