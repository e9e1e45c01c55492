/*
 * Tests the dialogs opened from the mini player and from the player screen: the queue sheet,
 * tempo, lyric search and edit, and lyric settings. Every test resets singletons, scans three Rock
 * tracks and starts the queue at One, so the sheet first reads (1/3). Dialogs are opened through
 * their buttons with open, and asynchronous work is waited for with idleFor or
 * TestSupport.waitFor.
 */
package app.dialog;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.LyricInfo;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.model.player.module.TempoHelper;
import com.prisario.music.view.recycle.ItemMoveListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.music.util.AppSettings;
import app.model.lrc.LrcLoader;
import free.download.mp3.audio.music.R;

import static com.prisario.music.Library.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Queue sheet (D5) from the mini player, tempo (D6), lyric search (D7) and lyric settings (D8) from the player screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDialogsTest {
    private List<Music> musics;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        musics = scan("Rock/One", "Rock/Three", "Rock/Two");
        PlayerManager.getInstance().play(musics, 0);
    }

    private static QueueListDialog queueSheet() {
        // Starts a fresh MainActivity and taps its queue button, returning the sheet that opens.
        return open(start(MainActivity.class), R.id.main_control_queue, QueueListDialog.class);
    }

    @Test
    public void queueSheetPlaysRemovesAndClears() {
        QueueListDialog sheet = queueSheet();
        View view = sheet.requireView();
        RecyclerView list = view.findViewById(R.id.recyclerview);
        TextView count = view.findViewById(R.id.position);
        // The counter reads (position/size), with the position counted from 1.
        assertEquals("(1/3)", count.getText().toString());
        // Row 2 is Two; playing it moves the counter to (3/3).
        row(list, 2).performClick();
        idleFor(1000);
        assertEquals("Two", current());
        assertEquals("(3/3)", count.getText().toString());
        // The favourite button on a row adds that track to set 1.
        row(list, 2).findViewById(R.id.current_list_favorite).performClick();
        TestSupport.waitFor(() -> titles(new MusicSet(1)).equals(Arrays.asList("Two")));
        // Removing One shifts Two to the second of two rows, so the counter reads (2/2) while Two
        // keeps playing.
        row(list, 0).findViewById(R.id.remove).performClick();
        idleFor(1000);
        assertEquals("(2/2)", count.getText().toString());
        assertEquals("Two", current());

        // Clearing asks for confirmation; once accepted, the queue empties and the counter reads
        // (0/0).
        view.findViewById(R.id.current_list_delete).performClick();
        idleFor(1000);
        find(sheet.requireActivity().getSupportFragmentManager(), MusicSetActionDialog.class)
                .requireView().findViewById(R.id.dialog_button_ok).performClick();
        TestSupport.waitFor(() -> PlayerManager.getInstance().getMusicCount() == 0);
        assertEquals("(0/0)", count.getText().toString());
    }

    @Test
    public void queueDragKeepsGaplessNextTrack() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so the test can see which one ends
        // up playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        PlayerManager.getInstance().setGaplessPlaybackEnabled(true); // "Three" is made ready to follow
        RecyclerView list = queueSheet().requireView().findViewById(R.id.recyclerview);
        ((ItemMoveListener) list.getAdapter()).onItemMove(2, 1); // "Two" dragged above "Three"
        idleFor(61_000); // "One" ends
        assertEquals("Two", current());
        // Every started player must hold Two's file, which shows that the player prepared for
        // Three is not the one that plays after the drag.
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                assertEquals(DataSource.toDataSource(musics.get(2).getPath()), shadowOf(player).getDataSource());
            }
        }
    }

    @Test
    public void tempoFollowsPlayerAndDrag() {
        View view = open(start(MusicPlayActivity.class), R.id.music_play_tempo, TempoDialog.class).requireView();
        SeekBar speed = view.findViewById(R.id.popup_seek_speed);
        // At normal speed the bar sits at half of its maximum.
        assertEquals(speed.getMax() / 2, speed.getProgress());
        // A speed of 1.25 set on the player moves the bar to three quarters, and the label shows
        // the value.
        PlayerManager.getInstance().setSpeed(1.25f, true);
        idleFor(1000);
        assertEquals(speed.getMax() * 3 / 4, speed.getProgress());
        assertTrue(text(view, R.id.popup_text_speed).contains("1.25"));
        shadowOf(speed).getOnSeekBarChangeListener().onProgressChanged(speed, speed.getMax() / 4, true); // a drag to 0.75 x
        assertEquals(0.25f, TempoHelper.getState().getSpeed(), 0.01f);
        // The reset button brings the bar back to the middle.
        view.findViewById(R.id.popup_refresh_speed).performClick();
        idleFor(1000);
        assertEquals(speed.getMax() / 2, speed.getProgress());
    }

    private static MusicPlayActivity lyricPage() {
        // The idle lets the screen load before its pager is clicked to show the lyric page.
        MusicPlayActivity activity = start(MusicPlayActivity.class);
        idleFor(1000);
        activity.findViewById(R.id.item_play_pager).performClick();
        return activity;
    }

    private static int lyricType() {
        // Loads the lyrics of the library's first track synchronously and returns their type.
        return LrcLoader.loadSync(all().get(0)).getType();
    }

    @Test
    public void lyricSearchWritesEditsAndResetsLyrics() {
        MusicPlayActivity activity = lyricPage();
        View search = open(activity, R.id.music_play_lrc_search, LrcSearchDialog.class).requireView();
        // The search field starts with the current title.
        assertEquals("One", text(search, R.id.edittext));
        TextView edit = search.findViewById(R.id.dialog_button_search_edit);
        // The edit button is shown only when the search finishes, so the test waits for it.
        TestSupport.waitFor(() -> edit.getVisibility() == View.VISIBLE);
        edit.performClick();
        idleFor(1000);
        View editor = find(activity.getSupportFragmentManager(), LrcEditDialog.class).requireView();
        ((EditText) editor.findViewById(R.id.dialog_edit)).setText("[00:01.00]Hello");
        editor.findViewById(R.id.dialog_button_ok).performClick();
        TestSupport.waitFor(() -> lyricType() == LyricInfo.TYPE_LRC);

        // OK starts ActivityLyricList, and the reset button clears the lyrics back to TYPE_NONE.
        open(activity, R.id.music_play_lrc_search, LrcSearchDialog.class).requireView().findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(ActivityLyricList.class.getName(), started(activity));
        open(activity, R.id.music_play_lrc_search, LrcSearchDialog.class).requireView().findViewById(R.id.lrc_search_reset).performClick();
        TestSupport.waitFor(() -> lyricType() == LyricInfo.TYPE_NONE);
    }

    @Test
    public void lyricSettingsSaveSizeAndDeskLyrics() {
        View view = open(lyricPage(), R.id.music_play_lrc_setting, LyricSettingsDialog.class).requireView();
        com.prisario.music.view.SeekBar size = view.findViewById(R.id.lyric_seek_bar);
        // The size bar starts at 4; setting it to 8 is read back after the restart as a text size
        // of 22.
        assertEquals(4, size.getProgress());
        size.setProgressValue(8, true);
        // The overlay permission is granted first, because the desk-lyric toggle depends on it;
        // two clicks select it and then leave it off.
        ShadowSettings.setCanDrawOverlays(true);
        View desk = view.findViewById(R.id.lyric_desk_select);
        desk.performClick();
        assertTrue(desk.isSelected());
        desk.performClick();
        assertFalse(desk.isSelected());
        TestSupport.resetSingletons(); // read back as after a restart
        assertEquals(22, AppSettings.getInstance().getLyricTextSize());
        assertFalse(AppSettings.getInstance().isDeskLrcEnabled());
    }
}
