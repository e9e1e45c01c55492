/*
 * Shows the music sets of one kind, chosen by the setId argument, as a vertical list or a 2- or
 * 3-column grid, and opens a set's detail screen or the hidden-folders screen when a row is
 * tapped. refresh and each MusicSetEvent go through reloadData, which reaches loadInBackground to
 * build a Data holder and then onDataLoaded to fill SetAdapter, toggle the empty state and update
 * the index bar. updateLayoutManager picks the layout and the adapter's grid flag together, and it
 * needs the adapter to exist first. The top row's position and pixel offset are saved to
 * DataHolder before leaving and read back both after loading and on resume.
 */
package com.prisario.music.activity.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.effect.EmptyStateHelper;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.ImageLoader;
import com.prisario.music.model.image.ListIcons;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.SpaceItemDecoration;
import com.prisario.music.view.index.RecyclerIndexController;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.RecyclerAdapter;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.DataHolder;
import com.lb.library.ScreenUtils;
import com.lb.library.ViewUtil;

import app.model.data.MusicDatabase;
import app.data.event.MusicSetEvent;
import app.dialog.MusicSetMenuDialog;
import app.popup.SetPopupMenu;
import app.core.music.util.ActionGuard;
import app.core.music.util.AppSettings;
import app.core.music.util.MusicSetUtils;
import app.util.SetHistory;

import skin.theme.AppTheme;
import skin.theme.ThemeManager;

import free.download.mp3.audio.music.R;

import java.io.File;
import java.util.List;

/**
 * Lists the music sets of one kind, selected by setId, as a list or a grid. Scroll position is
 * kept in DataHolder so it comes back after returning from a set's detail screen.
 */
public class AlbumFragment extends BaseFragment {

