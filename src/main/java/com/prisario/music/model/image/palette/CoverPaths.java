/*
 * Resolves which image to show for a track or set, saves a user-chosen cover through the database
 * and then triggers reloads, turns picked Uris into readable file paths, and loads images into
 * views with Glide. A user-chosen cover always wins over media store art. Tracks fall back to
 * their album's art by album id, and sets fall back to the first loaded track's cover. Image
 * loading is skipped when the view's activity is gone or closing.
 */
package com.prisario.music.model.image.palette;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.model.player.module.PlayerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.data.event.MusicSetEvent;
import app.model.data.MusicDatabase;

/**
 * Where covers come from: a cover the user chose (a copied picture or a downloaded URL) or else
 * the art the media store keeps for the track's album.
 */
public class CoverPaths {

    /** The media store's album art of an album, or null without an album id. */
    public static String getAlbumArtUri(long albumId) {
        // An album id of 0 or below gives null; an id of 7 gives the album art Uri with "/7"
        // appended.
        return albumId <= 0 ? null
                : ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId).toString();
    }

    public static String getMusicCoverPath(Music music) {
        return music.getAlbumPath() != null ? music.getAlbumPath() : getAlbumArtUri(music.getAlbumId());
    }

    /** The cover of a track as a model to load. */
    public static Object getCoverPath(Music music) {
        return getMusicCoverPath(music);
    }

    public static String getMusicSetCoverPath(MusicSet set) {
        // The set's own cover wins. Without one, a missing or empty track list leaves null;
        // otherwise the first track decides, possibly through its album art.
        if (set.getCoverPath() != null || set.getMusicList() == null || set.getMusicList().isEmpty()) {
            return set.getCoverPath();
        }
        return getMusicCoverPath(set.getMusicList().get(0));
    }

    /**
     * Saves a cover (a path or URL, null to reset it) for the track or set of the data; the data's
     * path then holds the cover it replaced. Set lists reload.
     */
    public static void applyArtwork(AlbumData albumData, String path) {
        MusicDatabase db = MusicDatabase.getInstance();
        // Type 1 targets a set, passing applyAll through with it; any other type treats applyType
        // as a track id.
        albumData.path = albumData.type == 1 ? db.setArtwork(albumData.set, path, albumData.applyAll)
                : db.setMusicArtwork(albumData.applyType, path);
        // The set event lets set lists refresh, and the player is then asked to reload.
        PlayerManager.getInstance().postEvent(new MusicSetEvent());
        PlayerManager.getInstance().reload();
    }

    /** Copies a picked picture into the app's cover folder; returns its path, or null. */
    public static String copyArtwork(Context context, Uri uri) {
        File dir = new File(context.getFilesDir(), "covers");
        dir.mkdirs();
        String type = context.getContentResolver().getType(uri); // a GIF stays a GIF
        // Names the file by the current time in ms and takes the extension from the MIME type,
        // e.g. "image/png" gives ".png"; an unknown or non-image type falls back to ".jpg".
        File file = new File(dir, System.currentTimeMillis() + (type != null && type.startsWith("image/") ? "." + type.substring(6) : ".jpg"));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file.getPath();
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    /** The file behind a picked Uri; a picture without a readable path is copied. */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String path = null;
        // Asks the resolver for the file path column; no row or a failing query leaves path null,
        // which leads to a copy.
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) path = c.getString(0);
        } catch (Exception ignored) {
        }
        // A path that exists but cannot be read is treated like no path, so the picture is copied
        // into the app's folder instead.
        return path != null && new File(path).canRead() ? path : copyArtwork(context, uri);
    }

    /** True when images must not be loaded for the context (gone, or its activity is closing). */
    public static boolean isContextInvalid(Context context) {
        // Invalid means null, or an Activity that is finishing or destroyed; any other non-null
        // context, such as the application, always passes.
        return context == null || context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    public static void loadImage(ImageView view, Object model) {
        if (isContextInvalid(view.getContext())) return;
        Glide.with(view.getContext()).load(model).into(view);
    }

    public static void loadRoundImage(ImageView view, Object model, int radius) {
        if (isContextInvalid(view.getContext())) return;
        Glide.with(view.getContext()).load(model).transform(new RoundedCorners(radius)).into(view);
    }
}
