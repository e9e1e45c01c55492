/*
 * Builds the large 4x2 widget from a track and its palette-processed cover, then pushes it to the
 * given widget ids. The binder follows the same path as the other binders: button intents, then
 * skin-based colours, then text, then the cover, then one updateAppWidget call. Its colouring
 * depends on whether a cover bitmap is present as well as on the skin stored under widget size 4.
 * getWidth and getHeight report the full screen width, so the cover is requested at that size on
 * both sides.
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

public class WidgetBinder4x2Large implements WidgetBinder {

    /**
     * Edge of the square cover request, set to the full screen width, so a 1080 px screen asks for
     * 1080 by 1080.
     */
    private int cellSize;
    private Context context;
    private int[] appWidgetIds;

    public WidgetBinder4x2Large(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.cellSize = ScreenUtils.getScreenWidth(context);
    }

    @Override
    public void bind(Music music, PaletteImage image) {
        if (DebugConfig.DEBUG) {
            Log.e("WidgetBinder4x2Large", "bind");
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x2_large);
        views.setOnClickPendingIntent(R.id.btnPlay, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "music_action_play_pause"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnPrevious, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "music_action_previous"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnNext, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "music_action_next"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnModeRandom, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntentWithExtra(context, "ACTION_MODE_RANDOM", null), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnModeLoop, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "ACTION_MODE_LOOP"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnFavourite, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "opraton_action_change_favourite"), PendingIntent.FLAG_UPDATE_CURRENT));
        Intent intent = ActionIntents.createActionIntent(context, "music_action_change_widget_skin");
        // Size key 4 ties this skin button to the same skin setting read by getBackgroundRes(4)
        // below.
        intent.putExtra("music_action_data", 4);
        views.setOnClickPendingIntent(R.id.btnSkin, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, (int) System.currentTimeMillis(), ActionIntents.createMainIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));

        // Example: skin 0 gives widget_bg_w_t. With no cover, black is true and the text turns
        // dark. With a cover, black is false and the text stays white on the same background.
        int bgRes = WidgetUtils.getBackgroundRes(4);
        // With album art shown the light text/icons are always used
        boolean black = !image.hasBitmap() && (bgRes == R.drawable.widget_bg_w || bgRes == R.drawable.widget_bg_w_t);
        views.setInt(R.id.widget_layout, "setBackgroundResource", bgRes);
        // With a cover, the strip gets a fixed white tint at alpha 0x20 (32 of 255) that suits the
        // white foreground. Without one, it uses the skin colour from getBackgroundColor(4).
        views.setInt(R.id.widget_linear, "setBackgroundColor", image.hasBitmap() ? 0x20ffffff : WidgetUtils.getBackgroundColor(4));

        views.setTextViewText(R.id.widget_tv_small_music_title, music.getTitle());
        views.setTextViewText(R.id.widget_tv_small_music_artist, music.getArtist() + " \u2022 " + music.getAlbum());
        views.setTextViewText(R.id.widget_tv_small_music_index, WidgetUtils.getIndexText());

        views.setTextColor(R.id.widget_tv_small_music_title, black ? Color.BLACK : Color.WHITE);
        // Artist and index lines use half-opacity (0x80) black or white, following black.
        views.setTextColor(R.id.widget_tv_small_music_artist, black ? 0x80000000 : 0x80ffffff);
        views.setTextColor(R.id.widget_tv_small_music_index, black ? 0x80000000 : 0x80ffffff);

        if (!image.hasBitmap()) {
            // This branch runs only without a bitmap. Size 4 gives widget_default_album_large_w_t
            // on either light skin and widget_default_album_large otherwise.
            views.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getDefaultAlbumRes(4, bgRes));
        } else {
            views.setImageViewBitmap(R.id.widget_iv_album_pic, image.getBitmap());
        }

        // The icons read black, so a shown cover always gives the light icon variants.
        views.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayRes(black));
        views.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousRes(black));
        views.setImageViewResource(R.id.btnNext, WidgetUtils.getNextRes(black));
        views.setImageViewResource(R.id.btnModeRandom, WidgetUtils.getModeRandomRes(black));
        views.setImageViewResource(R.id.btnModeLoop, WidgetUtils.getModeLoopRes(black));
        views.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteRes(black, music.isFavourite()));
        views.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinRes(black));
        try {
            // Exceptions from the manager are swallowed, and the message is logged only when
            // debugging.
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, views);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("IWidgetBinder", e.getMessage());
            }
        }

    }

    @Override
    public int getWidth() {
        // Width and height share the field, so the cover request is square.
        return cellSize;
    }

    @Override
    public int getHeight() {
        return cellSize;
    }
}
