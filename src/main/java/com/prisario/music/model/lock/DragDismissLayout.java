/*
 * Follows a horizontal drag through two paths. onInterceptTouchEvent takes the gesture away from
 * child views once the finger moves clearly sideways, and onTouchEvent handles the events the
 * layout itself receives. While dragging, the content scrolls with the finger; on release the
 * scroll amount decides completion, then the content resets.
 */
package com.prisario.music.model.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Layout whose content follows a sideways drag. Let go past a third of the width and it reports
 * the slide as complete; otherwise the content springs back.
 */
public class DragDismissLayout extends FrameLayout {

    public interface OnSlideCompleteListener {
        void onSlideComplete(View view);
    }

    private final int touchSlop;
    private OnSlideCompleteListener listener;
    private float downX;
    private float downY;
    private boolean dragging;

    public DragDismissLayout(Context context) {
        this(context, null);
    }

    public DragDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            // Needs more than the touch slop sideways and more sideways than vertical movement, so
            // vertical scrolling in children is left alone; once true it stays true until the next
            // down or release.
            dragging = dragging || Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(ev);
                // Returning true on down keeps the later move and up events coming when no child
                // took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) onInterceptTouchEvent(ev);
                // Scrolls by start minus current x: a finger moved 100 px right gives scrollX
                // -100, and the content shifts right with it.
                if (dragging) scrollTo((int) (downX - ev.getX()), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a width of 900 the limit is 300 px, so a 350 px drag either way completes;
                // a cancel is judged like an up.
                boolean complete = dragging && Math.abs(getScrollX()) > getWidth() / 3;
                dragging = false;
                scrollTo(0, 0);
                if (complete && listener != null) listener.onSlideComplete(this);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
