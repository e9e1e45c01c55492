/*
 * Holds one static flag for the whole process, not saved anywhere, that the play screen reads to
 * show the quality badge.
 */
package com.prisario.music.model.player.module;

/** Whether the play screen shows the audio quality badge. */
public class QualityLogoManager {

    private static boolean visible;

    public static void setQualityLogoVisible(boolean visible) {
        QualityLogoManager.visible = visible;
    }

    public static boolean isQualityLogoVisible() {
        return visible;
    }
}
