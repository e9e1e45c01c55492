/*
 * Drives the screens reached from the main screen one at a time: the folders list, a set's detail
 * page, the play queue, the scan folder picker with the scanner, and the bin of deleted songs.
 * Each test fills the library with scan or with a Media provider registered under the "media"
 * authority. It then starts the screen from the intent its caller would send, clicks rows and
 * toolbar items, and reads back the shared PlayerManager and MusicDatabase singletons, which setUp
 * resets. Loading and scanning happen in the background, so results are awaited with
 * TestSupport.waitFor rather than asserted at once.
 */
package com.prisario.music.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.prisario.music.TestSupport;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.view.recycle.ItemTouchCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.dialog.AlbumArtworkDialog;
import app.dialog.MusicSetActionDialog;
import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;

import static com.prisario.music.Library.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StandaloneActivitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    /** The intent a starter sends from a screen. */
    private static Intent opened(java.util.function.Consumer<Activity> starter) {
        // A bare Activity serves as caller so the starter's startActivity is recorded by its
        // shadow; the method returns that recorded intent.
        Activity caller = start(Activity.class);
        starter.accept(caller);
        return shadowOf(caller).getNextStartedActivity();
    }

    /**
     * Every screen here lays its rows out in the same R.id.recyclerview.
     */
    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerview);
    }

    @Test
    public void folderScreenListsFoldersAndOpensOne() { // A1
        scan(SAMPLE);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.menu_more).performClick(); // the songs page's "more" menu
        clickPopupItem(main.getString(R.string.folders));
        ActivityAlbum activity = start(ActivityAlbum.class, shadowOf(main).getNextStartedActivity());
        assertEquals("FOLDERS", title(activity));
        // Row 1 is the rock folder; its count shows the two songs scanned into it.
        View rock = row(list(activity), 1);
        assertEquals("rock", text(rock, R.id.music_item_title));
        assertEquals("2 songs", text(rock, R.id.music_item_count));
        assertEquals(3, list(activity).getAdapter().getItemCount()); // + hidden folders
        rock.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAlbumMusic.class.getName(), next.getComponent().getClassName());
        // The row shows only the folder name, but the set passed on carries the full path under
        // the app's files dir.
        assertEquals(new File(app.getFilesDir(), "rock").getPath(), ((MusicSet) next.getParcelableExtra("KEY_MUSIC_SET")).getName());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.main_search).getActionView().performClick();
        assertEquals(ActivitySearch.class.getName(), started(activity));
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_more).getActionView().performClick();
        // The more menu shows as a popup list; clicking its first item needs a view, so one is
        // built from the adapter for position 0.
        ListView more = popupList();
        more.performItemClick(more.getAdapter().getView(0, null, more), 0, 0);
        assertEquals(ActivityHiddenFolders.class.getName(), started(activity));
    }

    @Test
    public void setDetailShowsHeaderAndShufflePlays() { // A2
        scan(SAMPLE);
        MusicSet north = MusicDatabase.getInstance().getMusicSets(-5).get(0);
        // The detail page is started from the very intent ActivityAlbumMusic.open sends, so the
        // extras it reads are the real ones.
        Activity activity = start(ActivityAlbumMusic.class, opened(caller -> ActivityAlbumMusic.open(caller, north, false)));
        TextView duration = activity.findViewById(R.id.set_duration);
        // The header fills in once the songs load, so the test polls the total duration before
        // checking the other fields.
        TestSupport.waitFor(() -> "0:30".equals(duration.getText().toString()));
        assertEquals("North", text(activity, R.id.set_title));
        // The artist line joins the artist and the song count with a bullet.
        assertEquals("Ann \u2022 2 songs", text(activity, R.id.set_artist));
        activity.findViewById(R.id.set_shuffle).performClick();
        TestSupport.waitFor(() -> PlayerManager.getInstance().getMusicCount() == 2);
        // The shuffle button replaces the queue with the set's two songs in shuffle mode, so the
        // current song is from North.
        assertTrue(PlayerManager.getInstance().getPlayMode().isShuffle());
        assertEquals("North", PlayerManager.getInstance().getCurrentMusic().getAlbum());

        // Set id 1 is where the favourite heart writes, as the queue test reads it back with new
        // MusicSet(1).
        Activity favourites = start(ActivityAlbumMusic.class, opened(caller -> ActivityAlbumMusic.open(caller, set(1, "Favourites"), false)));
        PlayerManager.getInstance().toggleFavorite(PlayerManager.getInstance().getCurrentMusic()); // as each heart does
        // The Favourites page was already open, so its count must update in place once the current
        // song is favoured.
        TestSupport.waitFor(() -> "1 song".equals(text(favourites, R.id.set_artist)));
        activity.findViewById(R.id.set_more).performClick();
        assertEquals("Batch edit", ((MenuItem) popupList().getAdapter().getItem(0)).getTitle().toString());
        activity.findViewById(R.id.set_artwork).performClick();
        // The artwork dialog is a fragment added to the detail page, found as the last fragment
        // once it is shown.
        TestSupport.waitFor(() -> lastDialog(activity) instanceof AlbumArtworkDialog);
    }

    /**
     * Returns the most recently added fragment; this throws if the activity has none or is not a
     * FragmentActivity.
     */
    static Fragment lastDialog(Activity activity) {
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    @Test
    public void queueScreenPlaysAndRemovesRows() { // A3
        List<Music> musics = scan(SAMPLE);
        // Index 1 is current, so the title reads 2/3.
        PlayerManager.getInstance().playMusic(new MusicSet(-1), musics, musics.get(1), 0);
        QueueListActivity activity = start(QueueListActivity.class, new Intent(app, QueueListActivity.class));
        assertEquals("Playing queue(2/3)", title(activity));
        // Tapping row 2 plays Gamma, which moves the current position to 3/3.
        row(list(activity), 2).findViewById(R.id.item_view).performClick();
        assertEquals("Gamma", current());
        assertEquals("Playing queue(3/3)", title(activity));
        // Row 0 is Alpha, not the playing song. Removing it leaves two songs with Gamma still
        // current, now 2 of 2.
        row(list(activity), 0).findViewById(R.id.btnDelete).performClick();
        assertEquals(2, PlayerManager.getInstance().getMusicCount());
        assertEquals("Playing queue(2/2)", title(activity));
        assertEquals(2, list(activity).getAdapter().getItemCount());
        // After the removal, row 1 is the playing Gamma; its heart adds Gamma to the favourites
        // set in the background.
        View favourite = row(list(activity), 1).findViewById(R.id.musicplay_list_item_favourite); // the playing row's heart
        favourite.performClick();
        TestSupport.waitFor(() -> MusicDatabase.getInstance().getMusics(new MusicSet(1)).size() == 1);
        assertTrue(row(list(activity), 1).findViewById(R.id.musicplay_list_item_favourite).isSelected());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add_song_to, 0);
        assertEquals(ActivityPlaylistSelect.class.getName(), started(activity));
    }

    @Test
    public void queueDragReordersAndClearAsksFirst() {
        List<Music> musics = scan(SAMPLE);
        PlayerManager.getInstance().playMusic(new MusicSet(-1), musics, musics.get(0), 0);
        QueueListActivity activity = start(QueueListActivity.class, new Intent(app, QueueListActivity.class));
        RecyclerView list = list(activity);
        // Asking for row 2 makes sure the first three rows exist, so their view holders can be
        // looked up by position.
        row(list, 2);
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(0);
        // The callback's methods are called in the order ItemTouchHelper uses: select for drag,
        // each move, then clearView to finish.
        ItemTouchCallback drag = new ItemTouchCallback(null); // as the screen's ItemTouchHelper drives it
        drag.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        drag.onMove(list, dragged, list.findViewHolderForAdapterPosition(1));
        // Two single-step moves carry Alpha from position 0 to 2, giving Beta, Gamma, Alpha. Alpha
        // stays the current song, now at 3/3.
        drag.onMove(list, dragged, list.findViewHolderForAdapterPosition(2));
        drag.clearView(list, dragged);
        List<Music> queue = PlayerManager.getInstance().getMusicList(false);
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), Arrays.asList(queue.get(0).getTitle(), queue.get(1).getTitle(), queue.get(2).getTitle()));
        assertEquals("Alpha", current());
        assertEquals("Playing queue(3/3)", title(activity));

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.clear_playing_queue, 0);
        TestSupport.waitFor(() -> lastDialog(activity) instanceof MusicSetActionDialog);
        ((DialogFragment) lastDialog(activity)).getDialog().findViewById(R.id.dialog_button_ok).performClick();
        TestSupport.waitFor(() -> PlayerManager.getInstance().getMusicCount() == 0);
        assertEquals("Playing queue(0/0)", title(activity));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** The media store: a table queried with the app's own selection. */
    public static class Media extends ContentProvider {
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        Media() {
            // The columns are untyped, so SQLite stores each inserted value as given.
            db.execSQL("CREATE TABLE audio(_data, title, artist, album, album_id, duration, _size, date_modified, genre, is_music)");
        }

        /**
         * The real file is created as well as the row, so anything that checks the file exists
         * finds it.
         */
        void add(File file) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            // Only the path and the title, taken from the file name, vary; every other column
            // holds the same fixed values.
            db.execSQL("INSERT INTO audio VALUES(?, ?, 'Art', 'Alb', 1, 1000, 16, 5, 'Pop', 1)", new Object[]{file.getPath(), file.getName()});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored: every query goes to the one audio table.
            return db.query("audio", projection, selection, args, null, null, order);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The scanner's deletes remove rows with the same selection it used to query.
            return db.delete("audio", selection, args);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void folderPickerReturnsTickedFoldersForTheScan() { // A4 + ScanMusicActivity
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The volume root is the external files dir cut at "/Android/", for example
        // "/x/Android/data/p/files" gives "/x".
        File volume = new File(app.getExternalFilesDir(null).getPath().split("/Android/")[0]);
        Media media = new Media();
        media.add(new File(volume, "Music/a.mp3"));
        media.add(new File(volume, "Other/b.mp3"));
        // Tmp is an empty folder, listed by the picker but holding no songs.
        new File(volume, "Tmp").mkdirs();
        // Registering under the "media" authority routes the app's media queries and deletes to
        // this provider.
        ShadowContentResolver.registerProviderInternal("media", media);

        ScanMusicActivity scanner = start(ScanMusicActivity.class, new Intent(app, ScanMusicActivity.class));
        scanner.findViewById(R.id.scan_music_folders).performClick();
        // The picker is started for a result, and the request is kept so its answer can be fed
        // back into the scanner.
        ShadowActivity.IntentForResult request = shadowOf(scanner).getNextStartedActivityForResult();
        ScanSettingActivity picker = start(ScanSettingActivity.class, request.intent);
        assertEquals("Scan folders", title(picker));
        // Row 0 at the root is the volume; opening it shows the current path as the toolbar
        // subtitle.
        row(list(picker), 0).performClick(); // the volume
        assertEquals(volume.getPath(), ((Toolbar) picker.findViewById(R.id.toolbar)).getSubtitle().toString());
        // Back inside a folder climbs one level to the root list instead of finishing the picker.
        picker.onBackPressed();
        assertEquals("Scan folders", title(picker));
        assertFalse(picker.isFinishing());
        row(list(picker), 0).performClick();
        row(list(picker), 3).performClick(); // Android, Music, Other, Tmp
        assertEquals("Tmp", title(picker));
        // Tmp is removed from disk before the storage change, so the picker cannot stay inside it.
        assertTrue(new File(volume, "Tmp").delete());
        picker.onStorageChanged(); // as the storage helper calls it on unmount: a folder gone is left
        assertEquals(volume.getPath(), ((Toolbar) picker.findViewById(R.id.toolbar)).getSubtitle().toString());
        View musicRow = row(list(picker), 1);
        assertEquals("Music", text(musicRow, R.id.scan_setting_item_title));
        // Only Music is ticked, and the start button finishes the picker with the ticked folders
        // as its result.
        musicRow.findViewById(R.id.scan_setting_item_checkbox).performClick();
        picker.findViewById(R.id.scan_setting_path_start).performClick();
        assertTrue(picker.isFinishing());

        // Feeding the picker's result back with RESULT_OK starts a scan of Music only, so just
        // a.mp3 arrives.
        shadowOf(scanner).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestSupport.waitFor(() -> all().size() == 1);
        assertEquals("a.mp3", all().get(0).getTitle());

        // the picker counts the songs below each folder
        picker = start(ScanSettingActivity.class, request.intent);
        // After that scan, the volume row counts the one song stored below it.
        assertEquals("1 song", text(row(list(picker), 0), R.id.scan_setting_item_extra));

        // Scanning everything also picks up b.mp3 under Other, bringing the total to two.
        scanner.findViewById(R.id.scan_music_all).performClick();
        TestSupport.waitFor(() -> all().size() == 2);
    }

    @Test
    public void scanAsksForPermissionThenScans() {
        // READ_EXTERNAL_STORAGE is not granted here, so the scan has to ask for it first.
        Media media = new Media();
        media.add(new File(app.getExternalFilesDir(null), "c.mp3"));
        ShadowContentResolver.registerProviderInternal("media", media);
        MainActivity main = start(MainActivity.class);
        ScanMusicActivity scanner = start(ScanMusicActivity.class, new Intent(app, ScanMusicActivity.class));
        scanner.findViewById(R.id.scan_music_all).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is delivered by hand with the code the activity used, and the scan then
        // starts.
        scanner.onRequestPermissionsResult(shadowOf(scanner).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        TextView status = scanner.findViewById(R.id.scan_music_status);
        TestSupport.waitFor(() -> "1 songs found, 1 new".equals(status.getText().toString()));
        assertEquals(1, all().size());
        // The main screen was started first, and page 1 of its pager lists the new song without a
        // restart.
        assertEquals("c.mp3", text(com.prisario.music.Library.list(main.findViewById(R.id.pager), 1).getChildAt(0), R.id.music_item_title));
    }

    @Test
    public void binRestoresSelectedSongs() { // A5
        List<Music> musics = scan(SAMPLE);
        // Two of the three sampled songs go to the bin, which the bin screen then lists.
        MusicDatabase.getInstance().moveToBin(musics.subList(0, 2));
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.menu_more).performClick(); // the songs page's "more" menu
        clickPopupItem(main.getString(R.string.set_deleted_songs));
        ActivityDeletedMusic activity = start(ActivityDeletedMusic.class, shadowOf(main).getNextStartedActivity());
        // Tapping a row selects it, and the title counts the selection; select-all takes both.
        row(list(activity), 1).performClick();
        assertEquals("1 song selected", title(activity));
        activity.findViewById(R.id.main_info_selectall).performClick();
        assertEquals("2 songs selected", title(activity));
        activity.findViewById(R.id.restore_deleted_music).performClick();
        TestSupport.waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        // Restoring returns both songs to the library, giving all three back, and empties the bin
        // list.
        assertEquals(3, all().size());
        TestSupport.waitFor(() -> list(activity).getAdapter().getItemCount() == 0);
    }

    @Test
    public void binDeletesSourceFilesAfterConfirm() {
        // Two songs are queued with the second playing, and only the first goes to the bin.
        List<Music> musics = scan(SAMPLE[0], SAMPLE[1]);
        PlayerManager.getInstance().playMusic(new MusicSet(-1), musics, musics.get(1), 0);
        MusicDatabase.getInstance().moveToBin(musics.subList(0, 1));
        // The media provider starts empty, so deleting the source file touches no media rows.
        ShadowContentResolver.registerProviderInternal("media", new Media());
        ActivityDeletedMusic activity = start(ActivityDeletedMusic.class, new Intent(app, ActivityDeletedMusic.class));
        // The row is laid out first so select-all has an item to select.
        row(list(activity), 0);
        activity.findViewById(R.id.delete_source_file).performClick();
        // Deleting with nothing selected is refused with a toast and shows no dialog.
        assertEquals("No songs selected", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.main_info_selectall).performClick();
        activity.findViewById(R.id.delete_source_file).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting the binned song's file also removes it from the queue, leaving the playing
        // song.
        TestSupport.waitFor(() -> PlayerManager.getInstance().getMusicCount() == 1);
        assertFalse(new File(musics.get(0).getPath()).exists());
        assertTrue(MusicDatabase.getInstance().getMusics(new MusicSet(-15)).isEmpty());
        assertEquals(1, all().size());
        TestSupport.waitFor(() -> list(activity).getAdapter().getItemCount() == 0);
    }
}
