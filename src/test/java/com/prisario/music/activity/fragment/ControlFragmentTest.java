package com.prisario.music.activity.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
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

import app.dialog.QueueListDialog;
import free.download.mp3.audio.music.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlFragmentTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    private static MainActivity playing(List<Music> tracks, int index) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlayerManager.getInstance().playMusic(new MusicSet(-1), tracks, tracks.get(index), 2);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void miniPlayerControlsThePlayerAndOpensIt() throws Exception {
        MainActivity activity = playing(Library.scan("Alpha", "Beta", "Gamma"), 0);
        assertEquals("Alpha", Library.miniPlayerTitle(activity));
        View pause = activity.findViewById(R.id.main_control_pause);
        assertTrue(pause.isSelected());
        pause.performClick();
        assertFalse(PlayerManager.getInstance().isPlaying());
        assertFalse(pause.isSelected());

        activity.findViewById(R.id.main_control_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Beta", Library.miniPlayerTitle(activity));
        assertTrue(PlayerManager.getInstance().isPlaying());

        ViewGroup pager = activity.findViewById(R.id.main_control_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicPlayActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("key_from_main_control", false));

        activity.findViewById(R.id.main_control_queue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof QueueListDialog));
    }

    @Test
    public void pagesFollowShuffleOrderAndShortQueues() throws Exception {
        MainActivity activity = playing(Library.scan("A", "B", "C", "D", "E"), 2);
        PlayerManager.getInstance().setPlayMode(new PlayMode(PlayMode.LOOP_ALL, true));
        for (int i = 0; i < 5; i++) {
            PlayerManager.getInstance().next();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PlayerManager.getInstance().getCurrentMusic().getTitle(), Library.miniPlayerTitle(activity));
        }

        PlayerManager.getInstance().setPlayMode(new PlayMode(PlayMode.LOOP_ALL, false));
        List<Music> two = Library.scan("X", "Y").subList(5, 7);
        PlayerManager.getInstance().playMusic(new MusicSet(-1), two, two.get(0), 2);
        for (String title : new String[]{"Y", "X", "Y"}) {
            PlayerManager.getInstance().next();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(title, Library.miniPlayerTitle(activity));
        }
    }
}
