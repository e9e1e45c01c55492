/*
 * Detail screen for one music set: a collapsing header with artwork, title, detail text and total
 * play time, above a child MusicListFragment that lists the songs. refresh passes the current set
 * to loadData, loadInBackground registers it as the current set, counts its songs and sums their
 * durations into a DetailData, and onDataLoaded fills the header from it. Renames arrive as
 * MusicSetChangedEvent and only update the titles. Header buttons search, shuffle the set, open
 * the child list's menu or show the artwork dialog, and the shuffle and menu buttons refuse an
 * empty set.
 */
package com.prisario.music.activity.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.model.image.ImageLoader;
import com.prisario.music.model.image.ListIcons;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.lb.library.ScreenUtils;
import com.lb.library.StatusBarUtil;
import com.lb.library.TimeUtil;
import com.lb.library.ToastUtil;
import com.lb.library.cleanup.CleanupHelper;

import app.model.data.MusicDatabase;
import app.data.event.MusicSetChangedEvent;
import app.dialog.AlbumArtworkDialog;
import app.core.music.util.ActionGuard;
import app.util.AppBarOffsetListener;
import app.util.ColorBlender;
import app.core.music.util.MusicSetUtils;
import common.app.music.util.ToolbarStyler;

import skin.theme.ThemeManager;

import free.download.mp3.audio.music.R;

import java.io.File;
import java.util.List;

