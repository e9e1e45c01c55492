/*
 * Drives the widget picker screen under Robolectric and checks both ways a tap on a widget row can
 * end. It waits for the four rows and checks that the last one is the list widget. With pinning
 * unsupported, a tap on a row shows the help dialog. Once the shadowed AppWidgetManager reports
 * pin support, a tap on the list row binds one widget and shows the success toast. Singletons are
 * reset first so queue, settings and database state from earlier tests cannot leak in.
 */
package com.prisario.music.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.widget.provider.WidgetProviderList;
import common.app.music.dialog.AddWidgetDialog;
import free.download.mp3.audio.music.R;

import static com.prisario.music.Library.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityWidgetTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    @Test
    public void tapPinsWidgetOrExplainsHowToAddIt() {
        ActivityWidget activity = start(ActivityWidget.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Rows are bound after the first layout pass, so the test polls the child count instead of
        // asserting right after start.
        TestSupport.waitFor(() -> list.getChildCount() == 4);
        assertEquals(activity.getString(R.string.widget_name_list), text(list.getChildAt(3), R.id.widget_title));

        list.getChildAt(0).performClick(); // the launcher cannot pin: the help dialog
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AddWidgetDialog));

        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        // Only the shadow's flag changes, so the same activity instance now sees a launcher that
        // accepts pin requests.
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        idleFor(1000);
        list.getChildAt(3).performClick();
        idle();
        // Exactly one id for the list provider shows the pin request went through once and bound
        // the provider tapped.
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(activity, WidgetProviderList.class)).length);
        assertEquals(activity.getString(R.string.dlg_add_widget_success), ShadowToast.getTextOfLatestToast());
    }
}
