/*
 * Builds MainActivity through its full start-up under Robolectric and prints its decor view tree
 * to standard output. Each visible view gets one line, indented two spaces per level, with its
 * class, its id name and any non-empty text. It runs as a JUnit test, or from main, which exits
 * with 0 when the test passes.
 */
package com.prisario.music;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts MainActivity under Robolectric and prints its visible view tree with texts. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("=== " + activity.getClass().getName() + " view tree ===");
        print(activity.getWindow().getDecorView(), 0);
    }

    private static void print(View view, int depth) {
        // An invisible view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        // Empty texts are left off, so only views with labels carry a quoted text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }

    public static void main(String[] args) {
        // Exits with 1 when launch fails, e.g. when the activity throws during start-up.
        System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }
}
