/*
 * Tints an edit field's underline and selection highlight with one colour, which by default is its
 * current text colour.
 */
package app.theme.util;

import android.content.res.ColorStateList;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

/**
 * Colours of an edit field beyond its text: the underline and the selection.
 */
public class EditTextStyler {

    /** Underline and selection follow the field's text colour. */
    public static void applyStyle(EditText editText) {
        setAccentColor(editText, editText.getCurrentTextColor());
    }

    public static void setAccentColor(EditText editText, int color) {
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(color));
        // The highlight is the same colour at alpha 0x66, which is 102 of 255, or about 40
        // percent.
        editText.setHighlightColor(ColorUtils.setAlphaComponent(color, 0x66));
    }
}
