// Stand-in for the maker's utility library com.lb.library (not available from any registry): EditText helpers.
package com.lb.library;

import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

public class EditTextUtil {

    public static String getText(EditText editText, boolean trim) {
        String text = editText.getText().toString();
        return trim ? text.trim() : text;
    }

    /** Text in {@code textColor} (hint at half strength), underline and selection in {@code accentColor}. */
    public static void setColors(EditText editText, int textColor, int accentColor) {
        editText.setTextColor(textColor);
        editText.setHintTextColor(ColorUtils.setAlphaComponent(textColor, 0x80));
        editText.setHighlightColor(ColorUtils.setAlphaComponent(accentColor, 0x66));
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(accentColor));
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
