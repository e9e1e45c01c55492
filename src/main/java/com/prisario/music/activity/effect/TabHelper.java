/*
 * Keeps the library tabs under the setting "library_tabs" as a comma-separated list of "type:flag"
 * pairs, for example "2:1,6:0". A tab's type is its index into SET_IDS and TITLES. getTabs parses
 * the stored string, setTabs writes the same form back, and getTabItems keeps only the tabs that
 * are on. createFragments turns each type into its page by its SET_IDS value.
 */
package com.prisario.music.activity.effect;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.prisario.music.activity.fragment.AlbumFragment;
import com.prisario.music.activity.fragment.MusicListFragment;
import com.prisario.music.activity.fragment.PlaylistFragment;
import com.prisario.music.entity.MusicSet;

import app.core.music.util.AppSettings;

import free.download.mp3.audio.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The library tabs: their order and on/off state (kept in AppSettings as "type:on,..."), the
 * title and the page fragment of each type.
 */
public class TabHelper {
    /** Tab types: tracks, playlists, albums, artists, folders, genres, recently played. */
    private static final int[] SET_IDS = {-1, 0, -5, -4, -6, -8, -2};
    /**
     * Parallel to SET_IDS: index = tab type, value = title string.
     */
    private static final int[] TITLES = {R.string.songs, R.string.scr_tab_playlists, R.string.albums,
            R.string.artists, R.string.folders, R.string.scr_tab_genres, R.string.scr_tab_recently_played};
    /**
     * Every tab on in type order, except type 6, which is off.
     */
    private static final String DEFAULT_TABS = "0:1,1:1,2:1,3:1,4:1,5:1,6:0";

    public static class TabItem {
        public int type;
        public boolean enabled;

        public TabItem(int type, boolean enabled) {
            this.type = type;
            this.enabled = enabled;
        }

        @Override
        public boolean equals(Object o) {
            // Two items are equal only when both type and on/off state match.
            return o instanceof TabItem && ((TabItem) o).type == type && ((TabItem) o).enabled == enabled;
        }

        @Override
        public int hashCode() {
            // Each (type, state) pair gets its own hash: type 3 on gives 7, off gives 6.
            return type * 2 + (enabled ? 1 : 0);
        }
    }

    /** Every tab in its saved order, switched on or off. */
    public static List<TabItem> getTabs() {
        List<TabItem> items = new ArrayList<>();
        // Only "1" switches a tab on; an entry without ":" or with a non-numeric type throws, and
        // types missing from the string simply get no tab.
        for (String s : AppSettings.getInstance().getString("library_tabs", DEFAULT_TABS).split(",")) {
            String[] p = s.split(":");
            items.add(new TabItem(Integer.parseInt(p[0]), "1".equals(p[1])));
        }
        return items;
    }

    public static void setTabs(List<TabItem> items) {
        StringBuilder sb = new StringBuilder();
        for (TabItem item : items) {
            // The comma goes before every entry but the first, so tab type 2 on then type 6 off
            // writes "2:1,6:0".
            sb.append(sb.length() > 0 ? "," : "").append(item.type).append(item.enabled ? ":1" : ":0");
        }
        AppSettings.getInstance().putString("library_tabs", sb.toString());
    }

    /** The tabs that are switched on, in order. */
    public static List<TabItem> getTabItems() {
        List<TabItem> items = new ArrayList<>();
        for (TabItem item : getTabs()) {
            if (item.enabled) items.add(item);
        }
        return items;
    }

    /** The position of the tab of this type, 0 when it is not shown. */
    public static int getPositionOfType(List<TabItem> items, int type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == type) return i;
        }
        // The fallback 0 cannot be told apart from a type that really is first.
        return 0;
    }

    public static int getTypeAtPosition(List<TabItem> items, int position) {
        // -1 for a position outside the list.
        return position >= 0 && position < items.size() ? items.get(position).type : -1;
    }

    public static String getTabTitle(Context context, int type, boolean upperCase) {
        // The type must be 0 to 6, or the TITLES lookup throws ArrayIndexOutOfBoundsException.
        String title = context.getString(TITLES[type]);
        // toUpperCase uses the device's default locale.
        return upperCase ? title.toUpperCase() : title;
    }

    public static List<String> getTitles(Context context, List<TabItem> items) {
        List<String> titles = new ArrayList<>();
        for (TabItem item : items) {
            titles.add(getTabTitle(context, item.type, true));
        }
        return titles;
    }

    public static List<Fragment> createFragments(Context context, List<TabItem> items) {
        List<Fragment> fragments = new ArrayList<>();
        for (TabItem item : items) {
            int setId = SET_IDS[item.type];
            // 0 gives the playlist page; -1 and -2 give a track list for a MusicSet named after
            // the tab; -4, -5, -6 and -8 give an AlbumFragment for that id.
            if (setId == 0) {
                fragments.add(PlaylistFragment.newInstance());
            } else if (setId == -1 || setId == -2) {
                MusicSet set = new MusicSet(setId);
                set.setName(getTabTitle(context, item.type, false));
                fragments.add(MusicListFragment.newInstance(set));
            } else {
                fragments.add(AlbumFragment.newInstance(setId));
            }
        }
        return fragments;
    }
}
