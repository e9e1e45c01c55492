// Stand-in for the maker's cross-promotion (gift wall) ad SDK com.prisario.appwall (not available from any registry): the drawer's gift-wall entry, a plain FrameLayout here.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppWallSidebarAnimLayout extends FrameLayout {

    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Would play the entry's opening animation; with no gifts there is nothing to animate. */
    public void open() {
    }
}
