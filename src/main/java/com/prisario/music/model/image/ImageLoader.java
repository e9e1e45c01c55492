/*
 * Static helpers that start Glide loads of track covers, music-set covers, URLs and resources into
 * image views or custom targets. Track and set covers first go through CoverPaths to turn the
 * entity into a path. Each loader returns early when CoverPaths reports the view's context
 * invalid. Static images are loaded as bitmaps with the rounded-corners or blur transformations
 * from this package. Paths ending in "gif" are loaded as drawables so they can animate. Rounded
 * bitmap loads go into RoundedImageTarget, which also manages the view's background.
 */
package com.prisario.music.model.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.Request;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.palette.CoverPaths;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtils;

import skin.theme.ThemeManager;
import free.download.mp3.audio.music.R;

public class ImageLoader {
	private static Uri getResourceUri(Context context, int resId) {
		Resources resources = context.getResources();
		return Uri.parse(
				ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(resId) + '/' + resources.getResourceTypeName(resId) + '/' + resources.getResourceEntryName(resId));
	}

	public static void setImageResourceSafely(ImageView imageView, int resId) {
		// A Glide Request kept in the view's tag is cleared first, so a pending load cannot later
		// replace the image set here.
		if (imageView.getTag() != null && imageView.getTag() instanceof Request) {
			((Request) imageView.getTag()).clear();
		}
		imageView.setImageResource(resId);
	}

	public static void setImageDrawableSafely(ImageView imageView, Drawable drawable) {
		if (imageView.getTag() != null && imageView.getTag() instanceof Request) {
			((Request) imageView.getTag()).clear();
		}
		imageView.setImageDrawable(drawable);
	}

	public static void loadTrackCover(ImageView imageView, Music music) {
		loadTrackCoverWithPlaceholder(imageView, music, R.drawable.vector_track);
	}

	public static void loadTrackCoverWithPlaceholder(ImageView imageView, Music music, int defaultResId) {
		loadImageUrl(imageView, CoverPaths.getMusicCoverPath(music), defaultResId);
	}

	public static void loadImageUrl(ImageView imageView, String url, int defaultResId) {
		if (CoverPaths.isContextInvalid(imageView.getContext())) {
			return;
		}
		RequestBuilder<?> request;
		// The gif check is case-sensitive and looks only at the suffix. Other paths load with the
		// default type and dontAnimate, so no cross-fade runs.
		if (url != null && url.endsWith("gif")) {
			request = com.bumptech.glide.Glide.with(imageView.getContext()).asDrawable().load(url).placeholder(defaultResId).error(defaultResId);
		} else {
			request = com.bumptech.glide.Glide.with(imageView.getContext()).load(url).placeholder(defaultResId).error(defaultResId).dontAnimate();
		}
		request.into(imageView);
	}

	public static void loadRoundedImageUrl(ImageView imageView, String url, int radius, int defaultResId) {
		if (CoverPaths.isContextInvalid(imageView.getContext())) {
			return;
		}
		com.bumptech.glide.Glide.with(imageView.getContext()).asBitmap().load(url).transform(new RoundedCornersTransformation(radius)).placeholder(defaultResId).error(defaultResId).dontAnimate().into(imageView);
	}

	public static void loadRoundedResource(ImageView imageView, int resId, int radius) {
		if (CoverPaths.isContextInvalid(imageView.getContext())) {
			return;
		}
		// The same resource serves as placeholder and error image, so a failed load still shows
		// it, just without rounding.
		com.bumptech.glide.Glide.with(imageView.getContext()).asBitmap().load(getResourceUri(imageView.getContext(), resId)).placeholder(resId).error(resId).transform(new RoundedCornersTransformation(radius))
				.into(imageView);
	}

	public static void loadTrackCoverLarge(ImageView imageView, Music music) {
		String url = CoverPaths.getMusicCoverPath(music);
		loadBlurredCover(imageView, url, R.drawable.th_music_large);
	}

