/*
 * Sets its own visibility in update from three inputs: the allow flag, the attached list and the
 * playing track's row position. update runs again whenever any of these changes or the attached
 * list scrolls. With a LinearLayoutManager the button shows only while the row lies outside the
 * visible range. A click scrolls the list to that row and hides the button at once. Without an
 * image it draws a crosshair.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.view.recycle.MusicRecyclerView;

/**
 * "Locate" button for the playing track: shown while allowed, attached to a list and the track's
 * row is scrolled out of sight; a tap scrolls the list back to that row.
 */
public class RecyclerLocationView extends AppCompatImageView implements View.OnClickListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MusicRecyclerView recyclerView;
    private int position = -1;
    private boolean allowShown = true;
    /**
     * One listener instance is kept so that detach can remove the same object it added.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            update();
        }
    };

    public RecyclerLocationView(Context context) {
        this(context, null);
    }

    public RecyclerLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setOnClickListener(this);
        update();
    }

    public void attach(MusicRecyclerView recyclerView) {
        // Unhooks the previous list first, so the listener is never registered on two lists at
        // once.
        detach(this.recyclerView);
        this.recyclerView = recyclerView;
        if (recyclerView != null) recyclerView.addOnScrollListener(scrollListener);
        update();
    }

    public void detach(MusicRecyclerView recyclerView) {
        // Only the list that is currently attached is detached; null or any other list is ignored.
        if (recyclerView != null && recyclerView == this.recyclerView) {
            recyclerView.removeOnScrollListener(scrollListener);
            this.recyclerView = null;
            update();
        }
    }

    public MusicRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAllowShown(boolean allowShown) {
        this.allowShown = allowShown;
        update();
    }

    public void setPosition(int position) {
        this.position = position;
        update();
    }

    private void update() {
        boolean shown = allowShown && recyclerView != null && position >= 0;
        if (shown && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = manager.findFirstVisibleItemPosition();
            // NO_POSITION means no row is laid out, so the button stays hidden. With rows 10–20
            // visible, position 25 shows the button and position 15 hides it.
            shown = first != RecyclerView.NO_POSITION
                    && (position < first || position > manager.findLastVisibleItemPosition());
        }
        setVisibility(shown ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (recyclerView == null || position < 0) return;
        // Ends any running fling first, which would otherwise carry the list away from the target
        // row.
        recyclerView.stopScroll();
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        // Hidden right away; the next scroll runs update and decides again.
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() != null) return;
        // Reuses the view's color filter, so a tint set through setColorFilter also colours the
        // drawn crosshair.
        paint.setColorFilter(getColorFilter());
        // r is a quarter of the smaller side, and both lines reach 1.5 r from the centre, past the
        // circle.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) / 2;
        canvas.drawCircle(cx, cy, r, paint);
        canvas.drawLine(cx, cy - r * 1.5f, cx, cy + r * 1.5f, paint);
        canvas.drawLine(cx - r * 1.5f, cy, cx + r * 1.5f, cy, paint);
    }
}
