/*
 * Player callbacks for screens, pages and dialogs. Every method has an empty default, so a holder
 * overrides only the ones it reacts to. BaseActivity receives them and forwards them to its
 * fragments.
 */
package com.prisario.music.activity.base;

import com.prisario.music.entity.Music;

/**
 * A screen or dialog that the player keeps informed. PlayerManager calls these on the main thread
 * for every holder registered with it (BaseActivity registers itself while it lives).
 */
public interface ActivityHolder {

    default void onMusicChanged(Music music) {
    }

    default void onMusicListChanged() {
    }

    default void onPlayModeChanged() {
    }

    default void setPlayingState(boolean playing) {
    }

    default void updateProgress(int progress) {
    }

    default void onEventReceived(Object event) {
    }
}
