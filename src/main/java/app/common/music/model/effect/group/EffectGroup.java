/*
 * Equalizer presets held as rows of a fixed table; each group is only an index into it. create
 * maps an id to a group with a choice of fallback, and getGroups lists every row. getLevels and
 * getName read the row and the name resource by that same id. Groups compare and hash by id, so
 * two instances for the same row are equal.
 */
package app.common.music.model.effect.group;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import free.download.mp3.audio.music.R;

/**
 * An equalizer preset: gains in dB for the ten bands of FREQUENCIES. Id -1 is "none chosen".
 */
public class EffectGroup {
    public static final int[] FREQUENCIES = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    private static final int[][] LEVELS = {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {5, 4, 3, 2, -1, -1, 0, 2, 3, 4},
            {6, 5, 2, 0, 0, -3, -4, -4, 0, 0},
            {3, 2, 0, 0, -1, -1, 1, 2, 2, 3},
            {4, 3, 1, -1, -2, 0, 1, 3, 4, 4},
            {5, 4, 1, 3, -1, -1, 1, -1, 2, 3},
            {4, 3, 1, 2, -2, -2, 0, 1, 3, 4},
            {-1, 0, 2, 4, 5, 4, 2, 0, -1, -1},
            {5, 4, 3, 1, -1, -1, 0, 2, 3, 4},
            {6, 5, 4, 2, 0, 0, 0, 0, 0, 0}};
    public static final EffectGroup NONE = new EffectGroup(-1);
    private final int id;

    private EffectGroup(int id) {
        this.id = id;
    }

    /** The preset with this id; when none has it, the first preset if fallback, else NONE. */
    public static EffectGroup create(int id, boolean fallback) {
        // Example with ten rows: create(12, true) gives row 0 and create(12, false) gives NONE.
        return id >= 0 && id < LEVELS.length ? new EffectGroup(id) : fallback ? new EffectGroup(0) : NONE;
    }

    public static List<EffectGroup> getGroups() {
        List<EffectGroup> groups = new ArrayList<>();
        for (int i = 0; i < LEVELS.length; i++) {
            groups.add(new EffectGroup(i));
        }
        return groups;
    }

    public int getId() {
        return id;
    }

    /** Position in getGroups(). */
    public int getIndex() {
        return id;
    }

    public String getName(Context context) {
        // The name array is indexed by id, so its order must follow the rows of LEVELS.
        return id < 0 ? "" : context.getResources().getStringArray(R.array.effect_group_names)[id];
    }

    /** Gain in dB for each of the ten bands. */
    public int[] getLevels() {
        // Returns the table row itself, not a copy, so callers must not write to it; NONE reads
        // row 0.
        return id < 0 ? LEVELS[0] : LEVELS[id];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EffectGroup && ((EffectGroup) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
