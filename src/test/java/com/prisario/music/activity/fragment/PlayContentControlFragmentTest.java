/*
 * Robolectric tests for the player screen: the content area that flips between the effect pager
 * and the lyrics, and the transport buttons below it. The playing helper scans three tracks and
 * starts one through PlayerManager before MusicPlayActivity is built, so the screen opens on a
 * track already playing. Tests click buttons and check the player, the started activities, the
 * dialogs and the window flags. Settings are changed by clicking preferences in a started
 * SettingActivity, and a fresh MusicPlayActivity is started afterwards to read them.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ViewFlipper;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.*;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayMode;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.view.effect.EffectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import app.common.music.model.effect.EffectManager;
import app.core.music.util.AppSettings;
import app.dialog.LrcSearchDialog;
import app.dialog.LyricSettingsDialog;
import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;

import static com.prisario.music.Library.*;
import static org.junit.Assert.*;

/** The player screen: C1 the play content (effect pager and lyrics), C2 the transport controls. */
@RunWith(RobolectricTestRunner.class)
public class PlayContentControlFragmentTest {

    private PlayerManager player;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        player = PlayerManager.getInstance();
    }

    /** Plays the track at index of Alpha, Beta, Gamma, then opens the player screen. */
    private ActivityController<MusicPlayActivity> playing(int index) {
        // The last path part, 180, is the track length this test relies on: 180 s shows as 3:00
        // below.
        List<Music> tracks = scan("Music/Alpha////180", "Music/Beta////180", "Music/Gamma////180");
        player.playMusic(new MusicSet(-1), tracks, tracks.get(index), 2);
        return Robolectric.buildActivity(MusicPlayActivity.class).setup();
    }

    /**
     * Dialogs may be added to the child manager of the fragment in the main container or to the
     * activity's own manager, so both are searched after idle runs pending transactions.
     */
    private static boolean shows(MusicPlayActivity activity, Class<?> dialog) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getChildFragmentManager()
                .getFragments().stream().anyMatch(dialog::isInstance)
                || activity.getSupportFragmentManager().getFragments().stream().anyMatch(dialog::isInstance);
    }

    @Test
    public void contentButtonsFollowTheShownPage() throws Exception {
        AppSettings.getInstance().setSoundEffectEnabled(true); // a visual effect in use
        ActivityController<MusicPlayActivity> controller = playing(1);
        MusicPlayActivity activity = controller.get();
        byte[] fft = new byte[64];
        Arrays.fill(fft, (byte) 50);
        // A 64-byte capture filled with 50 goes to EffectManager; any page whose effect view then
        // has a positive first level shows that the data reached a shown view.
        EffectManager.getInstance().dispatchAudioData(fft); // as the visualizer hands on a capture
        Field levels = EffectView.class.getDeclaredField("levels");
        // levels is private to EffectView, so it is read by reflection and the test depends on
        // that field's name and float[] type.
        levels.setAccessible(true);
        ViewGroup pager = activity.findViewById(R.id.music_play_pager);
        boolean drawn = false; // on the shown page's effect view
        for (int i = 0; i < pager.getChildCount(); i++) drawn |= ((float[]) levels.get(pager.getChildAt(i).findViewById(R.id.play_effect_view)))[0] > 0;
        assertTrue(drawn);
        activity.findViewById(R.id.music_play_lrc_setting).performClick();
        // On the effect page these two buttons open ActivityEffectGroup and JYEffectActivity; on
        // the lyrics page the same ids open the lyric dialogs.
        assertEquals(ActivityEffectGroup.class.getName(), started(activity));
        activity.findViewById(R.id.music_play_lrc_search).performClick();
        assertEquals(JYEffectActivity.class.getName(), started(activity));

        activity.findViewById(R.id.item_play_pager).performClick(); // to the lyrics
        // Flipper child 1 is the lyrics, and the pager's lyric item turns INVISIBLE while they
        // show.
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.music_play_flipper)).getDisplayedChild());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.music_play_pager_item_lrc).getVisibility());
        activity.findViewById(R.id.music_play_lrc_setting).performClick();
        assertTrue(shows(activity, LyricSettingsDialog.class));
        activity.findViewById(R.id.music_play_lrc_search).performClick();
        assertTrue(shows(activity, LrcSearchDialog.class));

        controller.pause().resume(); // the lyric page keeps the screen on
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        activity = controller.recreate().get();
        // recreate must keep the lyrics shown at child 1, and a click on the lyric view flips back
        // to child 0.
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.music_play_flipper)).getDisplayedChild());
        activity.findViewById(R.id.music_play_lrc).performClick();
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.music_play_flipper)).getDisplayedChild());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.music_play_cover).getVisibility());
        start(SettingActivity.class).findViewById(R.id.preference_open_play_content).performClick();
        // The cover is visible by default; after the open-play-content preference is toggled, a
        // newly started player screen hides it.
        assertEquals(View.GONE, start(MusicPlayActivity.class).findViewById(R.id.music_play_cover).getVisibility());
    }

    @Test
    public void transportButtonsDriveThePlayer() {
        MusicPlayActivity activity = playing(1).get();
        idle();
        // Starting on Beta, the counter reads 2/3 and the total time 3:00.
        assertEquals("2/3", text(activity, R.id.control_count));
        assertEquals("3:00", text(activity, R.id.music_play_total_time));
        activity.findViewById(R.id.control_play_pause).performClick();
        // Pausing must stop the player and clear the button's selection together.
        assertFalse(player.isPlaying() || activity.findViewById(R.id.control_play_pause).isSelected());
        activity.findViewById(R.id.control_next).performClick();
        idle();
        assertEquals("3/3", text(activity, R.id.control_count));
        assertEquals("Gamma", title(activity));
        activity.findViewById(R.id.control_previous).performClick();
        activity.findViewById(R.id.control_previous).performClick();
        idle();
        // From Gamma, two previous clicks step back through Beta to Alpha, so the counter reads
        // 1/3.
        assertEquals("1/3", text(activity, R.id.control_count));

        activity.findViewById(R.id.control_favourite).performClick();
        // The favourite click adds the current track to the set built with id 1, which is polled
        // until it holds one track.
        TestSupport.waitFor(() -> MusicDatabase.getInstance().getMusics(new MusicSet(1)).size() == 1);
        assertTrue(activity.findViewById(R.id.control_favourite).isSelected());
        activity.findViewById(R.id.control_queue).performClick();
        assertEquals(QueueListActivity.class.getName(), started(activity));
    }

    @Test
    public void modeButtonsCycleAndSeekButtonsFollowTheirSetting() {
        MusicPlayActivity activity = playing(0).get();
        // The seek buttons stay hidden until their preference is turned on.
        assertEquals(View.GONE, activity.findViewById(R.id.control_forward).getVisibility());
        activity.findViewById(R.id.control_mode_random).performClick();
        assertTrue(player.getPlayMode().isShuffle());
        // With shuffle on, the loop button cycles LOOP_ONE, LOOP_OFF and then LOOP_ALL and must
        // leave shuffle on each time.
        for (int loop : new int[]{PlayMode.LOOP_ONE, PlayMode.LOOP_OFF, PlayMode.LOOP_ALL}) {
            activity.findViewById(R.id.control_mode_loop).performClick();
            assertEquals(loop, player.getPlayMode().getLoop());
            assertTrue(player.getPlayMode().isShuffle());
        }

        start(SettingActivity.class).findViewById(R.id.preference_show_forward_backward).performClick();
        activity = start(MusicPlayActivity.class);
        for (int id : new int[]{R.id.control_forward, R.id.control_forward, R.id.control_backward}) {
            activity.findViewById(id).performClick();
            idle();
        }
        // Forward twice and back once is a net step of one, so with 15 s steps 0 + 15 + 15 − 15
        // gives 15 s; the 500 ms delta allows for play time during the clicks.
        assertEquals(15_000, player.getProgress(), 500);
        assertEquals("0:15", text(activity, R.id.music_play_curr_time));
    }
}
