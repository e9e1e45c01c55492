/*
 * Builds the intents that reach the app: explicit intents whose action string tells
 * MusicPlayService which player command to run, an intent for the main screen, and chooser intents
 * that share track files through the FileProvider. Service intents become pending intents through
 * getServicePendingIntent, which adds the mutability flag newer platforms demand. It also sets
 * window flags on an activity for keeping the screen on and for showing over the lock screen.
 */
package app.music.core.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/** Intents into the app: player actions for MusicPlayService, the main screen, and sharing tracks. */
public class ActionIntents {

    public static final String ACTION_PLAY_PAUSE = "music_action_play_pause";
    public static final String ACTION_PREVIOUS = "music_action_previous";
    public static final String ACTION_NEXT = "music_action_next";
    public static final String ACTION_MODE_RANDOM = "ACTION_MODE_RANDOM";
    public static final String ACTION_MODE_LOOP = "ACTION_MODE_LOOP";
    public static final String ACTION_FAVOURITE = "opraton_action_change_favourite";
    public static final String ACTION_WIDGET_SKIN = "music_action_change_widget_skin";
    /** Plays the queue position in EXTRA_DATA (list widget rows). */
    public static final String ACTION_PLAY_INDEX = "music_action_play_index";
    /**
     * This is the key that createActionIntentWithExtra stores its extra under, and the same key
     * reads it back. For ACTION_PLAY_INDEX it holds the queue position.
     */
    public static final String EXTRA_DATA = "music_action_data";

    public static Intent createActionIntent(Context context, String action) {
        // The intent names MusicPlayService explicitly, so only that service receives it. The
        // action string alone selects the command.
        return new Intent(context, MusicPlayService.class).setAction(action);
    }

    public static Intent createActionIntentWithExtra(Context context, String action, Object extra) {
        Intent intent = createActionIntent(context, action);
        // A non-null extra must be Serializable, such as an Integer row position, or the cast
        // throws. A null extra leaves the intent without EXTRA_DATA.
        if (extra != null) intent.putExtra(EXTRA_DATA, (Serializable) extra);
        return intent;
    }

    public static Intent createMainIntent(Context context) {
        // NEW_TASK lets this intent be started from a context that is not an activity.
        return new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Mutable on API 31+, since the list widget fills in its row clicks. */
    public static PendingIntent getServicePendingIntent(Context context, int requestCode, Intent intent, int flags) {
        // API 31 and later need mutability chosen explicitly. OR-ing the flag in keeps whatever
        // flags the caller passed, such as FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= 31) flags |= PendingIntent.FLAG_MUTABLE;
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    /** Drive mode: the screen stays on. */
    public static void prepareWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Shows the activity over the lock screen, or stops doing so. */
    public static void updateWindow(Activity activity, boolean showWhenLocked) {
        if (showWhenLocked) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    public static void share(Context context, Music music) {
        // The stream is a content URI, and the read grant lets the receiving app open it without
        // its own storage access.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("audio/*")
                .putExtra(Intent.EXTRA_STREAM, uriOf(context, music))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, music.getTitle()));
    }

    public static void shareMusics(Context context, ArrayList<Music> musics) {
        ArrayList<Uri> uris = new ArrayList<>();
        // The list gets one URI per track, in list order. The chooser has no title, unlike the
        // single-track share.
        for (Music music : musics) uris.add(uriOf(context, music));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    private static Uri uriOf(Context context, Music music) {
        // The authority must match the provider declared for this package. getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(music.getPath()));
    }
}
