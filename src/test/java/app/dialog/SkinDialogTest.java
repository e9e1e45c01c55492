package app.dialog;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.theme.tint.GradientColorTheme;
import free.download.mp3.audio.music.R;
import skin.theme.ThemeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkinDialogTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    private static int primary() {
        return ((GradientColorTheme) ThemeManager.getInstance().getCurrentTheme()).getPrimaryColor();
    }

    /** Opens the picker over the screen, taps the skin at the position and closes it with the button. */
    private static void pick(MainActivity activity, int position, int button) {
        SkinDialog dialog = SkinDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.getView().findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(position);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.waitFor(() -> primary() != 0xFFFFFFFF);
        dialog.getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cancelRestoresSkinAndOkKeepsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ThemeManager.getInstance().getCurrentTheme().isLight());
        pick(activity, 4, R.id.dialog_button_cancel);
        assertEquals(0xFFFFFFFF, primary());
        pick(activity, 4, R.id.dialog_button_ok); // preset 4
        assertEquals(0xFF540000, primary());
        TestSupport.resetSingletons(); // restart
        assertEquals(0xFF540000, primary());
    }
}
