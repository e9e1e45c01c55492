package com.prisario.music.activity.effect;

import java.util.List;

import app.core.music.model.effect.EffectItem;
import app.core.music.util.AppSettings;
import app.core.music.util.EffectData;

/**
 * Returns the title of the stored effect. An index outside the effect list falls back to entry 0,
 * so index 9 with six effects gives the first title.
 */
public class EffectHelper {

    /** Title of the visual effect stored as the current one. */
    public static String getCurrentEffectName() {
        List<EffectItem> effects = EffectData.getEffects();
        int index = AppSettings.getInstance().getSoundEffectIndex();
        return effects.get(index >= 0 && index < effects.size() ? index : 0).title;
    }
}
