/*
 * Holds a fixed loop mode and shuffle flag, plus a shuffle order array that PlayerManager replaces
 * directly through package access whenever the queue changes. setPlayMode moves the order from the
 * old mode to the new one, so changing the mode alone never loses it.
 */
package com.prisario.music.model.player.module;

/**
 * How the queue advances: a loop mode and shuffle on or off. The shuffle order is a permutation of
 * the queue indices, kept by PlayerManager.
 */
public class PlayMode {
    /** Repeat the whole queue. */
    public static final int LOOP_ALL = 0;
    /** Repeat the current track. */
    public static final int LOOP_ONE = 1;
    /** Play the queue once and stop at its end. */
    public static final int LOOP_OFF = 2;

    private final int loop;
    private final boolean shuffle;
    /**
     * Entry k is the queue position played k-th while shuffling; empty until a queue is set.
     */
    int[] order = new int[0];

    public PlayMode(int loop, boolean shuffle) {
        this.loop = loop;
        this.shuffle = shuffle;
    }

    public int getLoop() {
        return loop;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public int[] getShuffleOrder() {
        return order;
    }
}
