/*
 * Robolectric tests for the pictures shown for tracks and sets: list rows with and without a
 * cover, the mini player after artwork is saved, the favourites icon in the set menu dialog, and
 * the icon of a pinned home-screen shortcut. scanAlbum adds two tracks of one album and gives only
 * the first a cover, which the row and shortcut tests rely on. Drawables made from resources are
 * identified through Robolectric's shadow, which remembers the resource id a drawable was created
 * from.
 */
package com.prisario.music.model.image;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.palette.CoverPaths;
import com.prisario.music.model.player.module.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.MusicSetMenuDialog;
import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;

import static com.prisario.music.Library.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {

    /**
     * Set by start in the row test and by openSetMenu; homeScreenShortcutUsesSetCover reads it
     * after openSetMenu for strings and the ShortcutManager.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    /** Adds tracks of one album as a scan does; the first one gets a real picture as its cover. */
    private static void scanAlbum() throws Exception {
        // The two paths differ only in their second folder, so both tracks fall into one album
        // set, which the shortcut test takes as the first set of getMusicSets(-5).
        scan("Music/Alpha/Night Owl/Blue Sky", "Music/Beta/Night Owl/Blue Sky");
        coverFirstTrack();
    }

    private static int resId(Drawable drawable) {
        // getCreatedFromResId returns the resource id the drawable was loaded from, which is how
        // the tests tell a placeholder or built-in icon from a loaded picture.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private MusicSetMenuDialog openSetMenu(MusicSet set) {
        activity = start(MainActivity.class);
        // The dialog is created with false as its second argument and shown on the freshly started
        // activity.
        return show(activity, MusicSetMenuDialog.newInstance(set, false));
    }

    @Test
    public void trackRowsShowCoverOrPlaceholder() throws Exception {
        scanAlbum();
        activity = start(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Row 0 is expected to hold the covered first track and row 1 the other, in scan order.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        ImageView withCover = list.getChildAt(0).findViewById(R.id.music_item_image);
        ImageView without = list.getChildAt(1).findViewById(R.id.music_item_image);
        // The pictures arrive after the rows are laid out, so the wait covers both the loaded
        // bitmap and the placeholder; a plain non-null check could pass before the covered row's
        // bitmap replaces its placeholder.
        TestSupport.waitFor(() -> withCover.getDrawable() instanceof BitmapDrawable && without.getDrawable() != null
                && !(without.getDrawable() instanceof BitmapDrawable));
        assertNull(withCover.getBackground()); // a loaded cover drops the placeholder background
        assertEquals(R.drawable.vector_track, resId(without.getDrawable()));
        assertTrue(without.getBackground() != null);

        PlayerManager.getInstance().play(all(), 1); // the track without a cover gets one, as the artwork dialog saves it
        // AlbumData is built with the second track's id, and the first track's album path is
        // applied to it as artwork; the mini player, playing index 1, must then switch to a
        // bitmap.
        CoverPaths.applyArtwork(new AlbumData(0, all().get(1).getId(), "", 0), all().get(0).getAlbumPath());
        TestSupport.waitFor(() -> ((ImageView) miniPlayerPage(activity).findViewById(R.id.artwork)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void builtInListShowsItsIcon() {
        MusicSetMenuDialog dialog = openSetMenu(new MusicSet(1)); // favourites, no cover
        ImageView cover = dialog.getView().findViewById(R.id.base_dialog_cover);
        TestSupport.waitFor(() -> cover.getDrawable() != null);
        // Set id 1 has no cover, so the dialog falls back to the vector_favorite_playlist icon.
        assertEquals(R.drawable.vector_favorite_playlist, resId(cover.getDrawable()));
    }

    @Test
    public void homeScreenShortcutUsesSetCover() throws Exception {
        scanAlbum();
        MusicSet album = MusicDatabase.getInstance().getMusicSets(-5).get(0);
        MusicSetMenuDialog dialog = openSetMenu(album);
        click(dialog.getView(), activity.getString(R.string.add_to_home_screen));
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        // Pinning completes after the click, so the test waits for a pinned shortcut before
        // reading it.
        TestSupport.waitFor(() -> !shortcuts.getPinnedShortcuts().isEmpty());
        ShortcutInfo info = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("Blue Sky", info.getShortLabel().toString());
        // TYPE_BITMAP shows the icon was built from the set's cover bitmap rather than from a
        // resource; the size check confirms one click pinned one shortcut.
        assertEquals(Icon.TYPE_BITMAP, info.getIcon().getType());
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
    }
}
