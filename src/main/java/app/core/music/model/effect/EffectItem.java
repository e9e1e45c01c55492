/*
 * A plain holder whose public fields are set once by the constructor; PageEffectDialog lists
 * effects by their title.
 */
package app.core.music.model.effect;

/** A visual effect page: title, colour resource, centre image and background drawables. */
public class EffectItem {
    public String title;
    public int color;
    public int album;
    public int background;

    public EffectItem(String title, int color, int album, int background) {
        this.title = title;
        this.color = color;
        this.album = album;
        this.background = background;
    }
}
