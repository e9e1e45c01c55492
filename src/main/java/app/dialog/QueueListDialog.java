/*
 * Shows the player's current queue in a RecyclerView and keeps it in step with PlayerManager.
 * createContentView registers the dialog as a PlayerManager listener and onDestroyView removes it,
 * so onMusicListChanged, onMusicChanged and onQueueChanged refresh the rows and the
 * "(current/total)" counter only while the view exists. QueueAdapter holds the list from
 * getMusicList and tracks the highlighted row; QueueItemHolder handles row taps, the favourite and
 * remove buttons, and drags started from the menu handle. A drag swaps entries in the adapter list
 * and in the PlayerManager queue together, and when it ends with a changed order a
 * PlayPositionEvent is posted.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseDialog;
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
import com.prisario.music.view.recycle.RecyclerAdapter.RecyclerViewHolder;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;
import com.lb.library.ScreenUtils;
import com.lb.library.SelectorUtil;
import com.lb.library.ToastUtil;

import app.core.music.dialog.action.MusicActionDialog;
import app.core.music.model.event.PlayPositionEvent;
import app.core.music.util.ActionGuard;
import skin.theme.AppTheme;
import skin.theme.ThemeManager;

import free.download.mp3.audio.music.R;

import java.util.Collections;
import java.util.List;

public class QueueListDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * Shows "(current/total)", with current counted from one.
	 */
	private TextView countText;
	private MusicRecyclerView recyclerView;
    private QueueAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Set when a drag swaps two rows; cleared when a drag starts or when onItemClear posts the
     * position event.
     */
    private boolean orderChanged;
    // Refreshes the list, retrying later while the RecyclerView is still computing its layout.
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recyclerView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            } else {
                // Removing the callback first keeps at most one retry pending, so it runs again
                // 100 ms later until layout has finished.
                recyclerView.removeCallbacks(this);
                recyclerView.postDelayed(this, 100);
            }
        }
    };

    public static QueueListDialog newInstance() {
        return new QueueListDialog();
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        // The dialog takes 60% of the screen height, truncated, e.g. 1200 px on a 2000 px screen.
        return (int) (ScreenUtils.getScreenHeight(activity) * 0.6f);
    }

	@Override
    public View createContentView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_queue_list, null);
		countText = rootView.findViewById(R.id.position);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setEmptyView(rootView.findViewById(R.id.layout_list_empty));
        adapter = new QueueAdapter(inflater);
       
        layoutManager = new WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        // With auto-measure off and a fixed size, adapter changes do not resize the RecyclerView
        // inside the dialog's set height.
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Long-press dragging is off, so a drag only starts from the menu button's touch listener
        // in QueueItemHolder.
        ItemTouchCallback callback = new ItemTouchCallback(null);
        callback.setLongPressDragEnabled(false);
		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(recyclerView);
        rootView.findViewById(R.id.current_list_close).setOnClickListener(this);
        rootView.findViewById(R.id.current_list_add).setOnClickListener(this);
        rootView.findViewById(R.id.current_list_delete).setOnClickListener(this);
        // Registered here and removed in onDestroyView; the two calls after it fill the list and
        // counter once, before any PlayerManager callback has arrived.
        PlayerManager.getInstance().addListener(this);
        onMusicListChanged();
		onQueueChanged();
        return rootView;
    }
	
	@Override
	public void onQueueChanged() {
		// An empty list shows (0/0); otherwise the current index is shown from one, e.g. index 2
		// in 10 songs gives (3/10).
		int itemCount = adapter.getItemCount();
		int current;
		if (itemCount == 0) {
			current = itemCount;
		} else {
			current = PlayerManager.getInstance().getCurrentIndex() + 1;
        	}
        countText.setText("(" + current + "/" + itemCount + ")");
	}

    @Override
    public void onItemSelected(int relativeIndex) {

    }

	@Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.current_list_close:
                dismiss();
                break;
            case R.id.current_list_add:
                if (adapter.getItemCount() > 0) {
                    if (ActionGuard.isClickAllowed()) {
                        // The adapter's list is handed to the playlist picker, but only when
                        // ActionGuard allows the click; an empty queue shows a toast instead.
                        ActivityPlaylistSelect.startWithMusics(activity, adapter.musics);
                    }
                } else {
                    ToastUtil.show(activity, R.string.list_is_empty);
                }
                break;
            case R.id.current_list_delete:
                if (adapter.getItemCount() > 0) {
                    if (ActionGuard.isClickAllowed()) {
                        MusicActionDialog action = new MusicActionDialog();
                        // The delete action is passed to MusicSetActionDialog as a MusicSet built
                        // from id -9 together with the argument 4, and it is shown on this
                        // dialog's child fragment manager.
                        action.setMusicSet(new MusicSet(-9));
                        MusicSetActionDialog.newInstance(4, action).show(getChildFragmentManager(), null);
                    }
                } else {
                    ToastUtil.show(activity, R.string.list_is_empty);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down stops PlayerManager callbacks from reaching
        // views that are being released.
        PlayerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Each time the dialog resumes, the row at the current index is scrolled to the top of the
        // list.
        layoutManager.scrollToPositionWithOffset(PlayerManager.getInstance().getCurrentIndex(), 0);
        super.onResume();
    }

    @Override
    public void onMusicChanged(Music music) {
        // The highlight moves first. For a non-null track the whole list is then rebound, so the
        // play-state and favourite views follow the new current index, and the counter is
        // recomputed the same way onQueueChanged does it.
        adapter.selectMusic(music);
        if (music != null) {
            adapter.notifyDataSetChanged();
			int itemCount = adapter.getItemCount();
			int current;
			if (itemCount == 0) {
				current = itemCount;
			} else {
				current = PlayerManager.getInstance().getCurrentIndex() + 1;
			}
			countText.setText("(" + current + "/" + itemCount + ")");
        }
    }

    @Override
    public void onMusicListChanged() {
        // The adapter keeps the list object returned here, and later drag swaps change that same
        // object through Collections.swap.
        adapter.setMusics(PlayerManager.getInstance().getMusicList(false));
		int itemCount = adapter.getItemCount();
		int current;
		if (itemCount == 0) {
			current = itemCount;
		} else {
			current = PlayerManager.getInstance().getCurrentIndex() + 1;
        }
        countText.setText("(" + current + "/" + itemCount + ")");
        adapter.selectMusic(PlayerManager.getInstance().getCurrentMusic());
        onQueueChanged();
    }

    @Override
    public void onLoadStateChanged(boolean loaded) {
    }

    @Override
    public void applyTheme(AppTheme theme) {
    }

    /**
     * Holds the queue rows and the highlighted position; onItemMove applies drag swaps to both the
     * list and the player queue.
     */
    private class QueueAdapter extends RecyclerAdapter implements ItemMoveListener {
        private LayoutInflater inflater;
        private List<Music> musics;
        /**
         * -1 means no row is highlighted.
         */
        private int selectedPosition = -1;
        public QueueAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Used only for the counter after a swap and goes through PlayerUtils.indexOf, while
         * selectMusic uses List.indexOf.
         */
        private int indexOfMusic(Music music) {
            return PlayerUtils.indexOf(musics, music);
        }

        public void setMusics(List<Music> musics) {
            this.musics = musics;
            notifyDataSetChanged();
        }

        /**
         * Only positions inside the list get notifyItemChanged, so moving the highlight from 2 to
         * 5 rebinds exactly rows 2 and 5, and a -1 on either side skips that row.
         */
        public void setSelectedPosition(int position) {
            if (selectedPosition == position) {
                return;
            }
            int lastPosition = selectedPosition;
            selectedPosition = position;
            if (lastPosition >= 0 && lastPosition < getItemCount()) {
                notifyItemChanged(lastPosition);
            }
            if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
                notifyItemChanged(selectedPosition);
            }
        }

        public void selectMusic(Music music) {
            // A null list, or a track not in the list, gives -1, which clears the highlight.
            setSelectedPosition(musics == null ? -1 : musics.indexOf(music));
        }

        @Override
        public int getDataCount() {
            return musics != null ? musics.size() : 0;
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView, QueueListDialog.this);
            QueueItemHolder viewHolder = (QueueItemHolder) holder;
            Music music = musics.get(position);
            viewHolder.favoriteButton.setSelected(music.isFavourite());
            viewHolder.titleText.setText(music.getTitle());
			viewHolder.artistText.setText(music.getArtist());
            // The row equal to PlayerManager's current index shows the play-state view and the
            // favourite button, and every other row hides both; selectedPosition plays no part in
            // this choice.
            if (position == PlayerManager.getInstance().getCurrentIndex()) {
				viewHolder.stateView.setVisibility(true);
				viewHolder.favoriteButton.setVisibility(View.VISIBLE);
            }
            else {
				viewHolder.stateView.setVisibility(false);
				viewHolder.favoriteButton.setVisibility(View.GONE);
            }
            // The holder keeps the bound track so that its button handlers act on the song shown
            // in that row.
            viewHolder.music = music;
        }

        @Override
        public QueueItemHolder createItemHolder(ViewGroup parent, int viewType) {
            return new QueueItemHolder(inflater.inflate(R.layout.dialog_queue_list_current_item, parent, false));
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (musics == null) {
                return;
            }
            // Both positions must lie within 0..count-1, or the move is dropped.
            if (fromPosition < getDataCount() && toPosition < getDataCount() && fromPosition > -1 && toPosition > -1) {
                // The highlight follows the swapped rows: if row 3 is selected and swapped with 4,
                // selectedPosition becomes 4, and if 4 was selected it becomes 3.
                if (selectedPosition == fromPosition) {
                    selectedPosition = toPosition;
                } else if (selectedPosition == toPosition) {
                    selectedPosition = fromPosition;
                }
                // The adapter list and the player queue are swapped at the same positions so they
                // stay aligned; no row is notified here, because onItemClear rebinds the whole
                // list when the drag ends.
                Collections.swap(musics, fromPosition, toPosition);
                PlayerManager.getInstance().swapQueueItems(fromPosition, toPosition);
				int itemCount = adapter.getItemCount();
                // The counter uses the current track's index after the swap, counted from one.
                int current = indexOfMusic(PlayerManager.getInstance().getCurrentMusic()) + 1;
                countText.setText("(" + current + "/" + itemCount + ")");
                orderChanged = true;
            }
        }
    }

    /**
     * One queue row: tapping the row plays its position, the remove and favourite buttons act on
     * the bound track, and touching the menu button starts a drag.
     */
    private class QueueItemHolder extends RecyclerViewHolder implements ItemDragListener, View.OnClickListener, View.OnTouchListener {
        PlayStateView stateView;
        TextView titleText;
        ImageView favoriteButton, removeButton;
        TextView artistText;
        Music music;
		ImageView menuButton;

        public QueueItemHolder(View itemView) {
            super(itemView);
            menuButton = itemView.findViewById(R.id.musicplay_list_item_menu);
            favoriteButton = itemView.findViewById(R.id.current_list_favorite);
            removeButton = itemView.findViewById(R.id.remove);
			titleText = itemView.findViewById(R.id.musicplay_list_item_title);
            artistText = itemView.findViewById(R.id.musicplay_list_item_artist);
            stateView = itemView.findViewById(R.id.musicplay_list_item_state);
			
            favoriteButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            menuButton.setOnTouchListener(this);
            // The unselected favourite icon is chosen to match whether the theme uses dark icons;
            // the selected icon is the same in both cases.
            if (ThemeManager.getInstance().getCurrentTheme().usesDarkIcons()) {
                favoriteButton.setImageDrawable(SelectorUtil.createSelector(activity, new int[]{R.drawable.vector_favourite_default_queue_b, R.drawable.vector_favourite_select_queue}));
            } else {
                favoriteButton.setImageDrawable(SelectorUtil.createSelector(activity, new int[]{R.drawable.vector_favourite_default_queue_w, R.drawable.vector_favourite_select_queue}));
            }
        }

        @Override
        public void onClick(View v) {
            if (v == removeButton) {
                PlayerManager.getInstance().removeFromQueue(music);
            } else if (favoriteButton == v) {
                PlayerManager.getInstance().toggleFavorite(music);
            } else {
                // Tapping the row body plays the queue entry at the row's current adapter
                // position.
                PlayerManager.getInstance().play(null, getAdapterPosition());
            }
        }

        @Override
        public void onItemClear() {
            // Ends a drag: the row's alpha is restored, the whole list is rebound (or retried once
            // layout ends), and a PlayPositionEvent is posted only if a swap happened during this
            // drag.
            itemView.setAlpha(1);
            refreshRunnable.run();
            if (orderChanged) {
                orderChanged = false;
                PlayerManager.getInstance().postEvent(new PlayPositionEvent(0));
            }
        }

        @Override
        public void onItemSelected() {
            // A new drag starts with orderChanged cleared and the row dimmed to 0.8 alpha.
            orderChanged = false;
            itemView.setAlpha(0.8f);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches are ignored while layout is being computed or item animations are running,
            // so no drag starts on rows that are still moving.
            if (recyclerView.isComputingLayout() || recyclerView.getItemAnimator().isRunning()) {
                return false;
            }
            // The drag starts on the first touch, and returning true consumes the gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this);
                return true;
            }
            return false;
        }
    }
}
