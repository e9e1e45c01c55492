package com.prisario.music.model.player.module;

import android.os.Looper;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.base.ActivityHolder;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.core.music.util.AppSettings;
import app.model.data.MusicDatabase;
import app.module.music.model.event.MusicChangedEvent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

    private final PlayerManager player() {
        return PlayerManager.getInstance();
    }

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the playing track run to its end. */
    static void finishTrack() {
        PlayerManager.getInstance().seekTo(59900, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void playStepsAndCompletesPerLoopMode() throws Exception {
        List<Music> all = Tracks.scan("A", "B", "C");
        player().playMusic(new MusicSet(-1), all, all.get(1), 0);
        assertTrue(player().isPlaying());
        assertEquals("B", Tracks.current());
        player().next();
        assertEquals("C", Tracks.current());
        player().next();
        assertEquals("A", Tracks.current());
        player().previous();
        assertEquals("C", Tracks.current());

        finishTrack(); // loop all: C -> A
        assertEquals("A", Tracks.current());
        assertTrue(player().isPlaying());
        player().setPlayMode(new PlayMode(PlayMode.LOOP_ONE, false));
        finishTrack();
        assertEquals("A", Tracks.current());
        assertTrue(player().isPlaying());
        player().setPlayMode(new PlayMode(PlayMode.LOOP_OFF, false));
        player().previous();
        assertEquals("C", Tracks.current());
        finishTrack(); // the end of the queue: stop
        assertEquals("C", Tracks.current());
        assertFalse(player().isPlaying());
        player().seekTo(30000, false); // seeks complete on the main looper
        idle();
        player().seekBy(40000, false);
        idle();
        assertEquals(60000, player().getProgress()); // held to the track's end
    }

    @Test
    public void gaplessCompletionMovesOnLikeAPlainNext() throws Exception {
        AppSettings.getInstance().putBoolean("gapless_playback", true); // read when the player starts
        Tracks.play("A", "B");
        final List<Music> changed = new ArrayList<>();
        player().addListener(new ActivityHolder() {
            @Override
            public void onEventReceived(Object event) {
                if (event instanceof MusicChangedEvent) changed.add(((MusicChangedEvent) event).getMusic());
            }
        });
        finishTrack();
        assertEquals("B", Tracks.current());
        assertTrue(player().isPlaying());
        assertEquals("B", changed.get(0).getTitle()); // the play screen learns the new length
        TestSupport.waitFor(() -> MusicDatabase.getInstance().getMusics(new MusicSet(-2)).size() == 2); // counted as played
    }

    @Test
    public void shuffleVisitsEveryTrackOnceAndPlayNextComesNext() throws Exception {
        Tracks.play("A", "B", "C", "D", "E");
        player().setPlayMode(new PlayMode(PlayMode.LOOP_ALL, true));
        List<String> seen = new ArrayList<>();
        seen.add(Tracks.current());
        for (int i = 0; i < 4; i++) {
            player().next();
            seen.add(Tracks.current());
        }
        assertEquals(new HashSet<>(Arrays.asList("A", "B", "C", "D", "E")), new HashSet<>(seen));
        player().previous();
        assertEquals(seen.get(3), Tracks.current());

        Music f = Tracks.scan("F").get(5);
        player().playNext(f);
        player().next();
        assertEquals("F", Tracks.current());
        player().next();
        assertEquals(seen.get(4), Tracks.current());
    }

    @Test
    public void queueEditsKeepTheCurrentTrack() throws Exception {
        List<Music> all = Tracks.play("A", "B", "C");
        Music d = Tracks.scan("D").get(3);
        player().addToQueue(d);
        assertEquals("D", player().getMusicList(false).get(3).getTitle());
        player().swapQueueItems(0, 2);
        assertEquals("A", Tracks.current());
        assertEquals(2, player().getCurrentIndex());
        player().next();
        assertEquals("D", Tracks.current());

        player().removeFromQueue(player().getCurrentMusic()); // the current track goes: the following one plays
        assertEquals(3, player().getMusicCount());
        assertEquals("C", Tracks.current());
        assertTrue(player().isPlaying());
        player().removeFromQueue(all.get(1));
        assertEquals("C", Tracks.current());
        for (Music m : player().getMusicList(false)) player().removeFromQueue(m);
        assertEquals(0, player().getMusicCount());
        assertFalse(player().isPlaying());
        assertEquals("", Tracks.current());
    }

    @Test
    public void sleepTimerPausesAfterTimeOrAtTrackEnd() throws Exception {
        Tracks.play("A", "B");
        SleepTimerManager.getInstance().start(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(player().isPlaying());
        assertEquals(SleepTimerManager.TYPE_NONE, SleepTimerManager.getInstance().getType());

        player().play();
        SleepTimerManager.getInstance().startAtTrackEnd();
        finishTrack();
        assertEquals("A", Tracks.current());
        assertFalse(player().isPlaying());
        assertEquals(SleepTimerManager.TYPE_NONE, SleepTimerManager.getInstance().getType());
    }
}
