package app.core.music.model.skin;

/**
 * Attributes a skin can set on a view through ThemeManager.setViewAttrs.
 */
public class TintColors {

    /** The list divider, drawn in the skin's divider colour. */
    public static final Object DIVIDER = "recyclerDividerColor";
}
