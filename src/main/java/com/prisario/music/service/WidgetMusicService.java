/*
 * Supplies the collection widget with one row per queued track, with the playing row highlighted
 * and each row carrying a fill-in intent that sends ACTION_PLAY_INDEX with its position.
 * onDataSetChanged snapshots the queue and current index from PlayerManager; getCount and
 * getViewAt then read only that snapshot until the next refresh.
 */
package com.prisario.music.service;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.prisario.music.entity.Music;
import com.prisario.music.model.player.module.PlayerManager;

import java.util.ArrayList;
import java.util.List;

import app.music.core.util.ActionIntents;
import app.widget.binder.WidgetUtils;
import free.download.mp3.audio.music.R;

/** Rows of the list widget: the play queue; a tap plays that row. */
public class WidgetMusicService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new QueueFactory(getApplicationContext());
    }

    private static class QueueFactory implements RemoteViewsFactory {
        private final Context context;
        private List<Music> musics = new ArrayList<>();
        /**
         * Index of the playing track at the last refresh, compared with row positions in
         * getViewAt.
         */
        private int current;

        QueueFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            musics = PlayerManager.getInstance().getMusicList(false);
            current = PlayerManager.getInstance().getCurrentIndex();
        }

        @Override
        public void onDestroy() {
            musics.clear();
        }

        @Override
        public int getCount() {
            return musics.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Music music = musics.get(position);
            int bgRes = WidgetUtils.getBackgroundRes(6);
            // dark text on the two light skins, as in WidgetBinderList; the playing row is opaque
            boolean black = bgRes == R.drawable.widget_bg_w || bgRes == R.drawable.widget_bg_w_t;
            // Alpha 0xff for the playing row and 0x99 for the rest: white text gives 0xffffffff or
            // 0x99ffffff.
            int color = (black ? 0x000000 : 0xffffff) | (position == current ? 0xff000000 : 0x99000000);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.player_widget_list_item);
            views.setTextViewText(R.id.widget_item_title, music.getTitle());
            views.setTextViewText(R.id.widget_item_artist, music.getArtist());
            views.setTextColor(R.id.widget_item_title, color);
            // Masking with 0x99ffffff caps the artist alpha at 0x99 while keeping the RGB, e.g.
            // 0xff000000 becomes 0x99000000.
            views.setTextColor(R.id.widget_item_artist, color & 0x99ffffff);
            // The fill-in extras are merged into the widget's click template; the position here
            // must match the queue index the service plays.
            Intent fillIn = new Intent(ActionIntents.ACTION_PLAY_INDEX).putExtra(ActionIntents.EXTRA_DATA, position);
            views.setOnClickFillInIntent(R.id.widget_item_layout, fillIn);
            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions and not stable, so the host rebinds rows after the queue
            // changes.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
