package com.prisario.music.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.view.recycle.ItemMoveListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.core.music.util.AppSettings;
import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicListFragmentTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    private static RecyclerView shownList(Activity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void tapOnSongPlaysItAndMiniPlayerShowsIt() throws Exception {
        Library.scan("Alpha", "Beta", "Gamma");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = shownList(activity, 3);
        list.getChildAt(1).performClick();
        TestSupport.waitFor(() -> "Beta".equals(Library.miniPlayerTitle(activity)));
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertEquals(3, PlayerManager.getInstance().getMusicCount());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.music_item_state).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.music_item_state).getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivity()); // "auto open player" is off

        AppSettings.getInstance().putBoolean("auto_open_player", true);
        list.getChildAt(2).performClick();
        assertEquals("Gamma", PlayerManager.getInstance().getCurrentMusic().getTitle());
        assertEquals(MusicPlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(0).performLongClick();
        assertEquals(ActivityEdit.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playlistHasShuffleHeaderAndKeepsDraggedOrder() throws Exception {
        List<Music> tracks = Library.scan("Alpha", "Beta", "Gamma");
        MusicSet playlist = MusicDatabase.getInstance().createPlaylist("Road");
        MusicDatabase.getInstance().addMusics(playlist, tracks);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAlbumMusic.class).putExtra("KEY_MUSIC_SET", playlist);
        ActivityAlbumMusic activity = Robolectric.buildActivity(ActivityAlbumMusic.class, intent).setup().get();
        RecyclerView list = shownList(activity, 4);
        assertEquals("(3)", ((TextView) list.getChildAt(0).findViewById(R.id.music_item_shuffle_count)).getText().toString());

        ((ItemMoveListener) list.getAdapter()).onItemMove(1, 3); // drag Alpha below Gamma
        TestSupport.waitFor(() -> MusicDatabase.getInstance().getMusics(playlist).get(0).getTitle().equals("Gamma"));
        assertEquals("Alpha", MusicDatabase.getInstance().getMusics(playlist).get(2).getTitle());

        list.getChildAt(0).performClick(); // shuffle the playlist
        TestSupport.waitFor(() -> PlayerManager.getInstance().isPlaying());
        assertTrue(PlayerManager.getInstance().getPlayMode().isShuffle());
        assertEquals(3, PlayerManager.getInstance().getMusicCount());
        list.getChildAt(0).findViewById(R.id.music_item_shuffle_add).performClick();
        assertEquals(ActivityMusicSelect.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyLibraryOffersRescan() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.empty_button) != null);
        activity.findViewById(R.id.empty_button).performClick();
        assertEquals(ScanMusicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
