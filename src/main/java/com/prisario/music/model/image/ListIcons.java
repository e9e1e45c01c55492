/*
 * Maps list ids to icon resources for the normal and night themes. It also picks the folder/lyrics
 * icons and the cover placeholder.
 */
package com.prisario.music.model.image;

import com.lb.library.StyleFlags;

import free.download.mp3.audio.music.R;

/**
 * 一些列表中的图标
 *
 *
 */
public class ListIcons {

    public static int getListIcon(int id) {
        return getListIconForType(id, false);
    }

    /**
     * Ids 1, -3, -2, -11, -1, -4, -5, -6, -8 and -14 each get their own drawable. Every other id
     * falls to the generic playlist icon.
     */
    public static int getListIconForType(int id, boolean largeSize) {

        int icon;
        switch (id) {
            case 1:
                icon = R.drawable.vector_favorite_playlist;
                break;
            case -3:
                icon = R.drawable.vector_recentadd;
                break;
            case -2:
                icon = R.drawable.vector_recentplay;
                break;
            case -11:
                icon = R.drawable.vector_mostplay;
                break;
            case -1:
                icon = R.drawable.vector_track;
                break;
            case -4:
                icon = R.drawable.vector_artist;
                break;
            case -5:
                icon = R.drawable.vector_album;
                break;
            case -6:
                icon = R.drawable.vector_folder;
                break;
            case -8:
                icon = R.drawable.vector_genres;
                break;
            case -14:
                icon = R.drawable.vector_default_hidden_folder;
                break;
            default:
                icon = R.drawable.vector_playlist;
                break;
        }
        return icon;
    }

    /**
     * Uses the same id set as getListIconForType. An id added to one switch must be added to the
     * other, or the night theme shows the generic list icon for it.
     */
    public static int getNightListIcon(int id, boolean largeSize) {
        int icon;
        switch (id) {
            case 1:
                icon = R.drawable.ic_favourite_night;
                break;
            case -3:
                icon = R.drawable.ic_recent_add_night;
                break;
            case -2:
                icon = R.drawable.ic_recent_play_night;
                break;
            case -11:
                icon = R.drawable.ic_most_play_night;
                break;
            case -1:
                icon = R.drawable.th_music_night;
                break;
            case -4:
                icon = R.drawable.th_artist_night;
                break;
            case -5:
                icon = R.drawable.th_album_night;
                break;
            case -6:
                icon = R.drawable.th_folder_night;
                break;
            case -8:
                icon = R.drawable.th_genres_night;
                break;
            case -14:
                icon = R.drawable.th_hidden_folder_night;
                break;
            default:
                icon = R.drawable.th_list_night;
                break;
        }
        return icon;
    }

    public static int getFolderIcon() {
        return R.drawable.vector_folder;
    }

    /**
     * True gives the folder icon and false the lyrics icon.
     */
    public static int getFolderOrLrcIcon(boolean folder) {
        return folder ? R.drawable.vector_folder : R.drawable.vector_lrc;
    }

    public static int getCoverPlaceholder() {
        // The style flag decides between the two large placeholders, so callers get a consistent
        // placeholder for the active style.
        return StyleFlags.useAlternativeStyle() ? R.drawable.vector_default_album_large : R.drawable.th_music_large;
    }
}
