/*
 * Builds the list of visual effect items from a string array resource, one item per name. Each
 * item gets a cycling colour and the same two drawables.
 */
package app.core.music.util;

import android.content.Context;

import com.lb.library.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import app.core.music.model.effect.EffectItem;
import free.download.mp3.audio.music.R;

/** The visual effects, in the order of EffectView's drawing styles. */
public class EffectData {
    private static final int[] COLORS = {android.R.color.holo_blue_light, android.R.color.holo_green_light,
            android.R.color.holo_orange_light, android.R.color.holo_purple};

    public static List<EffectItem> getEffects() {
        Context context = AppContextHolder.getContext();
        String[] names = context.getResources().getStringArray(R.array.effect_names);
        List<EffectItem> effects = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Colours cycle by i % 4, so the sixth name (i = 5) gets holo_green_light. COLORS
            // holds colour resource ids, not colour values.
            effects.add(new EffectItem(names[i], COLORS[i % COLORS.length], R.drawable.vector_default_album_large, R.drawable.effect_item_bg));
        }
        return effects;
    }
}
