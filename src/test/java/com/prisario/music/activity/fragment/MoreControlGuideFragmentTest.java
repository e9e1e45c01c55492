/*
 * Robolectric tests for the main screen's side menu, the mini player and the first-start guide
 * overlay, each run against a MainActivity started after the singletons are reset. The side-menu
 * tests click each entry and read the next started intent. They also drive the hidden-folder
 * setting and SleepTimerManager to check that the menu's labels follow them. The mini-player tests
 * start playback through PlayerManager in playing and compare the shown title with the player's
 * current track. The guide test checks that the overlay appears on the first start and closes from
 * its button.
 */
package com.prisario.music.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.*;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayMode;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.model.player.module.SleepTimerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.core.music.model.event.HiddenFoldersEvent;
import app.core.music.util.AppSettings;
import app.dialog.QueueListDialog;
import free.download.mp3.audio.music.R;

import static com.prisario.music.Library.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's side menu (B2 MoreFragment), mini player (B6 ControlFragment) and drag-hint overlay (B7 GuideFragment). */
@RunWith(RobolectricTestRunner.class)
public class MoreControlGuideFragmentTest {

    /**
     * Fetched after the reset in setUp, so every test talks to the fresh PlayerManager instance.
     */
    private PlayerManager player;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        player = PlayerManager.getInstance();
    }

    @Test
    public void drawerShowsCountsAndEachEntryOpensItsScreen() {
        // Two tracks share the album name North and two share the artist Bob, so the drawer should
        // count 3 tracks, 2 albums and 2 artists.
        scan("Music/Alpha/Ann/North", "Music/Beta/Bob/North", "Music/Gamma/Bob/South");
        MainActivity activity = start(MainActivity.class);
        // The track count is polled because the counts fill in after start; once it reads 3 the
        // other two are read directly.
        TestSupport.waitFor(() -> text(activity, R.id.sliding_track_count).equals("3"));
        assertEquals("2", text(activity, R.id.sliding_album_count));
        assertEquals("2", text(activity, R.id.sliding_artist_count));

        // Each pair maps a menu entry's view id to the activity class its click must launch.
        Object[][] entries = {{R.id.slidingmenu_queue, QueueListActivity.class}, {R.id.slidingmenu_equalizer, ActivityEffectGroup.class},
                {R.id.slidingmenu_scan, ScanMusicActivity.class}, {R.id.slidingmenu_drive, ActivityDriveRemind.class},
                {R.id.slidingmenu_hidden_folders, ActivityHiddenFolders.class}, {R.id.slidingmenu_widget, ActivityWidget.class},
                {R.id.slidingmenu_skin, ActivityTheme.class}, {R.id.slidingmenu_setting, SettingActivity.class}};
        for (Object[] entry : entries) {
            idleFor(1000); // the click guard allows one click each 0.5 s
            activity.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), started(activity));
        }
        activity.findViewById(R.id.slidingmenu_sleep).performClick();
        // The sleep entry starts its screen for a result, so it is read with
        // getNextStartedActivityForResult and must carry request code 20.
        ShadowActivity.IntentForResult sleep = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivitySleep.class.getName(), sleep.intent.getComponent().getClassName());
        assertEquals(20, sleep.requestCode);
    }

    @Test
    public void hiddenFoldersEntryAndSleepTimeFollowTheirState() {
        // The setting is off before start, so the entry starts hidden; the event below must show
        // it without a restart.
        AppSettings.getInstance().putBoolean("show_hidden_folders", false);
        MainActivity activity = start(MainActivity.class);
        View hiddenFolders = activity.findViewById(R.id.slidingmenu_hidden_folders);
        assertEquals(View.GONE, hiddenFolders.getVisibility());
        player.postEvent(new HiddenFoldersEvent(true));
        // No idle runs between the post and this check, so the menu must react to the event at
        // once.
        assertEquals(View.VISIBLE, hiddenFolders.getVisibility());

        // 90_000 ms shows as 1:30; after 30 s of scheduler time the label must read 1:00, so it
        // counts down with that clock.
        SleepTimerManager.getInstance().start(90_000);
        assertEquals("1:30", text(activity, R.id.slidingmenu_sleep_surplus_time));
        idleFor(30_000);
        assertEquals("1:00", text(activity, R.id.slidingmenu_sleep_surplus_time));
        SleepTimerManager.getInstance().startAtTrackEnd();
        assertEquals(activity.getString(R.string.sleep_end_stop), text(activity, R.id.slidingmenu_sleep_surplus_time));
        SleepTimerManager.getInstance().cancel();
        // Cancelling clears the label to an empty string.
        assertEquals("", text(activity, R.id.slidingmenu_sleep_surplus_time));

        start(ActivitySleep.class).findViewById(R.id.sleep_end_exit).performClick(); // exit when the timer ends
        SleepTimerManager.getInstance().startAtTrackEnd();
        assertEquals(activity.getString(R.string.sleep_end_exit), text(activity, R.id.slidingmenu_sleep_surplus_time));
        // With exit chosen, a 1 s timer leaves the main activity finishing once 1.1 s of clock has
        // passed.
        SleepTimerManager.getInstance().start(1000);
        idleFor(1100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quitAsksFirstThenClosesTheApp() {
        MainActivity activity = start(MainActivity.class);
        activity.findViewById(R.id.slidingmenu_quit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Quit only shows an AlertDialog; the activity must keep running until the positive button
        // is pressed.
        assertTrue(dialog.isShowing() && !activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Starts the main screen, then plays tracks from index through the player; idle lets the mini
     * player catch up before the caller reads it.
     */
    private MainActivity playing(List<Music> tracks, int index) {
        MainActivity activity = start(MainActivity.class);
        player.playMusic(new MusicSet(-1), tracks, tracks.get(index), 2);
        idle();
        return activity;
    }

    @Test
    public void miniPlayerControlsThePlayerAndOpensIt() {
        MainActivity activity = playing(scan("Alpha", "Beta", "Gamma"), 0);
        assertEquals("Alpha", miniPlayerTitle(activity));
        View pause = activity.findViewById(R.id.main_control_pause);
        // While playing, the pause button is selected; one click must stop the player and clear
        // the selection together.
        assertTrue(pause.isSelected());
        pause.performClick();
        assertFalse(player.isPlaying() || pause.isSelected());

        activity.findViewById(R.id.main_control_next).performClick();
        idle();
        assertEquals("Beta", miniPlayerTitle(activity));
        // Next moves to Beta and plays again, even though playback was paused just before.
        assertTrue(player.isPlaying());

        miniPlayerPage(activity).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicPlayActivity.class.getName(), intent.getComponent().getClassName());
        // The extra is read with false as its default, so a missing key_from_main_control fails
        // this check.
        assertTrue(intent.getBooleanExtra("key_from_main_control", false));

        activity.findViewById(R.id.main_control_queue).performClick();
        idle();
        // idle lets the queue dialog's transaction run before the fragments are searched.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof QueueListDialog));
    }

    @Test
    public void miniPlayerPagesFollowShuffleOrderAndShortQueues() {
        MainActivity activity = playing(scan("A", "B", "C", "D", "E"), 2);
        // Starting from C with shuffle on, each of five next calls must leave the mini player on
        // the player's current track, so its pages follow the shuffle order and not the list
        // order.
        player.setPlayMode(new PlayMode(PlayMode.LOOP_ALL, true));
        for (int i = 0; i < 5; i++) {
            player.next();
            idle();
            assertEquals(current(), miniPlayerTitle(activity));
        }
        player.setPlayMode(new PlayMode(PlayMode.LOOP_ALL, false));
        // scan returns the whole library here, so entries 5 and 6 are the newly scanned X and Y
        // after the five earlier tracks.
        List<Music> two = scan("X", "Y").subList(5, 7);
        player.playMusic(new MusicSet(-1), two, two.get(0), 2);
        // Starting on X with loop-all and no shuffle, each next alternates, giving Y, X and then
        // Y.
        for (String title : new String[]{"Y", "X", "Y"}) { // two tracks make four pages
            player.next();
            idle();
            assertEquals(title, miniPlayerTitle(activity));
        }
    }

    @Test
    public void guideAnimatesSampleRowsOnFirstStartUntilItsButtonClosesIt() {
        MainActivity activity = start(MainActivity.class);
        View guide = find(activity.getSupportFragmentManager(), GuideFragment.class).getView();
        // The sample rows' subtitle reads 0 Songs because nothing was scanned before start.
        assertEquals("0 Songs", text(guide, R.id.music_item_artist));
        assertNotNull(guide.findViewById(R.id.gide_item_1).getAnimation());
        assertNotNull(guide.findViewById(R.id.gide_item_2).getAnimation());
        guide.findViewById(R.id.gide_button).performClick();
        idle();
        // The button must remove the GuideFragment without finishing the activity, and a second
        // start of the main screen must not add it again.
        assertNull(find(activity.getSupportFragmentManager(), GuideFragment.class));
        assertFalse(activity.isFinishing());
        assertNull(find(start(MainActivity.class).getSupportFragmentManager(), GuideFragment.class)); // once only
    }
}
