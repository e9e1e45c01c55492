/*
 * Tests the large-button drive mode screen through Robolectric. The first test goes through the
 * one-time safety warning. It then uses each control against the shared PlayerManager and checks
 * the title, play state, favourite, play mode, the queue screen and closing. The second test turns
 * on the seek-button setting, checks the 15 second steps and checks the default skin's look.
 * Activities are started by hand from the intents the app records, read through shadowOf, because
 * Robolectric does not launch them itself.
 */
package com.prisario.music.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.TestSupport;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayMode;
import com.prisario.music.model.player.module.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.music.util.AppSettings;
import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;
import skin.theme.ThemeDrawable;
import skin.theme.ThemeManager;

import static com.prisario.music.Library.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityDriveModeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    /**
     * Takes, and so consumes, the next recorded start on the Application; if nothing was started
     * the intent is null and getComponent throws.
     */
    private Intent next(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void warningOnceThenBigControlsDriveThePlayer() throws Exception {
        play("A", "B");
        PlayerManager player = PlayerManager.getInstance();
        ActivityDriveMode.startDriveMode(app);
        ActivityDriveRemind remind = start(ActivityDriveRemind.class, next(ActivityDriveRemind.class));
        remind.findViewById(R.id.drive_warning_confirm).performClick();
        // Confirming finishes the warning at once, and the next recorded start is drive mode
        // itself.
        assertTrue(remind.isFinishing());
        ActivityDriveMode a = start(ActivityDriveMode.class, next(ActivityDriveMode.class));
        assertEquals("A", text(a, R.id.drive_mode_title));
        assertEquals("Artist A", text(a, R.id.drive_mode_artist));
        // The seek buttons stay hidden unless the show_forward_backward setting is on.
        assertEquals(View.GONE, a.findViewById(R.id.drive_mode_forward).getVisibility());

        a.findViewById(R.id.drive_mode_next).performClick();
        assertEquals("B", text(a, R.id.drive_mode_title));
        a.findViewById(R.id.drive_mode_play_pause).performClick();
        assertFalse(player.isPlaying());
        a.findViewById(R.id.drive_mode_favorite).performClick();
        assertTrue(a.findViewById(R.id.drive_mode_favorite).isSelected());
        // Saving the favourite goes to the database in the background, so the test waits until the
        // set built with 1 holds exactly the one track.
        TestSupport.waitFor(() -> MusicDatabase.getInstance().getMusics(new MusicSet(1)).size() == 1);
        // One click on each side control changes the play mode; together they leave shuffle on and
        // the loop at LOOP_ONE.
        a.findViewById(R.id.drive_mode_left).performClick();
        a.findViewById(R.id.drive_mode_right).performClick();
        assertTrue(player.getPlayMode().isShuffle());
        assertEquals(PlayMode.LOOP_ONE, player.getPlayMode().getLoop());
        a.findViewById(R.id.drive_mode_queue).performClick();
        // The queue screen is only checked by its intent; it is never started.
        next(QueueListActivity.class);
        a.findViewById(R.id.drive_mode_close).performClick();
        assertTrue(a.isFinishing());

        ActivityDriveMode.startDriveMode(app); // confirmed once: no warning any more
        next(ActivityDriveMode.class);
    }

    @Test
    public void seekButtonsShownBySettingMoveFifteenSeconds() throws Exception {
        play("A");
        AppSettings.getInstance().putBoolean("show_forward_backward", true);
        ActivityDriveMode a = start(ActivityDriveMode.class);
        // Paused first so the position doesn't move while the looper idles between the seeks.
        PlayerManager.getInstance().pause();
        PlayerManager.getInstance().seekTo(20000, false);
        idle();
        a.findViewById(R.id.drive_mode_forward).performClick();
        idle();
        // 20000 ms + 15000 ms forward = 35000; the backward step below brings it back to 20000,
        // shown as "0:20".
        assertEquals(35000, PlayerManager.getInstance().getProgress());
        a.findViewById(R.id.drive_mode_backward).performClick();
        idle();
        assertEquals(20000, PlayerManager.getInstance().getProgress());
        assertEquals("0:20", text(a, R.id.music_play_curr_time));
        assertEquals("+15s", text(a, R.id.drive_mode_forward));
        assertEquals("-15s", text(a, R.id.drive_mode_backward));

        assertTrue(ThemeManager.getInstance().getCurrentTheme().isLight()); // the default skin: dark icons and texts on its light ground
        assertTrue(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0).getBackground() instanceof ThemeDrawable);
        // A luminance below 0.5 means a dark text colour.
        assertTrue(Color.luminance(((TextView) a.findViewById(R.id.drive_mode_title)).getCurrentTextColor()) < 0.5f);
    }
}
