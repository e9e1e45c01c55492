/*
 * Shows the songs of one MusicSet in a RecyclerView and reacts to playback, library and gift
 * changes. refresh calls reloadData, loadInBackground builds a ListData, and onDataLoaded hands
 * its songs to MusicAdapter, for set -1 after PlayerUtils.insertGift has placed the current gift
 * entry among them. The set id decides whether row 0 is a header (shuffle or folder), which empty
 * message and button appear, whether rows can be dragged and saved to PlaylistStore, and whether
 * the floating button binds. Every adapter position past a header is one more than the song's
 * index in musics, and the highlight, index bar and location view all use adapter positions.
 */
package com.prisario.music.activity.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.GiftDataSource.GiftUpdateListener;
import com.prisario.appwall.image.GiftImageLoader;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.effect.EmptyStateHelper;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.ImageLoader;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.model.player.module.PlayerUtils;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.HeaderHelper;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerIndexController;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.ItemDragListener;
import com.prisario.music.view.recycle.ItemMoveListener;
import com.prisario.music.view.recycle.ItemTouchCallback;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtils;
import com.lb.library.LogUtil;
import com.lb.library.ObjectUtil;
import com.lb.library.TimeUtil;
import com.lb.library.ToastUtil;

import app.dialog.MusicPopupMenuDialog;

import skin.theme.AppTheme;
import skin.theme.ThemeDrawable;
import skin.theme.ThemeManager;
import app.model.data.MusicDatabase;
import app.base.music.data.db.PlaylistStore;
import app.popup.SetPopupMenu;
import app.core.music.util.AppSettings;
import app.core.music.util.MusicSetUtils;
import app.data.event.MusicSetEvent;

import free.download.mp3.audio.music.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AppWallManager calls onGiftUpdated on this fragment while it is registered, from the end of
 * initViews until the start of onDestroyView.
 */
public class MusicListFragment extends BaseFragment implements GiftUpdateListener {
    /**
     * Created only for set id -4. When it is non-null, hasHeader is true and row 0 shows its view
     * as type 4.
     */
    private HeaderHelper headerHelper;

    private MusicRecyclerView recyclerView;
    private MusicAdapter adapter;
    private EmptyStateHelper emptyLayout;
    private RecyclerIndexController indexController;
    /**
     * Looked up in the hosting activity rather than in this fragment's layout, so it can be null.
     * Every use checks it first.
     */
    private RecyclerLocationView locationView;

    /**
     * The gift entry last inserted into the list. onStart and onGiftUpdated compare against it so
     * the same gift is not inserted twice.
     */
    private GiftEntity giftEntity;

    /**
     * Filled once in initViews. Nearly every branch in this class keys off its id.
     */
    private MusicSet musicSet;

