/*
 * Common view of a searchable row: a match test plus the texts it displays.
 */
package app.search.list;

public interface SearchItem {
    boolean isMusic();

    boolean matches(String text);

    String getTitle();

    String getDescription();
}
