/*
 * Tests the skin picker screen: how a chosen skin recolours other screens and how it survives a
 * restart. A restart here is a resetSingletons call, after which ThemeManager reloads its saved
 * state. open builds ActivityTheme through an ActivityController, kept so a test can recreate the
 * screen, and waits until the skin list has loaded. pickPicture returns a local PNG as the gallery
 * result, which creates a picture skin. The tests cover a built-in gradient skin, a picture skin
 * with its alpha and blur, and the long-press menu that deletes a skin while the screen is
 * recreated.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.TestSupport;
import com.prisario.music.view.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.dialog.SkinMenuDialog;
import app.theme.tint.BaseColorTheme;
import app.theme.tint.GradientColorTheme;
import free.download.mp3.audio.music.R;
import skin.theme.ThemeManager;

import static com.prisario.music.Library.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityThemeTest {

    private ActivityController<ActivityTheme> controller;
    private ActivityTheme activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    private void open() {
        controller = Robolectric.buildActivity(ActivityTheme.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recycler_view);
        // The list fills in the background; it holds 11 entries without a picture skin and 12 with
        // one, so more than 10 means loading has finished.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 10);
    }

    private BaseColorTheme current() {
        return ThemeManager.getInstance().getCurrentTheme();
    }

    /** Picks a picture "from the gallery" through the add entry; returns once it is the skin. */
    private void pickPicture() throws Exception {
        File picture = picture(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "beach.png"));
        item(list, 0).performClick(); // the first entry picks a picture, then the skins
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers the pick result to the activity as if the gallery had returned a file Uri to
        // the picture.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestSupport.waitFor(() -> current().getType() == 2);
    }

    @Test
    public void tappedSkinRecoloursScreensAndStaysAfterRestart() {
        MainActivity main = start(MainActivity.class);
        TextView title = (TextView) ((ViewGroup) main.findViewById(R.id.toolbar)).getChildAt(0);
        View page = ((ViewGroup) main.findViewById(R.id.drawer)).getChildAt(0);
        // The default light skin gives the toolbar title a dark colour.
        assertEquals(0xFF212121, title.getCurrentTextColor());
        open();
        SeekBar alpha = activity.findViewById(R.id.alpha_seek);
        assertTrue(current().isLight());
        assertFalse(alpha.isEnabled()); // the white skin locks its alpha
        item(list, 3).performClick(); // preset 2, a gradient
        TestSupport.waitFor(() -> current() instanceof GradientColorTheme && ((GradientColorTheme) current()).getPrimaryColor() == 0xFF1B5C44);
        assertTrue(alpha.isEnabled());
        assertFalse(((SeekBar) activity.findViewById(R.id.blur_seek)).isEnabled());
        assertEquals(0xFFFFFFFF, title.getCurrentTextColor()); // the main screen behind follows
        assertTrue(page.getBackground() instanceof skin.theme.ThemeDrawable);

        TestSupport.resetSingletons(); // restart
        // After the reset, ThemeManager rebuilds the gradient skin from what was saved, so its
        // primary colour and dark look remain.
        assertEquals(0xFF1B5C44, ((GradientColorTheme) current()).getPrimaryColor());
        assertFalse(current().isLight());
    }

    @Test
    public void pictureSkinIsStoredAsFileWithItsAlphaAndBlur() throws Exception {
        open();
        pickPicture();
        String path = current().getPath();
        // The picture is stored as a file under the app's files/skins folder, and that file must
        // exist.
        assertTrue(path, path.startsWith(new File(activity.getFilesDir(), "skins").getPath()) && new File(path).exists());
        SeekBar alpha = activity.findViewById(R.id.alpha_seek), blur = activity.findViewById(R.id.blur_seek);
        assertTrue(alpha.isEnabled() && blur.isEnabled());
        alpha.setProgressValue(120, true);
        blur.setProgressValue(20, true);
        // Gives the posted saves of the alpha and blur values time to finish before the restart.
        idleFor(300);

        TestSupport.resetSingletons(); // restart
        assertEquals(path, current().getPath());
        assertEquals(120, current().getAlpha());
        assertEquals(20, current().getBlur());
        open(); // the picture skin is listed first, selected
        assertEquals(current(), ((app.adapter.SkinAdapter) list.getAdapter()).getSelected());
        // The 11 entries of the list without a picture skin, plus the picture skin itself.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** Clicks the entry of the open skin menu. */
    private void menu(int entry) {
        // The dialog is looked up among the current fragments because recreation brings it back in
        // a new activity; get() throws NoSuchElementException if it is absent.
        SkinMenuDialog menu = (SkinMenuDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SkinMenuDialog).findFirst().get();
        menu.getView().findViewById(entry).performClick();
    }

    @Test
    public void skinMenuSelectsAndDeletesSkins() throws Exception {
        open();
        pickPicture();
        item(list, 1).performLongClick(); // the picture skin, in use
        idle();
        // Both the activity and the list must be fetched again: the old views belong to the
        // destroyed activity.
        activity = controller.recreate().get(); // the screen turns while its menu is open
        list = activity.findViewById(R.id.recycler_view);
        menu(R.id.skin_delete); // the default skin replaces it
        TestSupport.waitFor(() -> current().isLight() && list.getAdapter().getItemCount() == 11);
        // performLongClick returns false when no long-click listener handles the press.
        assertFalse(item(list, 3).performLongClick()); // a built-in skin has no menu: it can't be deleted
        item(list, 3).performClick();
        TestSupport.waitFor(() -> !current().isLight() && ((GradientColorTheme) current()).getPrimaryColor() == 0xFF1B5C44);

        TestSupport.resetSingletons(); // restart: the deleted skin is gone for good
        open();
        // After the reset the list still has 11 entries, so the delete was saved and not just
        // shown on screen.
        assertEquals(11, list.getAdapter().getItemCount());
    }
}
