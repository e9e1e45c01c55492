package com.prisario.music.activity.fragment;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.QueueListActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayMode;
import com.prisario.music.model.player.module.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.core.music.util.AppSettings;
import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayControlFragmentTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    private static MusicPlayActivity player(int index) throws Exception {
        List<Music> tracks = Library.scan("Alpha", "Beta", "Gamma");
        PlayerManager.getInstance().playMusic(new MusicSet(-1), tracks, tracks.get(index), 2);
        return Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
    }

    private static String text(MusicPlayActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void transportButtonsDriveThePlayer() throws Exception {
        MusicPlayActivity activity = player(1);
        assertEquals("2/3", text(activity, R.id.control_count));
        assertEquals("3:00", text(activity, R.id.music_play_total_time));
        activity.findViewById(R.id.control_play_pause).performClick();
        assertFalse(PlayerManager.getInstance().isPlaying());
        assertFalse(activity.findViewById(R.id.control_play_pause).isSelected());
        activity.findViewById(R.id.control_next).performClick();
        assertEquals("3/3", text(activity, R.id.control_count));
        assertEquals("Gamma", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        activity.findViewById(R.id.control_previous).performClick();
        activity.findViewById(R.id.control_previous).performClick();
        assertEquals("1/3", text(activity, R.id.control_count));

        activity.findViewById(R.id.control_favourite).performClick();
        TestSupport.waitFor(() -> MusicDatabase.getInstance().getMusics(new MusicSet(1)).size() == 1);
        assertTrue(activity.findViewById(R.id.control_favourite).isSelected());
        activity.findViewById(R.id.control_queue).performClick();
        assertEquals(QueueListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modeButtonsCycleAndSeekButtonsFollowTheirSetting() throws Exception {
        MusicPlayActivity activity = player(0);
        assertEquals(View.GONE, activity.findViewById(R.id.control_forward).getVisibility());
        activity.findViewById(R.id.control_mode_random).performClick();
        assertTrue(PlayerManager.getInstance().getPlayMode().isShuffle());
        int[] loops = {PlayMode.LOOP_ONE, PlayMode.LOOP_OFF, PlayMode.LOOP_ALL};
        for (int loop : loops) {
            activity.findViewById(R.id.control_mode_loop).performClick();
            assertEquals(loop, PlayerManager.getInstance().getPlayMode().getLoop());
            assertTrue(PlayerManager.getInstance().getPlayMode().isShuffle());
        }

        AppSettings.getInstance().putBoolean("show_forward_backward", true);
        activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        for (int id : new int[]{R.id.control_forward, R.id.control_forward, R.id.control_backward}) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(15_000, PlayerManager.getInstance().getProgress(), 500);
        assertEquals("0:15", text(activity, R.id.music_play_curr_time));
    }
}
