/*
 * Singleton that answers which set the player plays from by asking PlayerManager on every call, so
 * it keeps no state of its own.
 */
package app.module.music.model.player;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerManager;

/** What the player is playing from. */
public class PlayerState {

    private static final PlayerState INSTANCE = new PlayerState();

    public static PlayerState getInstance() {
        return INSTANCE;
    }

    /** The set the queue was made from; set -9 (play queue) when not known. */
    public MusicSet getMusicSet() {
        return PlayerManager.getInstance().getMusicSet();
    }
}
