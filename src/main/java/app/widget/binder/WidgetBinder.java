/*
 * Contract for a widget builder: bind draws a track with its cover image, and getWidth and
 * getHeight give the size of that cover.
 */
package app.widget.binder;

import com.prisario.music.entity.Music;
import com.prisario.music.model.image.palette.PaletteImage;

/** Builds one kind of home-screen widget for a track and pushes it to that widget's ids. */
public interface WidgetBinder {

    void bind(Music music, PaletteImage image);

    /** Size in pixels of the cover image the widget shows. */
    int getWidth();

    int getHeight();
}
