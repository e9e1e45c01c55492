/*
 * Drives the track and set menu dialogs the way MainActivity's lists show them: it clicks a row by
 * its label, then checks the library database, player queue, shortcuts, ringtone setting or
 * artwork that the row changes. Every test starts from reset singletons, a started MainActivity
 * and three scanned tracks. Background work is awaited with TestSupport.waitFor polls. menu shows
 * a dialog and clicks a row, shown returns a visible dialog's view, and ok confirms a dialog with
 * its OK button.
 */
package app.dialog;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import app.core.music.util.ShortcutHelper;
import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;

import static com.prisario.music.Library.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Track menu (D1), set menu (D2), details (D3), artwork (D4) and the dialogs and picker they open, shown in MainActivity as its lists do. */
@RunWith(RobolectricTestRunner.class)
public class MusicMenuDialogsTest {
    private MainActivity activity;
    private List<Music> musics;
    private MusicDatabase db;

    @Before
    public void setUp() {
        // Singletons are reset first, so the player, database and settings left behind by another
        // test cannot leak in.
        TestSupport.resetSingletons();
        activity = start(MainActivity.class);
        db = MusicDatabase.getInstance();
        musics = scan("Rock/One", "Rock/Two", "Pop/Three"); // by title: One, Three, Two
    }

    /**
     * Shows the dialog in the activity, clicks the view whose text matches the row's string, and
     * then idles so the work that the row posts has run before the test checks it.
     */
    private void menu(DialogFragment dialog, int row) {
        click(show(activity, dialog).requireView(), activity.getString(row));
        idle();
    }

    private View shown(Class<? extends DialogFragment> type) {
        // requireView fails when the dialog has no view, so a dialog that did not open makes the
        // test fail here.
        return find(activity.getSupportFragmentManager(), type).requireView();
    }

    private void ok(Class<? extends DialogFragment> type) {
        shown(type).findViewById(R.id.dialog_button_ok).performClick();
        idle();
    }

    @Test
    public void trackMenuPlaysNextAndDeletesToBin() {
        // The queue holds only One, so "play next" must insert Two right after it, giving [One,
        // Two].
        PlayerManager.getInstance().play(musics.subList(0, 1), 0);
        Music two = musics.get(2);
        // The menu is opened from set -1, whose titles list the whole library in the later checks.
        menu(MusicPopupMenuDialog.newInstance(two, new MusicSet(-1)), R.string.play_next_2);
        assertEquals(Arrays.asList(musics.get(0), two), PlayerManager.getInstance().getMusicList(false));
        // Delete asks for confirmation in a MusicSetActionDialog, which ok accepts.
        menu(MusicPopupMenuDialog.newInstance(two, new MusicSet(-1)), R.string.delete);
        ok(MusicSetActionDialog.class);
        // After the delete, set -15 lists Two and the library keeps One and Three; the queue also
        // drops the deleted track, going back to one entry.
        TestSupport.waitFor(() -> titles(new MusicSet(-15)).equals(Arrays.asList("Two")));
        assertEquals(Arrays.asList("One", "Three"), titles(new MusicSet(-1)));
        TestSupport.waitFor(() -> PlayerManager.getInstance().getMusicCount() == 1);
        list(activity.findViewById(R.id.pager), 2); // the songs page, open since before the scan, follows
    }

    @Test
    public void removeFromPlaylistOrRecentKeepsTrackInLibrary() {
        MusicSet list = db.createPlaylist("Mix");
        // The playlist gets all three tracks, so removing One leaves Three and Two in title order.
        db.addMusics(list, musics);
        menu(MusicPopupMenuDialog.newInstance(musics.get(0), list), R.string.remove);
        ok(MusicSetActionDialog.class);
        TestSupport.waitFor(() -> titles(list).equals(Arrays.asList("Three", "Two")));
        // Recording a play puts Three into set -2; removing it there empties that set while the
        // library still holds all three tracks.
        db.recordPlay(musics.get(1));
        menu(MusicPopupMenuDialog.newInstance(musics.get(1), new MusicSet(-2)), R.string.remove);
        ok(MusicSetActionDialog.class);
        TestSupport.waitFor(() -> titles(new MusicSet(-2)).isEmpty());
        assertEquals(3, titles(new MusicSet(-1)).size());
    }

