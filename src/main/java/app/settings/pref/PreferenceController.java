/*
 * Base for settings controllers. It holds the owning activity and gives empty hooks for events,
 * theme changes and lifecycle calls, which subclasses override as needed.
 */
package app.settings.pref;

import com.prisario.music.activity.base.BaseActivity;

import skin.theme.AppTheme;

public abstract class PreferenceController {

    protected final BaseActivity activity;

    public PreferenceController(BaseActivity activity) {
        this.activity = activity;
    }

    public void onEvent(Object event) {

    }

    public void onStateChanged(AppTheme theme) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }
}
