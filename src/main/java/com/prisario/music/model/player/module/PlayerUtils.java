/*
 * Static helpers for track lists shown with a gift entry: indexOf accepts a null list, and
 * insertGift rebuilds a list by removing the previous gift entry and placing a Music.empty() entry
 * for the new gift.
 */
package com.prisario.music.model.player.module;

import androidx.core.util.Pair;

import com.prisario.appwall.GiftEntity;
import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

public class PlayerUtils {

    /** The position of music in list, -1 when absent or when there is no list. */
    public static int indexOf(List<Music> list, Music music) {
        return list == null ? -1 : list.indexOf(music);
    }

    /**
     * Takes (gift position, list) and returns the list without the old gift entry and with an
     * entry for gift at position 3 (or the end of a shorter list), with its position; -1 when
     * there is no gift.
     */
    public static Pair<Integer, List<Music>> insertGift(Pair<Integer, List<Music>> pair, GiftEntity gift) {
        if (pair.second == null) return null;
        List<Music> list = new ArrayList<>(pair.second);
        // The cast selects remove by index rather than by object. Example: (2, [A, B, X, C]) drops
        // X and gives [A, B, C].
        if (pair.first >= 0 && pair.first < list.size()) list.remove((int) pair.first);
        if (gift == null) return new Pair<>(-1, list);
        // Example: [A, B] puts the gift at 2; [A, B, C, D] puts it at 3.
        int position = Math.min(3, list.size());
        list.add(position, Music.empty());
        return new Pair<>(position, list);
    }
}
