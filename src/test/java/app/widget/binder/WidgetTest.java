package app.widget.binder;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.TestSupport;
import com.prisario.music.entity.Music;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.service.MusicPlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.core.music.util.AppSettings;
import app.model.data.MusicDatabase;
import app.widget.provider.WidgetProvider4x2;
import app.widget.provider.WidgetProvider4x2Large;
import app.widget.provider.WidgetProvider4x4;
import free.download.mp3.audio.music.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        File dir = new File(app.getFilesDir(), "Music");
        dir.mkdirs();
        ArrayList<Music> list = new ArrayList<>();
        for (String title : new String[]{"Alpha", "Beta"}) {
            File file = new File(dir, title + ".mp3");
            new FileOutputStream(file).close();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
            Music m = new Music();
            m.setPath(file.getPath());
            m.setTitle(title);
            m.setArtist("Night Owl");
            m.setAlbum("Blue Sky");
            m.setDuration(180000);
            list.add(m);
        }
        MusicDatabase.getInstance().addScannedMusics(list);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** Taps the widget button, and runs the player service with the intent it sends. */
    private void tap(View widget, int id) {
        widget.findViewById(id).performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MusicPlayService.class, intent).create().startCommand(0, 1);
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void playerWidgetsShowTrackAndControlPlayer() {
        PlayerManager.getInstance().play(MusicDatabase.getInstance().getMusics(new com.prisario.music.entity.MusicSet(-1)), 0);
        TestSupport.waitFor(() -> PlayerManager.getInstance().isPlaying());
        Class<?>[] providers = {WidgetProvider4x2.class, WidgetProvider4x2Large.class, WidgetProvider4x4.class};
        int[] layouts = {R.layout.widget_4x2, R.layout.widget_4x2_large, R.layout.widget_4x4};
        View[] views = new View[3];
        for (int i = 0; i < 3; i++) {
            @SuppressWarnings("unchecked")
            int id = widgets.createWidget((Class<? extends AppWidgetProvider>) providers[i], layouts[i]);
            views[i] = widgets.getViewFor(id);
            assertEquals("Alpha", text(views[i], R.id.widget_tv_small_music_title));
            assertEquals("Night Owl \u2022 Blue Sky", text(views[i], R.id.widget_tv_small_music_artist));
            assertEquals("1 / 2", text(views[i], R.id.widget_tv_small_music_index));
        }
        tap(views[0], R.id.btnNext);
        for (int i = 0; i < 3; i++) {
            View view = widgets.getViewFor(widgets.getAppWidgetIds(new android.content.ComponentName(app, providers[i]))[0]);
            assertEquals("Beta", text(view, R.id.widget_tv_small_music_title));
            assertEquals("2 / 2", text(view, R.id.widget_tv_small_music_index));
        }
        tap(views[2], R.id.btnPlay);
        assertEquals(false, PlayerManager.getInstance().isPlaying());
    }

    @Test
    public void skinButtonCyclesThatWidgetsLook() {
        int id = widgets.createWidget(WidgetProvider4x2.class, R.layout.widget_4x2);
        int other = widgets.createWidget(WidgetProvider4x4.class, R.layout.widget_4x4);
        TextView title = widgets.getViewFor(id).findViewById(R.id.widget_tv_small_music_title);
        assertEquals(0xFF000000, title.getCurrentTextColor()); // skin 0: light background, dark text
        int[] expected = {0xFF000000, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF000000}; // after skins 1, 2, 3, 4, 0
        for (int skin = 1; skin <= 5; skin++) {
            tap(widgets.getViewFor(id), R.id.btnSkin);
            title = widgets.getViewFor(id).findViewById(R.id.widget_tv_small_music_title);
            assertEquals(expected[skin - 1], title.getCurrentTextColor());
            TestSupport.resetSingletons(); // the skin is kept across restarts
            assertEquals(skin % 5, AppSettings.getInstance().getWidgetSkin(3));
        }
        assertEquals(0, AppSettings.getInstance().getWidgetSkin(5)); // the 4x4 widget kept its own
    }
}
