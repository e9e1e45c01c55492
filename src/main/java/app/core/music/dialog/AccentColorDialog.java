/*
 * Builds a dialog from the message layout, hides its text and OK button, and inserts a four-column
 * grid of round colour swatches. The current skin is read once, when the view is built. Tapping a
 * swatch saves a copy of that skin with the chosen tint through ThemeManager and closes the
 * dialog.
 */
package app.core.music.dialog;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import app.theme.tint.BaseColorTheme;
import skin.theme.ThemeManager;

import free.download.mp3.audio.music.R;

/** Picks the accent colour of the skin; the skin is saved and every screen repainted at once. */
public class AccentColorDialog extends BaseDialog {
    /**
     * Sixteen swatches, so the four-column grid has four rows; the first swatch is the skin's
     * default tint.
     */
    private static final int[] COLORS = {BaseColorTheme.DEFAULT_TINT, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
            0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A,
            0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548};

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_message, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.pref_accent_color);
        view.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_button_ok).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(v -> dismiss());
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and turned into pixels: at density 2.0 a swatch is 80 px across,
        // with 16 px margins and an 8 px ring.
        int size = (int) (40 * density);
        int margin = (int) (8 * density);
        final BaseColorTheme theme = ThemeManager.getInstance().getCurrentTheme();
        GridLayout grid = new GridLayout(inflater.getContext());
        grid.setColumnCount(4);
        for (final int color : COLORS) {
            View swatch = new View(inflater.getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            // the colour in use is ringed
            if (color == theme.getThemeColor()) circle.setStroke(margin / 2, 0x80808080);
            swatch.setBackground(circle);
            swatch.setOnClickListener(v -> {
                // Works on a copy that keeps the skin's dark or light variant; only the tint is
                // changed before saving.
                BaseColorTheme skin = theme.copy(theme.isDarkVariant());
                skin.setTintColor(color);
                ThemeManager.getInstance().saveSkin(skin);
                dismiss();
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size;
            lp.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, lp);
        }
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridParams.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        // Child index 1 places the grid after the layout's first child.
        view.addView(grid, 1, gridParams);
        return view;
    }
}
