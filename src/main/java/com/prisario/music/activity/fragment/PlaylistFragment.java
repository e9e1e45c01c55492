/*
 * Lists playlists: four built-in sets (all music, favourites, recently added, recently played) in
 * that order, followed by the sets stored in MusicDatabase. loadInBackground builds that list and
 * onDataLoaded hands it to the adapter and restores the scroll position that saveScrollPosition
 * left in DataHolder when a set was opened. ItemTouchHelper lets rows below the first four be
 * dragged; each move swaps the adapter list, renumbers every set and saves the order on
 * BackgroundExecutor. When a drag ends, RefreshRunnable redraws the list, waiting until
 * RecyclerView has finished computing layout.
 */
package com.prisario.music.activity.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.ImageLoader;
import com.prisario.music.model.image.ListIcons;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.ItemDragListener;
import com.prisario.music.view.recycle.ItemMoveListener;
import com.prisario.music.view.recycle.ItemTouchCallback;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.RecyclerAdapter;
import com.lb.library.MainHandler;
import com.lb.library.DataHolder;

import app.dialog.MusicSetMenuDialog;
import app.dialog.RenameDialog;
import skin.theme.AppTheme;
import skin.theme.ThemeManager;
import app.model.data.BackgroundExecutor;
import app.model.data.MusicDatabase;
import app.popup.SetPopupMenu;
import app.core.music.util.AppSettings;
import app.core.music.util.MusicSetUtils;