    /**
     * Stores the set under the "set" key, which getMusicSet reads back.
     */
    public static MusicListFragment newInstance(MusicSet musicSet) {
        MusicListFragment fragment = new MusicListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", musicSet);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Falls back to the default set when the fragment has no arguments or no "set" entry.
     */
    private MusicSet getMusicSet() {
        Bundle bundle = getArguments();
        MusicSet musicSet = bundle != null ? bundle.getParcelable("set") : null;
        return musicSet != null ? musicSet : MusicSetUtils.getDefaultSet(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        musicSet = getMusicSet();
        recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        if (musicSet.getId() == -4) {
            headerHelper = new HeaderHelper(activity);
        }
        recyclerView.setHasFixedSize(true);
        adapter = new MusicAdapter(inflater);
        // Negative ids get stable ids, and for them getItemId returns the row position itself.
        adapter.setHasStableIds(musicSet.getId() < 0);
        recyclerView.setAdapter(adapter);
        emptyLayout = new EmptyStateHelper(recyclerView, contentView.findViewById(R.id.layout_list_empty));
        // Sets -1 and -3 offer a rescan button and icon when empty. Positive ids instead offer a
        // button that opens song selection for this set.
        if (musicSet.getId() == -1 || musicSet.getId() == -3) {
            emptyLayout.setIconVisible(true);
            emptyLayout.setButtonText(activity.getString(R.string.rescan_library));
            emptyLayout.setButtonVisible(true);
            emptyLayout.setButtonListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.start(activity, ScanMusicActivity.class);
                }
            });
        } else if (musicSet.getId() > 0) {
            emptyLayout.setButtonVisible(true);
            emptyLayout.setButtonListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityMusicSelect.start(activity, musicSet);
                }
            });
        }
        // Any positive id and the ids -2, -3 and -11 use the empty-playlist text. Every other id
        // uses the general empty text.
        emptyLayout.setMessage(activity.
                getString((musicSet.getId() == -3 || musicSet.getId() == -2 ||
                        musicSet.getId() == -11 || musicSet.getId() == 1 ||
                        musicSet.getId() > 0) ? R.string.music_empty_playlist : R.string.music_empty));

        // Only positive ids can be reordered by drag. Every row is draggable, and the move is
        // handled by MusicAdapter.onItemMove.
        if (musicSet.getId() > 0) {
            new ItemTouchHelper(new ItemTouchCallback(new ItemTouchCallback.MoveCheck() {
                @Override
                public boolean canDrag(int position) {
                    return true;
                }
            })).attachToRecyclerView(recyclerView);
        }
        RecyclerIndexBar indexBarView = contentView.findViewById(R.id.recyclerview_index);
        indexController = new RecyclerIndexController(recyclerView, indexBarView);
        indexController.setIndexOffset(adapter.getIndexOffset());
        locationView = activity.findViewById(R.id.recyclerview_location);
        // When nested in PlayContentFragment, the location view is not attached here.
        if (!(getParentFragment() instanceof PlayContentFragment)) {
            updateLocation();
        }
        // Starts the first load. The list stays empty until onDataLoaded runs.
        refresh();
        AppWallManager.getInstance().addListener(this);
    }

    @Override
    protected void onDataLoaded(Object request, Object newData) {
        // The baseline pair means no gift, index -1. If insertGift returns null, the code falls
        // back to that baseline.
        ListData data = (ListData) newData;
        Pair<Integer, List<Music>> pair = new Pair<>(-1, data.musics);
        if (musicSet.getId() == -1) {
            pair = PlayerUtils.insertGift(pair, giftEntity);
        }
        if (pair == null) pair = new Pair<>(-1, data.musics);
        adapter.setData(pair.second, pair.first);
        // setData cleared the highlight, so the playing song has to be found again.
        adapter.updatePlaying(PlayerManager.getInstance().getCurrentMusic());
        // The set's song count: the tracks without the header row or the gift entry.
        musicSet.setMusicCount(adapter.trackCount);
        // getItemCount is 0 only when musics is empty, because a header row is only counted
        // alongside at least one song.
        if (adapter.getItemCount() == 0) emptyLayout.showEmpty();
        else emptyLayout.hideEmpty();
        // Receives adapter.musics, which may include the gift entry.
        indexController.setData(musicSet, adapter.musics);
        if (headerHelper != null) headerHelper.setData(data.musicSets);
    }

    @Override
    public void initFloatingButton(CustomFloatingActionButton floatingActionButton, RecyclerLocationView locationView) {
        super.initFloatingButton(floatingActionButton, locationView);
        if (this.locationView != null) this.locationView.setAllowShown(true);
        if (floatingActionButton != null) {
            int pageId;
            if (musicSet.getId() == -5) {
                pageId = TextUtils.isEmpty(musicSet.getName()) ? -5 : -4;
            } else if (musicSet.getId() == -4) {
                pageId = -4;
            } else if (musicSet.getId() == -8) {
                pageId = -8;
            } else if (musicSet.getId() == -6) {
                pageId = -6;
            } else if (musicSet.getId() == -3 ||
                    musicSet.getId() == -2 ||
                    musicSet.getId() == -11 ||
                    musicSet.getId() > 0) {
                pageId = 1;
            } else {
                pageId = -1;
            }
            if (AppSettings.getInstance().isFabVisible(pageId)) {
                floatingActionButton.bind(recyclerView, musicSet);
            } else {
                floatingActionButton.bind(null, null);
            }
        }
    }

    /**
     * Attaches the shared location view to this list and points it at the highlighted row, or -1
     * when nothing plays.
     */
    public void updateLocation() {
        if (locationView != null) {
            locationView.attach(recyclerView);
            locationView.setPosition(adapter.highlightPosition);
        }
    }

    public void releaseLocation() {
        if (locationView != null) locationView.detach(recyclerView);
    }

    @Override
    protected ListData loadInBackground(Object request) {
        ListData data = new ListData();
        data.musics = MusicDatabase.getInstance().getMusics(musicSet);
        if (musicSet.getId() == -4) {
            data.musicSets = MusicDatabase.getInstance().queryMusicSets(musicSet.getPath());
        }
        return data;
    }

    public void showMenu(View v) {
        new SetPopupMenu(activity, musicSet).show(v);
    }

    @Override
    public void onDestroyView() {
        AppWallManager.getInstance().removeListener(this);
        indexController.release();
        releaseLocation();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (musicSet.getId() != -1) return;
        GiftEntity giftEntity = AppWallManager.getInstance().getGiftEntity();
        AppWallManager.getInstance().markShown(giftEntity);
        if (ObjectUtil.isEqual(giftEntity, this.giftEntity)) return;
        this.giftEntity = giftEntity;
        Pair<Integer, List<Music>> pair = PlayerUtils.insertGift(new Pair<>(adapter.giftPosition, adapter.musics), giftEntity);
        if (pair != null) {
            adapter.setData(pair.second, pair.first);
            adapter.updatePlaying(PlayerManager.getInstance().getCurrentMusic());
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        adapter.updatePlaying(music);
        if (musicSet.getId() == -2 || musicSet.getId() == -11) {
            if (recyclerView != null) recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 500);
        }
    }

    @Override
    public void onMusicListChanged() {
        super.onMusicListChanged();
        refresh();
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof MusicSetEvent) refresh();
    }

    @Override
    public void onGiftUpdated() {
        if (musicSet.getId() != -1) return;
        GiftEntity giftEntity = AppWallManager.getInstance().getGiftEntity();
        if (ObjectUtil.isEqual(giftEntity, this.giftEntity)) return;
        AppWallManager.getInstance().markShown(giftEntity);
        this.giftEntity = giftEntity;
        Pair<Integer, List<Music>> pair = PlayerUtils.insertGift(new Pair<>(adapter.giftPosition, adapter.musics), giftEntity);
        if (pair != null) {
            adapter.setData(pair.second, pair.first);
            adapter.updatePlaying(PlayerManager.getInstance().getCurrentMusic());
        }
    }

    @Override
    public void refresh() {
        reloadData();
    }

    /**
     * Holds the list that is shown, plus its highlight and gift positions. It also writes
     * reordered playlists to PlaylistStore.
     */
    private class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
        private LayoutInflater inflater;
        private List<Music> musics;
        /**
         * Song count without the gift entry. It is shown in the shuffle header and copied into the
         * set.
         */
        private int trackCount;
        /**
         * Adapter position of the playing song, or -1 when there is none.
         */
        private int highlightPosition = -1;
        /**
         * Index of the gift entry as passed to setData, or -1 when there is none.
         */
        private int giftPosition = -1;
        private PlaylistStore playlistStore;

        public MusicAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.playlistStore = new PlaylistStore();
        }

        // Reads RecyclerView's private recycler to reach views that are not currently attached.
        private RecyclerView.Recycler getRecycler(RecyclerView recyclerView) {
            try {
                // The field is looked up by name at runtime. Any exception, including a missing
                // field, makes this return null, so callers must check.
                Field field = RecyclerView.class.getDeclaredField("mRecycler");
                field.setAccessible(true);
                return (RecyclerView.Recycler) field.get(recyclerView);
            } catch (Exception e) {
                if (LogUtil.DEBUG)
                    e.printStackTrace();
            }
            return null;
        }

        private void updateItemState(int index, boolean isPlaying) {
            // Positions outside 0..itemCount-1 are ignored. An attached holder is updated
            // directly; otherwise the recycler is asked for the view. Any exception is swallowed
            // and only printed in debug builds.
            try {
                int itemCount = getItemCount();
                if (index < 0 || itemCount == 0 || index >= itemCount)
                    return;
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForPosition(index);
                if (holder != null && holder instanceof MusicViewHolder) {
                    ((MusicViewHolder) holder).setPlayingState(isPlaying);
                    return;
                }
                RecyclerView.Recycler recycler = getRecycler(recyclerView);
                if (recycler != null) {
                    View view = recycler.getViewForPosition(index);
                    if (view != null) {
                        holder = recyclerView.findContainingViewHolder(view);
                        if (holder != null && holder instanceof MusicViewHolder) {
                            ((MusicViewHolder) holder).setPlayingState(isPlaying);
                        }
                    }
                }
            } catch (Exception e) {
                if (LogUtil.DEBUG)
                    e.printStackTrace();
            }
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Drag positions include the header row, which every positive id (the only sets with
            // drag) has, so both are shifted down by one. For example, dragging row 3 onto row 2
            // swaps musics[2] and musics[1]. If row 3 was highlighted, the highlight moves to row
            // 2.
            fromPosition--;
            toPosition--;
            if (musics == null || fromPosition <= -1 || fromPosition >= getItemCount() || toPosition >= getItemCount() || toPosition <= -1)
                return;
            if (highlightPosition == fromPosition + 1) highlightPosition = toPosition + 1;
            else if (highlightPosition == toPosition + 1) highlightPosition = fromPosition + 1;
            Collections.swap(musics, fromPosition, toPosition);
            // The reordered list is saved as a new ArrayList under this set's id.
            ArrayList<Music> items = new ArrayList<>(musics);
            playlistStore.savePlaylist(items, musicSet.getId());
        }

        public int getMusicCount() {
            // Counts the gift entry too, and gives 0 when there is no list yet.
            return musics != null ? musics.size() : 0;
        }

        @Override
        public int getItemCount() {
            // For example, 5 songs with a header give 6 rows. An empty list gives 0 rows, with no
            // header.
            return getMusicCount() > 0 && hasHeader() ? getMusicCount() + 1 : getMusicCount();
        }

        @Override
        public long getItemId(int position) {
            // Matches the stable-id choice made in initViews: for negative ids the id is just the
            // position.
            return musicSet.getId() < 0 ? position : super.getItemId(position);
        }

        // 1: shuffle header, 2: music, 3: gift entry, 4: folder header
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                if (hasHeader()) {
                    if (headerHelper != null)
                        return 4;
                    return 1;
                } else
                    return 2;
            } else {
                // The row whose position equals giftPosition, the gift index passed to setData,
                // uses the gift layout. Position 0 never does.
                if (giftPosition == position)
                    return 3;
                return 2;
            }
        }

        public int getIndexOffset() {
            // hasHeader already includes headerHelper != null, so this is 1 exactly when row 0 is
            // a header.
            return headerHelper != null || hasHeader() ? 1 : 0;
        }

        public boolean hasHeader() {
            // Set -2 has a header only when the host is not MainActivity. Ids -6, -3 and -11,
            // every id of 1 or more, and any set with headerHelper also have one.
            return headerHelper != null || musicSet.getId() == -6
                    || musicSet.getId() == 1
                    || (musicSet.getId() == -2 && !(activity instanceof MainActivity))
                    || musicSet.getId() == -3 || musicSet.getId() == -11
                    || musicSet.getId() > 1;

        }

        /**
         * Resets the highlight to -1, so updatePlaying has to follow every setData. trackCount is
         * the track count without the gift: 10 items with a gift at position 4 give 9, and 10
         * items with no gift give 10.
         */
        public void setData(List<Music> musics, int giftPosition) {
            this.musics = musics;
            this.giftPosition = giftPosition;
            this.highlightPosition = -1;
            int count = CollectionUtils.size(musics);
            // Both the shuffle-header count and the gift position rely on giftPosition being
            // the gift's index in musics, or -1 when there is none.
            this.trackCount = giftPosition < 0 || count <= 0 ? count : count - 1;
            notifyDataSetChanged();
        }

        void setHighlight(int position) {
            // Only the old and new rows are redrawn, through updateItemState, instead of rebinding
            // the whole list.
            if (highlightPosition == position)
                return;
            int old = highlightPosition;
            highlightPosition = position;
            updateItemState(old, false);
            updateItemState(position, true);
        }

        void updatePlaying(Music music) {
            // indexOf searches the list including the gift entry. For example, a song at index 2
            // in a list with a header becomes row 3. A song that is not found gives -1, which
            // clears the highlight.
            int index = musics == null || musics.isEmpty() ? -1 : musics.indexOf(music);
            if (index >= 0 && hasHeader()) index++;
            setHighlight(index);
            // The location view is moved only while it is attached to this list's RecyclerView.
            if (locationView != null && locationView.getRecyclerView() == recyclerView)
                locationView.setPosition(index);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The theme is applied to every row before binding, so applyTheme's
            // notifyDataSetChanged restyles all rows.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            if (holder.getItemViewType() == 4) return;
            if (holder.getItemViewType() == 1) {
                ((ShuffleViewHolder) holder).bind(trackCount);
            } else {
                // Row positions are shifted back by one to index musics when a header is present.
                Music music = musics.get(hasHeader() ? position - 1 : position);
                if (holder.getItemViewType() == 3) {
                    ((GiftViewHolder) holder).bind(music);
                } else {
                    ((MusicViewHolder) holder).bind(music, position == highlightPosition);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The folder header always reuses the single view owned by headerHelper.
            if (viewType == 4)
                return new EmptyViewHolder(headerHelper.getView());
            return viewType == 1 ? new ShuffleViewHolder(inflater.inflate(R.layout.fragment_music_item_random, parent, false))
                    : viewType == 3 ? new GiftViewHolder(inflater.inflate(R.layout.item_appwall_anim, parent, false))
                    : new MusicViewHolder(inflater.inflate(R.layout.fragment_music_item, parent, false));
        }

    }

    private class GiftViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        /**
         * Shows the gift entry's title, artist and image in the item_appwall_anim layout.
         */
        ImageView albumImage;
        TextView titleView;
        TextView artistView;

        GiftViewHolder(View itemView) {
            super(itemView);
            albumImage = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
        }

        public void bind(Music music) {
            // The default gift icon, tinted with the theme's primary colour, is the placeholder
            // passed to GiftImageLoader while the image loads.
            Drawable drawable = AppCompatResources.getDrawable(itemView.getContext(), R.drawable.gift_default_icon);
            ThemeDrawable themeDrawable = new ThemeDrawable(drawable);
            themeDrawable.setTint(ThemeManager.getInstance().getCurrentTheme().getPrimaryColor());
            GiftImageLoader.loadImage(albumImage, music.getAlbumPath(), themeDrawable);
            titleView.setText(music.getTitle());
            artistView.setText(music.getArtist());
        }

        @Override
        public void onClick(View v) {
            // Reports the click only when a gift entry is held.
            if (giftEntity != null) {
                AppWallManager.getInstance().onGiftClicked(giftEntity);
            }
            // Reloads the list. onDataLoaded then inserts whatever gift is current, or none.
            refresh();
        }
    }

    private class ShuffleViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        /**
         * Row 0 for sets with a header and no headerHelper. It shows trackCount and plays the
         * whole set.
         */
        private TextView countView;
        private ImageView addButton;

        ShuffleViewHolder(View itemView) {
            super(itemView);
            countView = itemView.findViewById(R.id.music_item_shuffle_count);
            addButton = itemView.findViewById(R.id.music_item_shuffle_add);
            addButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(int trackCount) {
            countView.setText("(" + trackCount + ")");
            // The add button shows only for ids of 1 or more.
            addButton.setVisibility((musicSet.getId() == 1 || musicSet.getId() > 1) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (v == addButton) {
                ActivityMusicSelect.start(activity, musicSet);
            } else {
                // Works on a copy, so removing the gift entry does not change the adapter's list.
                // If only the gift was there, the empty toast is shown instead.
                List<Music> musics = new ArrayList<>(adapter.musics);
                if (adapter.giftPosition != -1) musics.remove(adapter.giftPosition);
                if (musics.size() == 0) {
                    ToastUtil.show(activity, R.string.list_is_empty);
                } else {
                    PlayerManager.getInstance().playMusicSet(musicSet, musics);
                }
            }
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the folder-header view; binding does nothing for it.
         */
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class MusicViewHolder extends RecyclerView.ViewHolder implements OnClickListener,
            ItemDragListener, OnLongClickListener {

        Music music;
        ImageView albumImage;
        View menuView;
        TextView titleView;
        TextView artistView;
        TextView durationView;
        PlayStateView stateView;

        public MusicViewHolder(View itemView) {
            super(itemView);
            albumImage = itemView.findViewById(R.id.music_item_image);
            menuView = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_extra);
            durationView = itemView.findViewById(R.id.music_item_duration);
            stateView = itemView.findViewById(R.id.music_item_state);

            itemView.setOnClickListener(this);
            menuView.setOnClickListener(this);
            // Long press to edit is wired only for negative ids.
            if (musicSet.getId() < 0) itemView.setOnLongClickListener(this);
        }

        public void bind(Music music, boolean isPlaying) {
            this.music = music;
            ImageLoader.loadTrackCoverRounded(albumImage, music);
            titleView.setText(music.getTitle());
            artistView.setText(music.getArtist());
            durationView.setText(TimeUtil.formatDuration(music.getDuration()));
            setPlayingState(isPlaying);
        }

        public void setPlayingState(boolean isPlaying) {
            // While playing, the state indicator takes the duration's place.
            if (isPlaying) {
                stateView.setVisibility(true);
                durationView.setVisibility(View.GONE);
            } else {
                stateView.setVisibility(false);
                durationView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            if (view == menuView) {
                MusicPopupMenuDialog.newInstance(music, musicSet).show(getHostFragmentManager(), null);
            } else {
                // Playback receives a copy of the list without the gift entry, so the queue holds
                // only songs. Mode 1 also opens the player screen, while mode 2 stays on this
                // list.
                List<Music> items = new ArrayList<>(adapter.musics);
                if (adapter.giftPosition != -1)
                    items.remove(adapter.giftPosition);
                if (AppSettings.getInstance().isAutoOpenPlayer()) {
                    PlayerManager.getInstance().playMusic(musicSet, items, music, 1);
                    AndroidUtil.start(activity, MusicPlayActivity.class);
                } else {
                    PlayerManager.getInstance().playMusic(musicSet, items, music, 2);
                }
            }
        }

        @Override
        public void onItemSelected() {
            // Dims the row while it is being dragged. onItemClear restores full opacity.
            itemView.setAlpha(0.8f);
        }

        @Override
        public void onItemClear() {
           itemView.setAlpha(1.0f);
        }

        @Override
        public boolean onLongClick(View v) {
            ActivityEdit.start(activity, musicSet, music);
            return true;
        }
    }

    /**
     * Result of loadInBackground. musicSets is filled only for set -4 and feeds headerHelper.
     */
    private class ListData {
        List<Music> musics;
        List<MusicSet> musicSets;
    }

}
