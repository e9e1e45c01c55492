/*
 * Adds nothing to LinearLayout beyond the code and XML constructors, so layouts can name it as a
 * separate type.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Plain LinearLayout that the theme tints as a line or block of item colour. */
public class LinearView extends LinearLayout {

    public LinearView(Context context) {
        super(context);
    }

    public LinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
