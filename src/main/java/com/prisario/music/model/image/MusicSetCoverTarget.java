/*
 * Glide target that turns a music set's loaded cover into a home-screen shortcut through
 * ShortcutHelper. Success, failure and clearing all end in onResourceReady. Failure and clearing
 * pass a null bitmap.
 */
package com.prisario.music.model.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;
import com.prisario.music.entity.MusicSet;
import com.lb.library.AppContextHolder;

import app.core.music.util.ShortcutHelper;

public class MusicSetCoverTarget extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {
	private final MusicSet musicSet;
	/**
	 * Guards against a second shortcut when Glide reports more than one outcome, for example
	 * success followed by clear.
	 */
	private boolean loaded;
	public MusicSetCoverTarget(MusicSet musicSet) {
		this.musicSet = musicSet;
	}

	@Override
	public void onLoadFailed(Drawable errorDrawable) {
		// Failure reaches the shortcut path too, just with no bitmap.
		onResourceReady(null, null);
	}

	@Override
	public void onLoadCleared(Drawable placeholder) {
		onResourceReady(null, null);
	}

	@Override
	public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
		// Only the first call adds a shortcut. Later calls return without doing anything.
		if (loaded) {
			return;
		}
		loaded = true;
		ShortcutHelper.addShortcut(AppContextHolder.getInstance().getContext(), musicSet, resource);
	}
}
