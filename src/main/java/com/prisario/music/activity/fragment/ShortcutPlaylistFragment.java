/*
 * Shows one music set as a page of its own, with a toolbar (title, search and more actions) above
 * a child MusicListFragment for the set. initViews reads the set from the arguments, puts the
 * child list in place and calls refresh, which passes the set to the loader. loadInBackground
 * records the set as recently opened, and onDataLoaded stores it and sets the toolbar title. When
 * a MusicSetChangedEvent matches the held set, the set's songs and the title are updated in place.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.lb.library.StatusBarUtil;
import com.lb.library.ToastUtil;
import com.lb.library.cleanup.CleanupHelper;

import app.model.data.MusicDatabase;
import app.data.event.MusicSetChangedEvent;
import app.core.music.util.ActionGuard;
import app.core.music.util.MusicSetUtils;
import common.app.music.util.ToolbarStyler;

import free.download.mp3.audio.music.R;

public class ShortcutPlaylistFragment extends BaseFragment implements View.OnClickListener {
    private Toolbar toolbar;
    private MusicSet musicSet;

    /**
     * The set is stored as a parcelable in the arguments, so it is still there when the fragment
     * is recreated.
     */
    public static ShortcutPlaylistFragment newInstance(MusicSet musicSet) {
        ShortcutPlaylistFragment fragment = new ShortcutPlaylistFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_MUSIC_SET", musicSet);
        fragment.setArguments(args);
        return fragment;
    }

    private MusicSet getMusicSetArgument() {
        // falls back to the default set when no set was passed in
        Bundle args = getArguments();
        MusicSet musicSet = null;
        if (args != null) {
            musicSet = args.getParcelable("KEY_MUSIC_SET");
        }
        if (musicSet == null) {
            musicSet = MusicSetUtils.getDefaultSet(activity);
        }
        return musicSet;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shortcut_playlist_music;
    }

    @Override
    public void onEventReceived(Object eventInfo) {
        super.onEventReceived(eventInfo);
        if (eventInfo instanceof MusicSetChangedEvent) {
            MusicSetChangedEvent changeEvent = (MusicSetChangedEvent) eventInfo;
            MusicSet oldSet = changeEvent.getSetBefore();
            MusicSet newSet = changeEvent.getSetAfter();
            // A match on either side of the change counts; only the song list is copied from the
            // new set, and the rest of the held set stays as it was.
            if (oldSet.equals(musicSet) || newSet.equals(musicSet)) {
                musicSet.setMusicList(newSet.getMusicList());
                toolbar.setTitle(MusicSetUtils.getTitleText(musicSet));
            }
        }
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // This must be assigned before the child list is built and before refresh passes it to
        // the loader.
        musicSet = getMusicSetArgument();
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_fragment_shortcut);
        toolbar.getMenu().findItem(R.id.menu_search).getActionView().setOnClickListener(this);
        toolbar.getMenu().findItem(R.id.menu_more).getActionView().setOnClickListener(this);
        ToolbarStyler.style(toolbar);
        // The child transaction and the shortcut notice run only while the fragment has a host.
        if (getHost() != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_child_fragment_container, MusicListFragment.newInstance(musicSet),
                    MusicListFragment.class.getSimpleName());
            // The commit runs later rather than at once, so the child fragment is not yet in place
            // right after this call.
            fragmentTransaction.commitAllowingStateLoss();
            activity.onShortcutShown();
        }
        refresh();
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        MusicSetHolder holder = (MusicSetHolder) result;
        // Stores the set that was handed to the loader and titles the toolbar from it.
        musicSet = holder.musicSet;
        toolbar.setTitle(MusicSetUtils.getTitleText(musicSet));
    }

    @Override
    public void initFloatingButton(final CustomFloatingActionButton floatingButton, final RecyclerLocationView locationView) {
        super.initFloatingButton(floatingButton, locationView);
        if (rootView != null) {
            // Posting delays the lookup until queued work has run, by which time the child
            // transaction may be done; with no child found, the location view is hidden instead.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    BaseFragment fragment = getChildFragment();
                    if (fragment != null) {
                        // The child gets a null button and only the location view.
                        fragment.initFloatingButton(null, locationView);
                    } else {
                        locationView.setAllowShown(false);
                    }
                }
            });

        }
    }

    public BaseFragment getChildFragment() {
        // Returns null if the child transaction has not run yet or was never committed; the cast
        // assumes the container holds a BaseFragment.
        return (BaseFragment) getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
    }

    @Override
    protected MusicSetHolder loadInBackground(Object arg) {
        MusicSetHolder holder = new MusicSetHolder();
        holder.musicSet = (MusicSet) arg;
        // Records the set as recently opened and returns it unchanged in the holder.
        MusicDatabase.getInstance().recordRecent(holder.musicSet);
        return holder;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menu_search) {
            // ActionGuard decides whether this click may open the search screen.
            if (ActionGuard.isClickAllowed()) {
                ActivitySearch.launch(activity);
            }
        } else if (view.getId() == R.id.menu_more) {
            // A missing or empty set shows a toast instead of the menu.
            if (musicSet == null || musicSet.getMusicCount() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return;
            }
            BaseFragment fragment = getChildFragment();
            // The child list shows the menu; a child of any other type ignores the click.
            if (fragment instanceof MusicListFragment) {
                ((MusicListFragment) fragment).showMenu(view);
            }
        }
    }

    @Override
    public void onDestroyView() {
        CleanupHelper.cleanup();
        super.onDestroyView();
    }

    @Override
    public void refresh() {
        // The current set becomes the loader argument that loadInBackground reads back.
        loadData(musicSet);
    }

    /**
     * Wraps the set as the loader result that onDataLoaded unpacks.
     */
    private class MusicSetHolder {
        MusicSet musicSet;
    }
}
