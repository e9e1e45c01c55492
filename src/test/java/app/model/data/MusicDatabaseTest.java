/*
 * Checks MusicDatabase against the three SAMPLE tracks that setUp scans into a freshly reset
 * database. It covers grouping into artist, album, folder and genre sets, the recently added and
 * played sets, playlist edits, favourites, hidden folders and the bin. Each test starts from
 * resetSingletons, so no state carries from one test to the next. The musics field holds the
 * scanned tracks in library order (Alpha, Beta, Gamma), and the tests index it by that order.
 */
package app.model.data;

import com.prisario.music.TestSupport;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.music.util.MusicSetUtils;

import static com.prisario.music.Library.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicDatabaseTest {

    /**
     * Renders each set as "title=count", e.g. Ann's artist set becomes "Ann=2", so a whole
     * grouping can be compared as one list.
     */
    private static List<String> names(List<MusicSet> sets) {
        List<String> names = new ArrayList<>();
        for (MusicSet s : sets) names.add(MusicSetUtils.getTitleText(s) + "=" + s.getMusicCount());
        return names;
    }

    private MusicDatabase db;
    private List<Music> musics;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        db = MusicDatabase.getInstance();
        // scan returns the tracks sorted by title, so musics.get(0), get(1) and get(2) are Alpha,
        // Beta and Gamma.
        musics = scan(SAMPLE);
    }

    @Test
    public void groupsCountPerSetAndTracksPerSet() {
        // Sets come back in name order with counts taken from SAMPLE: -4 groups by artist, -5 by
        // album, -6 by folder and -8 by genre, where Jazz holds Beta and Gamma.
        assertEquals(Arrays.asList("Ann=2", "Bob=1"), names(db.getMusicSets(-4)));
        assertEquals(Arrays.asList("North=2", "South=1"), names(db.getMusicSets(-5)));
        assertEquals(Arrays.asList("jazz=1", "rock=2"), names(db.getMusicSets(-6)));
        assertEquals(Arrays.asList("Jazz=2", "Pop=1"), names(db.getMusicSets(-8)));
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(db.getMusics(set(-4, "Ann"))));
        assertEquals(Arrays.asList("Gamma"), titles(db.getMusics(db.getMusicSets(-6).get(0))));
        // A query for "Bob" finds the album holding his one track, South.
        assertEquals(Arrays.asList("South=1"), names(db.queryMusicSets("Bob")));
        // getCount(-1) counts every track, while getCount(-5) counts the album sets, North and
        // South, not their tracks.
        assertEquals(3, db.getCount(-1));
        assertEquals(2, db.getCount(-5));
        // An album's detail line joins its artist and its track count.
        assertEquals("Ann \u2022 2 songs", MusicSetUtils.getDetailText(db.getMusicSets(-5).get(0)));
        assertEquals("All songs", MusicSetUtils.getTitleText(new MusicSet(-1)));
        // a rescan keeps tracks, drops those whose file is gone, and from playlists too
        MusicSet list = db.createPlaylist("L");
        // The playlist holds all three tracks before the rescan, so the last check shows that a
        // track whose file is gone leaves playlists as well.
        db.addMusics(list, musics);
        assertTrue(new File(musics.get(0).getPath()).delete());
        // The rescan passes only Beta and Gamma, which are already known, so it adds nothing and
        // returns 0; Alpha, whose file was deleted, leaves the library.
        assertEquals(0, db.addScannedMusics(musics.subList(1, 3)));
        assertEquals(Arrays.asList("Beta", "Gamma"), titles(all()));
        assertEquals(Arrays.asList("Beta", "Gamma"), titles(db.getMusics(list)));
    }

    @Test
    public void playsAndAddsMakeTheRecentSets() throws InterruptedException {
        // With no plays yet, -3 lists the newest additions first: scan gave Alpha, Beta and Gamma
        // the dates 0, 1000 and 2000 ms.
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), titles(db.getMusics(new MusicSet(-3))));
        db.recordPlay(musics.get(0));
        // The sleeps keep the play times apart, so the order by last play is fixed.
        Thread.sleep(5);
        db.recordPlay(musics.get(2));
        Thread.sleep(5);
        db.recordPlay(musics.get(2));
        // -2 orders by last play: Gamma was last played after Alpha, and Beta, never played, is
        // absent.
        assertEquals(Arrays.asList("Gamma", "Alpha"), titles(db.getMusics(new MusicSet(-2))));
        db.recordPlay(musics.get(0));
        // Playing Alpha again moves it ahead of Gamma.
        assertEquals(Arrays.asList("Alpha", "Gamma"), titles(db.getMusics(new MusicSet(-2))));
        db.recordPlay(musics.get(2));
        assertEquals(Arrays.asList("Gamma", "Alpha"), titles(db.getMusics(new MusicSet(-11))));
        // Forgetting Gamma's plays in -11 leaves it in -2, as the final check shows, so each set
        // forgets its plays separately.
        db.forgetPlays(new MusicSet(-11), Arrays.asList(musics.get(2)));
        assertEquals(Arrays.asList("Alpha"), titles(db.getMusics(new MusicSet(-11))));
        db.forgetPlays(new MusicSet(-2), Arrays.asList(musics.get(0)));
        assertEquals(Arrays.asList("Gamma"), titles(db.getMusics(new MusicSet(-2))));
    }

    @Test
    public void playlistsAddRemoveReorderRename() {
        MusicSet a = db.createPlaylist("A");
        MusicSet b = db.createPlaylist("B");
        // addMusics returns how many tracks it added: both are new here, and in the next call
        // Alpha is already in the list, so only Beta counts.
        assertEquals(2, db.addMusics(a, Arrays.asList(musics.get(2), musics.get(0))));
        assertEquals(1, db.addMusics(a, Arrays.asList(musics.get(0), musics.get(1))));
        // New tracks go to the end, in the order given.
        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), titles(db.getMusics(a)));
        // The order of the given list becomes the playlist's stored order.
        db.savePlaylistOrder(a.getId(), Arrays.asList(musics.get(1), musics.get(2), musics.get(0)));
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), titles(db.getMusics(a)));
        db.removeMusics(a, Arrays.asList(musics.get(2)));
        assertEquals(Arrays.asList("Beta", "Alpha"), titles(db.getMusics(a)));

        db.renameMusicSet(b, "B2");
        // Positions are set on the objects before saveMusicSetOrder stores them, so B2 now sorts
        // before A.
        b.setPosition(0);
        a.setPosition(1);
        db.saveMusicSetOrder(Arrays.asList(a, b));
        // getMusicSets(true) puts Favourites first, then playlists by position; false leaves
        // Favourites out.
        assertEquals(Arrays.asList("Favourites=0", "B2=0", "A=2"), names(db.getMusicSets(true)));
        db.deleteMusicSet(b);
        assertEquals(Arrays.asList("A=2"), names(db.getMusicSets(false)));
        // renaming an album renames the tag of its tracks
        db.renameMusicSet(set(-5, "North"), "East");
        // The renamed album keeps both tracks and sorts by its new name.
        assertEquals(Arrays.asList("East=2", "South=1"), names(db.getMusicSets(-5)));
    }

    @Test
    public void favouritesHiddenFoldersAndBin() {
        // MusicSet(1) lists the favourites, and the flag can also be read back on the track from
        // all().
        db.setFavourite(musics.get(1), true);
        assertEquals(Arrays.asList("Beta"), titles(db.getMusics(new MusicSet(1))));
        assertTrue(all().get(1).isFavourite());
        db.setFavourite(musics.get(1), false);
        assertTrue(db.getMusics(new MusicSet(1)).isEmpty());
        assertFalse(all().get(1).isFavourite());

        // Index 1 is rock, since the folders sort jazz before rock.
        MusicSet rock = db.getMusicSets(-6).get(1);
        // Hiding rock drops Alpha and Beta from all songs and from the folder list; -14 lists the
        // hidden folders and their tracks.
        db.setFolderHidden(rock, true);
        assertEquals(Arrays.asList("Gamma"), titles(all()));
        assertEquals(Arrays.asList("jazz=1"), names(db.getMusicSets(-6)));
        assertEquals(Arrays.asList("rock=2"), names(db.getMusicSets(-14)));
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(db.getMusics(new MusicSet(-14))));
        db.setFolderHidden(rock, false);
        assertEquals(3, all().size());

        // Binned tracks leave all songs and move to -15; South loses its only track, so one album
        // set is counted.
        db.moveToBin(Arrays.asList(musics.get(0), musics.get(2)));
        assertEquals(Arrays.asList("Beta"), titles(all()));
        List<Music> bin = db.getMusics(new MusicSet(-15));
        assertEquals(2, bin.size());
        assertEquals(1, db.getCount(-5));
        // Once delete states 1 and 2 are saved, neither track stays in the bin, and one of them
        // returns, taking the library from one track to two.
        bin.get(0).setDeleteState(1);
        bin.get(1).setDeleteState(2);
        db.updateMusics(bin);
        assertTrue(db.getMusics(new MusicSet(-15)).isEmpty());
        assertEquals(2, all().size());
    }
}
