/*
 * Opens an audio file with MediaExtractor and reads the format of its first track to report
 * bitrate and sample rate. The single shared instance holds no state.
 */
package app.model.data;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;

/** Reads the bitrate and sample rate of an audio file. */
public class AudioAnalyzer {
    private static final AudioAnalyzer INSTANCE = new AudioAnalyzer();

    public static AudioAnalyzer getInstance() {
        return INSTANCE;
    }

    /** Returns {bitrate in bps, sample rate in Hz}; -1 where unknown. */
    public int[] analyze(String path) {
        int[] info = {-1, -1};
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            // Only track 0 is inspected.
            MediaFormat format = extractor.getTrackFormat(0);
            if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) info[1] = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                info[0] = format.getInteger(MediaFormat.KEY_BIT_RATE);
            } else if (format.containsKey(MediaFormat.KEY_DURATION) && format.getLong(MediaFormat.KEY_DURATION) > 0) {
                // KEY_DURATION is in microseconds, so bits times 1,000,000 over duration gives
                // bits per second: 4,000,000 bytes over 200,000,000 µs gives 160,000 bps.
                info[0] = (int) (new File(path).length() * 8_000_000L / format.getLong(MediaFormat.KEY_DURATION));
            }
        } catch (Exception ignored) {
            // unreadable file: stays unknown
        } finally {
            // The extractor is released whether reading succeeded or threw.
            extractor.release();
        }
        return info;
    }
}
