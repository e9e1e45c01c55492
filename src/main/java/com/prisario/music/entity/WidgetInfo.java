/*
 * All three fields are final and set only in the constructor, so an entry never changes after it
 * is built, and the getters simply hand them back.
 */
package com.prisario.music.entity;

/** A home-screen widget offered by the widget screen: its name, preview image and provider class. */
public class WidgetInfo {

    private final String title;
    private final int imageRes;
    private final Class<?> componentClass;

    public WidgetInfo(String title, int imageRes, Class<?> componentClass) {
        this.title = title;
        this.imageRes = imageRes;
        this.componentClass = componentClass;
    }

    public String getTitle() {
        return title;
    }

    public int getImageRes() {
        return imageRes;
    }

    public Class<?> getComponentClass() {
        return componentClass;
    }
}
