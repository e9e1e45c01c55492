package com.prisario.music.activity.fragment;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.ActivityDriveRemind;
import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.QueueListActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.model.player.module.SleepTimerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.core.music.model.event.HiddenFoldersEvent;
import app.core.music.util.AppSettings;
import free.download.mp3.audio.music.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerShowsCountsAndEachEntryOpensItsScreen() throws Exception {
        Library.scan("Alpha/Ann/North", "Beta/Bob/North", "Gamma/Bob/South");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> text(activity, R.id.sliding_track_count).equals("3"));
        assertEquals("2", text(activity, R.id.sliding_album_count));
        assertEquals("2", text(activity, R.id.sliding_artist_count));

        Object[][] entries = {{R.id.slidingmenu_queue, QueueListActivity.class}, {R.id.slidingmenu_equalizer, ActivityEffectGroup.class},
                {R.id.slidingmenu_scan, ScanMusicActivity.class}, {R.id.slidingmenu_drive, ActivityDriveRemind.class},
                {R.id.slidingmenu_hidden_folders, ActivityHiddenFolders.class}, {R.id.slidingmenu_widget, ActivityWidget.class},
                {R.id.slidingmenu_skin, ActivityTheme.class}, {R.id.slidingmenu_setting, SettingActivity.class}};
        for (Object[] entry : entries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the click guard allows one click each 0.5 s
            activity.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.slidingmenu_sleep).performClick();
        ShadowActivity.IntentForResult sleep = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivitySleep.class.getName(), sleep.intent.getComponent().getClassName());
        assertEquals(20, sleep.requestCode);
    }

    @Test
    public void hiddenFoldersEntryAndSleepTimeFollowTheirState() {
        AppSettings.getInstance().putBoolean("show_hidden_folders", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View hiddenFolders = activity.findViewById(R.id.slidingmenu_hidden_folders);
        assertEquals(View.GONE, hiddenFolders.getVisibility());
        PlayerManager.getInstance().postEvent(new HiddenFoldersEvent(true));
        assertEquals(View.VISIBLE, hiddenFolders.getVisibility());

        SleepTimerManager.getInstance().start(90_000);
        assertEquals("1:30", text(activity, R.id.slidingmenu_sleep_surplus_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("1:00", text(activity, R.id.slidingmenu_sleep_surplus_time));
        SleepTimerManager.getInstance().startAtTrackEnd();
        assertEquals(activity.getString(R.string.sleep_end_stop), text(activity, R.id.slidingmenu_sleep_surplus_time));
        SleepTimerManager.getInstance().cancel();
        assertEquals("", text(activity, R.id.slidingmenu_sleep_surplus_time));
    }

    @Test
    public void quitAsksFirstThenClosesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.slidingmenu_quit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && !activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
