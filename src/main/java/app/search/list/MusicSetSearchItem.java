/*
 * Wraps one MusicSet for the search list. Only its title, lower-cased once in the constructor, is
 * searched. The description shown comes from MusicSetUtils.getDetailText.
 */
package app.search.list;

import com.prisario.music.entity.MusicSet;

import app.core.music.util.MusicSetUtils;

public class MusicSetSearchItem implements SearchItem {

    private final MusicSet musicSet;
    private final String lowerTitle;

    public MusicSetSearchItem(MusicSet musicSet) {
        this.musicSet = musicSet;
        this.lowerTitle = musicSet.getTitle().toLowerCase();
    }

    @Override
    public boolean isMusic() {
        return false;
    }

    @Override
    public boolean matches(String query) {
        // The detail text is never matched, and the query must already be lower case.
        return lowerTitle.contains(query);
    }

    @Override
    public String getTitle() {
        return musicSet.getTitle();
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }

    @Override
    public String getDescription() {
        return MusicSetUtils.getDetailText(musicSet);
    }
}
