/*
 * Supplies the skin lists and stores the user's picture skins in the private preference file skin.
 * They sit under one key as a JSON array of toJson strings. loadThemes reads that array fresh on
 * every call and appends ten gradient presets numbered 0 to 9. addUserSkin and removeUserSkin each
 * read the whole array, change it and write it back.
 */
package app.theme.tint;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The skins offered in the skin lists: the picture skins the user made (kept in the preferences,
 * their pictures in the app's files) followed by the ten gradient presets.
 */
public class ThemeLoader {

    private static final String KEY = "user_skins";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("skin", Context.MODE_PRIVATE);
    }

    public List<BaseColorTheme> loadThemes(Context context) {
        List<BaseColorTheme> themes = new ArrayList<>(readUserSkins(context));
        for (int i = 0; i < 10; i++) {
            GradientColorTheme theme = new GradientColorTheme();
            theme.applyPreset(i);
            themes.add(theme);
        }
        return themes;
    }

    /** The saved picture skins whose picture file still exists. */
    private List<BaseColorTheme> readUserSkins(Context context) {
        List<BaseColorTheme> themes = new ArrayList<>();
        try {
            // A missing key reads as an empty array. Malformed text stops reading and returns the
            // skins read so far.
            JSONArray array = new JSONArray(prefs(context).getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                BaseColorTheme theme = BaseColorTheme.fromJson(array.getString(i));
                // Skins whose picture was deleted are skipped. Because saves write back this
                // filtered list, the next add or remove also drops them from storage.
                if (theme != null && new File(theme.getPath()).exists()) {
                    themes.add(theme);
                }
            }
        } catch (JSONException e) {
            return themes;
        }
        return themes;
    }

    /** Keeps a picture skin in the list of the user's skins, newest first. */
    public void addUserSkin(BaseColorTheme theme) {
        Context context = AppContextHolder.getContext();
        List<BaseColorTheme> themes = readUserSkins(context);
        // contains uses BaseColorTheme.equals, so the same picture with another blur or alpha is
        // not added twice.
        if (themes.contains(theme)) {
            return;
        }
        themes.add(0, theme);
        saveUserSkins(context, themes);
    }

    /** Drops a skin from the user's skins and deletes its picture (a gradient preset has none). */
    public void removeUserSkin(BaseColorTheme theme) {
        Context context = AppContextHolder.getContext();
        List<BaseColorTheme> themes = readUserSkins(context);
        if (themes.remove(theme)) {
            saveUserSkins(context, themes);
            // The picture file is deleted only when the skin was found, and only after the
            // shortened list is saved.
            new File(theme.getPath()).delete();
        }
    }

    private static void saveUserSkins(Context context, List<BaseColorTheme> themes) {
        JSONArray array = new JSONArray();
        for (BaseColorTheme t : themes) {
            array.put(t.toJson());
        }
        // apply writes to disk in the background. The in-memory preferences already return the new
        // array to the next read.
        prefs(context).edit().putString(KEY, array.toString()).apply();
    }
}
