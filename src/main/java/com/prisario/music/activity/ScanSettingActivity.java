/*
 * Lets the user browse storage folders and tick the ones to scan, then returns the ticked paths as
 * the "selectPaths" result. The initial ticks come from the launching intent's "selectPaths"
 * extra, read in prepareData. Folder navigation goes through PathBrowser, and updateToolbar
 * refreshes both the title and the rows after every move. Each row shows the total track count
 * under its folder, summed from music sets that are loaded on a background thread. The scroll
 * position is saved when entering a folder and restored on back, and storage changes reload the
 * current listing.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.ImageLoader;
import com.prisario.music.model.image.ListIcons;
import com.prisario.music.view.SelectBox;
import com.lb.library.CollectionUtils;
import com.lb.library.DebugConfig;
import com.lb.library.DensityUtil;
import com.lb.library.ShapeUtils;
import com.lb.library.StatusBarUtil;
import com.lb.library.ViewUtil;
import com.lb.library.storage.StorageChangedListener;
import com.lb.library.storage.StorageHelper;

import module.base.music.model.browse.PathBrowser;
import module.base.music.model.browse.PathSource;
import module.base.music.model.browse.ScrollState;
import app.model.data.BackgroundExecutor;
import app.model.data.MusicDatabase;
import module.base.music.model.tint.TintType;
import app.core.music.util.MusicSetUtils;
import skin.theme.AppTheme;
import skin.theme.ThemeManager;

import free.download.mp3.audio.music.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ScanSettingActivity extends BaseActivity implements StorageChangedListener {

    /**
     * Replaced as a whole on the UI thread after a background load, and read by sumSizeOf during
     * binding.
     */
    private final List<MusicSet> musicSets = new ArrayList<>();
    /**
     * A LinkedHashSet stores each path once and keeps the order in which paths were ticked, and
     * that order is carried into the result list.
     */
    private final Set<String> selectPaths = new LinkedHashSet<>();
    /**
     * Keyed by the depth of the folder that was being shown when the user entered a child folder.
     * Each entry is removed once it is restored.
     */
    private SparseArray<ScrollState> scrollStates = new SparseArray<>();
    private PathBrowser pathBrowser;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ScanAdapter adapter;

    /**
     * The caller gets the ticked paths back in onActivityResult under the same "selectPaths" key
     * used for the input.
     */
    public static void startForResult(Activity activity, ArrayList<String> selectPaths, int requestCode) {
        Intent intent = new Intent(activity, ScanSettingActivity.class);
        intent.putExtra("selectPaths", selectPaths);
        activity.startActivityForResult(intent, requestCode);
    }

    private void updateToolbar() {
        LyricFile lyricFile = pathBrowser.getCurrentFile();
        // Depth 0 is the browser's top level and shows the generic title with no subtitle. Deeper
        // folders show their name, with the full path as subtitle.
        if (lyricFile.getDepth() == 0) {
            toolbar.setTitle(R.string.scan_specified_folder);
            toolbar.setSubtitle(null);
        } else {
            toolbar.setTitle(lyricFile.getName());
            toolbar.setSubtitle(lyricFile.getPath());
        }
        // Every navigation goes through this method, so the rows always match the folder named in
        // the toolbar.
        adapter.setData(pathBrowser.getChildren());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        ThemeManager.getInstance().setViewAttrs(recyclerView, TintType.DIVIDER, "TAG_RECYCLER_DIVIDER");
        if (toolbar != null) {
            toolbar.setSubtitleTextColor(theme.getSubtitleTextColor());
        }
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.scan_specified_folder);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pathBrowser = new PathBrowser(this.getApplicationContext(), new PathSource());
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ScanAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);

        findViewById(R.id.scan_setting_path_start).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The set is copied into an ArrayList because the intent extra needs a list. The
                // copy keeps the tick order.
                intent.putExtra("selectPaths", new ArrayList<String>(selectPaths));
                ScanSettingActivity.this.setResult(RESULT_OK, intent);
                ScanSettingActivity.this.finish();
            }
        });
        // The rows appear at once. Their counts stay at zero until the background load in
        // onMusicListChanged finishes. The storage listener registered here is removed in
        // onDestroy.
        updateToolbar();
        onMusicListChanged();
        StorageHelper.register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_setting;
    }

    @Override
    public void onBackPressed() {
        // When backFrom does not move up a level, the default back behaviour runs and closes the
        // screen.
        if (pathBrowser.backFrom(pathBrowser.getCurrentFile())) {
            this.updateToolbar();

            ScrollState scrollState;
            int depth = this.pathBrowser.getCurrentFile().getDepth();

            if (DebugConfig.DEBUG)
                Log.i("ActivityBrowser", "back depth : " + depth);
            // The state was saved under the child's depth minus one, which equals the depth now
            // shown. For example, entering a depth-2 folder from the depth-1 list stores the state
            // under 1, and going back to depth 1 finds it.
            scrollState = this.scrollStates.get(depth, null);
            this.scrollStates.delete(depth);
            if (scrollState != null) {
                this.layoutManager.scrollToPositionWithOffset(scrollState.position,
                        scrollState.offset);
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        StorageHelper.unregister(this);
        super.onDestroy();
    }


    @Override
    protected boolean prepareData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<String> paths = intent.getStringArrayListExtra("selectPaths");
            if (paths != null) {
                // The paths are added before super.prepareData, so the first bind already shows
                // them ticked.
                this.selectPaths.addAll(paths);
            }
        }
        return super.prepareData(savedInstanceState);
    }

    @Override
    public void onMusicListChanged() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<MusicSet> sets = MusicDatabase.getInstance().getMusicSets(-6);
                ScanSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result keeps the previous sets and counts.
                        if (sets != null) {
                            ScanSettingActivity.this.musicSets.clear();
                            ScanSettingActivity.this.musicSets.addAll(sets);
                            ScanSettingActivity.this.adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean applyThemeToView(AppTheme theme, Object tag, View view) {
        // The view tagged "scanButton" gets a button background built from 4dp and 1.5dp sizes and
        // the theme's button and theme colours. Returning true skips the default theming for that
        // view.
        if ("scanButton".equals(tag)) {
            Drawable background = ShapeUtils.createButtonBackground(DensityUtil.dp2px(view.getContext(), 4.0f),
                    DensityUtil.dp2px(view.getContext(), 1.5f),
                    theme.getButtonColor(), theme.getThemeColor());
            ViewUtil.setBackground(view, background);
            ((TextView) view).setTextColor(theme.getButtonTextColor());
            return true;
        }
        return super.applyThemeToView(theme, tag, view);
    }

    @Override
    public void onStorageChanged() {
        // Reloads the current folder after a storage change, then redraws the title and rows.
        pathBrowser.refresh(this);
        updateToolbar();
    }

    private class ScanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<LyricFile> entries;
        private LayoutInflater inflater;

        ScanAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setData(List<LyricFile> entries) {
            this.entries = entries;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(entries);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The theme is reapplied on every bind because rows are recycled.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((ScanItemViewHolder) holder).bind(entries.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ScanItemViewHolder(inflater.inflate(R.layout.activity_scan_setting_list_item, parent, false));
        }
    }

    private class ScanItemViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, SelectBox.OnSelectChangedListener {
        private LyricFile entry;
        private SelectBox selectBox;
        private ImageView iconView;
        private TextView titleView;
        private TextView extraView;

        ScanItemViewHolder(View itemView) {
            super(itemView);
            selectBox = itemView.findViewById(R.id.scan_setting_item_checkbox);
            iconView = itemView.findViewById(R.id.scan_setting_item_image);
            titleView = itemView.findViewById(R.id.scan_setting_item_title);
            extraView = itemView.findViewById(R.id.scan_setting_item_extra);
            selectBox.setOnSelectChangedListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Counts every set at this path or below it, so nested folders are included. For example,
         * /music with 3 tracks and /music/rock with 5 gives 8 for /music, and /music2 is not counted.
         */
        private int sumSizeOf(String path) {
            int size = 0;
            for (MusicSet set : musicSets) {
                // Sets with a null path are skipped.
                if (set.getPath() != null && (set.getPath() + "/").startsWith(path + "/")) {
                    size += set.getMusicCount();
                }
            }
            return size;
        }

        public void bind(LyricFile file) {
            entry = file;
            // Depth 1 rows are storage roots and get an SD-card or internal-storage icon. Deeper
            // rows get the folder icon.
            if (file.getDepth() == 1) {
                if (file.isSdCard())
                    ImageLoader.setImageResourceSafely(iconView, R.drawable.vector_sd_card);
                else
                    ImageLoader.setImageResourceSafely(iconView, R.drawable.vector_internal_storage);
            } else {
                ImageLoader.setImageResourceSafely(iconView, ListIcons.getFolderIcon());
            }

            // The tick matches only the exact path, so ticking a parent does not show its
            // subfolders as ticked.
            selectBox.setSelected(selectPaths.contains(file.getPath()));
            titleView.setText(file.getName());
            // The count is recomputed over every loaded set each time the row is bound.
            extraView.setText(MusicSetUtils.getMusicCountText(sumSizeOf(file.getPath())));
        }

        @Override
        public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected) {
            // Only changes flagged fromUser edit selectPaths. Other changes leave the set
            // untouched.
            if (fromUser) {
                if (selected) {
                    selectPaths.add(entry.getPath());
                } else {
                    selectPaths.remove(entry.getPath());
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Only directories respond to a tap. Tapping any other entry does nothing.
            if (entry.isDirectory()) {
                if (pathBrowser.enter(entry, false)) {
                    if (DebugConfig.DEBUG)
                        Log.i("ActivityBrowser", "forward depth : " + entry.getDepth());
                    // The scroll position is captured before updateToolbar swaps in the child's
                    // rows, and it is stored under the parent's depth. The offset is the top of
                    // the first child view, or 0 when no child is attached.
                    ScrollState scrollState = new ScrollState();
                    scrollState.position = layoutManager.findFirstVisibleItemPosition();
                    View child = layoutManager.getChildAt(0);
                    scrollState.offset = child == null ? 0 : child.getTop();
                    scrollStates.put(entry.getDepth() - 1, scrollState);
                    updateToolbar();
                }
            }
        }
    }

}
