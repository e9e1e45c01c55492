// Stand-in for the maker's cross-promotion (gift wall) ad SDK com.prisario.appwall (not available from any registry): the gift-wall icon container, a plain FrameLayout here.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppWallAnimLayout extends FrameLayout {

    public AppWallAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
