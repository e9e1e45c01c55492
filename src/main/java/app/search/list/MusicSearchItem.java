/*
 * Wraps one Music entity for the search list. Its title and artist are lower-cased once in the
 * constructor, so matching does no case conversion per query. The artist is also what the row
 * shows as its description.
 */
package app.search.list;

import com.prisario.music.entity.Music;

public class MusicSearchItem implements SearchItem {

    private final Music music;
    private final String lowerTitle;
    private final String lowerDescription;

    public MusicSearchItem(Music music) {
        this.music = music;
        this.lowerTitle = music.getTitle().toLowerCase();
        this.lowerDescription = music.getArtist().toLowerCase();
    }

    @Override
    public boolean isMusic() {
        return true;
    }

    @Override
    public boolean matches(String query) {
        // The match ignores case only if the caller has already lower-cased the query.
        return lowerTitle.contains(query) || lowerDescription.contains(query);
    }

    @Override
    public String getTitle() {
        return music.getTitle();
    }

    public Music getMusic() {
        return music;
    }

    @Override
    public String getDescription() {
        return music.getArtist();
    }
}
