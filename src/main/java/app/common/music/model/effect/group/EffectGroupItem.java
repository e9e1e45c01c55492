/*
 * Wraps one preset so it can be held as a row of the preset list.
 */
package app.common.music.model.effect.group;

/** A row of the effect group list. */
public class EffectGroupItem {
    private final EffectGroup group;

    public EffectGroupItem(EffectGroup group) {
        this.group = group;
    }

    public EffectGroup getGroup() {
        return group;
    }
}
