package com.prisario.music.model.image;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.dialog.MusicSetMenuDialog;
import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    /** Adds tracks of one album as a scan does; the first one gets a real picture as its cover (as the artwork dialog saves it). */
    private static void scan(String... titles) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music");
        dir.mkdirs();
        List<Music> list = new ArrayList<>();
        for (String title : titles) {
            File file = new File(dir, title + ".mp3");
            new FileOutputStream(file).close();
            Music m = new Music();
            m.setPath(file.getPath());
            m.setTitle(title);
            m.setArtist("Night Owl");
            m.setAlbum("Blue Sky");
            m.setDuration(180000);
            list.add(m);
        }
        MusicDatabase db = MusicDatabase.getInstance();
        db.addScannedMusics(list);
        File cover = new File(dir, "cover.png");
        Files.copy(new File("stubs/coversearch/images/blue_sky_cover.png").toPath(), cover.toPath());
        db.setMusicArtwork(db.getMusics(new MusicSet(-1)).get(0).getId(), cover.getPath());
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private MusicSetMenuDialog openSetMenu(MusicSet set) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MusicSetMenuDialog dialog = MusicSetMenuDialog.newInstance(set, false);
        dialog.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void trackRowsShowCoverOrPlaceholder() throws Exception {
        scan("Alpha", "Beta");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        ImageView withCover = list.getChildAt(0).findViewById(R.id.music_item_image);
        ImageView without = list.getChildAt(1).findViewById(R.id.music_item_image);
        TestSupport.waitFor(() -> withCover.getDrawable() instanceof BitmapDrawable && without.getDrawable() != null
                && !(without.getDrawable() instanceof BitmapDrawable));
        assertNull(withCover.getBackground()); // a loaded cover drops the placeholder background
        assertEquals(R.drawable.vector_track, resId(without.getDrawable()));
        assertTrue(without.getBackground() != null);
    }

    @Test
    public void builtInListShowsItsIcon() {
        MusicSetMenuDialog dialog = openSetMenu(new MusicSet(1)); // favourites, no cover
        ImageView cover = dialog.getView().findViewById(R.id.base_dialog_cover);
        TestSupport.waitFor(() -> cover.getDrawable() != null);
        assertEquals(R.drawable.vector_favorite_playlist, resId(cover.getDrawable()));
    }

    @Test
    public void homeScreenShortcutUsesSetCover() throws Exception {
        scan("Alpha", "Beta");
        MusicSet album = MusicDatabase.getInstance().getMusicSets(-5).get(0);
        MusicSetMenuDialog dialog = openSetMenu(album);
        ArrayList<View> entries = new ArrayList<>();
        dialog.getView().findViewsWithText(entries, activity.getString(R.string.add_to_home_screen), View.FIND_VIEWS_WITH_TEXT);
        ((View) entries.get(0).getParent()).performClick();
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        TestSupport.waitFor(() -> !shortcuts.getPinnedShortcuts().isEmpty());
        ShortcutInfo info = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("Blue Sky", info.getShortLabel().toString());
        assertEquals(Icon.TYPE_BITMAP, info.getIcon().getType());
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
    }
}
