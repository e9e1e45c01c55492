/*
 * Checks that the skin picker previews a skin as soon as it is tapped, that Cancel puts back the
 * skin that was in force before, and that OK keeps the choice across a restart. primary reads the
 * current skin's primary colour: white for the default skin here, and a fixed colour for preset 4.
 */
package app.dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.theme.tint.GradientColorTheme;
import free.download.mp3.audio.music.R;
import skin.theme.ThemeManager;

import static com.prisario.music.Library.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SkinDialogTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    private static int primary() {
        // The cast throws if the current skin is not a GradientColorTheme, which would fail the
        // test.
        return ((GradientColorTheme) ThemeManager.getInstance().getCurrentTheme()).getPrimaryColor();
    }

    /** Opens the picker from the library's "more" menu, taps the skin at the position and closes it with the button. */
    private static void pick(MainActivity activity, int position, int button) {
        activity.findViewById(R.id.menu_more).performClick();
        idle();
        clickPopupItem(activity.getString(R.string.theme));
        idle();
        SkinDialog dialog = find(activity.getSupportFragmentManager(), SkinDialog.class);
        RecyclerView list = dialog.getView().findViewById(R.id.recycler_view);
        // The picker fills its list asynchronously; all ten skins must be present before one is
        // tapped.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        item(list, position).performClick();
        // Waits until the tap has changed the current skin away from white, so the button is only
        // pressed once the preview is in force.
        TestSupport.waitFor(() -> primary() != 0xFFFFFFFF);
        dialog.getView().findViewById(button).performClick();
        idle();
    }

    @Test
    public void cancelRestoresSkinAndOkKeepsIt() {
        MainActivity activity = start(MainActivity.class);
        // A fresh start has a light skin.
        assertTrue(ThemeManager.getInstance().getCurrentTheme().isLight());
        pick(activity, 4, R.id.dialog_button_cancel);
        assertEquals(0xFFFFFFFF, primary());
        pick(activity, 4, R.id.dialog_button_ok); // preset 4
        assertEquals(0xFF540000, primary());
        TestSupport.resetSingletons(); // restart
        assertEquals(0xFF540000, primary());
    }
}
