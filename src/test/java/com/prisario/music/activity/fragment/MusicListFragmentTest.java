/*
 * Robolectric tests for the track list, both as the songs tab of the main screen and as a playlist
 * opened in ActivityAlbumMusic. Each test seeds tracks with scan, sometimes puts them into a
 * playlist through MusicDatabase, and starts the screen. It then acts on rows, the shuffle header,
 * or the floating and locate buttons. The checks read PlayerManager's state, the order stored in
 * the database and the next started intent.
 */
package com.prisario.music.activity.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.*;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.view.recycle.ItemMoveListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.core.music.util.AppSettings;
import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;

import static com.prisario.music.Library.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** B3: the track list, as the songs tab of the main screen and as a playlist's list. */
@RunWith(RobolectricTestRunner.class)
public class MusicListFragmentTest {

    private PlayerManager player;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        player = PlayerManager.getInstance();
    }

    @Test
    public void tapOnSongPlaysItAndMiniPlayerShowsIt() {
        scan("Alpha", "Beta", "Gamma");
        MainActivity activity = start(MainActivity.class);
        RecyclerView list = list(activity.findViewById(R.id.pager), 3);
        // Tapping row 1 plays Beta with all three tracks queued; only that row's playing-state
        // marker then becomes visible.
        list.getChildAt(1).performClick();
        TestSupport.waitFor(() -> "Beta".equals(miniPlayerTitle(activity)));
        assertTrue(player.isPlaying());
        assertEquals(3, player.getMusicCount());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.music_item_state).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.music_item_state).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity()); // "auto open player" is off

        // Clicking the preference in a separately started SettingActivity turns auto open on, so
        // the next tap must also start MusicPlayActivity.
        start(SettingActivity.class).findViewById(R.id.preference_auto_open_player).performClick();
        list.getChildAt(2).performClick();
        assertEquals("Gamma", current());
        assertEquals(MusicPlayActivity.class.getName(), started(activity));
        list.getChildAt(0).performLongClick();
        // A long click opens ActivityEdit and does not play.
        assertEquals(ActivityEdit.class.getName(), started(activity));
    }

    @Test
    public void playlistHasShuffleHeaderAndKeepsDraggedOrder() {
        MusicSet playlist = MusicDatabase.getInstance().createPlaylist("Road");
        MusicDatabase.getInstance().addMusics(playlist, scan("Alpha", "Beta", "Gamma"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAlbumMusic.class).putExtra("KEY_MUSIC_SET", playlist);
        ActivityAlbumMusic activity = start(ActivityAlbumMusic.class, intent);
        // Three tracks plus the shuffle header give four rows, with the header at position 0.
        RecyclerView list = list(activity.getWindow().getDecorView(), 4);
        assertEquals("(3)", text(list.getChildAt(0), R.id.music_item_shuffle_count));
        assertEquals("3 songs", text(activity, R.id.set_artist)); // the shuffle row is no song

        ((ItemMoveListener) list.getAdapter()).onItemMove(1, 3); // Alpha and Gamma swap places
        // The header shifts adapter positions by one, so positions 1 and 3 are stored indexes 0
        // and 2; the stored order is polled until Gamma comes first.
        TestSupport.waitFor(() -> MusicDatabase.getInstance().getMusics(playlist).get(0).getTitle().equals("Gamma"));
        assertEquals("Alpha", MusicDatabase.getInstance().getMusics(playlist).get(2).getTitle());

        list.getChildAt(0).performClick(); // shuffle the playlist
        TestSupport.waitFor(() -> player.isPlaying());
        // The header starts playback with shuffle on and the whole three-track playlist queued.
        assertTrue(player.getPlayMode().isShuffle());
        assertEquals(3, player.getMusicCount());
        list.getChildAt(0).findViewById(R.id.music_item_shuffle_add).performClick();
        assertEquals(ActivityMusicSelect.class.getName(), started(activity));
    }

    @Test
    public void floatingButtonShufflesAndLocateButtonFindsThePlayingRow() {
        List<Music> tracks = scan("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L");
        MainActivity activity = start(MainActivity.class);
        RecyclerView list = list(activity.findViewById(R.id.pager), 12);
        View locate = activity.findViewById(R.id.recyclerview_location);
        // Twelve tracks let the last one, L at index 11, begin out of view; playing it makes the
        // locate button appear, and its click must scroll until position 11 is the last visible
        // row.
        player.playMusic(new MusicSet(-1), tracks, tracks.get(11), 2);
        TestSupport.waitFor(() -> locate.getVisibility() == View.VISIBLE);
        locate.performClick();
        TestSupport.waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() == 11);

        activity.findViewById(R.id.main_fab).performClick();
        // The floating button turns shuffle on and queues all twelve tracks.
        TestSupport.waitFor(() -> player.getPlayMode().isShuffle());
        assertEquals(12, player.getMusicCount());
    }

    @Test
    public void emptyLibraryOffersRescan() {
        MainActivity activity = start(MainActivity.class);
        // With nothing scanned the list shows an empty view; its button is polled for because that
        // view appears after start.
        TestSupport.waitFor(() -> activity.findViewById(R.id.empty_button) != null);
        activity.findViewById(R.id.empty_button).performClick();
        assertEquals(ScanMusicActivity.class.getName(), started(activity));
    }
}
