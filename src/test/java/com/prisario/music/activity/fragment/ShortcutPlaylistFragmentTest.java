/*
 * Robolectric tests that pin a home-screen shortcut for a music set through ShortcutHelper, then
 * launch MainActivity with the pinned shortcut's own intent. They check what the set's screen
 * shows, what it records in the database and where the more menu and Back lead. openShortcut is
 * the shared entry point, and each test creates its playlist before calling it.
 */
package com.prisario.music.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.database.Cursor;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.MusicSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.music.util.ShortcutHelper;
import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;

import static com.prisario.music.Library.*;
import static org.junit.Assert.*;

/** C3: a set pinned to the home screen opens in the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutPlaylistFragmentTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    /** Pins a shortcut to the set as the set menu does, and starts the app from it. */
    private static MainActivity openShortcut(MusicSet set) {
        Context context = RuntimeEnvironment.getApplication();
        ShortcutHelper.addShortcut(context, set, null);
        // The intent is read back from ShortcutManager rather than built here, so the launch uses
        // exactly what ShortcutHelper stored; get(0) relies on each test pinning a single
        // shortcut.
        Intent intent = context.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        return start(MainActivity.class, intent);
    }

    @Test
    public void shortcutShowsItsPlaylistAndRecordsIt() {
        MusicSet playlist = MusicDatabase.getInstance().createPlaylist("Road");
        MusicDatabase.getInstance().addMusics(playlist, scan("Alpha", "Beta"));
        MainActivity activity = openShortcut(playlist);
        list(activity.getWindow().getDecorView(), 3); // shuffle header and two songs
        assertEquals("Road", title(activity));
        // Counts set_history rows whose kind column equals the playlist id; exactly one row means
        // opening from the shortcut recorded the visit once, not zero or twice.
        try (Cursor c = MusicDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM set_history WHERE kind=" + playlist.getId(), null)) {
            assertTrue(c.moveToFirst() && c.getInt(0) == 1);
        }
        // Choosing the add-songs item in the more popup must start ActivityMusicSelect, compared
        // by class name.
        activity.findViewById(R.id.menu_more).performClick();
        clickPopupItem(activity.getString(R.string.scr_add_songs));
        assertEquals(ActivityMusicSelect.class.getName(), started(activity));

        // Back from a set opened by shortcut must land on LibraryFragment in
        // main_fragment_container rather than closing the activity; idle() runs before the lookup
        // so pending work has finished.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof LibraryFragment);
    }

    @Test
    public void moreOnAnEmptySetOnlySaysSo() {
        MainActivity activity = openShortcut(MusicDatabase.getInstance().createPlaylist("Empty"));
        // The playlist has no songs, so the test waits for the empty_text view before pressing
        // more; that menu must then do nothing but toast list_is_empty.
        TestSupport.waitFor(() -> activity.findViewById(R.id.empty_text) != null);
        activity.findViewById(R.id.menu_more).performClick();
        assertEquals(activity.getString(R.string.list_is_empty), ShadowToast.getTextOfLatestToast());
    }
}