public class AlbumMusicFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set being shown; replaced by the loaded copy in onDataLoaded, and its music count drives the
     * empty checks in onClick.
     */
    private MusicSet musicSet;
    private Toolbar toolbar;
    private ImageView artworkView;

    private TextView titleView;

    private TextView artistView;

    private TextView durationView;

    private CollapsingToolbarLayout collapsingToolbar;
    private ConstraintLayout infoLayout;


    public static AlbumMusicFragment newInstance(MusicSet set) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_MUSIC_SET", set);
        AlbumMusicFragment fragment = new AlbumMusicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without a set in the arguments, the default set from MusicSetUtils is shown.
     */
    private MusicSet getMusicSet() {
        Bundle bundle = getArguments();
        MusicSet set = bundle != null ? bundle.getParcelable("KEY_MUSIC_SET") : null;
        return set != null ? set : MusicSetUtils.getDefaultSet(activity);
    }

    /**
     * Keeps the artwork square at a share of the screen width, 36% on wide screens and 46%
     * otherwise; a 1080 px wide phone gets (int)(1080 × 0.46) = 496 px.
     */
    private void updateArtworkSize() {
        if (artworkView == null) return;
        float ratio = ScreenUtils.isWideScreen(activity) ? 0.36f : 0.46f;
        int artworkSize = (int) (ScreenUtils.getScreenWidth(activity) * ratio);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) artworkView.getLayoutParams();
        layoutParams.height = artworkSize;
        layoutParams.width = artworkSize;
        artworkView.setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_music;
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof MusicSetChangedEvent) {
            MusicSetChangedEvent changedEvent = (MusicSetChangedEvent) event;
            MusicSet setOld = changedEvent.getSetBefore();
            MusicSet setNew = changedEvent.getSetAfter();
            // A rename matches whether this screen still holds the old set or already the new one;
            // only the name is copied over, and the toolbar, header title and collapsing title are
            // kept in sync.
            if (setOld.equals(musicSet) || setNew.equals(musicSet)) {
                musicSet.setName(setNew.getName());
                toolbar.setTitle(MusicSetUtils.getTitleText(musicSet));
                titleView.setText(MusicSetUtils.getTitleText(musicSet));
                collapsingToolbar.setTitle(toolbar.getTitle());
            }
        }
    }

    @Override
    public void onMusicListChanged() {
        super.onMusicListChanged();
        // Song list changes reload the header, so the count and total duration stay current.
        refresh();
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        musicSet = getMusicSet();
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_fragment_music);
        // The search item's action view gets the click listener, so its clicks reach onClick with
        // the id R.id.menu_search.
        toolbar.getMenu().findItem(R.id.menu_search).getActionView().setOnClickListener(this);

        ToolbarStyler.style(toolbar);

        artworkView = rootView.findViewById(R.id.set_album);
        titleView = rootView.findViewById(R.id.set_title);
        artistView = rootView.findViewById(R.id.set_artist);
        durationView = rootView.findViewById(R.id.set_duration);

        updateArtworkSize();

        rootView.findViewById(R.id.set_artwork).setOnClickListener(this);
        rootView.findViewById(R.id.set_shuffle).setOnClickListener(this);
        rootView.findViewById(R.id.set_more).setOnClickListener(this);

        infoLayout = rootView.findViewById(R.id.set_info);

        // The theme's title color is read once here and closed over by the offset listener below.
        int titleColor = ThemeManager.getInstance().getCurrentTheme().getTitleColor();

        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTextColor(titleColor);

        AppBarLayout appBarLayout = rootView.findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                super.onOffsetChanged(appBarLayout, offset);
                // progress runs from 0 when fully expanded to 1 when collapsed: offset -150 over a
                // 300 px range gives 0.5, so the info block sits at half opacity; a zero range
                // leaves progress at 0 and avoids dividing by zero.
                float progress = 0;
                int totalRange = appBarLayout.getTotalScrollRange();
                if (totalRange > 0) {
                    progress = Math.abs(offset) / (float) totalRange;
                }
                collapsingToolbar.setExpandedTitleColor(ColorBlender.blend(titleColor, progress));
                infoLayout.setAlpha(1 - progress);
            }
        });

        // The song list is added as a child only while the fragment has a host; it gets the same
        // set and is tagged by its class name.
        if (getHost() != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.main_child_fragment_container, MusicListFragment.newInstance(musicSet),
                    MusicListFragment.class.getSimpleName());
            transaction.commitAllowingStateLoss();
            activity.notifyFragmentAdded();
        }
        // Loads header data for the set read above.
        refresh();
    }

    @Override
    protected void onDataLoaded(Object extra, Object object) {
        // The loaded set replaces the field, so its fresh music count governs the shuffle and menu
        // checks.
        DetailData detailData = (DetailData) object;
        musicSet = detailData.musicSet;
        ImageLoader.loadMusicSetCoverRounded(artworkView, musicSet, ListIcons.getListIcon(musicSet.getId()));
        toolbar.setTitle(MusicSetUtils.getTitleText(musicSet));

        titleView.setText(MusicSetUtils.getTitleText(musicSet));
        artistView.setText(MusicSetUtils.getDetailText(musicSet));
        durationView.setText(TimeUtil.formatDuration(detailData.duration));
        collapsingToolbar.setTitle(toolbar.getTitle());
    }

    @Override
    public void initFloatingButton(final CustomFloatingActionButton floatingActionButton, final RecyclerLocationView locationView) {
        super.initFloatingButton(floatingActionButton, locationView);
        if (rootView != null) {
            // Posted to the view's queue, since the child transaction from initViews is committed
            // asynchronously and the child may not exist yet; the child receives the location view
            // but no FAB, and without a child the location view stays hidden.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    BaseFragment fragment = getChildFragment();
                    if (fragment != null) {
                        fragment.initFloatingButton(null, locationView);
                    } else {
                        locationView.setAllowShown(false);
                    }
                }
            });
        }
    }

    public BaseFragment getChildFragment() {
        return (BaseFragment) getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
    }

    @Override
    protected DetailData loadInBackground(Object extra) {
        DetailData detailData = new DetailData();
        // The set comes in as the load argument and is also registered as the database's current
        // set.
        detailData.musicSet = (MusicSet) extra;
        MusicDatabase.getInstance().setCurrentMusicSet(detailData.musicSet);
        long duration = 0;
        List<Music> musics = MusicDatabase.getInstance().getMusics(musicSet);
        // The song count is written onto the set object, and durations add up as a long, so large
        // sets cannot overflow an int total.
        detailData.musicSet.setMusicCount(musics.size());
        for (Music music : musics) {
            duration += music.getDuration();
        }
        detailData.duration = duration;
        return detailData;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_search) {
            if (!ActionGuard.isClickAllowed()) return;
            ActivitySearch.launch(activity);
            return;
        }
        if (v.getId() == R.id.set_more) {
            // An empty set, or one with no count yet, shows a toast instead of opening the child
            // list's menu.
            if (musicSet == null || musicSet.getMusicCount() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return;
            }
            BaseFragment fragment = getChildFragment();
            if (fragment instanceof MusicListFragment) {
                ((MusicListFragment) fragment).showMenu(v);
            }
            return;
        }
        if (v.getId() == R.id.set_shuffle) {
            if (musicSet == null || musicSet.getMusicCount() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return;
            }
            // Plays the whole set, provided it holds at least one song.
            PlayerManager.getInstance().playMusicSet(musicSet, null);
            return;
        }
        if (v.getId() == R.id.set_artwork) {
            int id = musicSet.getId();
            String name = musicSet.getName();
            String artist = musicSet.getArtist();
            // The title and subtitle shown in the artwork dialog depend on the set id: -5, -8 and
            // ids above 1 show the name as title, -6 shows the folder's last path part, -4 shows
            // the name only as subtitle, and other ids keep what the constructor set.
            AlbumData albumData = new AlbumData(1, id, name, artist, musicSet);
            if (musicSet.getId() == -5) {
                albumData.title = musicSet.getName();
                albumData.subtitle = "";
            } else if (musicSet.getId() == -6) {
                String folderPath = musicSet.getName();
                String folderName = new File(folderPath).getName();
                albumData.title = folderName;
                albumData.subtitle = "";
            } else if (musicSet.getId() == -4) {
                albumData.title = "";
                albumData.subtitle = musicSet.getName();
            } else if (musicSet.getId() == -8 || musicSet.getId() > 1) {
                albumData.title = musicSet.getName();
                albumData.subtitle = "";
            }
            AlbumArtworkDialog.newInstance(albumData).show(getHostFragmentManager(), null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen width or wide-screen flag may change, so the artwork is sized again.
        updateArtworkSize();
    }

    @Override
    public void onDestroyView() {
        CleanupHelper.cleanup();
        super.onDestroyView();
    }

    @Override
    public void refresh() {
        // The current set is the load argument, which loadInBackground reads as extra.
        loadData(musicSet);
    }

    /**
     * Result of loadInBackground: the set with its song count filled in and the summed duration
     * for the header.
     */
    private class DetailData {
        MusicSet musicSet;
        long duration;
    }
}
