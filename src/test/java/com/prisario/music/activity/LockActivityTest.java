/*
 * Checks the lock screen that appears when the screen turns off while the play service runs.
 * screenOff creates the service, broadcasts ACTION_SCREEN_OFF, and starts LockActivity from the
 * intent the app then launched. That intent must carry FLAG_ACTIVITY_NEW_TASK, as any start from a
 * non-activity context must. The first test drives next, pause, shuffle, loop-one and seeking
 * through the lock controls against the shared PlayerManager. It then checks that back is
 * swallowed and that a leftward drag on the pull view finishes the screen. The second test turns
 * the lock screen off from its more dialog and back on from settings, watching whether the next
 * screen-off launches it.
 */
package com.prisario.music.activity;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.prisario.music.TestSupport;
import com.prisario.music.model.player.module.PlayMode;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.music.util.AppSettings;
import free.download.mp3.audio.music.R;

import static com.prisario.music.Library.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    /** The screen goes off while the service runs: the lock screen comes up. */
    private LockActivity screenOff() {
        // The service is created before the broadcast so whatever it sets up on create is in place
        // when the screen goes off.
        Robolectric.buildService(MusicPlayService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The launched intent is replayed into a real activity so its extras and flags are exactly
        // what the app sent.
        return start(LockActivity.class, intent);
    }

    @Test
    public void controlsDriveThePlayerBackIsIgnoredAndSlideDismisses() throws Exception {
        play("A", "B");
        PlayerManager player = PlayerManager.getInstance();
        LockActivity a = screenOff();
        assertEquals("A", text(a, R.id.lock_play_title));
        assertEquals("Artist A", text(a, R.id.lock_play_artist));
        assertEquals("1:00", text(a, R.id.lock_total_time));
        // A selected play/pause control means the player is playing; the next click clears both.
        assertTrue(a.findViewById(R.id.control_play_pause).isSelected());

        a.findViewById(R.id.control_next).performClick();
        assertEquals("B", text(a, R.id.lock_play_title));
        a.findViewById(R.id.control_play_pause).performClick();
        assertFalse(player.isPlaying());
        assertFalse(a.findViewById(R.id.control_play_pause).isSelected());
        a.findViewById(R.id.control_mode_random).performClick();
        a.findViewById(R.id.control_mode_loop).performClick();
        // Shuffle and loop are separate parts of PlayMode, so one click on each sets both at once.
        assertTrue(player.getPlayMode().isShuffle());
        assertEquals(PlayMode.LOOP_ONE, player.getPlayMode().getLoop());
        ((SeekBar) a.findViewById(R.id.lock_progress)).setProgressValue(30000, true);
        idle();
        assertEquals(30000, player.getProgress());

        a.onBackPressed();
        // Back is swallowed: the activity keeps running, so only the slide below can dismiss it.
        assertFalse(a.isFinishing());
        View pull = a.findViewById(R.id.pull);
        long t = SystemClock.uptimeMillis();
        int w = pull.getWidth();
        // All three events share downTime t and move from 90% to 10% of the pull view's width, a
        // leftward drag over 80% of it, enough to finish the screen.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.1f, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.1f, 100, 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void moreTurnsTheLockScreenOff() throws Exception {
        play("A");
        LockActivity a = screenOff();
        a.findViewById(R.id.lock_more).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog clears the persisted switch, so the next screen-off must start
        // nothing.
        assertFalse(AppSettings.getInstance().isLockScreenEnabled());
        assertTrue(a.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Null means the broadcast launched no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The same preference row toggles the switch back, after which a screen-off launches
        // LockActivity again.
        start(SettingActivity.class).findViewById(R.id.preference_lock_screen).performClick(); // on again
        assertTrue(AppSettings.getInstance().isLockScreenEnabled());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(LockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
