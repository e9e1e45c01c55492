/*
 * Adds nothing to FloatingActionButton beyond the code and XML constructors, so layouts can use it
 * as a separate type with the inherited behaviour unchanged.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** Plain action button that the theme tints through its background tint and ripple. */
public class CustomFloatingActionButton2 extends FloatingActionButton {

    public CustomFloatingActionButton2(Context context) {
        super(context);
    }

    public CustomFloatingActionButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
