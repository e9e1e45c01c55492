/*
 * Creates the themed drawables for the equalizer screen and assigns them to views by their style
 * tag. applyViewStyle is the entry point. For a seek bar tag it builds a thumb from a thumb image
 * layered under a tinted overlay, with enabled and disabled versions in a state list, and a
 * rounded track from createProgressDrawable. For a step bar tag it sets the circle color. Colors
 * are read from the current theme's primary color when the call runs, so views keep the old colors
 * until they are styled again.
 */
package com.prisario.music.activity.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.prisario.music.view.RotateStepBar;
import com.prisario.music.view.SeekBar;
import com.lb.library.AppContextHolder;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.StateSets;
import com.lb.library.ViewUtil;

import skin.theme.ThemeManager;

import free.download.mp3.audio.music.R;

public class EqualizerDrawables {

    /**
     * Draws the bitmap into a new ARGB_8888 bitmap of the same size through an SRC_IN filter. The
     * filter keeps each pixel's alpha but replaces its color with the given one, which gives a
     * flat-colored copy of the shape.
     */
    private static BitmapDrawable tintBitmap(Bitmap bitmap, int color) {
        Bitmap tintedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tintedBitmap);
        Paint paint = new Paint();
        ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return new BitmapDrawable(tintedBitmap);
    }

    /**
     * Stacks drawable under progressDrawable, with the overlay colored by color; the bottom layer
     * keeps its own colors.
     */
    public static LayerDrawable createLayerDrawable(Drawable drawable, Drawable progressDrawable, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LightingColorFilter multiplies each RGB channel by the matching channel of color and
            // adds 1 out of 255, so a white overlay takes on the color.
            progressDrawable.setColorFilter(new LightingColorFilter(color, 1));
            return new LayerDrawable(new Drawable[]{drawable, progressDrawable});
        }
        else {
            // older versions: tint a copy of the bitmap instead of using a color filter
            BitmapDrawable bitmapDrawable = (BitmapDrawable) progressDrawable;
            return new LayerDrawable(new Drawable[]{drawable, tintBitmap(bitmapDrawable.getBitmap(), color)});
        }
    }

    /**
     * Builds the bar's track: a rounded background layer and a fill layer. The fill's state list
     * uses the theme primary color when enabled and a fixed color when disabled. All corners use a
     * 2dp radius converted to pixels with the app context.
     */
    public static LayerDrawable createProgressDrawable() {
        int primary = ThemeManager.getInstance().getCurrentTheme().getPrimaryColor();
        int radius = DensityUtil.dp2px(AppContextHolder.getInstance().getContext(), 2.0F);
        // Start and end colors are equal, so each gradient draws as a solid fill.
        GradientDrawable back = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x33FFFFFF, 0x33FFFFFF});
        back.setCornerRadius(radius);
        GradientDrawable progress = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{primary, primary});
        progress.setCornerRadius(radius);
        GradientDrawable disabledProgress = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xFF818A94, 0xFF818A94});
        disabledProgress.setCornerRadius(radius);
        StateListDrawable selector = new StateListDrawable();
        selector.addState(StateSets.ENABLED, progress);
        selector.addState(StateSets.DISABLED, disabledProgress);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{back, selector});
        // Marks the layers with the platform's standard background and progress ids, which
        // progress-bar drawables use for the track and the filled part.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Returns true for every tag it knows, even when the view's type does not match and nothing is
     * changed, and false for any other tag.
     */
    public static boolean applyViewStyle(Context context, Object tag, View view) {
        int primary = ThemeManager.getInstance().getCurrentTheme().getPrimaryColor();
        if ("spinnerBackground".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createSelector(0x1AFFFFFF, 0x26FFFFFF));
            return true;
        }
        // This tag is reported as handled but gets no styling here.
        if ("equalizerSelectBox".equals(tag)) {
            return true;
        }
        // The same thumb image sits under both the enabled and disabled overlays; the state list
        // picks a version by the view's enabled state.
        if ("equalizerSeekBar".equals(tag)) {
            if (view instanceof SeekBar) {
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.equalizer_seekbar_thumb_v);
                Drawable progress = AppCompatResources.getDrawable(context, R.drawable.effect_seekbar_v_light);
                Drawable disabledProgress = AppCompatResources.getDrawable(context, R.drawable.effect_seekbar_v_light_disabled);
                LayerDrawable layerDrawable = createLayerDrawable(drawable, progress, primary);
                LayerDrawable disabledLayerDrawable = createLayerDrawable(drawable, disabledProgress, 0xFF818A94);
                StateListDrawable selector = new StateListDrawable();
                selector.addState(StateSets.ENABLED, layerDrawable);
                selector.addState(StateSets.DISABLED, disabledLayerDrawable);
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumb(selector);
                seekBar.setProgressDrawable(createProgressDrawable());
            }
            return true;
        }
        // Built the same way as equalizerSeekBar, with a different thumb image and overlay pair.
        if ("equalizerSeekBar2".equals(tag)) {
            if (view instanceof SeekBar) {
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.equalizer_seekbar_thumb_shu);
                Drawable progress = AppCompatResources.getDrawable(context, R.drawable.effect_seekbar_h_light);
                Drawable disabledProgress = AppCompatResources.getDrawable(context, R.drawable.effect_seekbar_h_light_disabled);
                LayerDrawable layerDrawable = createLayerDrawable(drawable, progress, primary);
                LayerDrawable disabledLayerDrawable = createLayerDrawable(drawable, disabledProgress, 0xFF818A94);
                StateListDrawable selector = new StateListDrawable();
                selector.addState(StateSets.ENABLED, layerDrawable);
                selector.addState(StateSets.DISABLED, disabledLayerDrawable);
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumb(selector);
                seekBar.setProgressDrawable(createProgressDrawable());
            }
            return true;
        }
        if ("equalizerRotateStepBar".equals(tag)) {
            // Only the circle progress color is themed; the tag still counts as handled when the
            // view is another type.
            if (view instanceof RotateStepBar) {
                RotateStepBar stepBar = (RotateStepBar) view;
                stepBar.setCircleProgressColor(primary);
            }
            return true;
        }
        return false;
    }
}
