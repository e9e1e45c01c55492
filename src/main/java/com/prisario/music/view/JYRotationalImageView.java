/*
 * Spins through a full turn every 20 seconds at constant speed while rotation is enabled and the
 * view is attached. update decides between starting, resuming and pausing the animator, and
 * detaching cancels it so the next attach starts anew.
 */
package com.prisario.music.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/** Image that turns slowly, like a record, while rotation is enabled. */
public class JYRotationalImageView extends AppCompatImageView {

    private final ObjectAnimator animator;
    private boolean rotateEnabled;

    public JYRotationalImageView(Context context) {
        this(context, null);
    }

    public JYRotationalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
        animator.setDuration(20000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
        update();
    }

    private void update() {
        // Enabling before attach only records the flag; onAttachedToWindow then starts the
        // animator.
        if (rotateEnabled && isAttachedToWindow()) {
            if (!animator.isStarted()) animator.start();
            else animator.resume();
        } else if (animator.isStarted()) {
            // Pause keeps the current angle so a later resume continues from it.
            animator.pause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        // After cancel isStarted is false, so the next update starts a fresh turn from 0°.
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
