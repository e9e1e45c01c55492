/*
 * Robolectric tests of PlayerManager's queue and play modes: stepping with next and previous,
 * completion under each loop mode, gapless completion, shuffle order with playNext, queue edits
 * around the current track, and the sleep timer. finishTrack drives completion by seeking close to
 * the end and letting time pass, and the numbers assume each scanned track is 60000 ms long, which
 * the seek clamp check confirms. Titles of the current track are compared through the shared
 * current() helper.
 */
package com.prisario.music.model.player.module;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.base.ActivityHolder;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.core.music.util.AppSettings;
import app.model.data.MusicDatabase;
import app.module.music.model.event.MusicChangedEvent;

import static com.prisario.music.Library.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

    private final PlayerManager player() {
        return PlayerManager.getInstance();
    }

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    /** Lets the playing track run to its end. */
    static void finishTrack() {
        // 59900 is 100 ms before the 60000 ms end, so idling 300 ms runs past the end and
        // completion fires.
        PlayerManager.getInstance().seekTo(59900, false);
        idleFor(300);
    }

    @Test
    public void playStepsAndCompletesPerLoopMode() throws Exception {
        List<Music> all = scan("A", "B", "C");
        // Starting at all.get(1), B, two nexts wrap from C to A under the default loop-all mode,
        // and previous from A wraps back to C.
        player().playMusic(new MusicSet(-1), all, all.get(1), 0);
        assertTrue(player().isPlaying());
        assertEquals("B", current());
        player().next();
        assertEquals("C", current());
        player().next();
        assertEquals("A", current());
        player().previous();
        assertEquals("C", current());

        finishTrack(); // loop all: C -> A
        assertEquals("A", current());
        assertTrue(player().isPlaying());
        // LOOP_ONE replays the same track on completion, so A stays current and keeps playing.
        player().setPlayMode(new PlayMode(PlayMode.LOOP_ONE, false));
        finishTrack();
        assertEquals("A", current());
        assertTrue(player().isPlaying());
        player().setPlayMode(new PlayMode(PlayMode.LOOP_OFF, false));
        // Under LOOP_OFF, previous from A still wraps to C; only completion at the end of the
        // queue stops.
        player().previous();
        assertEquals("C", current());
        finishTrack(); // the end of the queue: stop
        assertEquals("C", current());
        assertFalse(player().isPlaying());
        player().seekTo(30000, false); // seeks complete on the main looper
        idle();
        // 30000 plus 40000 would be 70000, past the end, so seekBy holds progress at 60000.
        player().seekBy(40000, false);
        idle();
        assertEquals(60000, player().getProgress()); // held to the track's end
    }

    @Test
    public void gaplessCompletionMovesOnLikeAPlainNext() throws Exception {
        AppSettings.getInstance().putBoolean("gapless_playback", true); // read when the player starts
        play("A", "B");
        final List<Music> changed = new ArrayList<>();
        // The listener collects the music of each MusicChangedEvent so the test can check that
        // completion announced B.
        player().addListener(new ActivityHolder() {
            @Override
            public void onEventReceived(Object event) {
                if (event instanceof MusicChangedEvent) changed.add(((MusicChangedEvent) event).getMusic());
            }
        });
        finishTrack();
        assertEquals("B", current());
        assertTrue(player().isPlaying());
        assertEquals("B", changed.get(0).getTitle()); // the play screen learns the new length
        // Two entries in set -2 mean both A and B were recorded; the write lands later, hence
        // waitFor.
        TestSupport.waitFor(() -> MusicDatabase.getInstance().getMusics(new MusicSet(-2)).size() == 2); // counted as played
    }

    @Test
    public void shuffleVisitsEveryTrackOnceAndPlayNextComesNext() throws Exception {
        play("A", "B", "C", "D", "E");
        // Shuffle with loop all: seen gets five titles from the first track and four nexts, so any
        // repeat would leave the set short of five and fail.
        player().setPlayMode(new PlayMode(PlayMode.LOOP_ALL, true));
        List<String> seen = new ArrayList<>();
        seen.add(current());
        for (int i = 0; i < 4; i++) {
            player().next();
            seen.add(current());
        }
        assertEquals(new HashSet<>(Arrays.asList("A", "B", "C", "D", "E")), new HashSet<>(seen));
        // previous must go back along the shuffled order to the fourth track seen, not make a new
        // random pick.
        player().previous();
        assertEquals(seen.get(3), current());

        // get(5) takes F as the sixth track in the list scan returns.
        Music f = scan("F").get(5);
        player().playNext(f);
        // playNext puts F right after the current track, seen.get(3); after F, shuffle order
        // resumes with seen.get(4), the track that followed it before.
        player().next();
        assertEquals("F", current());
        player().next();
        assertEquals(seen.get(4), current());
    }

    @Test
    public void queueEditsKeepTheCurrentTrack() throws Exception {
        List<Music> all = play("A", "B", "C");
        Music d = scan("D").get(3);
        // addToQueue appends D after A, B and C, at index 3.
        player().addToQueue(d);
        assertEquals("D", player().getMusicList(false).get(3).getTitle());
        // Swapping indices 0 and 2 gives C, B, A, D; the player follows A to index 2, so next
        // plays D at index 3.
        player().swapQueueItems(0, 2);
        assertEquals("A", current());
        assertEquals(2, player().getCurrentIndex());
        player().next();
        assertEquals("D", current());

        player().removeFromQueue(player().getCurrentMusic()); // the current track goes: the following one plays
        // D was last in C, B, A, D, so removing it leaves three tracks and the following track
        // wraps to C at index 0.
        assertEquals(3, player().getMusicCount());
        assertEquals("C", current());
        assertTrue(player().isPlaying());
        // Removing B, which is not current, leaves C playing.
        player().removeFromQueue(all.get(1));
        assertEquals("C", current());
        // Emptying the queue one track at a time must stop playback, and current() then reads as
        // an empty string.
        for (Music m : player().getMusicList(false)) player().removeFromQueue(m);
        assertEquals(0, player().getMusicCount());
        assertFalse(player().isPlaying());
        assertEquals("", current());
    }

    @Test
    public void sleepTimerPausesAfterTimeOrAtTrackEnd() throws Exception {
        play("A", "B");
        // A 2000 ms timer: idling 2100 ms passes it, so playback pauses and the timer type returns
        // to TYPE_NONE.
        SleepTimerManager.getInstance().start(2000);
        idleFor(2100);
        assertFalse(player().isPlaying());
        assertEquals(SleepTimerManager.TYPE_NONE, SleepTimerManager.getInstance().getType());

        player().play();
        // startAtTrackEnd pauses at completion instead of moving on, so A stays current and stops,
        // and the timer type resets.
        SleepTimerManager.getInstance().startAtTrackEnd();
        finishTrack();
        assertEquals("A", current());
        assertFalse(player().isPlaying());
        assertEquals(SleepTimerManager.TYPE_NONE, SleepTimerManager.getInstance().getType());
    }
}
