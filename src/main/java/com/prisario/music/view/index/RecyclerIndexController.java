/*
 * Keeps a table from each index-bar section to the first list position whose name falls in it, and
 * scrolls the list there when the bar reports a section. setData and update both reduce their
 * input to names and rebuild the table. The bar is hidden while there are no names. release
 * disconnects it from the bar.
 */
package com.prisario.music.view.index;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Links an index bar to a list: each letter jumps to the first row whose name starts with it (or
 * the next letter that has one). Rows before the index offset (headers) are skipped.
 */
public class RecyclerIndexController implements RecyclerIndexBar.OnIndexListener {

    private final MusicRecyclerView recyclerView;
    private final RecyclerIndexBar indexBar;
    /**
     * -1 marks a section with no names; otherwise the slot holds the earliest position in list
     * order.
     */
    private final int[] positions = new int[RecyclerIndexBar.LETTERS.length()];
    private int indexOffset;

    public RecyclerIndexController(MusicRecyclerView recyclerView, RecyclerIndexBar indexBar) {
        this.recyclerView = recyclerView;
        this.indexBar = indexBar;
        indexBar.setOnIndexListener(this);
        // Starts with an empty table, which also hides the bar until data arrives.
        build(new ArrayList<String>());
    }

    public void setIndexOffset(int indexOffset) {
        this.indexOffset = indexOffset;
    }

    /** Indexes the tracks of a set by title. */
    public void setData(MusicSet set, List<Music> musics) {
        List<String> names = new ArrayList<>();
        if (musics != null) for (Music music : musics) names.add(music.getTitle());
        build(names);
    }

    /** Indexes a list of sets by name. */
    public void update(int setId, List<MusicSet> sets) {
        List<String> names = new ArrayList<>();
        if (sets != null) for (MusicSet set : sets) names.add(set.getName());
        build(names);
    }

    private void build(List<String> names) {
        Arrays.fill(positions, -1);
        for (int i = 0; i < names.size(); i++) {
            // A null or blank name becomes empty and lands in '#'. Trimming stops leading spaces
            // from deciding the letter, so "  beat" goes to B, section 1.
            String name = names.get(i) == null ? "" : names.get(i).trim();
            char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
            // Anything outside A–Z after upper-casing, such as digits or accented letters, goes to
            // the last section.
            int section = c >= 'A' && c <= 'Z' ? c - 'A' : positions.length - 1;
            if (positions[section] < 0) positions[section] = i;
        }
        indexBar.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onIndexSelected(int section) {
        int position = -1;
        // Looks forward for the nearest section that has a row, then backward. Selecting C with no
        // C names but some D names jumps to the first D row; if every section is empty, nothing
        // scrolls.
        for (int i = section; i < positions.length && position < 0; i++) position = positions[i];
        for (int i = section; i >= 0 && position < 0; i--) position = positions[i];
        if (position < 0) return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // With a LinearLayoutManager the row is put at the top; other layout managers scroll only
        // until the row is visible.
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position + indexOffset, 0);
        } else {
            recyclerView.scrollToPosition(position + indexOffset);
        }
    }

    public void release() {
        indexBar.setOnIndexListener(null);
    }
}
