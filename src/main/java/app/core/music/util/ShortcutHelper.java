/*
 * Pins a launcher shortcut for a set in two steps. The first addShortcut starts loading the cover
 * at the launcher's large icon size. The load target then calls the second, which builds the
 * intent and shortcut and asks the launcher to pin it. The shortcut opens MainActivity with the
 * set's id and name as extras.
 */
package app.core.music.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.ImageLoader;
import com.prisario.music.model.image.MusicSetCoverTarget;

import free.download.mp3.audio.music.R;

/** Pins a home-screen shortcut to a set, with the set's cover as its icon. */
public class ShortcutHelper {

    /** Extras of the shortcut's intent to MainActivity: the set id and name. */
    public static final String EXTRA_SET_ID = "shortcut_music_set_id";
    public static final String EXTRA_SET_NAME = "shortcut_music_set_name";

    /** Loads the cover first; MusicSetCoverTarget then calls {@link #addShortcut(Context, MusicSet, Bitmap)}. */
    public static void addShortcut(Context context, MusicSet set) {
        // The launcher's large icon size in pixels, which is the size the cover is requested at.
        int size = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconSize();
        ImageLoader.loadMusicSetCoverInto(context, new MusicSetCoverTarget(set), set, size);
    }

    /** Asks the launcher to pin the shortcut; without a cover the default music icon is used. */
    public static void addShortcut(Context context, MusicSet set, Bitmap cover) {
        String title = MusicSetUtils.getTitleText(set);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task before the
        // intent is delivered.
        Intent intent = new Intent(context, MainActivity.class).setAction(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(EXTRA_SET_ID, set.getId()).putExtra(EXTRA_SET_NAME, set.getName());
        // albums, artists, folders and genres share their kind's id: the key tells their shortcuts apart
        String id = "music_set_" + set.getId() + (set.getPath() == null ? "" : "_" + set.getPath());
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(title).setIntent(intent)
                .setIcon(cover != null ? IconCompat.createWithBitmap(cover)
                        : IconCompat.createWithResource(context, R.drawable.th_music_large)).build();
        // No callback intent is passed, so nothing reports when the user confirms the pin.
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