	public static void loadBlurredCover(ImageView imageView, String url, int defaultResId) {
		if (CoverPaths.isContextInvalid(imageView.getContext())) {
			return;
		}
		// The default image is set only when the view is empty. An already shown blurred cover
		// then stays visible as the placeholder while the next one loads.
		if (imageView.getDrawable() == null) {
			imageView.setImageResource(defaultResId);
		}
		// Decodes at one seventh of the screen width and one tenth of its height before the
		// radius-60 blur. A 1080x1920 screen gives 154x192.
		com.bumptech.glide.Glide.with(imageView.getContext()).asBitmap().load(url).override(ScreenUtils.getScreenWidth(imageView.getContext()) / 7, ScreenUtils.getScreenHeight(imageView.getContext()) / 10).placeholder(imageView.getDrawable())
				.error(defaultResId).format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888).transform(BlurTransformation.DEFAULT_BLUR).dontAnimate().into(imageView);
	}

	public static void loadEmptyCover(ImageView imageView, int defaultResId) {
		// Reuses the rounded path with an empty URL and rounding on.
		loadRoundedImage(imageView, "", defaultResId, true);
	}

	public static void loadTrackCoverRounded(ImageView imageView, Music music) {
		loadTrackCoverRoundedWithPlaceholder(imageView, music, R.drawable.vector_track);
	}

	public static void loadTrackCoverRoundedWithPlaceholder(ImageView imageView, Music music, int defaultResId) {
		String url = CoverPaths.getMusicCoverPath(music);
		loadRoundedImage(imageView, url, defaultResId, true);
	}

	public static void loadMusicSetCoverRounded(ImageView imageView, MusicSet set, int defaultResId) {
		String url = CoverPaths.getMusicSetCoverPath(set);
		loadRoundedImage(imageView, url, defaultResId, true);
	}

	public static void loadMusicSetCoverRoundedOptional(ImageView imageView, MusicSet set, int defaultResId, boolean rounded) {
		String url = CoverPaths.getMusicSetCoverPath(set);
		loadRoundedImage(imageView, url, defaultResId, rounded);
	}

	private static void loadRoundedImage(ImageView imageView, String url, int defaultResId, boolean rounded) {
		if (CoverPaths.isContextInvalid(imageView.getContext())) {
			return;
		}
		// 4 dp converted to pixels when rounded, otherwise 0 dp.
		int radius = DensityUtil.dp2px(imageView.getContext(), rounded ? 4 : 0);
		if (url != null && url.endsWith("gif")) {
			// Animated gifs go straight into the view, so they get no RoundedImageTarget
			// background handling.
			com.bumptech.glide.Glide.with(imageView.getContext()).asDrawable().load(url).placeholder(defaultResId).error(defaultResId).transform(new RoundedCornersTransformation(radius)).into(imageView);
		} else {
			// RoundedImageTarget adds a rounded tinted background while loading and after failure,
			// and removes it once the bitmap arrives.
			com.bumptech.glide.Glide.with(imageView.getContext()).asBitmap().load(url).transform(new RoundedCornersTransformation(radius)).placeholder(defaultResId).error(defaultResId).dontAnimate()
					.into(new RoundedImageTarget(imageView, radius));
		}
	}

	public static void loadEmptyRoundedCover(ImageView imageView, int defaultResId) {
		if (CoverPaths.isContextInvalid(imageView.getContext())) {
			return;
		}
		// The theme's placeholder colour is applied only when the view has no background yet.
		if (imageView.getBackground() == null) {
			imageView.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().getPlaceholderColor());
		}
		int radius = DensityUtil.dp2px(imageView.getContext(), 4);
		com.bumptech.glide.Glide.with(imageView.getContext()).asBitmap().load("").transform(new RoundedCornersTransformation(radius)).placeholder(defaultResId).error(defaultResId).dontAnimate().into(new RoundedImageTarget(imageView, radius));
	}

	public static void loadTrackCoverRoundedSized(ImageView imageView, Music music, int defaultResId) {
		if (CoverPaths.isContextInvalid(imageView.getContext())) {
			return;
		}
		int radius = DensityUtil.dp2px(imageView.getContext(), 4);
		String url = CoverPaths.getMusicCoverPath(music);
		// Same branching as loadRoundedImage, with rounding always on.
		if (url != null && url.endsWith("gif")) {
			com.bumptech.glide.Glide.with(imageView.getContext()).asDrawable().load(url).placeholder(defaultResId).error(defaultResId).transform(new RoundedCornersTransformation(radius)).into(imageView);
		} else {
			com.bumptech.glide.Glide.with(imageView.getContext()).asBitmap().load(url).transform(new RoundedCornersTransformation(radius)).placeholder(defaultResId).error(defaultResId).dontAnimate()
					.into(new RoundedImageTarget(imageView, radius));
		}
	}

	public static void loadTrackCoverInto(Context context, com.bumptech.glide.request.target.Target<Bitmap> into, Music music) {
		loadTrackCoverIntoWithPlaceholder(context, into, music, R.drawable.vector_default_album_large);
	}

	public static void loadTrackCoverIntoWithPlaceholder(Context context, com.bumptech.glide.request.target.Target<Bitmap> into, Music music, int defaultResId) {
		if (CoverPaths.isContextInvalid(context)) {
			return;
		}
		// The error drawable is resolved through AppCompatResources before the request, which can
		// load vector drawables. No placeholder is set, so the target gets none while loading.
		Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, defaultResId);
		com.bumptech.glide.Glide.with(context).asBitmap().load(CoverPaths.getMusicCoverPath(music)).error(drawable).dontAnimate().centerCrop().into(into);
	}

	public static void loadMusicSetCoverInto(Context context, com.bumptech.glide.request.target.Target<Bitmap> into, MusicSet set, int size) {
		if (CoverPaths.isContextInvalid(context)) {
			return;
		}
		// Decoded as a size×size square with centerCrop. A size of 192 yields a 192x192 bitmap.
		com.bumptech.glide.Glide.with(context).asBitmap().load(CoverPaths.getMusicSetCoverPath(set)).override(size, size).centerCrop().into(into);
	}
}
