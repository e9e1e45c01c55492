/*
 * Checks that EqualizerDrawables.applyViewStyle styles equalizer controls by tag. For both seek
 * bar tags it must return true and set a round thumb. The thumb's inner layer is tinted with the
 * theme's primary colour when enabled and a fixed colour when disabled, and the progress layer is
 * a flat primary gradient. The rotate step bar and spinner background tags are also accepted, the
 * latter setting a background, while an unknown tag returns false. An anonymous SeekBar subclass
 * captures the drawables handed to setThumb and setProgressDrawable so they can be inspected.
 */
package com.prisario.music.activity.effect;

import android.app.Application;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.lb.library.StateSets;
import com.prisario.music.TestSupport;
import com.prisario.music.view.RotateStepBar;
import com.prisario.music.view.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import skin.theme.ThemeManager;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EqualizerDrawablesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    /** The colour the thumb's progress layer is tinted with in the given state. */
    private static int thumbTint(Drawable thumb, int[] state) {
        thumb.setState(state);
        LayerDrawable layers = (LayerDrawable) thumb.getCurrent();
        return ((LightingColorFilter) layers.getDrawable(1).getColorFilter()).getColorMultiply();
    }

    @Test
    public void equalizerControlsGetThemedThumbsTracksAndKnob() {
        int primary = ThemeManager.getInstance().getCurrentTheme().getPrimaryColor();
        for (String tag : new String[]{"equalizerSeekBar", "equalizerSeekBar2"}) {
            // A one-element-per-slot array lets the anonymous class store into a local: slot 0
            // takes the thumb, slot 1 the progress drawable.
            final Drawable[] thumb = new Drawable[2];
            SeekBar bar = new SeekBar(app) {
                @Override
                public void setThumb(Drawable drawable) {
                    thumb[0] = drawable;
                    super.setThumb(drawable);
                }

                @Override
                public void setProgressDrawable(Drawable drawable) {
                    thumb[1] = drawable;
                    super.setProgressDrawable(drawable);
                }
            };
            assertTrue(EqualizerDrawables.applyViewStyle(app, tag, bar));
            assertEquals(primary, thumbTint(thumb[0], StateSets.ENABLED));
            assertEquals(0xFF818A94, thumbTint(thumb[0], StateSets.DISABLED));
            assertEquals(thumb[0].getIntrinsicWidth(), thumb[0].getIntrinsicHeight()); // a round thumb, not a bar
            // The progress layer is found by the platform's progress id, as SeekBar itself does.
            Drawable progress = ((LayerDrawable) thumb[1]).findDrawableByLayerId(android.R.id.progress);
            progress.setState(StateSets.ENABLED);
            // Two identical gradient colours make the filled track a flat primary colour.
            assertArrayEquals(new int[]{primary, primary}, ((GradientDrawable) progress.getCurrent()).getColors());
        }
        assertTrue(EqualizerDrawables.applyViewStyle(app, "equalizerRotateStepBar", new RotateStepBar(app)));
        View spinner = new View(app);
        // The spinner tag works on any View and sets its background.
        assertTrue(EqualizerDrawables.applyViewStyle(app, "spinnerBackground", spinner));
        assertNotNull(spinner.getBackground());
        assertFalse(EqualizerDrawables.applyViewStyle(app, "other", spinner));
    }
}
