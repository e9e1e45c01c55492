/*
 * Holds one result category: all items as set, the subset matching the last query, and whether the
 * adapter shows its items. setMusicItems and setMusicSetItems replace the content and empty the
 * visible list. filter must run afterwards before any item becomes visible.
 */
package app.search.list;

import android.text.TextUtils;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

public class SearchSection {

    private final int type;
    private final List<SearchItem> allItems;
    private final List<SearchItem> visibleItems;
    /**
     * Defaults to false, so a new section shows only its header.
     */
    private boolean expanded;

    public SearchSection(int type) {
        this.type = type;
        allItems = new ArrayList<>();
        visibleItems = new ArrayList<>();
    }

    public void filter(String query) {
        visibleItems.clear();
        // A null or empty query makes every item visible.
        if (TextUtils.isEmpty(query)) {
            visibleItems.addAll(allItems);
        } else {
            for (SearchItem item : allItems) {
                if (item.matches(query)) {
                    visibleItems.add(item);
                }
            }
        }
    }

    public SearchItem getItem(int position) {
        return visibleItems.get(position);
    }

    public int getVisibleCount() {
        return visibleItems.size();
    }

    public int getType() {
        return type;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setMusicItems(List<Music> music) {
        allItems.clear();
        visibleItems.clear();
        // A null list leaves the section empty.
        if (music != null) {
            for (Music item : music) {
                allItems.add(new MusicSearchItem(item));
            }
        }
    }

    public void setMusicSetItems(List<MusicSet> albums) {
        allItems.clear();
        visibleItems.clear();
        if (albums != null) {
            for (MusicSet album : albums) {
                allItems.add(new MusicSetSearchItem(album));
            }
        }
    }
}