    @Test
    public void addToNewPlaylistFromPicker() {
        menu(MusicPopupMenuDialog.newInstance(musics.get(1), new MusicSet(-1)), R.string.add_to_list);
        // "Add to list" starts ActivityPlaylistSelect, which is started here with the intent the
        // activity fired.
        ActivityPlaylistSelect picker = start(ActivityPlaylistSelect.class, shadowOf(activity).getNextStartedActivity());
        ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        idle();
        RenameDialog rename = find(picker.getSupportFragmentManager(), RenameDialog.class);
        ((EditText) rename.requireView().findViewById(R.id.dialog_edit)).setText("Mix");
        rename.requireView().findViewById(R.id.dialog_button_ok).performClick();
        // The picker finishes once the new list is made and the track is added.
        TestSupport.waitFor(picker::isFinishing);
        // The only playlist, Mix, holds Three, the track the menu was opened on, and the toast
        // names it.
        assertEquals(Arrays.asList("Three"), titles(db.getMusicSets(false).get(0)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Mix"));
    }

    @Test
    public void ringtoneIsMediaStoreEntryOfTrackFile() {
        // Inserts an audio entry into the media store and reads its DATA path back, then scans
        // that path, so the track's file is exactly this entry's file.
        ContentValues values = new ContentValues(); // a song file as the media store lists it
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "Bell.mp3");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Music/");
        Uri entry = activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Music bell;
        try (Cursor c = activity.getContentResolver().query(entry, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            bell = scan(c.getString(0)).get(0);
        }
        menu(MusicPopupMenuDialog.newInstance(bell, new MusicSet(-1)), R.string.dlg_ringtone_2);
        // The default ringtone must be the media-store entry itself, not a new entry.
        assertEquals(entry, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void detailsEditTagsOfTrack() {
        activity = start(MainActivity.class); // started again, now that the library holds the tracks
        RecyclerView songs = list(activity.findViewById(R.id.pager), 3);
        // The click plays One, and the mini player then shows that title.
        songs.getChildAt(0).performClick(); // plays One; the songs list then reloads its own copies
        TestSupport.waitFor(() -> "One".equals(miniPlayerTitle(activity)));
        // The menu is opened through row 0's menu button, as a user would open it, not with
        // newInstance.
        row(songs, 0).findViewById(R.id.music_item_menu).performClick();
        idle();
        click(shown(MusicPopupMenuDialog.class), activity.getString(R.string.details));
        idle();
        View view = shown(MusicDetailDialog.class);
        // The details dialog shows the file path of One.
        assertEquals(musics.get(0).getPath(), text(view, R.id.tv_music_detail_path));
        ((EditText) view.findViewById(R.id.music_edit_genre)).setText(" ");
        view.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(activity.getString(R.string.equalizer_edit_input_error), ShadowToast.getTextOfLatestToast());
        ((EditText) view.findViewById(R.id.music_edit_genre)).setText("Jazz");
        ((EditText) view.findViewById(R.id.music_edit_name)).setText("Uno");
        view.findViewById(R.id.dialog_button_ok).performClick();
        // Both the genre set -8 "Jazz" and the playing track pick up the new name; the idle lets
        // the mini player redraw before its title is read.
        TestSupport.waitFor(() -> titles(set(-8, "Jazz")).equals(Arrays.asList("Uno")));
        TestSupport.waitFor(() -> "Uno".equals(current()));
        idle();
        assertEquals("Uno", miniPlayerTitle(activity));
    }

    @Test
    public void setMenuPlaysAlbumAndRenamesAndDeletesPlaylist() {
        // Playing set -5 "Rock" queues its two tracks, One first in title order.
        menu(MusicSetMenuDialog.newInstance(set(-5, "Rock"), false), R.string.operation_play);
        TestSupport.waitFor(() -> PlayerManager.getInstance().getMusicCount() == 2);
        assertEquals("One", current());

        MusicSet list = db.createPlaylist("Mix");
        // The playlist is renamed from Mix to Road and then deleted through the same set menu,
        // each time confirmed in its own dialog.
        menu(MusicSetMenuDialog.newInstance(list, false), R.string.list_rename);
        ((EditText) shown(RenameDialog.class).findViewById(R.id.dialog_edit)).setText("Road");
        ok(RenameDialog.class);
        TestSupport.waitFor(() -> "Road".equals(db.getMusicSets(false).get(0).getName()));
        menu(MusicSetMenuDialog.newInstance(list, false), R.string.list_delete);
        ok(MusicSetActionDialog.class);
        TestSupport.waitFor(() -> db.getMusicSets(false).isEmpty());
    }

    @Test
    public void setMenuHidesFolderAndDeletesAlbum() {
        // Playing from index 1 makes Three current.
        PlayerManager.getInstance().play(musics, 1);
        // The folder set -6 takes a full path under the files directory.
        menu(MusicSetMenuDialog.newInstance(set(-6, activity.getFilesDir() + "/Pop"), false), R.string.dlg_hide_folder);
        // Hiding the folder drops Three from the library and from the queue. The current track
        // moves on to Two, the track after it in the queue.
        TestSupport.waitFor(() -> titles(new MusicSet(-1)).equals(Arrays.asList("One", "Two")));
        TestSupport.waitFor(() -> PlayerManager.getInstance().getMusicCount() == 2);
        assertEquals("Two", current());
        menu(MusicSetMenuDialog.newInstance(set(-5, "Rock"), false), R.string.delete);
        ok(MusicSetActionDialog.class);
        // Deleting the album Rock puts its two tracks into set -15, while set -14 lists the one
        // track left, Three.
        TestSupport.waitFor(() -> titles(new MusicSet(-15)).size() == 2);
        assertEquals(Arrays.asList("Three"), titles(new MusicSet(-14)));
    }

    @Test
    public void homeScreenShortcutForEachAlbum() {
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        // Pin requests only succeed once the shadow reports pinning as supported.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        menu(MusicSetMenuDialog.newInstance(set(-5, "Rock"), false), R.string.add_to_home_screen);
        menu(MusicSetMenuDialog.newInstance(set(-5, "Pop"), false), R.string.add_to_home_screen);
        TestSupport.waitFor(() -> shortcuts.getPinnedShortcuts().size() == 2);
        // Shortcuts are pinned in request order, so index 1 is Pop. Its intent carries the set's
        // name and id.
        Intent pop = shortcuts.getPinnedShortcuts().get(1).getIntent();
        assertEquals("Pop", pop.getStringExtra(ShortcutHelper.EXTRA_SET_NAME));
        assertEquals(-5, pop.getIntExtra(ShortcutHelper.EXTRA_SET_ID, 0));
    }

    @Test
    public void artworkOfAlbumFromGalleryForAllTracksThenReset() throws Exception {
        // The set at index 1 of the -5 sets is the one the later checks treat as Rock.
        MusicSet rock = db.getMusicSets(-5).get(1);
        menu(MusicSetMenuDialog.newInstance(rock, false), R.string.dlg_manage_artwork);
        // "Apply to all" is chosen before the gallery, so the picked image is meant for every
        // track of the album.
        shown(AlbumArtworkDialog.class).findViewById(R.id.album_apply_all).performClick();
        shown(AlbumArtworkDialog.class).findViewById(R.id.album_from_gallery).performClick();
        // Choosing the gallery starts an ACTION_PICK activity for a result, which the test answers
        // itself.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri gif = Uri.parse("content://gallery/7"); // a GIF, as the gallery hands it
        // The provider answers getType for the picked uri with image/gif, and the resolver serves
        // a GIF header as its content.
        ShadowContentResolver.registerProviderInternal("gallery", new Gallery());
        shadowOf(activity.getContentResolver()).registerInputStream(gif, new ByteArrayInputStream("GIF89a".getBytes()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gif));
        TestSupport.waitFor(() -> db.getArtwork(-5, "Rock") != null);
        String cover = db.getArtwork(-5, "Rock");
        // The stored cover file gets a .gif extension from the picked image's type.
        assertTrue(cover.endsWith(".gif"));
        // The second track of the album gets the same cover path, because "apply to all" was
        // selected.
        TestSupport.waitFor(() -> cover.equals(db.getMusics(rock).get(1).getAlbumPath()));

        menu(MusicSetMenuDialog.newInstance(rock, false), R.string.dlg_manage_artwork);
        // Reset removes the album's stored artwork.
        shown(AlbumArtworkDialog.class).findViewById(R.id.album_from_reset).performClick();
        TestSupport.waitFor(() -> db.getArtwork(-5, "Rock") == null);
    }

    /**
     * A provider whose only real answer is getType; every query, insert, delete and update does
     * nothing.
     */
    public static class Gallery extends ContentProvider {
        @Override
        public String getType(Uri uri) {
            return "image/gif";
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
