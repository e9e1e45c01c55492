/*
 * Sets a library track as the default phone ringtone. It finds the media store row for the track's
 * file path and hands that row's URI to RingtoneManager. A toast reports success or failure.
 */
package app.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import com.lb.library.ToastUtil;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;

public class RingtoneHelper {

    /**
     * Makes the track the phone ringtone; without the write-settings grant, its settings page opens first.
     * The ringtone is the media store's entry for the track's file (the library keeps its own ids).
     */
    public static void setRingtone(Context context, int musicId) {
        // From API 23, writing system settings needs the user's grant. The method opens the grant
        // page and returns, so the ringtone is set only when it is called again after the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        Uri uri = null;
        // The whole library list is scanned for the id, and the matching track's path is looked up
        // in the media store.
        for (Music music : MusicDatabase.getInstance().getMusics(new MusicSet(-1))) {
            if (music.getId() == musicId) uri = getMediaUri(context, music.getPath());
        }
        // The URI is null when no track has the id or when its path has no media store row.
        if (uri == null) {
            ToastUtil.show(context, R.string.failed);
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
        ToastUtil.show(context, R.string.stubs_ringtone_set);
    }

    private static Uri getMediaUri(Context context, String path) {
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            return c != null && c.moveToFirst() ? ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0)) : null;
        }
    }
}
