/*
 * Reduces the stream of app-bar offsets to three states and calls onStateChanged only when the
 * state actually changes.
 */
package app.util;

import com.google.android.material.appbar.AppBarLayout;

/** Turns app-bar offsets into expanded / collapsed / in-between state changes. */
public abstract class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * The state starts IDLE, so a first offset part-way reports nothing.
     */
    private State state = State.IDLE;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // For example, with a total scroll range of 200, offset 0 is EXPANDED, -80 is IDLE and
        // -200 is COLLAPSED.
        State now = offset == 0 ? State.EXPANDED
                : Math.abs(offset) >= appBarLayout.getTotalScrollRange() ? State.COLLAPSED : State.IDLE;
        if (now != state) {
            state = now;
            onStateChanged(appBarLayout, now);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
