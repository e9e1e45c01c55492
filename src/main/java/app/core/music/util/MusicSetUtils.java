/*
 * Maps built-in set ids to their string resources and builds display text for sets. Built-in sets
 * are made fresh on each call and carry only an id and a name. Titles and detail lines are
 * resolved through the application context.
 */
package app.core.music.util;

import android.content.Context;
import android.text.TextUtils;

import com.lb.library.AppContextHolder;
import com.prisario.music.entity.MusicSet;

import free.download.mp3.audio.music.R;

/** Names, titles and detail lines of sets, and the built-in sets. */
public final class MusicSetUtils {

    private MusicSetUtils() {
    }

    /** The set shown when none was given: all tracks. */
    public static MusicSet getDefaultSet(Context context) {
        return getAllMusicSet(context);
    }

    public static MusicSet getAllMusicSet(Context context) {
        return create(context, -1);
    }

    public static MusicSet getFavouriteSet(Context context) {
        return create(context, 1);
    }

    public static MusicSet getRecentAddedSet(Context context) {
        return create(context, -3);
    }

    public static MusicSet getRecentPlayedSet(Context context) {
        return create(context, -2);
    }

    /** A built-in set with its name. */
    private static MusicSet create(Context context, int id) {
        // A new MusicSet per call, so changing one leaves the others as they are.
        MusicSet set = new MusicSet(id);
        set.setName(getName(context, id));
        return set;
    }

    /** The name of a built-in set, null for other ids. */
    private static String getName(Context context, int id) {
        // Ids -11, -14 and -15 have names here but no factory method. Any id not listed gives res
        // 0 and so a null name.
        int res = id == -1 ? R.string.set_all_songs : id == 1 ? R.string.set_favourites : id == -3 ? R.string.set_recently_added
                : id == -2 ? R.string.set_recently_played : id == -11 ? R.string.set_most_played
                : id == -14 ? R.string.hidden_folders : id == -15 ? R.string.set_deleted_songs : 0;
        return res == 0 ? null : context.getString(res);
    }

    /** The title to show: a folder's last path segment, a built-in set's name, else the name. */
    public static String getTitleText(MusicSet set) {
        String title = set.getTitle();
        // Falls back to the built-in name, so a set with no title and an id not listed gets null.
        return title != null ? title : getName(AppContextHolder.getContext(), set.getId());
    }

    /** The line under a set's title: "artist • n songs" for an album, else "n songs". */
    public static String getDetailText(MusicSet set) {
        String count = getMusicCountText(set.getMusicCount());
        // The artist prefix is used only for id -5 with a non-empty artist; artist "X" with 3
        // songs gives "X • " followed by the count text.
        return set.getId() == -5 && !TextUtils.isEmpty(set.getArtist()) ? set.getArtist() + " \u2022 " + count : count;
    }

    public static String getMusicCountText(int count) {
        // count is passed twice: once to pick the plural form and once to fill the number into the
        // text.
        return AppContextHolder.getContext().getResources().getQuantityString(R.plurals.set_music_count, count, count);
    }
}
