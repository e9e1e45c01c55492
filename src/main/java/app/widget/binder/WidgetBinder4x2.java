/*
 * Builds the 4x2 home-screen widget from a track and its loaded cover, then pushes the result to
 * every widget id it was given. The constructor stores the context and ids and derives one image
 * edge from the screen width, and getWidth and getHeight both report that edge so the cover
 * request is square. bind creates a fresh RemoteViews on each call and wires each button to a
 * service PendingIntent. It chooses dark or light text and icons from the skin stored under widget
 * size 3, then fills in the text and the cover and sends the views through AppWidgetManager. Play
 * state, play mode and skin are all read from WidgetUtils at the moment bind runs.
 */
package app.widget.binder;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.widget.RemoteViews;

import com.prisario.music.entity.Music;
import com.prisario.music.model.image.palette.PaletteImage;
import com.lb.library.DebugConfig;
import com.lb.library.ScreenUtils;

import app.music.core.util.ActionIntents;

import free.download.mp3.audio.music.R;

public class WidgetBinder4x2 implements WidgetBinder {

    /**
     * Edge in pixels of the square cover request: a quarter of the screen width.
     */
    private int cellSize;
    private Context context;
    private int[] appWidgetIds;

    public WidgetBinder4x2(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        // Integer division drops the remainder, so a 1080 px or a 1083 px wide screen both give
        // 270.
        this.cellSize = ScreenUtils.getScreenWidth(context) / 4;
    }

    @Override
    public void bind(Music music, PaletteImage image) {
        if (DebugConfig.DEBUG) {
            Log.e("WidgetBinder4x2", "bind");
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x2);
        // Each request code is the current millisecond count cast to int, which keeps only its low
        // 32 bits, and calls made within the same millisecond share a code.
        views.setOnClickPendingIntent(R.id.btnPlay, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "music_action_play_pause"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnPrevious, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "music_action_previous"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnNext, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "music_action_next"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnModeRandom, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntentWithExtra(context, "ACTION_MODE_RANDOM", null), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnModeLoop, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "ACTION_MODE_LOOP"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnFavourite, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "opraton_action_change_favourite"), PendingIntent.FLAG_UPDATE_CURRENT));
        // The skin button's intent carries 3 in music_action_data, the same size key this binder
        // passes to getBackgroundRes, getBackgroundColor and getDefaultAlbumRes.
        Intent intent = ActionIntents.createActionIntent(context, "music_action_change_widget_skin");
        intent.putExtra("music_action_data", 3);
        views.setOnClickPendingIntent(R.id.btnSkin, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // A tap on the widget body outside the buttons starts the main activity through
        // getActivity rather than a service.
        views.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, (int) System.currentTimeMillis(), ActionIntents.createMainIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
        int bgRes = WidgetUtils.getBackgroundRes(3);
        // black is true only for the two light backgrounds, skins 0 and 1. Skin 1 gives
        // widget_bg_w, so black is true and text and icons turn dark; skin 2 gives widget_bg_t, so
        // they stay white.
        boolean black = bgRes == R.drawable.widget_bg_w || bgRes == R.drawable.widget_bg_w_t;

        views.setInt(R.id.widget_layout, "setBackgroundResource", bgRes);
        views.setInt(R.id.widget_linear, "setBackgroundColor", WidgetUtils.getBackgroundColor(3));

        views.setTextViewText(R.id.widget_tv_small_music_title, music.getTitle());
        // String concatenation turns a null artist or album into the text null.
        views.setTextViewText(R.id.widget_tv_small_music_artist, music.getArtist() + " \u2022 " + music.getAlbum());
        views.setTextViewText(R.id.widget_tv_small_music_index, WidgetUtils.getIndexText());

        views.setTextColor(R.id.widget_tv_small_music_title, black ? Color.BLACK : Color.WHITE);
        // Secondary text uses alpha 0x80, about half opacity, in black or white to match the
        // title.
        views.setTextColor(R.id.widget_tv_small_music_artist, black ? 0x80000000 : 0x80ffffff);
        views.setTextColor(R.id.widget_tv_small_music_index, black ? 0x80000000 : 0x80ffffff);

        // With no bitmap, size 3 is neither 4 nor 5, so getDefaultAlbumRes returns
        // widget_default_album_small_w on a light skin and widget_default_album_small otherwise.
        if (!image.hasBitmap()) {
            views.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getDefaultAlbumRes(3, bgRes));
        } else {
            views.setImageViewBitmap(R.id.widget_iv_album_pic, image.getBitmap());
        }

        // Every control icon takes the same black flag as the text, so the whole foreground
        // switches together.
        views.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayRes(black));
        views.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousRes(black));
        views.setImageViewResource(R.id.btnNext, WidgetUtils.getNextRes(black));
        views.setImageViewResource(R.id.btnModeRandom, WidgetUtils.getModeRandomRes(black));
        views.setImageViewResource(R.id.btnModeLoop, WidgetUtils.getModeLoopRes(black));
        views.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteRes(black, music.isFavourite()));
        views.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinRes(black));
        try {
            // The call replaces the whole view set for every id. Any exception is swallowed and
            // only logged in debug builds, so a failed update leaves the previous widget on
            // screen.
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, views);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("IWidgetBinder", e.getMessage());
            }
        }
    }

    @Override
    public int getWidth() {
        // Width and height return the same field, so the image target requests a square of
        // cellSize by cellSize.
        return cellSize;
    }

    @Override
    public int getHeight() {
        return cellSize;
    }
}
