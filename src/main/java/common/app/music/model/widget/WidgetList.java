/*
 * Builds, on each call, a fresh list describing the four home-screen widget providers in a fixed
 * order, with a display name and preview image for each.
 */
package common.app.music.model.widget;

import android.content.Context;

import com.lb.library.AppContextHolder;
import com.prisario.music.entity.WidgetInfo;

import java.util.ArrayList;
import java.util.List;

import app.widget.provider.WidgetProvider4x2;
import app.widget.provider.WidgetProvider4x2Large;
import app.widget.provider.WidgetProvider4x4;
import app.widget.provider.WidgetProviderList;
import free.download.mp3.audio.music.R;

/** The app's home-screen widgets. */
public class WidgetList {

    public static List<WidgetInfo> getAll() {
        // Names are read from the app context at call time, so they follow the resources in effect
        // at that moment.
        Context context = AppContextHolder.getContext();
        List<WidgetInfo> list = new ArrayList<>();
        list.add(new WidgetInfo(context.getString(R.string.widget_name_4x2), R.drawable.widget_default_album_small, WidgetProvider4x2.class));
        list.add(new WidgetInfo(context.getString(R.string.widget_name_4x2_large), R.drawable.widget_default_album_large, WidgetProvider4x2Large.class));
        // This widget shares its preview image with the large 4x2 widget.
        list.add(new WidgetInfo(context.getString(R.string.widget_name_4x4), R.drawable.widget_default_album_large, WidgetProvider4x4.class));
        list.add(new WidgetInfo(context.getString(R.string.widget_name_list), R.drawable.widget_music_empty_image, WidgetProviderList.class));
        return list;
    }
}
