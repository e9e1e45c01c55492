/*
 * Carries the track whose lyrics one load asks for, compared later by object identity.
 */
package app.model.lrc;

import com.prisario.music.entity.Music;

/** A request for one track's lyrics. */
public class LrcRequest {
    private final Music music;

    public LrcRequest(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }
}
