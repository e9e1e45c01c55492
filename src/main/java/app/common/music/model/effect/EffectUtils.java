/*
 * Gives the id of the preset used when none has been stored, which is the first one.
 */
package app.common.music.model.effect;

public class EffectUtils {

    /** The preset shown when no group is chosen. */
    public static int getDefaultId() {
        return 0;
    }
}
