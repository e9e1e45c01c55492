/*
 * The callback contract LrcLoader.load drives: start is called on the calling thread, then the
 * activity check and the result come on the main thread.
 */
package app.model.lrc;

import com.prisario.music.entity.LyricInfo;

/** Receives lyrics that LrcLoader found, on the main thread. */
public interface LrcListener {

    /** A request the listener no longer wants gets no result. */
    boolean isLrcRequestActive(LrcRequest request);

    void onLrcLoadStart(LrcRequest request);

    void onLrcLoaded(LrcRequest request, LyricInfo lyricInfo);
}
