/*
 * Builds the per-track popup menu for a music set. BaseMusicSetDialog receives the menu entries, a
 * header showing cover, title, artist and duration with a favourite toggle, and a click handler.
 * readArguments pulls the Music and MusicSet from the bundle written by newInstance, and both must
 * be set before the menu and header are built. Picking an entry first dismisses the menu. It then
 * either acts at once through PlayerManager or helper classes, or creates a follow-up dialog that
 * is shown after the switch.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.core.music.dialog.action.MusicActionDialog;
import app.core.music.util.ActionGuard;
import app.music.core.util.ActionIntents;
import app.util.RingtoneHelper;
import app.module.music.util.SelectionManager;

import com.prisario.base.activity.AppDialog;
import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseMusicSetDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.model.image.ImageLoader;
import com.prisario.music.model.player.module.PlayerManager;
import com.lb.library.TimeUtil;

import free.download.mp3.audio.music.R;

import java.util.ArrayList;
import java.util.List;

public class MusicPopupMenuDialog extends BaseMusicSetDialog {
    private Music music;
    private MusicSet musicSet;


    public static MusicPopupMenuDialog newInstance(Music music, MusicSet musicSet) {
        MusicPopupMenuDialog dialog = new MusicPopupMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        bundle.putParcelable("set", musicSet);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected List<MenuEntry> createMenuItems() {
        List<MenuEntry> items = new ArrayList<>();
        items.add(MenuEntry.create(R.string.play_next_2, R.drawable.vector_popup_menu_play_next));
        items.add(MenuEntry.create(R.string.add_to_list, R.drawable.vector_popup_menu_add_to));
        items.add(MenuEntry.create(R.string.add_to_queue, R.drawable.vector_popup_menu_enqueue));
        items.add(MenuEntry.create(R.string.audio_editor_title, R.drawable.vector_popup_menu_trim));
        items.add(MenuEntry.create(R.string.dlg_ringtone_2, R.drawable.vector_popup_menu_ringtone));
        items.add(MenuEntry.create(R.string.dlg_manage_artwork, R.drawable.vector_popup_menu_artwork));
        items.add(MenuEntry.create(R.string.details, R.drawable.vector_popup_menu_details));
        items.add(MenuEntry.create(R.string.dlg_share_music, R.drawable.vector_popup_menu_share));
        // Sets with id -11, -2 or any positive id get Remove, and every other set gets Delete;
        // onMenuItemClick branches on the same string resources, so this choice decides which
        // action runs.
        final boolean isRemoveEnabled = musicSet.getId() == -11 || musicSet.getId() == -2 || musicSet.getId() > 0;
        items.add(isRemoveEnabled ? MenuEntry.create(R.string.remove, R.drawable.vector_popup_menu_remove) : MenuEntry.create(R.string.delete, R.drawable.vector_popup_menu_delete));
        return items;
    }

    @Override
    protected void bindHeader(ImageView cover, ImageView actionButton, TextView title, TextView subtitle) {
        // Load cover
        ImageLoader.loadTrackCoverRounded(cover, music);

        // Set title and subtitle
        title.setText(music.getTitle());
        // The subtitle joins the artist and the formatted duration with a bullet.
        subtitle.setText(music.getArtist() + " • " + TimeUtil.formatDuration(music.getDuration()));

        // Set favorite button state and click listener
        actionButton.setSelected(music.isFavourite());
        // The toggle plays the animation, flips the favourite through PlayerManager, then flips
        // the button locally instead of rereading the track.
        actionButton.setOnClickListener(v -> {
            SelectionManager.getInstance().playAnimation(actionButton);
            PlayerManager.getInstance().toggleFavorite(music);
            actionButton.setSelected(!actionButton.isSelected());
        });
    }

    @Override
    protected void onMenuItemClick(MenuEntry item) {
        dismiss();
        AppDialog dialog = null;
        // Follow-up dialogs are shown through this fragment manager, except in the remove case,
        // which switches to the activity's.
        FragmentManager fragmentManager = getFragmentManager();

        // Cases match the title resources from createMenuItems, so a title changed there must also
        // be changed here.
        switch (item.getTitleRes()) {
            case R.string.play_next_2:
                PlayerManager.getInstance().playNext(music);
                break;

            case R.string.add_to_list:
                if (ActionGuard.isClickAllowed()) {
                    ActivityPlaylistSelect.start(activity, music);
                }
                break;

            case R.string.add_to_queue:
                PlayerManager.getInstance().addToQueue(music);
                break;

            case R.string.audio_editor_title:
                ActivityAudioEditor.start(activity, music);
                break;

            case R.string.dlg_ringtone_2:
                RingtoneHelper.setRingtone(activity, music.getId());
                break;

            case R.string.dlg_manage_artwork:
                // With type 0, AlbumArtworkDialog hides the apply-all row, which only type 1 gets,
                // and looks up stored album artwork for music.getAlbum().
                AlbumData albumData = new AlbumData(0, music.getId(), "", music.getAlbumId());
                albumData.album = music.getAlbum();
                albumData.artist = music.getArtist();
                dialog = AlbumArtworkDialog.newInstance(albumData);
                break;

            case R.string.details:
                dialog = MusicDetailDialog.newInstance(music,
                        activity.getResources().getString(R.string.details));
                break;

            case R.string.dlg_share_music:
                ActionIntents.share(activity, music);
                break;

            case R.string.remove:
                MusicActionDialog musicActionDialog = new MusicActionDialog();
                musicActionDialog.setMusic(music);
                musicActionDialog.setMusicSet(musicSet);
                // Remove passes both the track and the set with mode 2; delete below passes only
                // the track with mode 1.
                dialog = MusicSetActionDialog.newInstance(2, musicActionDialog);
                fragmentManager = activity.getSupportFragmentManager();
                break;

            case R.string.delete:
                musicActionDialog = new MusicActionDialog();
                musicActionDialog.setMusic(music);
                dialog = MusicSetActionDialog.newInstance(1, musicActionDialog);
                break;
        }

        // Actions that complete at once leave dialog null, so nothing further is shown.
        if (dialog != null) {
            dialog.show(fragmentManager, null);
        }
    }

    @Override
    public void readArguments(Bundle savedInstanceState) {
        // The bundle holds the keys written by newInstance; musicSet must be non-null because
        // createMenuItems reads its id.
        music = savedInstanceState.getParcelable("music");
        musicSet = savedInstanceState.getParcelable("set");
    }
}
