package com.prisario.music.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.widget.provider.WidgetProviderList;
import common.app.music.dialog.AddWidgetDialog;
import free.download.mp3.audio.music.R;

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
        ActivityWidget activity = Robolectric.buildActivity(ActivityWidget.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getChildCount() == 4);
        assertEquals(activity.getString(R.string.widget_name_list),
                ((TextView) list.getChildAt(3).findViewById(R.id.widget_title)).getText().toString());

        list.getChildAt(0).performClick(); // the launcher cannot pin: the help dialog
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AddWidgetDialog));

        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(activity, WidgetProviderList.class)).length);
        assertEquals(activity.getString(R.string.dlg_add_widget_success), ShadowToast.getTextOfLatestToast());
    }
}
