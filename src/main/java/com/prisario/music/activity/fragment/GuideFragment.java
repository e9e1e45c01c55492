/*
 * Shows a full-screen guide in which two sample items keep sliding in opposite directions and a
 * button closes it. The root view takes every touch, so nothing beneath the guide can be touched
 * while it is shown. Animations are started in onStart and cleared in onStop, so they run only
 * while the fragment is visible.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseFragment;

import free.download.mp3.audio.music.R;

public class GuideFragment extends BaseFragment implements View.OnClickListener {
    private View item1, item2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gide;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Returning true consumes every touch on the root, which blocks the views behind the
        // guide.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        item1 = rootView.findViewById(R.id.gide_item_1);
        item2 = rootView.findViewById(R.id.gide_item_2);
        ((TextView) rootView.findViewById(R.id.music_item_artist)).setText("0 " + getString(R.string.songs));
        ((TextView) rootView.findViewById(R.id.music_item_artist_2)).setText("0 " + getString(R.string.songs));
        rootView.findViewById(R.id.gide_button).setOnClickListener(this);
    }

    /**
     * Each item moves by its own height, item1 down and item2 up, so they appear to swap places;
     * both loop endlessly over 1500 ms with a 2000 ms start offset, restarting from the original
     * position each time.
     */
    protected void startAnimations() {
        TranslateAnimation upAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        upAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        upAnimation.setRepeatCount(Animation.INFINITE);
        upAnimation.setDuration(1500);
        upAnimation.setStartOffset(2000);

        TranslateAnimation downAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        downAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        downAnimation.setDuration(1500);
        downAnimation.setRepeatCount(Animation.INFINITE);
        downAnimation.setStartOffset(2000);
        item1.startAnimation(downAnimation);
        item2.startAnimation(upAnimation);

    }

    @Override
    public void onClick(View v) {
        // Closes the guide the same way the back key does.
        onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any running animation is cleared before new ones start, so returning to the screen
        // begins a fresh cycle.
        item1.clearAnimation();
        item2.clearAnimation();
        startAnimations();
    }

    @Override
    public void onStop() {
        // Stopping the animations here keeps them from running while the guide is not visible.
        item1.clearAnimation();
        item2.clearAnimation();
        super.onStop();
    }
}
