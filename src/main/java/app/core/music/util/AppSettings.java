/*
 * Typed accessors over one private SharedPreferences file, reached through a lazy singleton bound
 * to the application context. Writes use apply, so they return at once and are saved in the
 * background, while later reads in the process already see them. Per-item settings build their key
 * by appending an id to a prefix. While a key is unset, its default is returned but not stored.
 */
package app.core.music.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.lb.library.AppContextHolder;

/**
 * The app's settings, kept in SharedPreferences, one key per setting. Switches shown on the
 * settings screen are read and written by key through {@link #getBoolean}/{@link #putBoolean}.
 */
public class AppSettings {
    /**
     * Made on the first getInstance and never replaced.
     */
    private static AppSettings instance;
    private final Context context;
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance() {
        // synchronized on the class, so two threads cannot each make an instance.
        if (instance == null) instance = new AppSettings(AppContextHolder.getContext());
        return instance;
    }

    /**
     * Switches on the settings screen pass their own key and default; a key missing from the file
     * yields defValue.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Integer settings go through the typed getters below, so callers cannot read an int key by
     * name.
     */
    private int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** Tab type of the library page shown last. */
    public int getLibraryTab() { return getInt("library_tab", 0); }
    public void setLibraryTab(int type) { putInt("library_tab", type); }

    /** 0 list, 1 grid, for the set list of the given set id. */
    public int getSetViewMode(int setId) { return getInt("set_view_mode_" + setId, 0); }
    public void setSetViewMode(int setId, int mode) { putInt("set_view_mode_" + setId, mode); }

    /** Whether the floating button of the list page with this id is shown: the shuffle-button setting of its kind. */
    public boolean isFabVisible(int pageId) { return isShuffleTypeEnabled(pageId); }
    /**
     * The same value as isFabVisible.
     */
    public boolean canShowAddButton(int pageId) { return isFabVisible(pageId); }

    public boolean isAutoOpenPlayer() { return getBoolean("auto_open_player", false); }
    public boolean shouldOpenPlayContent() { return getBoolean("open_play_content", false); }

    /** Lyric text size in sp, 14 to 22. */
    public int getLyricTextSize() { return getInt("lyric_text_size", 18); }
    public void setLyricTextSize(int size) { putInt("lyric_text_size", size); }
    public int getLyricColor() { return getInt("lyric_color", 0xFFFFC107); }
    public void setLyricColor(int color) { putInt("lyric_color", color); }
    public boolean isDeskLrcEnabled() { return getBoolean("desk_lrc", false); }
    public void setDeskLrcEnabled(boolean enabled) { putBoolean("desk_lrc", enabled); }
    public int getLockLyricTextSize() { return getInt("lock_lyric_text_size", 16); }
    public int getLockLyricColor() { return getInt("lock_lyric_color", 0xFFFFFFFF); }

    /** 0 for the 12-hour clock, 1 for the 24-hour clock; follows the system until set. */
    public int getTimeFormat() { return getInt("time_format", DateFormat.is24HourFormat(context) ? 1 : 0); }
    /**
     * The lock screen is on by default, unlike most switches here.
     */
    public boolean isLockScreenEnabled() { return getBoolean("lock_screen", true); }
    public void setLockScreenEnabled(boolean enabled) { putBoolean("lock_screen", enabled); }

    /** Shake sensitivity as a fraction from 0 to 1. */
    public float getShakeLevel() { return prefs.getFloat("shake_level", 0.5f); }
    public void setShakeLevel(float level) { prefs.edit().putFloat("shake_level", level).apply(); }

    /** What the sleep timer does when it ends: 0 stop playback, 1 exit the app. */
    public int getSleepEndAction() { return getInt("sleep_end_action", 0); }
    public void setSleepEndAction(int action) { putInt("sleep_end_action", action); }

    public boolean isSoundEffectEnabled() { return getBoolean("sound_effect", false); }
    public void setSoundEffectEnabled(boolean enabled) { putBoolean("sound_effect", enabled); }
    public int getSoundEffectIndex() { return getInt("sound_effect_index", 0); }
    public void setSoundEffectIndex(int index) { putInt("sound_effect_index", index); }

    /**
     * Default true: the drive reminder shows until it is turned off.
     */
    public boolean shouldShowDriveRemind() { return getBoolean("drive_remind", true); }
    public void setShowDriveRemind(boolean show) { putBoolean("drive_remind", show); }

    /** Skin (0 to 4) of the widget of the given size. */
    public int getWidgetSkin(int widgetSize) { return getInt("widget_skin_" + widgetSize, 0); }
    public void setWidgetSkin(int widgetSize, int skin) { putInt("widget_skin_" + widgetSize, skin); }

    public void setShuffleEnabled(boolean enabled) { putBoolean("shuffle", enabled); }
    /**
     * Default true for every type. The flag is kept per type, under a key apart from the "shuffle"
     * key written above.
     */
    public boolean isShuffleTypeEnabled(int type) { return getBoolean("shuffle_type_" + type, true); }
    public void setShuffleTypeEnabled(int type, boolean enabled) { putBoolean("shuffle_type_" + type, enabled); }

    /** One-shot flag: the skin list skips scrolling to the selected skin once. */
    public boolean isNeedScrollToSkin() { return getBoolean("need_scroll_to_skin", false); }
    public void setNeedScrollToSkin(boolean need) { putBoolean("need_scroll_to_skin", need); }
}
