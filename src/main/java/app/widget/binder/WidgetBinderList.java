/*
 * Builds the list-style widget, whose rows come from a RemoteViewsService, and pushes it to the
 * given widget ids. bind only pulls the bitmap and palette colour out of the PaletteImage and
 * hands them to bindList, which does all the work. bindList wires the buttons and the body tap,
 * colours the top strip with the palette colour, and fills the text and cover. It then attaches
 * WidgetMusicService as the list adapter, with a MusicPlayService PendingIntent as the row-click
 * template. After updating the views, it tells the manager that the list data changed.
 */
package app.widget.binder;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.prisario.music.entity.Music;
import com.prisario.music.model.image.palette.PaletteImage;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.service.WidgetMusicService;
import com.lb.library.DebugConfig;
import com.lb.library.ScreenUtils;

import app.music.core.util.ActionIntents;

import free.download.mp3.audio.music.R;

public class WidgetBinderList implements WidgetBinder {

    /**
     * Square cover edge: a quarter of the screen width, so 1080 px gives 270.
     */
    private int cellSize;
    private Context context;
    private int[] appWidgetIds;

    public WidgetBinderList(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.cellSize = ScreenUtils.getScreenWidth(context) / 4;
    }


    /**
     * bitmap may be null or recycled, and backgroundColor is the palette colour, applied to the
     * top strip rather than the skin colour.
     */
    private void bindList(Music music, Bitmap bitmap, int backgroundColor) {
        if (DebugConfig.DEBUG) {
            Log.e("WidgetBinderList", "bind");
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_list);
        views.setOnClickPendingIntent(R.id.btnPlay, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "music_action_play_pause"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnPrevious, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "music_action_previous"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnNext, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "music_action_next"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnModeRandom, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntentWithExtra(context, "ACTION_MODE_RANDOM", null), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnModeLoop, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "ACTION_MODE_LOOP"), PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.btnFavourite, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), ActionIntents.createActionIntent(context, "opraton_action_change_favourite"), PendingIntent.FLAG_UPDATE_CURRENT));
        Intent changeSkinIntent = ActionIntents.createActionIntent(context, "music_action_change_widget_skin");
        // Size key 6 matches the getBackgroundRes(6) and getDefaultAlbumRes(6, ...) calls below.
        changeSkinIntent.putExtra("music_action_data", 6);
        views.setOnClickPendingIntent(R.id.btnSkin, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), changeSkinIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        views.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, (int) System.currentTimeMillis(), ActionIntents.createMainIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));

        int bgRes = WidgetUtils.getBackgroundRes(6);
        // Here black affects only the empty-list text and image. The buttons always use the light
        // variants.
        boolean black = bgRes == R.drawable.widget_bg_w || bgRes == R.drawable.widget_bg_w_t;

        views.setInt(R.id.widget_layout, "setBackgroundResource", bgRes);
        views.setInt(R.id.widget_top_layout, "setBackgroundColor", backgroundColor);

        views.setTextViewText(R.id.widget_tv_small_music_title, music.getTitle());
        views.setTextViewText(R.id.widget_tv_small_music_artist, music.getArtist() + " \u2022 " + music.getAlbum());
        // The index text comes from the player's current position, for example index 2 of 10 shows
        // 3 / 10.
        views.setTextViewText(R.id.widget_tv_small_music_index, WidgetUtils.getIndexText());

        // A recycled bitmap can no longer be drawn, so it falls back to the default cover like a
        // missing one. Size 6 gives widget_default_album_small_w or widget_default_album_small.
        if (bitmap == null || bitmap.isRecycled()) {
            views.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getDefaultAlbumRes(6, bgRes));
        } else {
            views.setImageViewBitmap(R.id.widget_iv_album_pic, bitmap);
        }

        // The control icons are forced to the light set regardless of the skin.
        views.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayRes(false));
        views.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousRes(false));
        views.setImageViewResource(R.id.btnNext, WidgetUtils.getNextRes(false));
        views.setImageViewResource(R.id.btnModeRandom, WidgetUtils.getModeRandomRes(false));
        views.setImageViewResource(R.id.btnModeLoop, WidgetUtils.getModeLoopRes(false));
        views.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteRes(false, music.isFavourite()));
        views.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinRes(false));

        // Unique data uri so each adapter intent is kept apart by the system
        Intent intent = new Intent(context, WidgetMusicService.class);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // The extra holds the whole id array under appWidgetId, not a single id.
        intent.putExtra("appWidgetId", appWidgetIds);
        // The list rows are supplied by the RemoteViewsService named in this intent.
        views.setRemoteAdapter(R.id.widget_listview, intent);
        Intent serviceIntent = new Intent(context, MusicPlayService.class);
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // Android merges each row's fill-in intent into this template, so a row tap reaches
        // MusicPlayService with that row's data.
        views.setPendingIntentTemplate(R.id.widget_listview, ActionIntents.getServicePendingIntent(context, (int) System.currentTimeMillis(), serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // The empty view appears whenever the adapter reports no items.
        views.setEmptyView(R.id.widget_listview, R.id.widget_listview_empty);
        views.setTextColor(R.id.list_empty_text, black ? 0x80000000 : 0x80ffffff);
        views.setImageViewResource(R.id.image_empty, black ? R.drawable.widget_music_empty_image_black : R.drawable.widget_music_empty_image);
        try {
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, views);
            // Runs after updateAppWidget so the newly attached adapter re-queries its data.
            // Without this call, the rows can keep showing the previous contents.
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_listview);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("IWidgetBinder", e.getMessage());
            }
        }
    }


    @Override
    public void bind(Music music, PaletteImage image) {
        // No hasBitmap check is made here, because bindList handles a null or recycled bitmap
        // itself.
        bindList(music, image.getBitmap(), image.getColor());
    }

    @Override
    public int getWidth() {
        // Width and height are both cellSize, so the cover request is square.
        return cellSize;
    }

    @Override
    public int getHeight() {
        return cellSize;
    }
}
