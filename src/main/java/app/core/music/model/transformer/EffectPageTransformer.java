/*
 * A page transformer driven only by each page's offset.
 */
package app.core.music.model.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Shrinks and fades pages as they move away from the centre. */
public class EffectPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // The offset is clamped to 1. Position 0.5 gives scale 0.9 and alpha 0.75; one page away
        // or more gives scale 0.8 and alpha 0.5.
        float d = Math.min(1f, Math.abs(position));
        page.setScaleX(1f - d * 0.2f);
        page.setScaleY(1f - d * 0.2f);
        page.setAlpha(1f - d * 0.5f);
    }
}