    /**
     * Kind of set this fragment lists, read from the "setId" argument in initViews and defaulting
     * to -5; it also picks the view mode, the FAB setting, the index bar contents and the popup
     * menu.
     */
    public int setId;
    private SetAdapter adapter;
    private MusicRecyclerView recyclerView;
    /**
     * Either a GridLayoutManager or a LinearLayoutManager, replaced by each call to
     * updateLayoutManager; scroll save and restore read whichever one is current.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Created once on the first switch to grid mode and reused afterwards, so it can be removed by
     * identity before being added again.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    private EmptyStateHelper emptyLayout;
    private RecyclerIndexController indexController;

    /**
     * Only setId is stored in the arguments, so a re-created fragment reads the same kind back in
     * initViews.
     */
    public static AlbumFragment newInstance(int setId) {
        Bundle bundle = new Bundle();
        bundle.putInt("setId", setId);
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * One row or grid cell; musicSet is replaced on every bind, so a click always acts on the set
     * currently shown in this holder.
     */
    private class SetViewHolder extends RecyclerAdapter.RecyclerViewHolder implements View.OnClickListener {
        ImageView image;
        ImageView menuButton;
        TextView titleView;
        TextView artistView;
        TextView countView;
        MusicSet musicSet;

        public SetViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.music_item_image);
            menuButton = view.findViewById(R.id.music_item_menu);
            titleView = view.findViewById(R.id.music_item_title);
            artistView = view.findViewById(R.id.music_item_artist);
            countView = view.findViewById(R.id.music_item_count);
            // The whole item handles clicks here, while the menu button's listener is attached in
            // onBindViewHolder, and onClick tells the two apart by comparing the view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                // Rapid repeated taps on the menu button are dropped, so only one menu dialog
                // opens.
                if (!ActionGuard.isClickAllowed()) return;
                MusicSetMenuDialog.newInstance(musicSet, false).show(getHostFragmentManager(), null);
            } else {
                // The scroll position is saved before navigating, so onResume can put the list
                // back where it was when the user returns.
                saveScrollPosition();
                // Folder sets (-6) and all other sets except the hidden-folders entry (-14) open
                // the same detail screen; -14 is the extra entry that loadInBackground appends to
                // the folder list.
                if (musicSet.getId() == -6) {
                    ActivityAlbumMusic.open(activity, musicSet, false);
                } else if (musicSet.getId() == -14) {
                    ActivityHiddenFolders.open(activity);
                } else {
                    ActivityAlbumMusic.open(activity, musicSet, false);
                }
                SetHistory.record(activity, true);
            }
        }
    }

    private class SetAdapter extends RecyclerAdapter {
        private LayoutInflater inflater;
        private List<MusicSet> sets;
        private boolean gridMode;

        SetAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, which the stable-id setting in initViews relies on; a changed
            // list therefore reuses ids by slot, not by set.
            return position;
        }

        public void setSets(List<MusicSet> sets) {
            this.sets = sets;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Before the first load sets is null and the list counts as empty.
            return sets != null ? sets.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Grid items get view type 2, so holders inflated from the grid layout are tracked
            // apart from list-mode ones after a mode switch.
            if (gridMode) {
                return 2;
            }
            return super.getItemViewType(position);
        }

        @Override
        public SetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout is chosen from the current grid flag, which updateLayoutManager sets
            // before the layout manager is attached.
            int layoutId = gridMode ? R.layout.fragment_album_grid_item : R.layout.fragment_album_list_item;
            return new SetViewHolder(inflater.inflate(layoutId, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // Each bound row is registered with the theme manager for this fragment, so theme
            // changes (applyTheme, applyThemeToView) also reach recycled rows.
            ThemeManager.getInstance().register(holder.itemView, AlbumFragment.this);
            SetViewHolder viewHolder = (SetViewHolder) holder;
            MusicSet set = sets.get(position);
            // The hidden-folders entry shows only image and title: artist, menu and count are
            // hidden, and the title gets 12 dp of end padding in place of the hidden menu button.
            boolean isHiddenFolders = set.getId() == -14;
            ImageLoader.loadMusicSetCoverRoundedOptional(viewHolder.image, set, ListIcons.getListIcon(set.getId()), !gridMode);
            int paddingEnd = isHiddenFolders ? DensityUtil.dp2px(activity, 12f) : 0;
            // Padding is set on every bind, including back to 0, because a recycled holder may
            // have last shown the hidden-folders entry.
            viewHolder.titleView.setPadding(0, 0, paddingEnd, 0);
            ViewUtil.setGone(viewHolder.artistView, isHiddenFolders);
            ViewUtil.setGone(viewHolder.menuButton, isHiddenFolders);
            if (viewHolder.countView != null) {
                ViewUtil.setGone(viewHolder.countView, isHiddenFolders);
            }
            if (set.getId() == -6) {
                // Folder sets store a path as their name: the title shows the last path part and
                // the artist line the full path, e.g. "/storage/Music/Rock" gives title "Rock".
                viewHolder.titleView.setText(new File(set.getName()).getName());
                viewHolder.artistView.setText(set.getName());
                viewHolder.countView.setText(MusicSetUtils.getDetailText(set));
                viewHolder.countView.setVisibility(View.VISIBLE);
            } else {
                // All other sets show their name as title and the detail text on the artist line,
                // with the count line hidden.
                viewHolder.titleView.setText(set.getName());
                viewHolder.artistView.setText((MusicSetUtils.getDetailText(set)));
                if (viewHolder.countView != null) {
                    viewHolder.countView.setVisibility(View.GONE);
                }
            }
            // The listener is set on each bind; the holder itself handles the tap and recognises
            // the menu button by reference.
            viewHolder.menuButton.setOnClickListener(viewHolder);
            viewHolder.musicSet = set;
        }

        /**
         * Only stores the flag; callers set it before a layout manager change so newly created
         * holders inflate the matching layout.
         */
        void setGridMode(boolean gridMode) {
            this.gridMode = gridMode;
        }
    }

    /**
     * Result of loadInBackground, passed on unchanged to onDataLoaded.
     */
    private class Data {
        List<MusicSet> sets;
    }

    /**
     * DataHolder returns boxed values. Both must be present before anything is restored.
     */
    private void restoreScrollPosition() {
        Object position = DataHolder.get("FragmentAlbum_lastPosition", true);
        Object offset = DataHolder.get("FragmentAlbum_lastOffset", true);
        if (position == null || offset == null) {
            return;
        }
        // Restoring applies to both layouts, since GridLayoutManager extends LinearLayoutManager.
        int lastPosition = (int) position;
        int lastOffset = (int) offset;
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }

    private void saveScrollPosition() {
        // The first attached child is the top visible row, and its getTop gives the pixel offset,
        // negative when it is partly scrolled out.
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            int topOffset = topView.getTop();
            int firstPosition = layoutManager.getPosition(topView);
            // A list resting exactly at the top, position 0 with offset 0, writes nothing to
            // DataHolder.
            if (topOffset != 0 || firstPosition != 0) {
                DataHolder.put("FragmentAlbum_lastOffset", topOffset);
                DataHolder.put("FragmentAlbum_lastPosition", firstPosition);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        if (adapter != null) {
            // Rebinding every row lets the new theme reach the views registered in
            // onBindViewHolder.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof MusicSetEvent) {
            // Any change to music sets triggers a full reload of this list.
            reloadData();
        }
    }

    @Override
    public void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Missing arguments fall back to set kind -5.
        setId = bundle != null ? bundle.getInt("setId", -5) : -5;
        recyclerView = rootView.findViewById(R.id.recyclerview);
        adapter = new SetAdapter(inflater);
        // Stable ids are switched on before setAdapter, because RecyclerView does not allow
        // changing this once the adapter has observers.
        adapter.setHasStableIds(true);
        // Runs after the adapter exists, since it sets the adapter's grid flag, and before
        // setAdapter, so the first holders are inflated with the right layout.
        updateLayoutManager();
        recyclerView.setAdapter(adapter);

        // The empty view offers a rescan that opens the scan screen.
        emptyLayout = new EmptyStateHelper(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyLayout.setEmptyEnabled(true);
        emptyLayout.setButtonVisible(true);
        emptyLayout.setMessage(activity.getString(R.string.rescan_library));
        emptyLayout.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.start(activity, ScanMusicActivity.class);
            }
        });

        RecyclerIndexBar recyclerIndexBar = rootView.findViewById(R.id.recyclerview_index);
        indexController = new RecyclerIndexController(recyclerView, recyclerIndexBar);

        // Starts the first load once every view the result needs has been set up.
        refresh();
    }

    @Override
    protected void onDataLoaded(Object object, Object result) {
        Data data = (Data) result;
        // adapter may be null if the result arrives before initViews, and then only the scroll
        // restore runs.
        if (adapter != null) {
            adapter.setSets(data.sets);
            if (adapter.getItemCount() == 0) {
                emptyLayout.showEmpty();
            } else {
                emptyLayout.hideEmpty();
            }
            // The index bar is rebuilt from the same list the adapter now shows, keyed by the set
            // kind.
            indexController.update(setId, data.sets);
        }
        // Runs after the rows exist, so the saved position can be reached.
        restoreScrollPosition();
    }

    @Override
    public void initFloatingButton(CustomFloatingActionButton floatingActionButton, RecyclerLocationView locationView) {
        super.initFloatingButton(floatingActionButton, locationView);
        if (floatingActionButton != null) {
            // With the FAB turned off for this set kind, it is attached to no list.
            if (AppSettings.getInstance().isFabVisible(setId)) {
                floatingActionButton.attach(recyclerView, null);
            } else {
                floatingActionButton.attach(null, null);
            }
        }
    }

    @Override
    protected Data loadInBackground(Object object) {
        Data data = new Data();
        data.sets = MusicDatabase.getInstance().getMusicSets(setId);
        // The folder list gets an extra entry that opens the hidden folders
        if (setId == -6 && AppSettings.getInstance().getBoolean("show_hidden_folders", true)) {
            MusicSet hiddenFolders = new MusicSet(-14);
            hiddenFolders.setName(activity.getString(R.string.hidden_folders));
            data.sets.add(hiddenFolders);
        }
        MusicDatabase.getInstance().setPendingSetId(-1);
        return data;
    }

    public void updateLayoutManager() {
        if (recyclerView == null) {
            return;
        }
        // Folder lists always use list mode 0; other kinds use their saved view mode, where 1
        // means grid.
        int mode = setId == -6 ? 0 : AppSettings.getInstance().getSetViewMode(setId);
        // Removing the old decoration first keeps repeated calls from stacking spacing.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        if (mode == 1) {
            if (itemDecoration == null) {
                itemDecoration = new SpaceItemDecoration(DensityUtil.dp2px(activity, 8));
            }
            recyclerView.addItemDecoration(itemDecoration);
            // Grids have 3 columns in landscape and 2 in portrait, the same rule
            // onConfigurationChanged applies.
            int columns = ScreenUtils.isLandscape(activity) ? 3 : 2;
            layoutManager = new GridLayoutManager(activity, columns);
            adapter.setGridMode(true);
        } else {
            // List mode zeroes the list's padding.
            recyclerView.setPadding(0, 0, 0, 0);
            layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            adapter.setGridMode(false);
        }
        // A new manager replaces the old one, which is why scroll restore reads the field again
        // each time.
        recyclerView.setLayoutManager(layoutManager);
    }

    public void showPopupMenu(View view) {
        SetPopupMenu popupMenu = new SetPopupMenu(activity, setId);
        popupMenu.show(view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only grids need changes on rotation: the span count is updated in place, keeping the
        // current manager and adapter.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            int columnCount = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
            ((GridLayoutManager) manager).setSpanCount(columnCount);
        }
    }

    @Override
    public void onDestroyView() {
        // The index controller is released while its views still exist.
        indexController.release();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the list back after returning from a detail screen, using the values saved in the
        // row click handler.
        restoreScrollPosition();
    }

    @Override
    public void refresh() {
        reloadData();
    }

    @Override
    public boolean applyThemeToView(AppTheme theme, Object tag, View view) {
        // Views tagged "albumShapeBg" get a 4 dp rounded background whose fill depends on whether
        // the theme is dark; the base class then still handles the view.
        if ("albumShapeBg".equals(tag)) {
            int radius = DensityUtil.dp2px(view.getContext(), 4f);
            Drawable drawable = DrawableUtil.createRoundRect(radius, theme.isDark() ? 0xffe5e5e5 : 0x1affffff);
            ViewUtil.setBackground(view, drawable);
        }
        return super.applyThemeToView(theme, tag, view);
    }

}
