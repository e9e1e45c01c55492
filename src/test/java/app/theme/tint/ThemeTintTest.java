/*
 * Checks that saving a new skin repaints views already on screen: the title, subtitle, rows and a
 * background of an open MusicSetMenuDialog, and the rows of the main screen's drawer. Colours are
 * read under the light skin, then again after ThemeManager saves the dark preset, with the looper
 * run in between so the repaint has happened.
 */
package app.theme.tint;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.MusicSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.dialog.MusicSetMenuDialog;
import free.download.mp3.audio.music.R;
import skin.theme.ThemeManager;

import static com.prisario.music.Library.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ThemeTintTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    @Test
    public void skinChangeRepaintsTaggedViewsOfOpenDialog() {
        MainActivity activity = start(MainActivity.class);
        // The dialog is committed and its view built by the time show returns.
        MusicSetMenuDialog dialog = show(activity, MusicSetMenuDialog.newInstance(new MusicSet(1), false));
        TextView title = dialog.getView().findViewById(R.id.base_dialog_title);
        TextView row = dialog.getView().findViewById(R.id.base_dialog_item_title);
        // The light skin paints dialog text black at alpha 0xDE.
        assertEquals(0xDE000000, title.getCurrentTextColor());
        assertEquals(0xDE000000, row.getCurrentTextColor());
        TextView menuRow = activity.findViewById(R.id.slidingmenu_queue); // the drawer's rows take the left menu colour
        assertEquals(0xFF606060, menuRow.getCurrentTextColor());

        List<BaseColorTheme> skins = ThemeManager.getInstance().getThemeFactory().loadThemes(activity);
        ThemeManager.getInstance().saveSkin(skins.get(1)); // the dark preset
        // The repaint is posted, so the looper runs before the colours are read.
        idle();
        assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
        assertEquals(0xFFFFFFFF, row.getCurrentTextColor());
        assertEquals(0xFFBFC0C4, menuRow.getCurrentTextColor());
        assertEquals(0xB3FFFFFF, ((TextView) dialog.getView().findViewById(R.id.base_dialog_subtitle)).getCurrentTextColor());
        // The second child of the dialog's root gets a white background at alpha 0x1A.
        assertEquals(0x1AFFFFFF, ((ColorDrawable) ((android.view.ViewGroup) dialog.getView()).getChildAt(1).getBackground()).getColor());
    }
}
