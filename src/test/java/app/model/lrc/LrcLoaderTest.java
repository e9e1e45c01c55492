/*
 * Checks that LrcLoader reads a .lrc file kept beside the audio file, applying its offset tag and
 * time stamps, and that it falls back to plain text when no line has a time. It also checks that
 * lyrics written with LrcWriter take precedence over that file until they are cleared. The library
 * saves the lyric path in the background, so the tests wait on savedLrcPath before reading it.
 */
package app.model.lrc;

import com.prisario.music.TestSupport;
import com.prisario.music.entity.LyricInfo;
import com.prisario.music.entity.Music;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.prisario.music.Library.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LrcLoaderTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    /**
     * The lyric path the library stores for the only scanned track.
     */
    private static String savedLrcPath() {
        return all().get(0).getLrcPath();
    }

    @Test
    public void lrcBesideTheAudioIsParsedWithItsTiming() throws Exception {
        Music music = scan("Song").get(0);
        // Strips the four-character ".mp3" so the .lrc sits beside the audio file under the same
        // base name.
        File lrc = new File(music.getPath().substring(0, music.getPath().length() - 4) + ".lrc");
        Files.write(lrc.toPath(), "[ti:Song]\n[offset:+500]\n[00:01.50]One\r\n[00:03.00][01:05.2]Two\n"
                .getBytes(StandardCharsets.UTF_8));
        LyricInfo info = LrcLoader.loadSync(music);
        assertEquals(LyricInfo.TYPE_LRC, info.getType());
        assertEquals(3, info.getLines().size());
        // The +500 offset is taken off every time: [00:01.50] is 1500 ms, which gives 1000, and
        // [01:05.2] is 65200, which gives 64700. The [ti:] tag yields no line, and the line with
        // two stamps yields two lines, both "Two".
        assertEquals(1000, info.getLines().get(0).time);
        assertEquals("Two", info.getLines().get(1).text);
        assertEquals(64700, info.getLines().get(2).time);
        // getLineIndex gives the last line starting at or before the time, or -1 before the first
        // line: 999 precedes 1000, and 64699 still falls in the line starting at 2500.
        assertEquals(-1, info.getLineIndex(999));
        assertEquals(0, info.getLineIndex(1000));
        assertEquals(1, info.getLineIndex(64699));
        assertEquals(2, info.getLineIndex(90000));

        // With no time stamp at all, the file is read as plain text, which has no line to follow.
        Files.write(lrc.toPath(), "just words\nno times".getBytes(StandardCharsets.UTF_8));
        info = LrcLoader.loadSync(music);
        assertEquals(LyricInfo.TYPE_TEXT, info.getType());
        assertEquals(-1, info.getLineIndex(5000));
    }

    @Test
    public void writtenLyricsWinAndClearedLyricsHideTheFileBeside() throws Exception {
        Music music = scan("Song").get(0);
        Files.write(new File(music.getPath().substring(0, music.getPath().length() - 4) + ".lrc").toPath(), "[00:01.00]Beside".getBytes(StandardCharsets.UTF_8));
        // The written lyrics are read in place of the file beside the audio.
        LrcWriter.write(music, "[00:02.00]Mine");
        assertEquals("Mine", LrcLoader.loadSync(music).getLines().get(0).text);
        // The path is saved in the background, so the test waits until the library holds the
        // music's lrc path.
        TestSupport.waitFor(() -> music.getLrcPath().equals(savedLrcPath()));

        // After clearing, the file beside the audio is not read either, and the library stores a
        // path starting with NONE.
        LrcWriter.clear(music, null);
        assertEquals(LyricInfo.TYPE_NONE, LrcLoader.loadSync(music).getType());
        TestSupport.waitFor(() -> savedLrcPath().startsWith("NONE"));
    }
}
