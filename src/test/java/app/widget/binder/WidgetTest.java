/*
 * Checks the home-screen widgets against the player; setUp scans two tracks, Alpha and Beta, by
 * the artist Night Owl on the album Blue Sky. Widgets are made with Robolectric's widget manager,
 * and their views are read back after each update. A widget button sends an intent to
 * MusicPlayService: tap and runService catch that intent and run the service with it, so the
 * button's effect on the player can be checked. The list widget's rows are built from
 * WidgetMusicService as a launcher would build them.
 */
package app.widget.binder;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.prisario.music.TestSupport;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.service.WidgetMusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.core.music.util.AppSettings;
import app.widget.provider.WidgetProvider4x2;
import app.widget.provider.WidgetProvider4x2Large;
import app.widget.provider.WidgetProvider4x4;
import free.download.mp3.audio.music.R;

import static com.prisario.music.Library.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;
    /**
     * Makes widgets and returns the view each one currently shows.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Each spec gives the folder Music, a title, an artist and an album, leaving 60 s and no
        // genre.
        scan("Music/Alpha/Night Owl/Blue Sky", "Music/Beta/Night Owl/Blue Sky");
    }

    /** Taps the widget button, and runs the player service with the intent it sends. */
    private void tap(View widget, int id) {
        // Cleared so that the next started service is the one the tap sends.
        shadowOf(app).clearStartedServices();
        widget.findViewById(id).performClick();
        runService();
    }

    private void runService() {
        // startCommand delivers the intent; the looper runs afterwards so the player and widget
        // updates land.
        Robolectric.buildService(MusicPlayService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void playerWidgetsShowTrackAndControlPlayer() throws Exception {
        // Gives Alpha a cover before playback so that the widgets draw it.
        coverFirstTrack();
        PlayerManager.getInstance().play(all(), 0);
        TestSupport.waitFor(() -> PlayerManager.getInstance().isPlaying());
        Class<?>[] providers = {WidgetProvider4x2.class, WidgetProvider4x2Large.class, WidgetProvider4x4.class};
        int[] layouts = {R.layout.widget_4x2, R.layout.widget_4x2_large, R.layout.widget_4x4};
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) {
            // Creating a widget runs its provider, which fills it from the playing track.
            @SuppressWarnings("unchecked")
            int id = ids[i] = widgets.createWidget((Class<? extends AppWidgetProvider>) providers[i], layouts[i]);
            View view = widgets.getViewFor(id);
            assertEquals("Alpha", text(view, R.id.widget_tv_small_music_title));
            ImageView pic = view.findViewById(R.id.widget_iv_album_pic);
            TestSupport.waitFor(() -> pic.getDrawable() instanceof BitmapDrawable); // the track's cover
            // The second line joins the artist and the album.
            assertEquals("Night Owl \u2022 Blue Sky", text(view, R.id.widget_tv_small_music_artist));
            if (i < 2) assertEquals("1 / 2", text(view, R.id.widget_tv_small_music_index)); // 4x4: no index
        }
        // Next on one widget moves the player, and every widget updates, as the following checks
        // show.
        tap(widgets.getViewFor(ids[0]), R.id.btnNext);
        assertEquals("2 / 2", text(widgets.getViewFor(ids[1]), R.id.widget_tv_small_music_index));
        for (int id : ids) assertEquals("Beta", text(widgets.getViewFor(id), R.id.widget_tv_small_music_title));
        // Play on the 4x4 widget pauses the track that is playing.
        tap(widgets.getViewFor(ids[2]), R.id.btnPlay);
        assertEquals(false, PlayerManager.getInstance().isPlaying());
    }

    @Test
    public void skinButtonCyclesThatWidgetsLook() {
        int id = widgets.createWidget(WidgetProvider4x2.class, R.layout.widget_4x2);
        TextView title = widgets.getViewFor(id).findViewById(R.id.widget_tv_small_music_title);
        assertEquals(0xFF000000, title.getCurrentTextColor()); // skin 0: light background, dark text
        int[] expected = {0xFF000000, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF000000}; // after skins 1, 2, 3, 4, 0
        // Five taps go through skins 1 to 4 and wrap to 0: the fifth tap stores 5 % 5 = 0 and
        // gives dark text again.
        for (int skin = 1; skin <= 5; skin++) {
            tap(widgets.getViewFor(id), R.id.btnSkin);
            title = widgets.getViewFor(id).findViewById(R.id.widget_tv_small_music_title);
            assertEquals(expected[skin - 1], title.getCurrentTextColor());
            TestSupport.resetSingletons(); // the skin is kept across restarts
            assertEquals(skin % 5, AppSettings.getInstance().getWidgetSkin(3));
        }
        assertEquals(0, AppSettings.getInstance().getWidgetSkin(5)); // the 4x4 widget keeps its own
    }

    @Test
    public void listWidgetShowsQueueAndTappedRowPlays() {
        // The widget made afterwards shows Alpha as 1 of 2.
        PlayerManager.getInstance().play(all(), 0);
        View widget = widgets.getViewFor(widgets.createWidget(app.widget.provider.WidgetProviderList.class, R.layout.widget_list));
        assertEquals("Alpha", text(widget, R.id.widget_tv_small_music_title));
        assertEquals("1 / 2", text(widget, R.id.widget_tv_small_music_index));

        // the rows, as the launcher gets them from the list service
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetMusicService.class).create().get()
                .onGetViewFactory(new Intent(app, WidgetMusicService.class));
        // onDataSetChanged runs before getCount, as a launcher calls it, so the factory holds the
        // queue.
        rows.onDataSetChanged();
        assertEquals(2, rows.getCount());
        ListView list = widget.findViewById(R.id.widget_listview);
        View[] rowViews = new View[2];
        for (int i = 0; i < 2; i++) {
            RemoteViews row = rows.getViewAt(i);
            // Each row is marked as a collection child before it is applied, so it is built as a
            // list row rather than a stand-alone widget.
            row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            rowViews[i] = row.apply(app, list);
        }
        assertEquals("Beta", text(rowViews[1], R.id.widget_item_title));
        // The adapter hands back the rows already built, so the list shows exactly what the
        // service gave.
        list.setAdapter(new ArrayAdapter<View>(app, 0, rowViews) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                return rowViews[position];
            }
        });
        // Measuring and laying out places the two rows as list children, so getChildAt(1) is
        // Beta's row.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800); // rows are placed in the list
        shadowOf(app).clearStartedServices();
        // The item click sends the service intent that runService then runs, so Beta becomes
        // current and the widget shows it.
        list.performItemClick(list.getChildAt(1), 1, 1);
        runService();
        assertEquals("Beta", current());
        assertEquals("Beta", text(widget, R.id.widget_tv_small_music_title));
    }
}
