/*
 * Tests the web cover search screen end to end against a local stub server, run as a separate
 * python3 process. setUp resets the app state, picks a free port and starts the stub on it. It
 * points the app at the stub through the coversearch.url system property, then waits until the
 * port accepts connections. One test goes from the artwork dialog to the search screen, checks the
 * query and the listed images, and taps one to save it as the album cover. The other covers an
 * empty result and an unreachable server. tearDown stops the process and clears the property.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prisario.music.TestSupport;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.AlbumData;
import com.lb.library.DataHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;

import app.dialog.AlbumArtworkDialog;
import free.download.mp3.audio.music.R;

import static com.prisario.music.Library.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityAlbumGetterTest {

    private Process server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        int port;
        // Binding to port 0 lets the OS choose a free port; the socket is closed again so the stub
        // can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The script path is relative, so it resolves against the test process's working
        // directory.
        server = new ProcessBuilder("python3", "stubs/coversearch/server.py", "--port", String.valueOf(port)).start();
        System.setProperty("coversearch.url", "http://127.0.0.1:" + port + "/search?q=");
        // Polls until the stub accepts a connection: 50 ms between tries and the last IOException
        // is rethrown once i passes 100, so about five seconds before setUp fails.
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException e) {
                if (i > 100) throw e;
                Thread.sleep(50);
            }
        }
    }

    @After
    public void tearDown() {
        server.destroy();
        System.clearProperty("coversearch.url");
    }

    @Test
    public void webCoverSearchListsImagesAndSavesTappedOneAsCover() throws Exception {
        Music music = scan("Music/Sky Song/Night Owl/Blue Sky").get(0);

        // the track menu's "manage artwork" → "from the web"
        MainActivity main = start(MainActivity.class);
        AlbumData data = new AlbumData(0, music.getId(), "", music.getAlbumId());
        data.album = music.getAlbum();
        data.artist = music.getArtist();
        show(main, AlbumArtworkDialog.newInstance(data)).getView().findViewById(R.id.album_from_net).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityAlbumGetter.class.getName(), intent.getComponent().getClassName());

        ActivityAlbumGetter getter = start(ActivityAlbumGetter.class, intent);
        TextView description = getter.findViewById(R.id.album_getter_description);
        URLSpan link = ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class)[0];
        // The expected query is the word "album", then the album, then the artist, with spaces
        // encoded as %20.
        assertTrue(link.getURL(), link.getURL().endsWith("q=album%20Blue%20Sky%20Night%20Owl"));
        GridView grid = getter.findViewById(R.id.grid);
        // The adapter is only set when results come back on the main thread, so waitFor bridges
        // the network request.
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount()); // blue_sky_cover and red_night_cover
        String url = (String) grid.getAdapter().getItem(0);
        assertTrue(url, url.endsWith("/images/blue_sky_cover.png"));

        // Only the position matters here; the view argument is null and the id is 0.
        grid.performItemClick(null, 0, 0);
        // Saving ends by finishing the screen, so waiting on isFinishing makes sure the path is
        // stored before all() reads it.
        TestSupport.waitFor(getter::isFinishing);
        assertEquals(url, all().get(0).getAlbumPath());
    }

    /** Searches for an album that finds nothing: the screen says so. */
    private static GridView searchNothing(String album) {
        // Started without an intent, the screen takes its input from DataHolder under the key
        // "AlbumData".
        DataHolder.put("AlbumData", new AlbumData(1, -5, album, "", new MusicSet(-5)));
        ActivityAlbumGetter getter = start(ActivityAlbumGetter.class);
        TestSupport.waitFor(() -> getter.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
        return getter.findViewById(R.id.grid);
    }

    @Test
    public void noMatchShowsEmptyTextAndFailedSearchSaysSo() {
        assertEquals(0, searchNothing("Unknown").getAdapter().getCount());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        server.destroy(); // the search site cannot be reached
        // An unreachable server leaves the grid with no adapter at all, unlike an empty result's
        // zero-item adapter; searchNothing still waits for the empty text, so both cases show it.
        assertEquals(null, searchNothing("Blue").getAdapter());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.get_net_data_failed), ShadowToast.getTextOfLatestToast());
    }
}
