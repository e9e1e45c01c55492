/*
 * Keeps the text on one line and switches between an endless marquee and an end ellipsis.
 */
package com.prisario.music.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Single-line title that scrolls sideways (marquee) while horizontal scrolling is on. */
public class MarqueeTextView extends AppCompatTextView {

    private boolean scrollable = true;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        // -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
        setHorizontalScrollable(true);
    }

    public void setHorizontalScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        setEllipsize(scrollable ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        // A marquee runs only on a selected or focused view, so selection starts it without taking
        // focus.
        setSelected(scrollable);
    }

    @Override
    public boolean isFocused() {
        // Reporting focus while scrollable keeps the marquee running when another view holds
        // focus.
        return scrollable || super.isFocused();
    }
}
