/*
 * Supplies BaseWidgetProvider with a WidgetBinderList built from the context and the widget ids
 * passed to createBinder.
 */
package app.widget.provider;

import android.content.Context;

import app.widget.binder.WidgetBinder;
import app.widget.binder.WidgetBinderList;

public class WidgetProviderList extends BaseWidgetProvider {

    @Override
    protected WidgetBinder createBinder(Context context, int[] appWidgetIds) {
        return new WidgetBinderList(context, appWidgetIds);
    }
}
