/*
 * ImageView target that shows a translucent rounded background behind the view while a bitmap
 * loads or after it fails. The background is removed once the bitmap is ready. The tint is chosen
 * against the current theme each time, so a theme change is picked up on the next callback.
 */
package com.prisario.music.model.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;
import com.lb.library.ViewUtil;

import skin.theme.ThemeManager;

public class RoundedImageTarget extends com.bumptech.glide.request.target.BitmapImageViewTarget {
	/**
	 * Black at alpha 0x1a, about 10% opacity, used on light themes. The matching white drawable is
	 * used on dark themes. Both share the corner radius of the rounded image.
	 */
	private GradientDrawable darkBackground = new GradientDrawable();
	private GradientDrawable lightBackground;

	public RoundedImageTarget(ImageView view, float radius) {
		super(view);
		darkBackground.setColor(0x1a000000);
		darkBackground.setCornerRadius(radius);
		lightBackground = new GradientDrawable();
		lightBackground.setColor(0x1affffff);
		lightBackground.setCornerRadius(radius);
	}

	@Override
	public void onLoadFailed(Drawable errorDrawable) {
		super.onLoadFailed(errorDrawable);
		// A light theme gets the dark tint and a dark theme gets the light tint, so the empty area
		// stays visible.
		ViewUtil.setBackground(this.view, ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? darkBackground : lightBackground);
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
		super.onLoadStarted(placeholder);
		ViewUtil.setBackground(this.view, ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? darkBackground : lightBackground);
	}

	@Override
	public void onLoadCleared(Drawable placeholder) {
		super.onLoadCleared(placeholder);
		ViewUtil.setBackground(this.view, ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? darkBackground : lightBackground);
	}

	@Override
	public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
		super.onResourceReady(resource, glideAnimation);
		// With the background cleared, the rounded bitmap's transparent corners show no tint.
		ViewUtil.setBackground(this.view, null);
	}

}
