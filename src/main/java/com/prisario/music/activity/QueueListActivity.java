/*
 * Shows the player's current queue as a list where a row can be tapped to play, dragged by its
 * album image to reorder, swiped to delete, or used to toggle favourite and open a popup menu.
 * onMusicListChanged copies PlayerManager.getMusicList(false) into QueueAdapter. Each drag step
 * swaps both the adapter's list and the player's queue through onItemMove. When the drag ends,
 * onItemClear commits the changes and refreshes the list. The toolbar title shows
 * "(position/size)" and is rebuilt on track, queue and list changes. The toolbar menu offers
 * clearing the queue and adding the whole queue to a playlist.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.model.player.module.PlayerUtils;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.recycle.ItemDragListener;
import com.prisario.music.view.recycle.ItemMoveListener;
import com.prisario.music.view.recycle.ItemTouchCallback;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.RecyclerAdapter;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;
import com.prisario.music.view.swipemenulib.SwipeMenuLayout;
import com.lb.library.SelectorUtil;
import com.lb.library.StatusBarUtil;
import com.lb.library.ToastUtil;

import app.dialog.MusicPopupMenuDialog;
import app.dialog.MusicSetActionDialog;
import app.core.music.dialog.action.MusicActionDialog;
import app.core.music.model.event.PlayPositionEvent;
import app.core.music.util.ActionGuard;
import common.app.music.util.ToolbarStyler;
import skin.theme.AppTheme;
import skin.theme.ThemeManager;

import free.download.mp3.audio.music.R;

import java.util.Collections;
import java.util.List;

public class QueueListActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    private Toolbar toolbar;
    private MusicRecyclerView recyclerView;
    private WrapContentLinearLayoutManager layoutManager;
    private ItemTouchHelper itemTouchHelper;
    private QueueAdapter adapter;
    /**
     * Set by onItemMove and cleared at the start and end of each drag, so onItemClear commits only
     * when a drag actually swapped rows.
     */
    private boolean queueMoved;

    // Retries the refresh until the RecyclerView has finished computing its layout.
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            // Calling notifyDataSetChanged while the RecyclerView computes a layout throws an
            // IllegalStateException, so the refresh waits instead. Removing any pending copy first
            // keeps only one retry queued.
            if (recyclerView.isComputingLayout()) {
                recyclerView.removeCallbacks(this);
                recyclerView.postDelayed(this, 100);
            } else
                adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_queue_list;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(contentView.findViewById(R.id.status_bar_space));
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.playing_queue);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.now_playing_menu);
        toolbar.setOnMenuItemClickListener(this);
        ToolbarStyler.style(toolbar);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setEmptyView(findViewById(R.id.layout_list_empty));
        layoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new QueueAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        ItemTouchCallback callback = new ItemTouchCallback(null);
        // Long-press dragging is off, so a drag starts only from the album image's touch handler
        // in QueueViewHolder.onTouch.
        callback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The list and title are loaded before scrolling, so the current index refers to rows that
        // exist.
        onMusicListChanged();
        scrollToPlaying();
    }

    private void scrollToPlaying() {
        // Puts the playing track at the top of the list, with zero offset.
        layoutManager.scrollToPositionWithOffset(PlayerManager.getInstance().getCurrentIndex(), 0);
        layoutManager.setStackFromEnd(false);
    }

    @Override
    public void onMusicChanged(Music playMusic) {
        // A null track leaves the list and title unchanged.
        if (playMusic != null) {
            adapter.notifyDataSetChanged();
            updateTitle();
        }
    }

    /**
     * Keeps the list it was given by setData, so the swaps in onItemMove change that list directly
     * while the player's queue is swapped separately.
     */
    private class QueueAdapter extends RecyclerAdapter implements ItemMoveListener {
        private List<Music> musicList;
        private LayoutInflater inflater;

        public QueueAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setData(List<Music> data) {
            musicList = data;
            notifyDataSetChanged();
        }

        @Override
        public int getDataCount() {
            // Before the first setData the list is null, and the adapter reports zero rows.
            return musicList != null ? musicList.size() : 0;
        }


       private int indexOfMusic(Music music)
        {
            return PlayerUtils.indexOf(musicList, music);
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, int position) {
            // The theme is reapplied on every bind because recycled rows may have been styled
            // under an earlier theme.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            QueueViewHolder songHolder = (QueueViewHolder) holder;
            Music music = musicList.get(position);
            songHolder.favouriteView.setSelected(music.isFavourite());
            songHolder.titleView.setText(music.getTitle());
            songHolder.artistView.setText(music.getArtist());
            // Only the row at the player's current index shows the play-state view and the
            // favourite button. Both branches set both views because rows are recycled.
            if (position == PlayerManager.getInstance().getCurrentIndex()) {
                songHolder.playStateView.setVisibility(true);
                songHolder.favouriteView.setVisibility(View.VISIBLE);
            } else {
                songHolder.playStateView.setVisibility(false);
                songHolder.favouriteView.setVisibility(View.GONE);
            }
            // Stored so that the click, delete and menu handlers act on the track this row
            // currently shows.
            songHolder.music = music;
        }

        @Override
        public RecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new QueueViewHolder(inflater.inflate(R.layout.fragment_play_list_item, parent, false));
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Both positions must lie in [0, item count). For example, with 5 rows a move from 4
            // to 5 is ignored.
            if (musicList != null && fromPosition > -1 && fromPosition < getItemCount() && toPosition > -1 && toPosition < getItemCount()) {
                Collections.swap(musicList, fromPosition, toPosition);
                PlayerManager.getInstance().swapQueueItems(fromPosition, toPosition);
                // The position is found by searching for the current track in the list that was
                // just swapped. For example, if the playing track is at index 2 and is dragged to
                // 3, the title reads "(4/N)".
                toolbar.setTitle(getString(R.string.playing_queue) + "(" + (indexOfMusic(PlayerManager.getInstance().getCurrentMusic())+1) + "/" + adapter.getItemCount() + ")");
                queueMoved = true;
            }
        }
    }

    public class QueueViewHolder extends RecyclerAdapter.RecyclerViewHolder implements ItemDragListener, View.OnClickListener, View.OnTouchListener {
        Music music;
        SwipeMenuLayout swipeLayout;
        View contentView;
        View deleteView;
        ImageView albumView;
        ImageView menuView;
        ImageView favouriteView;
        TextView titleView;
        TextView artistView;
        PlayStateView playStateView;

        public QueueViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            contentView = itemView.findViewById(R.id.item_view);
            deleteView = itemView.findViewById(R.id.btnDelete);
            albumView = itemView.findViewById(R.id.musicplay_list_item_album);
            menuView = itemView.findViewById(R.id.musicplay_list_item_menu);
            favouriteView = itemView.findViewById(R.id.musicplay_list_item_favourite);
            titleView = itemView.findViewById(R.id.musicplay_list_item_title);
            artistView = itemView.findViewById(R.id.musicplay_list_item_artist);
            playStateView = itemView.findViewById(R.id.musicplay_list_item_state);
            contentView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            // A touch on the album image, not a long press, starts the drag, so the rest of the
            // row stays free for taps and swipes.
            albumView.setOnTouchListener(this);
            menuView.setOnClickListener(this);
            favouriteView.setOnClickListener(this);
            // Uses the black default heart on light themes and the plain default otherwise. The
            // selected state set in bindItem switches the shown drawable.
            favouriteView.setImageDrawable(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? SelectorUtil.createSelector(QueueListActivity.this,
                    new int[]{R.drawable.vector_favourite_default_black, R.drawable.vector_favourite_select}) :
                    SelectorUtil.createSelector(QueueListActivity.this, new int[]{R.drawable.vector_favourite_default, R.drawable.vector_favourite_select}));
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.8f);
            // Clears the flag when a drag starts, so a drag that moves nothing does not trigger a
            // commit.
            queueMoved = false;
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
            // The order is: commit the player's queue, update the title, reload rows except in
            // shuffle mode, notify queue listeners, then refresh through notifyRunnable, which
            // waits out any layout pass.
            if (queueMoved) {
                PlayerManager.getInstance().commitQueueChanges();
                updateTitle();

                // In shuffle mode the adapter keeps its own swapped list instead of reloading it
                // from the player.
                if (!PlayerManager.getInstance().getPlayMode().isShuffle())
                    onMusicListChanged();
                PlayerManager.getInstance().notifyQueueChanged();
                notifyRunnable.run();
                queueMoved = false;
                PlayerManager.getInstance().postEvent(new PlayPositionEvent(0));
            }
        }

        public void deleteItem() {
            // The swipe menu is closed before the track is removed, so the row is not left open.
            swipeLayout.quickClose();
            PlayerManager.getInstance().removeFromQueue(music);
        }


        @Override
        public void onClick(View v) {
            if (v == menuView) {
                // Uses the same MusicSet(-9) that the clear-queue action passes to its dialog.
                MusicPopupMenuDialog.newInstance(music, new MusicSet(-9)).show(getSupportFragmentManager(), null);
            } else if (favouriteView == v) {
                PlayerManager.getInstance().toggleFavorite(music);
            } else if (v == contentView) {
                // Plays the tapped row by its current adapter position, not by the stored music
                // object.
                PlayerManager.getInstance().play(null, getAdapterPosition());
            }else if(v==deleteView)
                deleteItem();
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // A drag starts only when no layout pass or item animation is running. Returning true
            // on ACTION_DOWN consumes the touch. Every other case returns false, so normal
            // handling goes on.
            if (!recyclerView.isComputingLayout() && !recyclerView.getItemAnimator().isRunning()) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (!recyclerView.getItemAnimator().isRunning()) {
                            itemTouchHelper.startDrag(this);
                        }
                        return true;
                }
            }
            return false;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The rows are reloaded after any returning activity, whatever the request or result code.
        adapter.setData(PlayerManager.getInstance().getMusicList(false));
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clear_playing_queue:
                if (ActionGuard.isClickAllowed())
                {
                    // For an empty queue a toast is shown and no dialog opens. The add-to-playlist
                    // action below follows the same rule.
                    if (adapter.getItemCount() == 0)
                        ToastUtil.show(this,R.string.list_is_empty);
                    else {
                        MusicActionDialog musicActionDialog = new MusicActionDialog();
                        musicActionDialog.setMusicSet(new MusicSet(-9));
                        MusicSetActionDialog.newInstance(4, musicActionDialog).show(getSupportFragmentManager(), null);
                    }

                }
                break;
            case R.id.add_song_to:
                if (ActionGuard.isClickAllowed()) {
                    if (adapter.getItemCount() == 0)
                        ToastUtil.show(this, R.string.list_is_empty);
                    else {
                        ActivityPlaylistSelect.startWithMusics(this, PlayerManager.getInstance().getMusicList(false));
                    }

                }
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    private void updateTitle() {
        int queueSize = adapter.getItemCount();
        // The position is 1-based, and an empty queue gives 0. For example, index 2 in 10 tracks
        // gives "(3/10)", and an empty queue gives "(0/0)".
        int queuePosition = queueSize == 0 ? 0 : 1 + PlayerManager.getInstance().getCurrentIndex();

        toolbar.setTitle(getString(R.string.playing_queue) + "(" + queuePosition + "/" + queueSize + ")");
    }

    @Override
    public void onQueueChanged() {
        updateTitle();
    }

    @Override
    public void onMusicListChanged() {
        adapter.setData(PlayerManager.getInstance().getMusicList(false));
        updateTitle();
    }
}
