/*
 * Exposes TintColors.DIVIDER as a tint attribute key under this class.
 */
package module.base.music.model.tint;

import app.core.music.model.skin.TintColors;

/**
 * Attributes a skin can set on a view through ThemeManager.setViewAttrs.
 */
public class TintType {

    public static final Object DIVIDER = TintColors.DIVIDER;
}
