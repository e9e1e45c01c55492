/*
 * A plain holder of a list's saved scroll place, filled and read directly.
 */
package module.base.music.model.browse;

/** Where a list was scrolled to: the first visible position and its top offset. */
public class ScrollState {
    public int position;
    public int offset;
}
