/*
 * Builds the 4x4 widget from a track and its cover and sends it to the given widget ids, timing
 * the work in debug builds. bind follows the shared binder order: button intents, then a dark or
 * light foreground picked from the skin under widget size 5, then title and artist text, then the
 * cover or a default, then one updateAppWidget call. Unlike the 4x2 layouts, it sets no
 * position-in-queue text. getWidth and getHeight report the full screen width, which the image
 * target uses as its square request size.
 */
package app.widget.binder;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import com.prisario.music.entity.Music;
import com.prisario.music.model.image.palette.PaletteImage;
import com.lb.library.DebugConfig;
import com.lb.library.ScreenUtils;

import app.music.core.util.ActionIntents;

import free.download.mp3.audio.music.R;

public class WidgetBinder4x4 implements WidgetBinder {

    /**
     * Square cover edge, equal to the full screen width in pixels.
     */
    private int cellSize;
    private Context context;
    private int[] appWidgetIds;

    public WidgetBinder4x4(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.cellSize = ScreenUtils.getScreenWidth(context);
    }

    @Override
    public void bind(Music music, PaletteImage image) {
        // The start time comes from the monotonic clock, so the duration logged at the end is not
        // affected by wall-clock changes.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (DebugConfig.DEBUG) {
            Log.e("WidgetBinder4x4", "bind");
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x4);
        views.setOnClickPendingIntent(R.id.btnPlay, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "music_action_play_pause"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnPrevious, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "music_action_previous"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnNext, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "music_action_next"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnModeRandom, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntentWithExtra(context, "ACTION_MODE_RANDOM", null), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnModeLoop, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "ACTION_MODE_LOOP"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnFavourite, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "opraton_action_change_favourite"), PendingIntent.FLAG_UPDATE_CURRENT));
        Intent intent = ActionIntents.createActionIntent(context, "music_action_change_widget_skin");
        // Size key 5 links this skin button to the skin read by getBackgroundRes(5) and
        // getBackgroundColor(5).
        intent.putExtra("music_action_data", 5);
        views.setOnClickPendingIntent(R.id.btnSkin, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, (int) System.currentTimeMillis(), ActionIntents.createMainIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));

        int bgRes = WidgetUtils.getBackgroundRes(5);
        // black is true for skins 0 and 1 (the two light backgrounds), and it drives the text
        // colours and all icons.
        boolean black = bgRes == R.drawable.widget_bg_w || bgRes == R.drawable.widget_bg_w_t;

        views.setInt(R.id.widget_layout, "setBackgroundResource", bgRes);
        views.setInt(R.id.widget_linear, "setBackgroundColor", WidgetUtils.getBackgroundColor(5));

        views.setTextViewText(R.id.widget_tv_small_music_title, music.getTitle());
        // Only title and artist are filled in. This binder sets no index text or index colour.
        views.setTextViewText(R.id.widget_tv_small_music_artist, music.getArtist() + " \u2022 " + music.getAlbum());

        views.setTextColor(R.id.widget_tv_small_music_title, black ? Color.BLACK : Color.WHITE);
        views.setTextColor(R.id.widget_tv_small_music_artist, black ? 0x80000000 : 0x80ffffff);

        if (!image.hasBitmap()) {
            // Size 5 picks widget_default_album_large_w on either light background and
            // widget_default_album_large otherwise.
            views.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getDefaultAlbumRes(5, bgRes));
        } else {
            views.setImageViewBitmap(R.id.widget_iv_album_pic, image.getBitmap());
        }

        views.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayRes(black));
        views.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousRes(black));
        views.setImageViewResource(R.id.btnNext, WidgetUtils.getNextRes(black));
        views.setImageViewResource(R.id.btnModeRandom, WidgetUtils.getModeRandomRes(black));
        views.setImageViewResource(R.id.btnModeLoop, WidgetUtils.getModeLoopRes(black));
        views.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteRes(black, music.isFavourite()));
        views.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinRes(black));
        try {
            // A failure here is swallowed, so the duration below is still logged.
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, views);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("IWidgetBinder", e.getMessage());
            }
        }

        if (DebugConfig.DEBUG) {
            // Logs the milliseconds spent in the whole of bind, including the manager update.
            Log.e("WidgetBinder4x4", "bind:" + (SystemClock.elapsedRealtime() - elapsedRealtime));
        }
    }

    @Override
    public int getWidth() {
        // Width and height are the same value, so the cover is requested as a square.
        return cellSize;
    }

    @Override
    public int getHeight() {
        return cellSize;
    }
}
