/*
 * Supplies BaseWidgetProvider with a WidgetBinder4x2 built from the context and the widget ids
 * passed to createBinder.
 */
package app.widget.provider;

import android.content.Context;

import app.widget.binder.WidgetBinder;
import app.widget.binder.WidgetBinder4x2;

public class WidgetProvider4x2 extends BaseWidgetProvider {

    @Override
    protected WidgetBinder createBinder(Context context, int[] appWidgetIds) {
        return new WidgetBinder4x2(context, appWidgetIds);
    }
}
