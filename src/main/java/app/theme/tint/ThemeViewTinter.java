/*
 * Maps theme keys to widget styling. applyThemeAttribute, the ViewThemer entry point, receives an
 * AppTheme, a key and a view, compares the key with a fixed set of strings, and sets text colors,
 * color filters, tint lists or backgrounds from the theme. Unknown keys change nothing, and the
 * method returns true on every path. Helpers handle the multi-step cases: tab strips, edit texts,
 * switch thumb and track tinting, the block color shared by two play list keys, and a recursive
 * walk that recolors the leaf views under a group. Many branches choose fixed values by isLight
 * and isDark, with a third value for the other colored themes.
 */
package app.theme.tint;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.prisario.appwall.AppWallAnimLayout;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.CustomFloatingActionButton2;
import com.prisario.music.view.LinearView;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.lb.library.ColorStateUtil;
import com.lb.library.DisplayUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.ViewUtil;

import skin.theme.AppTheme;
import app.skin.ViewThemer;
import app.theme.util.EditTextStyler;
import common.app.music.util.ToolbarStyler;

import free.download.mp3.audio.music.R;

/**
 * 视图着色器
 */
public class ThemeViewTinter implements ViewThemer {

    /**
     * Unselected tabs show the title color and the selected tab shows the theme color; the
     * indicator matches the selected color.
     */
    private void tintTabLayout(TabLayout tabLayout, AppTheme appTheme) {
        int color = appTheme.getThemeColor();
        tabLayout.setTabTextColors(appTheme.getTitleColor(), color);
        tabLayout.setSelectedTabIndicatorColor(color);
        // The first child is taken as the strip that holds the tab views. Each tab gets a selector
        // with a transparent normal state and the theme's pressed color; nothing happens if that
        // child is not a ViewGroup.
        View child = tabLayout.getChildAt(0);
        if (child instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) child;
            for (int i = 0; i < parent.getChildCount(); i++) {
                ViewUtil.setBackground(parent.getChildAt(i), DrawableUtil.createSelector(0, appTheme.getPressedColor()));
            }
        }
    }

    public void tintEditText(EditText view, AppTheme appTheme) {
        view.setTextColor(appTheme.getItemTextColor());
        // The hint reuses the item text color at alpha 128 of 255, about half, so it reads as a
        // dimmer copy of the text.
        view.setHintTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(appTheme.getItemTextColor(), 128));
        EditTextStyler.applyStyle(view);
    }

    public void tintEditTextAccent(EditText editText, AppTheme appTheme) {
        // Applies the shared text styling first, then adds the theme color as the accent.
        tintEditText(editText, appTheme);
        EditTextStyler.setAccentColor(editText, appTheme.getThemeColor());
    }

    /**
     * Dialog variant that uses the dialog message and hint colors instead of the item text color,
     * and also sets the accent.
     */
    public void tintEditTextFull(EditText view, AppTheme appTheme) {
        view.setTextColor(appTheme.getDialogMessageColor());
        view.setHintTextColor(appTheme.getDialogHintColor());
        EditTextStyler.applyStyle(view);
        EditTextStyler.setAccentColor(view, appTheme.getThemeColor());
    }

    /**
     * Block color for play list items: opaque white on the light theme, white at alpha 0x08 on
     * dark, and black at alpha 0x1a on other themes, so the gradient still shows through.
     */
    public int getLumpColor(AppTheme appTheme) {
        if (appTheme.isLight()) {
            return Color.WHITE;
        } else if (appTheme.isDark()) {
            return 0x08FFFFFF;
        }
        return 0x1a000000;
    }

    public void tintSwitch(SwitchCompat switchCompat, int colorAccent, int colorDisable) {
        // 77 of 255 is about 30% alpha, so in both states the track is a faded copy of the thumb
        // color.
        int accentColor = androidx.core.graphics.ColorUtils.setAlphaComponent(colorAccent, 77),
                disableColor = androidx.core.graphics.ColorUtils.setAlphaComponent(colorDisable, 77);
        // A state list uses the first entry that matches. A checked switch takes the first color,
        // and the empty state set catches every other case, so it must stay last.
        androidx.core.graphics.drawable.DrawableCompat.setTintList(switchCompat.getThumbDrawable(), new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_checked}, new int[]{}
        }, new int[]{colorAccent, colorDisable}));
        androidx.core.graphics.drawable.DrawableCompat.setTintList(switchCompat.getTrackDrawable(), new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_checked}, new int[]{}
        }, new int[]{accentColor, disableColor}));
    }

    public void tintViewColor(View view, int color) {
        // A view tagged with the string "ignore" keeps its colors, and so does its whole subtree.
        if ("ignore".equals(view.getTag())) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof Button) {
            ((Button) view).setTextColor(color);
        } else if (view instanceof ImageView) {
            // An ImageView that is its parent's first child keeps its color. The parent is cast to
            // ViewGroup, so the image must sit inside one.
            if (!view.equals(((ViewGroup) view.getParent()).getChildAt(0))) {
                ((ImageView) view).setColorFilter(color);
            }
        } else if (view instanceof EditText) {
            ((EditText) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            // Groups recurse into every child, so the whole subtree takes the same color apart
            // from the views skipped above.
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                tintViewColor(viewGroup.getChildAt(i), color);
            }
        }
    }

    @Override
    public boolean applyThemeAttribute(AppTheme appTheme, Object key, View view) {
        // The key is matched by calling equals on each string literal, so a null key or a
        // non-string key fails every branch and the view stays unchanged.
        if ("dialogTitleColor".equals(key)) {
            // LightingColorFilter multiplies each pixel's RGB by the color, so darker parts of the
            // image stay darker. setColorFilter(int) would instead paint one flat color over the
            // image.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(appTheme.getDialogTitleColor());
            } else if (view instanceof ImageView) {
                ((ImageView)view).setColorFilter(new LightingColorFilter(appTheme.getDialogTitleColor(), 1));
            }
        } else if ("dialogMessageColor".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(appTheme.getDialogMessageColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(appTheme.getDialogMessageColor());
            }
        } else if ("dialogBottomTitleColor".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(appTheme.getDialogBottomTitleColor());
            } else if (view instanceof ImageView) {
                ((ImageView)view).setColorFilter(new LightingColorFilter(appTheme.getDialogBottomTitleColor(), 1));
            }
        } else if ("dialogBottomMessageColor".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(appTheme.getDialogBottomMessageColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(appTheme.getDialogBottomMessageColor());
            }
        } else if ("dialogBottomMessage2Color".equals(key)) {
            // Handles text views only, and reuses the bottom message color.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(appTheme.getDialogBottomMessageColor());
            }
        } else if ("activityBackgroundColor".equals(key)) {
            // The activity background is the theme's gradient drawable rather than a flat color.
            ViewUtil.setBackground(view, appTheme.createGradientDrawable());
        } else if ("titleBackgroundColor".equals(key)) {
            ViewUtil.setBackground(view, appTheme.getTitleBackground());
        } else if ("toolbar".equals(key)) {
            // The toolbar and tabLayout keys cast the view directly, so they must only be set on
            // those widget types.
            ToolbarStyler.applyTheme((Toolbar) view, appTheme);
        } else if ("tabLayout".equals(key)) {
            tintTabLayout((TabLayout) view, appTheme);
        } else if ("titleColor".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(appTheme.getTitleColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(appTheme.getTitleColor());
            }
        } else if ("itemTextColor".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(appTheme.getItemTextColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(appTheme.getItemTextColor());
            } else if (view instanceof LinearView) {
                // A LinearView is filled with the text color as its background rather than tinted.
                view.setBackgroundColor(appTheme.getItemTextColor());
            }
        } else if ("itemTextExtraColor".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(appTheme.getItemTextExtraColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(appTheme.getItemTextExtraColor());
            }
        } else if ("itemTextExtraColor2".equals(key)) {
            int textColor;
            // Light themes get a fixed black at alpha 0x8A; other themes reuse the extra text
            // color.
            if (appTheme.isLight()) {
                textColor = 0x8A000000;
            } else {
                textColor = appTheme.getItemTextExtraColor();
            }
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(textColor);
            }
        } else if ("itemTextDisableColor".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(appTheme.getItemTextDisableColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(appTheme.getItemTextDisableColor());
            }
        } else if ("itemBackground".equals(key)) {
            // Transparent in the normal state, with the theme's pressed color on touch.
            ViewUtil.setBackground(view, DrawableUtil.createSelector(0, appTheme.getPressedColor()));
        } else if ("recyclerIndexBar".equals(key)) {
            if (view instanceof RecyclerIndexBar) {
                RecyclerIndexBar indexBar = (RecyclerIndexBar) view;
                indexBar.setIndexColors(appTheme.getThemeColor(), appTheme.getTitleColor());
                Drawable background = view.getBackground();
                // With no background, only the index colors change, and the early return skips the
                // filter step.
                if (background == null) {
                    return true;
                }
                // The background is tinted with the item text color, then set again so the view
                // uses the filtered drawable.
                background.setColorFilter(new LightingColorFilter(androidx.core.graphics.ColorUtils.setAlphaComponent(appTheme.getItemTextColor(), 13), 1));
                ViewUtil.setBackground(view, background);
            }
        } else if ("recyclerDividerColor".equals(key)) {
            view.setBackgroundColor(appTheme.getDividerColor());
        } else if ("dialogDividerColor".equals(key)) {
            int color;
            if (appTheme.isDark()) {
                // Dark: 0x1A000000 | 0xFFFFFF = 0x1AFFFFFF, which is white at alpha 0x1A.
                color = 0x1A000000 | 0xFFFFFF;
            } else if (appTheme.isLight()) {
                // Light: Color.BLACK (0xFF000000) & 0x1AFFFFFF = 0x1A000000, black at the same
                // alpha; other themes use white at alpha 0x24.
                color = Color.BLACK & (0xFFFFFF | 0x1A << 24);
            } else {
                color = 0x24FFFFFF;
            }
            view.setBackgroundColor(color);
        } else if ("themeColor".equals(key)) {
            // PlayStateView is tested before ImageView and TextView, so its own setColor takes
            // precedence over the generic branches.
            if (view instanceof PlayStateView) {
                ((PlayStateView) view).setColor(appTheme.getThemeColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(appTheme.getThemeColor());
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(appTheme.getThemeColor());
            }
        } else if ("locationView".equals(key)) {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setColorFilter(appTheme.getThemeColor());
                // The icon takes the theme color over a backing shape that is black at alpha 0x1A
                // on light themes and white at alpha 0x1A otherwise.
                ViewUtil.setBackground(view, DrawableUtil.createShapeDrawable(appTheme.isLight() ? Color.BLACK & (0x1A << 24 | 0xFFFFFF) : 0x1A000000 | 0xFFFFFF, 0));
            }
        } else if ("floatingButton".equals(key)) {
            if (view instanceof CustomFloatingActionButton) {
                ((CustomFloatingActionButton) view).setNormalColor(appTheme.getThemeColor());
            }
            // The two class checks are separate ifs, so a view matching both custom button types
            // gets both treatments.
            if (view instanceof CustomFloatingActionButton2) {
                FloatingActionButton floatingActionButton = (CustomFloatingActionButton2) view;
                floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(appTheme.getThemeColor()));
                // 0x33000000 | 0xFFFFFF = 0x33FFFFFF, a white ripple at alpha 0x33.
                floatingActionButton.setRippleColor(0x33000000 | 0xFFFFFF);
            }
        } else if ("leftMenuTextColor".equals(key)) {
            // Starts from the item text color; light and dark themes override it with fixed
            // values, and other themes keep it.
            int leftMenuTextColor = appTheme.getItemTextColor();
            if (appTheme.isLight()) {
                leftMenuTextColor = 0xFF606060;
            } else if (appTheme.isDark()) {
                leftMenuTextColor = 0xFFBFC0C4;
            }
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(leftMenuTextColor);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(leftMenuTextColor, 1));
            } else if (view instanceof AppWallAnimLayout) {
                // The app wall layout is a container, so its children are recolored through the
                // recursive walk.
                tintViewColor(view, leftMenuTextColor);
            }
        } else if ("playListBackgroundColor".equals(key)) {
            // Light themes get 0xFFFAFAFA; others get 0, which is fully transparent and lets the
            // gradient show.
            int color = appTheme.isLight() ? 0xFFFAFAFA : 0;
            view.setBackgroundColor(color);
        } else if ("playListLumpBackgroundColor".equals(key)) {
            view.setBackgroundColor(getLumpColor(appTheme));
        } else if ("playListItemBackground".equals(key)) {
            // Uses the same block color as the plain background key, with the pressed color on
            // touch.
            ViewUtil.setBackground(view, DrawableUtil.createSelector(getLumpColor(appTheme), appTheme.getPressedColor()));
        } else if ("settingBackgroundColor".equals(key)) {
            // Transparent unless the theme is light, where black at alpha 0x0F shades the page.
            int settingBackgroundColor = 0;
            if (appTheme.isLight()) {
                settingBackgroundColor = 0x0F000000;
            }
            view.setBackgroundColor(settingBackgroundColor);
        } else if ("settingLumpBackgroundColor".equals(key)) {
            // A new drawable is built on each call, so every view gets its own 8dp rounded corners
            // and fill.
            GradientDrawable gradientDrawable = new GradientDrawable();
            if (appTheme.isLight()) {
                gradientDrawable.setColor(Color.WHITE);
            } else if (appTheme.isDark()) {
                gradientDrawable.setColor(0x0FFFFFFF);
            } else {
                gradientDrawable.setColor(0x1A000000);
            }
            gradientDrawable.setCornerRadius(DisplayUtil.dpToPx(view.getContext(), 8.0f));
            ViewUtil.setBackground(view, gradientDrawable);
        } else if ("selectBox".equals(key)) {
            if (view instanceof ImageView) {
                // Each state list is built from the disabled, theme and unchecked colors, as the
                // local names show. Light themes use black at alpha 0x66 or 0x4D and other themes
                // use white. The disabled alpha is 0x99 for images but 0x66 for check boxes and
                // radio buttons.
                int disableColor = appTheme.isLight() ? 0x66000000 : 0x99FFFFFF;
                int unCheckColor = appTheme.isLight() ? 0x4D000000 : 0x4DFFFFFF;
                androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, ColorStateUtil.createButtonStateList(disableColor, appTheme.getThemeColor(), unCheckColor));
            } else if (view instanceof AppCompatCheckBox) {
                ColorStateList colorStateList = ColorStateUtil.createButtonStateList(appTheme.isLight() ? 0x66000000 : 0x66FFFFFF, appTheme.getThemeColor(), appTheme.isLight() ? 0x4D000000 : 0x4DFFFFFF);
                AppCompatCheckBox checkBox = (AppCompatCheckBox) view;
                checkBox.setTextColor(appTheme.isLight() ? 0x99000000 : 0x99FFFFFF);
                androidx.core.widget.CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);
            } else if (view instanceof AppCompatRadioButton) {
                ColorStateList colorStateList = ColorStateUtil.createButtonStateList(appTheme.isLight() ? 0x66000000 : 0x66FFFFFF, appTheme.getThemeColor(), appTheme.isLight() ? 0x4D000000 : 0x4DFFFFFF);
                androidx.core.widget.CompoundButtonCompat.setButtonTintList((AppCompatRadioButton) view, colorStateList);
            } else if (view instanceof SwitchCompat) {
                // Switches go through the thumb and track helper, with a fixed opaque off color
                // that depends on the light theme.
                tintSwitch((SwitchCompat) view, appTheme.getThemeColor(), appTheme.isLight() ? 0xFFD0D0D0 : 0xFFD4D4D4);
            }
        } else if ("dialogSelectBox".equals(key)) {
            if (view instanceof AppCompatCheckBox) {
                // Dialog check boxes test for dark rather than light: only the dark theme gets the
                // white unselected color.
                ColorStateList colorStateList = ColorStateUtil.createSelectedStateList(appTheme.isDark() ? 0x4DFFFFFF : 0x4D000000, appTheme.getThemeColor());
                AppCompatCheckBox checkBox = (AppCompatCheckBox) view;
                checkBox.setTextColor(appTheme.getDialogMessageColor());
                androidx.core.widget.CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);
            }
        } else if ("emptyButton".equals(key)) {
            ViewUtil.setBackground(view, DrawableUtil.createStrokeSelector(DisplayUtil.dpToPx(view.getContext(), 4.0f), DisplayUtil.dpToPx(view.getContext(), 1.0f), appTheme.getItemTextColor(), 0x33000000));
            // The view is cast to TextView after its background is set, so this key must only be
            // set on a text view.
            TextView emptyButton = (TextView) view;
            emptyButton.setTextColor(appTheme.getItemTextColor());
        } else if ("itemEmptyColor".equals(key)) {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                // Empty-state icons are tinted, then drawn at half opacity on top of the tint's
                // own alpha.
                imageView.setColorFilter(new LightingColorFilter(appTheme.isLight() ? 0x80000000 : 0x80FFFFFF, 1));
                imageView.setAlpha(0.5f);
            }
        } else if ("shadowMark".equals(key)) {
            Drawable shadow;
            // Only the dark theme uses the separate dark shadow drawable; light and all colored
            // themes share the normal one.
            if (appTheme.isDark()) {
                shadow = com.lb.library.AppContextHolder.getInstance().getApplication().getResources().getDrawable(R.drawable.title_shadow_mark_dark);
            } else {
                shadow = com.lb.library.AppContextHolder.getInstance().getApplication().getResources().getDrawable(R.drawable.title_shadow_mark);
            }
            ViewUtil.setBackground(view, shadow);
        }
        else if ("toolbarSetting".equals(key)) {
            // The children of the settings toolbar layout take the title color through the
            // recursive walk.
            if (view instanceof AppWallAnimLayout) {
                tintViewColor(view, appTheme.getTitleColor());
            }
        }
        // Every key, known or not, is reported as handled.
        return true;
    }
}
