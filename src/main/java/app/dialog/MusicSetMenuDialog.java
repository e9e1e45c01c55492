/*
 * Shows the action menu for one MusicSet. newInstance stores the set in the fragment arguments,
 * readArguments restores it into musicSet, and bindHeader and createMenuItems then read that field
 * to fill the header and pick entries by the set's id. A click dismisses the menu and is
 * dispatched in onMenuItemClick by the entry's title resource, so each action is tied to the
 * string used when the entry was created. Play and play-next load songs on BackgroundExecutor and
 * hand the list back to the main thread through MainHandler. Rename, artwork and delete entries
 * open another AppDialog, which is shown at the end of the click handler.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.fragment.app.FragmentManager;

import com.prisario.base.activity.AppDialog;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseMusicSetDialog;
import com.prisario.music.activity.base.BaseMusicSetDialog.MenuEntry;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.model.image.ImageLoader;
import com.prisario.music.model.image.ListIcons;
import com.prisario.music.model.player.module.PlayerManager;
import com.lb.library.MainHandler;
import com.lb.library.ToastUtil;

import app.core.music.dialog.action.MusicActionDialog;
import app.model.data.BackgroundExecutor;
import app.model.data.MusicDatabase;
import app.core.music.util.ActionGuard;
import app.music.core.util.ActionIntents;
import app.core.music.util.MusicSetUtils;
import app.core.music.util.ShortcutHelper;

import free.download.mp3.audio.music.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicSetMenuDialog extends BaseMusicSetDialog {

    private MusicSet musicSet;
    /**
     * Loads every song of musicSet through MusicDatabase and passes them to
     * ActionIntents.shareMusics; an empty list shows a toast instead and nothing is shared. It is
     * called directly from onMenuItemClick, so the query runs on that thread.
     */
    private void shareSongs() {
        final ArrayList<Music> songs = MusicDatabase.getInstance().getMusics(this.musicSet);
        if (songs.isEmpty()) {
            ToastUtil.show(activity, R.string.list_is_empty);
            return;
        }
        ActionIntents.shareMusics(activity, songs);
    }
    /**
     * Stores the set under the key "set" and the flag under "fromHome" so that readArguments can
     * read them back; with a null set no Bundle is attached at all, leaving the dialog without
     * arguments.
     */
    public static MusicSetMenuDialog newInstance(MusicSet musicSet, boolean fromHome) {
        MusicSetMenuDialog dialog = new MusicSetMenuDialog();
        if (musicSet != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("set", musicSet);
            bundle.putBoolean("fromHome", fromHome);
            dialog.setArguments(bundle);
        }
        return dialog;
    }

    @Override
    protected void bindHeader(ImageView imageView, ImageView radioView, TextView titleView,
                     TextView infoView) {
        // The cover is loaded rounded, with the icon returned by ListIcons.getListIcon for the set
        // id passed along with it.
        ImageLoader.loadMusicSetCoverRounded(imageView, musicSet, ListIcons.getListIcon(musicSet.getId()));
        // For id -6 the name is handled as a file path: the title is its last path segment and the
        // full name goes in the info line, e.g. a name of /storage/music/Rock shows Rock above the
        // full path.
        if(musicSet.getId() == -6){
            titleView.setText(new File(musicSet.getName()).getName());
            infoView.setText(musicSet.getName());
        } else{
            titleView.setText(musicSet.getName());
            infoView.setText(MusicSetUtils.getDetailText(musicSet));
        }
        // The radio view is hidden for every set.
        radioView.setVisibility(View.GONE);
    }

    @Override
    protected List<MenuEntry> createMenuItems() {
        List<MenuEntry> items = new ArrayList<>();
        items.add(MenuEntry.create(R.string.operation_play, R.drawable.vector_popup_menu_play));
        items.add(MenuEntry.create(R.string.play_next_2, R.drawable.vector_popup_menu_play_next));
        items.add(MenuEntry.create(R.string.add_to_queue, R.drawable.vector_popup_menu_enqueue));
		// Rename, like list_delete further down, is offered only for ids above 1.
		if (musicSet.getId() > 1) {
            items.add(MenuEntry.create(R.string.list_rename, R.drawable.vector_popup_menu_rename));
        }
		// Add-to-list is offered for the listed negative ids and for id 1.
		if (musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4 ||
				musicSet.getId() == -8 || musicSet.getId() == -3 || musicSet.getId() == -2 ||
				musicSet.getId() == -11 || musicSet.getId() == 1) {
            items.add(MenuEntry.create(R.string.add_to_list, R.drawable.vector_popup_menu_add_to));
        }
        // These ids match the ones the dlg_manage_artwork click case accepts; any other id returns
        // there without opening a dialog.
        if (musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4 || musicSet.getId() == -8 || musicSet.getId() > 1) {
            items.add(MenuEntry.create(R.string.dlg_manage_artwork, R.drawable.vector_popup_menu_artwork));
        }
		// Added only when ShortcutManagerCompat reports that pinned shortcuts are supported, and
		// only for the listed negative ids or any id of 1 or more.
		if ((musicSet.getId() == -5 ||
				musicSet.getId() == -3 || musicSet.getId() == -2 || musicSet.getId() == -11 ||
				musicSet.getId() == -6 || musicSet.getId() == -4 || musicSet.getId() == -8 ||
				musicSet.getId() >= 1) && ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
			if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
				items.add(MenuEntry.create(R.string.add_to_home_screen, R.drawable.vector_popup_menu_home_screen));
			} else if (musicSet.getId() == -6) {
				items.add(MenuEntry.create(R.string.share, R.drawable.vector_popup_menu_share));
			} else if (musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8) {
				items.add(MenuEntry.create(R.string.rename, R.drawable.vector_popup_menu_rename));
			} else if (musicSet.getId() > 1) {
				items.add(MenuEntry.create(R.string.add_to, R.drawable.vector_popup_menu_add_to));
            }
        }
        // Hide-folder appears only for id -6.
        if (musicSet.getId() == -6) {
            items.add(MenuEntry.create(R.string.dlg_hide_folder, R.drawable.vector_popup_menu_hide_folder));
        }
		// Share covers the listed negative ids and every positive id.
		if (musicSet.getId() == -5 || musicSet.getId() == -6 ||
				musicSet.getId() == -4 || musicSet.getId() == -8 || musicSet.getId() == -3 || musicSet.getId() == -2 ||
				musicSet.getId() == -11 || musicSet.getId() > 0) {
            items.add(MenuEntry.create(R.string.share, R.drawable.vector_popup_menu_share));
        }
		if (musicSet.getId() > 1) {
            items.add(MenuEntry.create(R.string.list_delete, R.drawable.vector_popup_menu_delete));
        }
		// These ids get the plain delete entry, which builds the same action dialog as list_delete
		// but shows it on the activity's fragment manager instead of the parent one.
		if (musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4 || musicSet.getId() == -8) {
            items.add(MenuEntry.create(R.string.delete, R.drawable.vector_popup_menu_delete));
        }
        return items;
    }

    @Override
    protected void onMenuItemClick(MenuEntry item) {
        // The menu closes before any action runs or any follow-up dialog is shown.
        dismiss();
		AppDialog dlg;
		FragmentManager fm;
        switch (item.getTitleRes()) {
            case R.string.operation_play:
				// Songs are loaded on BackgroundExecutor, and playback starts from the first song
				// on the main thread through MainHandler.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						final ArrayList<Music> musics = MusicDatabase.getInstance().getMusics(musicSet);
						if (musics.isEmpty()) {
							ToastUtil.show(activity, R.string.list_is_empty);
							return;
						}
						MainHandler.getInstance().post(new Runnable() {
							@Override
							public void run() {
								PlayerManager.getInstance().playMusics(musics, 0, 5);
							}
						});
					}
				};
				BackgroundExecutor.execute(runnable);
                return;
            case R.string.play_next_2:
				// Uses the same load-then-post pattern as play, and the loaded list is handed to
				// PlayerManager.playNext on the main thread.
				runnable = new Runnable() {
					@Override
					public void run() {
						final ArrayList<Music> musics = MusicDatabase.getInstance().getMusics(musicSet);
						MainHandler.getInstance().post(new Runnable() {
							@Override
							public void run() {
								PlayerManager.getInstance().playNext(musics);
							}
						});
					}
				};
				BackgroundExecutor.execute(runnable);
				return;
            case R.string.add_to_queue:
                // Unlike play and play-next, this case reads the database and queues the songs
                // directly on the current thread.
                ArrayList<Music> musics = MusicDatabase.getInstance().getMusics(musicSet);
				PlayerManager.getInstance().addToQueue(musics);
                return;
            case R.string.list_rename:
            case R.string.rename:
                // Both rename entries open RenameDialog on the parent fragment manager.
                dlg = RenameDialog.newInstance(musicSet, 1);
                fm = getParentFragmentManager();
                break;
            case R.string.add_to_list:
            case R.string.add_to:
                if (ActionGuard.isClickAllowed()) {
                    ActivityPlaylistSelect.startWithMusicSet(activity, musicSet);
                }

                return;
            case R.string.dlg_manage_artwork:
                int setId = musicSet.getId();
                String title = musicSet.getName();
                String artist = musicSet.getArtist();
                // AlbumData starts from the set's id, name and artist. The branches then overwrite
                // album and artist so that only one of them carries the name: id -4 puts the name
                // in artist and clears album, while -5, -8 and ids above 1 put it in album and
                // clear artist.
                AlbumData albumData = new AlbumData(1, setId, title, artist, musicSet);
                if (musicSet.getId() == -5) {
                    albumData.album = musicSet.getName();
                    albumData.artist = "";
                } else if (musicSet.getId() == -6) {
                    String path = musicSet.getName();
                    albumData.album = new File(path).getName();
                    albumData.artist = "";
                } else if (musicSet.getId() == -4) {
                    albumData.album = "";
                    albumData.artist = musicSet.getName();
                } else if (musicSet.getId() == -8 || musicSet.getId() > 1) {
                    albumData.album = musicSet.getName();
                    albumData.artist = "";
                } else {
                    return;
                }
                dlg = AlbumArtworkDialog.newInstance(albumData);
                fm = getParentFragmentManager();
                break;
            case R.string.delete:
                MusicActionDialog action = new MusicActionDialog();
                action.setMusicSet(musicSet);
                dlg = MusicSetActionDialog.newInstance(3, action);
                // The dialog is the same one list_delete builds, with the same argument; only the
                // fragment manager it is shown on differs.
                fm = activity.getSupportFragmentManager();
                break;
            case R.string.share:
                shareSongs();
                return;
            case R.string.list_delete:
                action = new MusicActionDialog();
                action.setMusicSet(musicSet);
                dlg = MusicSetActionDialog.newInstance(3, action);
                fm = getParentFragmentManager();
                break;
            case R.string.dlg_hide_folder:
				// Marking the folder hidden in the database and then removing the name from
				// PlayerManager both run on BackgroundExecutor, in that order.
				runnable = new Runnable() {
					@Override
					public void run() {
						MusicDatabase.getInstance().setFolderHidden(musicSet, true);
						PlayerManager.getInstance().removeFolder(musicSet.getName());
					}
				};
				BackgroundExecutor.execute(runnable);
                return;
            case R.string.add_to_home_screen:
                ShortcutHelper.addShortcut(activity, musicSet);
                return;
            default:
                return;
        }
        // Reached only from the cases that end with break, and each of them assigns both dlg and
        // fm beforehand.
        dlg.show(fm, null);
    }

    @Override
    public void readArguments(Bundle bundle) {
        // Restores the set stored under "set" by newInstance; bindHeader, createMenuItems and
        // onMenuItemClick all dereference musicSet.
        musicSet = bundle.getParcelable("set");
        bundle.getBoolean("fromHome");
    }
}