import free.download.mp3.audio.music.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistFragment extends BaseFragment {

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    private MusicRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PlaylistAdapter adapter;
    private Handler handler;
    private RefreshRunnable refreshRunnable;

    /**
     * Stores the first visible row's adapter position and pixel offset; at the very top (position
     * 0, offset 0) nothing is stored.
     */
    private void saveScrollPosition() {
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            int top = topView.getTop();
            int position = layoutManager.getPosition(topView);
            if (top != 0 || position != 0) {
                DataHolder.put("FragmentPlaylist_lastOffset", top);
                DataHolder.put("FragmentPlaylist_lastPosition", position);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playlists;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        if (adapter != null) {
            // A full rebind makes onBindViewHolder re-apply the theme to each row.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        handler = new Handler();
        refreshRunnable = new RefreshRunnable();
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PlaylistAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchCallback(new ItemTouchCallback.DragFilter() {
            @Override
            public boolean isDraggable(int position) {
                // Rows 0 to 3 are the built-in sets and cannot be picked up.
                return position > 3;
            }
        })).attachToRecyclerView(recyclerView);
        onMusicListChanged();
    }

    @Override
    protected void onDataLoaded(Object inputData,Object result) {
        LoadResult loadResult = (LoadResult) result;
        if (adapter != null) {
            // restoreScrollPosition runs after the adapter gets data, because scrolling to a
            // position needs the rows to exist.
            adapter.setMusicSets(loadResult.musicSets);
        }
        restoreScrollPosition();
    }

    @Override
    public void initFloatingButton(final CustomFloatingActionButton floatingButton, RecyclerLocationView recyclerLocationView) {
        super.initFloatingButton(floatingButton, recyclerLocationView);
        if (floatingButton != null) {
            // When the setting allows the add button, the floating button opens a RenameDialog;
            // otherwise it is reset with no listener.
            if (AppSettings.getInstance().canShowAddButton(1)) {
                floatingButton.setup(recyclerView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RenameDialog.newInstance(0).show(getHostFragmentManager(), null);
                    }
                });
            } else {
                floatingButton.reset(null, null);
            }
        }
    }

    private static class LoadResult {
        ArrayList<MusicSet> musicSets;
    }

    @Override
    protected LoadResult loadInBackground(Object inputData) {
        LoadResult result = new LoadResult();
        MusicSet all = MusicSetUtils.getAllMusicSet(activity);
        // Only the all-music set gets its music list loaded here; the other built-in sets are
        // refreshed through updateMusicSet.
        all.setMusicList(MusicDatabase.getInstance().getMusics(all));
        MusicSet favourite = MusicSetUtils.getFavouriteSet(activity);
        MusicDatabase.getInstance().updateMusicSet(favourite);
        MusicSet recentAdded = MusicSetUtils.getRecentAddedSet(activity);
        MusicDatabase.getInstance().updateMusicSet(recentAdded);
        MusicSet recentPlayed = MusicSetUtils.getRecentPlayedSet(activity);
        MusicDatabase.getInstance().updateMusicSet(recentPlayed);
        List<MusicSet> storedSets = MusicDatabase.getInstance().getMusicSets(false);
        // The list order fixes the indexes used elsewhere: 0 all, 1 favourites, 2 recently added,
        // 3 recently played, then stored sets from 4.
        ArrayList<MusicSet> musicSetList = new ArrayList<>(4 + storedSets.size());
        musicSetList.add(all);
        musicSetList.add(favourite);
        musicSetList.add(recentAdded);
        musicSetList.add(recentPlayed);
        musicSetList.addAll(storedSets);
        result.musicSets = musicSetList;
        return result;
    }

    protected void restoreScrollPosition() {
        Integer position = (Integer) DataHolder.get("FragmentPlaylist_lastPosition", true);
        Integer offset = (Integer) DataHolder.get("FragmentPlaylist_lastOffset", true);
        if (position != null && offset != null) {
            // The offset restores the partial scroll of the top row; for example, position 12 with
            // offset -40 puts row 12 40px above the list's top edge.
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    public void showPopupMenu(View view) {
        new SetPopupMenu(activity).show(view);
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        // After 500 ms the recently added (index 2) and recently played (index 3) sets are
        // reloaded and their rows rebound; the item-count guard skips this when the list has not
        // loaded yet.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter.getItemCount() > 3) {
                    MusicDatabase.getInstance().updateMusicSet(adapter.musicSets.get(2));
                    MusicDatabase.getInstance().updateMusicSet(adapter.musicSets.get(3));
                    adapter.notifyItemChanged(2);
                    adapter.notifyItemChanged(3);
                }
            }
        }, 500);
    }

    @Override
    public void onMusicListChanged() {
        refresh();
    }

    private class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {

        private final LayoutInflater inflater;
        private List<MusicSet> musicSets;

        PlaylistAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Moves with either index outside 0 to getItemCount()-1, or before any data is set,
            // are ignored.
            if (musicSets == null || fromPosition <= -1 || fromPosition >= getItemCount() || toPosition <= -1 || toPosition >= getItemCount()) {
                return;
            }
            Collections.swap(musicSets, fromPosition, toPosition);
            // The background save gets its own list copy, so later swaps on the main thread do not
            // reorder it mid-save; positions are 1-based, so row 0 gets 1.
            final List<MusicSet> snapshot = new ArrayList<>(musicSets);
            for (int i = 0; i < snapshot.size(); i++) {
                snapshot.get(i).setPosition(i + 1);
            }
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    MusicDatabase.getInstance().saveMusicSetOrder(snapshot);
                }
            });
        }

        public void setMusicSets(List<MusicSet> musicSets) {
            this.musicSets = musicSets;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return musicSets != null ? musicSets.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlaylistViewHolder(inflater.inflate(R.layout.activity_playlist_list_item, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            // The first four rows, the built-in sets, report view type 3; other rows keep the
            // default type.
            if (position < 4) { // the four built-in sets
                return 3;
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
            // The theme is applied on each bind so recycled rows pick up the current theme.
            ThemeManager.getInstance().applyTheme(viewholder.itemView);
            PlaylistViewHolder holder = (PlaylistViewHolder) viewholder;
            MusicSet musicSet = musicSets.get(position);
            // Sets of type 1, -3, -2 or -11 always get the plain icon for their type; all other
            // sets load a rounded cover, with the type's icon also passed.
            if (musicSet.getType() == 1 || musicSet.getType() == -3 || musicSet.getType() == -2
                    || musicSet.getType() == -11) {
                ImageLoader.loadEmptyCover(holder.coverImage, ListIcons.getListIcon(musicSet.getType()));
            } else {
                ImageLoader.loadMusicSetCoverRounded(holder.coverImage, musicSet, ListIcons.getListIcon(musicSet.getType()));
            }
            holder.titleText.setText(musicSet.getName());
            holder.extraText.setText(MusicSetUtils.getDetailText(musicSet));
            // Kept on the holder so its click handler knows which set to open.
            holder.musicSet = musicSet;
        }
    }

    private class PlaylistViewHolder extends RecyclerAdapter.RecyclerViewHolder implements ItemDragListener, View.OnClickListener {

        ImageView coverImage;
        View menuButton;
        TextView titleText;
        TextView extraText;
        MusicSet musicSet;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.music_item_image);
            menuButton = itemView.findViewById(R.id.music_item_menu);
            titleText = itemView.findViewById(R.id.music_item_title);
            extraText = itemView.findViewById(R.id.music_item_extra);
            menuButton.setOnClickListener(this);
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClear() {
            // Posting, even with 0 delay, runs the refresh after the current touch callback
            // returns. The transparent background unmarks the dropped row.
            handler.postDelayed(refreshRunnable, 0);
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onItemSelected() {
            // While dragged, the row gets a tint with alpha 0x0d (13/255, about 5%): white on dark
            // themes and black on light ones.
            itemView.setBackgroundColor(ThemeManager.getInstance().getCurrentTheme().isDark() ? 0x0dffffff : 0x0d000000);
        }

        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                // The menu button opens the set's menu dialog; a tap anywhere else on the row
                // saves the scroll position and opens the set.
                MusicSetMenuDialog.newInstance(musicSet, false).show(activity.getHostFragmentManager(), null);
            } else {
                saveScrollPosition();
                ActivityAlbumMusic.open(activity, musicSet, false);
            }
        }
    }

    private class RefreshRunnable implements Runnable {

        @Override
        public void run() {
            // RecyclerView throws if notified while it computes layout, so the refresh is retried
            // after 100 ms; removing pending callbacks first keeps at most one retry queued.
            if (!recyclerView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.removeCallbacks(this);
                recyclerView.postDelayed(this, 100);
            }
        }
    }
}
