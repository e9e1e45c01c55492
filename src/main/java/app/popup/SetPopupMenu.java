/*
 * Builds the overflow menu of a list toolbar and handles the chosen item. Which items appear
 * depends on which constructor set musicSet and setId. Each item uses its string resource id as
 * its item id, so onMenuItemClick dispatches on the same ids that label the items. A click either
 * opens a screen or dialog, or saves a list or grid mode for setId and tells the visible page to
 * lay out again.
 */
package app.popup;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.ActivityAlbum;
import com.prisario.music.activity.ActivityDeletedMusic;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.fragment.AlbumFragment;
import com.prisario.music.activity.fragment.LibraryFragment;
import com.prisario.music.entity.MusicSet;

import app.core.music.util.AppSettings;
import app.dialog.RenameDialog;
import app.dialog.SkinDialog;

import free.download.mp3.audio.music.R;

/**
 * The "more" menu of a list toolbar. Album, artist and genre pages switch between list and grid;
 * the folder page opens the hidden folders; a track list offers batch edit (and adding songs for
 * playlists, the deleted songs and the folder screen for all songs); the playlist page (no set)
 * makes a new playlist.
 * Each offers the quick skin picker.
 */
public class SetPopupMenu implements PopupMenu.OnMenuItemClickListener {
    private final BActivity activity;
    private final MusicSet musicSet;
    /**
     * show branches on this value. It is 0 for the playlist page, a page id for a set page, or the
     * id of the set whose tracks are listed.
     */
    private final int setId;

    /** For a page of sets (albums -5, artists -4, genres -8, folders -6). */
    public SetPopupMenu(BActivity activity, int setId) {
        this.activity = activity;
        this.setId = setId;
        this.musicSet = null;
    }

    /** For the track list of a set. */
    public SetPopupMenu(BActivity activity, MusicSet musicSet) {
        this.activity = activity;
        this.setId = musicSet.getId();
        this.musicSet = musicSet;
    }

    /** For the playlist page. */
    public SetPopupMenu(BActivity activity) {
        // Passing 0 is what makes show offer the new-playlist item.
        this(activity, 0);
    }

    public void show(View anchor) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        Menu menu = popup.getMenu();
        if (musicSet != null) {
            // Group 0 holds the track-list actions. For set id 3 the menu is batch edit, add songs
            // and theme; for -1 it is batch edit, deleted songs, folders and theme.
            menu.add(0, R.string.batch_edit, 0, R.string.batch_edit);
            if (setId >= 1) menu.add(0, R.string.scr_add_songs, 0, R.string.scr_add_songs);
            if (setId == -1) menu.add(0, R.string.set_deleted_songs, 0, R.string.set_deleted_songs);
            if (setId == -1) menu.add(0, R.string.folders, 0, R.string.folders);
        } else if (setId == 0) {
            menu.add(0, R.string.scr_new_playlist, 0, R.string.scr_new_playlist);
        } else if (setId == -6) {
            menu.add(0, R.string.hidden_folders, 0, R.string.hidden_folders);
        } else {
            // Mode 0 is list and 1 is grid, the same values onMenuItemClick saves. Group 1 is made
            // single-choice, so only the saved mode shows a check.
            int mode = AppSettings.getInstance().getSetViewMode(setId);
            menu.add(1, R.string.scr_view_as_list, 0, R.string.scr_view_as_list).setChecked(mode == 0);
            menu.add(1, R.string.scr_view_as_grid, 0, R.string.scr_view_as_grid).setChecked(mode == 1);
            menu.setGroupCheckable(1, true, true);
        }
        // Theme sits in its own group 2 and is added last on every page, so it always ends the
        // menu.
        menu.add(2, R.string.theme, 0, R.string.theme);
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.string.batch_edit) {
            // musicSet is non-null here, because show adds batch edit only when a set was given.
            ActivityEdit.start(activity, musicSet, null);
        } else if (id == R.string.scr_add_songs) {
            ActivityMusicSelect.start(activity, musicSet);
        } else if (id == R.string.scr_new_playlist) {
            RenameDialog.newInstance(0).show(activity.getSupportFragmentManager(), null);
        } else if (id == R.string.theme) {
            SkinDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        } else if (id == R.string.set_deleted_songs) {
            ActivityDeletedMusic.startDeletedMusic(activity);
        } else if (id == R.string.folders) {
            // Opens ActivityAlbum with set id -6, the same id for which show offers hidden
            // folders.
            activity.startActivity(new Intent(activity, ActivityAlbum.class).putExtra("KEY_MUSIC_SET_ID", -6));
        } else if (id == R.string.hidden_folders) {
            ActivityHiddenFolders.open(activity);
        } else {
            // Only the two view-mode items reach this branch, so any id other than grid saves 0.
            // Picking list on a page with id -4, for example, saves mode 0 for -4.
            AppSettings.getInstance().setSetViewMode(setId, id == R.string.scr_view_as_grid ? 1 : 0);
            // The page of these sets is either the current library tab or the screen's own fragment.
            Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            // If the fragment in the container is neither type, only the saved mode changes.
            if (page instanceof LibraryFragment) {
                ((LibraryFragment) page).refreshCurrentFragment();
            } else if (page instanceof AlbumFragment) {
                ((AlbumFragment) page).updateLayoutManager();
            }
        }
        // Returning true marks every item as handled here.
        return true;
    }
}
