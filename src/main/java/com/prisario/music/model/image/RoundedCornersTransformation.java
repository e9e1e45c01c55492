/*
 * Glide transformation that center-crops a bitmap to the requested size, then redraws it into an
 * ARGB_8888 bitmap with rounded corners. The radius is fixed per instance and carried in the cache
 * key.
 */
package com.prisario.music.model.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
	private int radius;

	public RoundedCornersTransformation(int radius) {
		this.radius = radius;
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update(getCacheKey().getBytes(Key.CHARSET));
	}

	/**
	 * Returns null for a null source. Otherwise it draws the source through a clamped bitmap
	 * shader onto a rounded rectangle of the same size. Pixels outside the corners stay
	 * transparent.
	 */
	private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
		if (source == null) {
			return null;
		}
		// A pooled bitmap of matching size is reused when one is available. Otherwise a new one is
		// created.
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
		canvas.drawRoundRect(rectF, radius, radius, paint);
		return result;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// Cropping first gives a result exactly outWidth×outHeight. Rounding afterwards puts the
		// corners on the visible edges.
		return roundCorners(pool, com.bumptech.glide.load.resource.bitmap.TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
	}

	public String getCacheKey() {
		// A radius of 12 gives the class name followed by "12", so each radius caches separately.
		return RoundedCornersTransformation.class.getName() + radius;
	}
}
