/*
 * Derives the next play mode for the shuffle and loop controls from the player's current mode, and
 * maps a mode to drawable resource ids. Nothing is stored here: every call reads PlayerManager
 * again. Callers therefore set the returned mode on the player first and then call an update
 * method to redraw. The left/right methods are aliases for the drive-mode buttons.
 */
package app.core.music.model.player.mode;

import android.widget.ImageView;

import com.prisario.music.model.player.module.PlayMode;
import com.prisario.music.model.player.module.PlayerManager;

import free.download.mp3.audio.music.R;

/**
 * The shuffle and loop buttons: the mode a tap switches to and the icon of the current mode.
 * black picks the dark icons for light backgrounds.
 */
public class PlayModeIcons {

    private static PlayMode current() {
        return PlayerManager.getInstance().getPlayMode();
    }

    /** The current mode with shuffle switched. */
    public static PlayMode nextRandomMode() {
        // Only the shuffle flag flips; the loop value is copied unchanged.
        return new PlayMode(current().getLoop(), !current().isShuffle());
    }

    /** The current mode with the next loop mode: all, one, off. */
    public static PlayMode nextLoopMode() {
        // Steps the loop value by one modulo 3, so it assumes loop values 0 to 2; for example 2
        // wraps to 0, and shuffle is kept.
        return new PlayMode((current().getLoop() + 1) % 3, current().isShuffle());
    }

    /** Drive mode's left button switches shuffle. */
    public static PlayMode getPreviousMode() {
        return nextRandomMode();
    }

    /** Drive mode's right button switches the loop mode. */
    public static PlayMode getNextMode() {
        return nextLoopMode();
    }

    public static void updateRandomIcon(ImageView view, boolean black) {
        view.setImageResource(getRandomModeIcon(current(), black));
    }

    public static void updateLoopIcon(ImageView view, boolean black) {
        view.setImageResource(getLoopModeIcon(current(), black));
    }

    public static void updateLeftIcon(ImageView view, boolean black) {
        updateRandomIcon(view, black);
    }

    public static void updateRightIcon(ImageView view, boolean black) {
        updateLoopIcon(view, black);
    }

    public static int getRandomModeIcon(PlayMode mode, boolean black) {
        if (mode.isShuffle()) return black ? R.drawable.player_mode_shuffle_b : R.drawable.player_mode_shuffle;
        return black ? R.drawable.player_mode_shuffle_off_b : R.drawable.player_mode_shuffle_off;
    }

    public static int getLoopModeIcon(PlayMode mode, boolean black) {
        // Any loop value other than LOOP_ONE and LOOP_OFF falls to the loop-all icon.
        switch (mode.getLoop()) {
            case PlayMode.LOOP_ONE:
                return black ? R.drawable.player_mode_loop_one_b : R.drawable.player_mode_loop_one;
            case PlayMode.LOOP_OFF:
                return black ? R.drawable.player_mode_loop_off_b : R.drawable.player_mode_loop_off;
            default:
                return black ? R.drawable.player_mode_loop_all_b : R.drawable.player_mode_loop_all;
        }
    }
}
