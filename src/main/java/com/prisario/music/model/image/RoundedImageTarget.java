package com.prisario.music.model.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;
import com.lb.library.ViewUtils;

import base.app.theme.manager.ThemeManager;

/**
 * Shows a faint rounded background behind the image until a bitmap arrives.
 */
public class RoundedImageTarget extends com.bumptech.glide.s.j.b_2 {
	private GradientDrawable darkBackground = new GradientDrawable();
	private GradientDrawable lightBackground;

	public RoundedImageTarget(ImageView view, float radius) {
		super(view);
		// 0x1a alpha is 26/255, about 10%: black on light themes, white on dark ones. Both use the
		// same corner radius as the image.
		darkBackground.setColor(0x1a000000);
		darkBackground.setCornerRadius(radius);
		lightBackground = new GradientDrawable();
		lightBackground.setColor(0x1affffff);
		lightBackground.setCornerRadius(radius);
	}

	@Override
	public void c(Drawable errorDrawable) {
		super.c(errorDrawable);
		// The theme is checked on each callback, so a theme change applies to the next callback.
		ViewUtils.setBackground(this.a, ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? darkBackground : lightBackground);
	}

	@Override
	public void d(Drawable placeholder) {
		super.d(placeholder);
		ViewUtils.setBackground(this.a, ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? darkBackground : lightBackground);
	}

	@Override
	public void f(Drawable placeholder) {
		super.f(placeholder);
		ViewUtils.setBackground(this.a, ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? darkBackground : lightBackground);
	}

	@Override
	public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
		super.onResourceReady(resource, glideAnimation);
		// A loaded bitmap is shown without the tint.
		ViewUtils.setBackground(this.a, null);
	}

}
