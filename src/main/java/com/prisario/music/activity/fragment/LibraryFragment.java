/*
 * Builds the library screen: a toolbar with drawer toggle, search and more actions, and a tab
 * layout bound to a `ViewPager` of child fragments whose tabs come from `TabHelper`. The selected
 * tab is restored from `AppSettings` in `initViews` and saved by type in `onPause`.
 * `getCurrentFragment` finds the visible page's child fragment by the adapter's fragment name. The
 * more menu, the floating button setup and `refreshCurrentFragment` all route through it to the
 * page in view.
 */
package com.prisario.music.activity.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.effect.TabHelper;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.MyTabLayout;
import com.prisario.music.view.index.RecyclerLocationView;
import com.lb.library.ColorStateUtil;
import com.lb.library.StatusBarUtil;

import skin.theme.AppTheme;
import skin.theme.ThemeManager;
import app.core.music.adapter.TabPagerAdapter;
import app.core.music.util.ActionGuard;
import app.core.music.util.AppSettings;
import common.app.music.util.ToolbarStyler;

import free.download.mp3.audio.music.R;

import java.util.List;

public class LibraryFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    private ViewPager pager;
    private TabPagerAdapter adapter;
    /**
     * Tab descriptions from `TabHelper`; positions map to tab types in both directions. The field
     * is null until `initViews`, which is why `onPause` and `onTabSelected` check it.
     */
    private List<TabHelper.TabItem> tabItems;

    public static LibraryFragment newInstance() {
        return new LibraryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.music_player);
        toolbar.setNavigationIcon(R.drawable.vector_menu_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.toggleDrawer();
            }
        });
        toolbar.inflateMenu(R.menu.menu_fragment_library);
        toolbar.getMenu().findItem(R.id.main_search).getActionView().setOnClickListener(this);
        toolbar.getMenu().findItem(R.id.menu_more).getActionView().setOnClickListener(this);
        // The app wall entry is hidden when the host is `ActivityTheme`.
        toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(!(activity instanceof ActivityTheme));
        ToolbarStyler.style(toolbar);

        int themeColor = ThemeManager.getInstance().getCurrentTheme().getColor();
        MyTabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicatorColor(themeColor);
        // Selected tab text takes the theme color; unselected text is white.
        tabLayout.setTabTextColors(ColorStateUtil.createSelectedStateList(Color.WHITE, themeColor));

        pager = view.findViewById(R.id.pager);
        tabItems = TabHelper.getTabItems();
        pager.setAdapter(adapter = new TabPagerAdapter(
                getChildFragmentManager(), TabHelper.createFragments(pager.getContext(), tabItems),
                TabHelper.getTitles(pager.getContext(), tabItems)));
        tabLayout.setupWithViewPager(pager);
        tabLayout.addOnTabSelectedListener(this);

        // The saved tab type is converted to a pager position so the last tab opens again.
        int currentIndex = TabHelper.getPositionOfType(tabItems, AppSettings.getInstance().getLibraryTab());
        pager.setCurrentItem(currentIndex);

        // Posted so it runs after the pager has settled on the restored page, and the title
        // refresh and play-tab check also run for the starting tab.
        pager.post(new Runnable() {
            @Override
            public void run() {
                onTabSelected(tabLayout.getTabAt(pager.getCurrentItem()));
            }
        });
    }

    @Override
    public void initFloatingButton(CustomFloatingActionButton fab, RecyclerLocationView indexView) {
        // Before `initViews` there is no pager, so the superclass handles the button.
        if (pager != null) {
            pager.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Until the visible page's fragment is attached, the task reposts itself
                        // every 50 ms. Any exception, such as a page that is not a `BaseFragment`,
                        // is printed and ends the retries.
                        BaseFragment fragment = (BaseFragment) getCurrentFragment();
                        if (fragment != null && fragment.isAdded()) {
                            fragment.initFloatingButton(fab, indexView);
                            if (fragment instanceof MusicListFragment) {
                                ((MusicListFragment) fragment).updateLocation();
                            }
                        } else {
                            // the page fragment is not attached yet, try again shortly
                            pager.postDelayed(this, 50);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            super.initFloatingButton(fab, indexView);
        }
    }

    public Fragment getCurrentFragment() {
        try {
            // The name is the one `TabPagerAdapter` builds for the page, which lets the child
            // fragment manager find it; any failure yields null.
            String name = adapter.makeFragmentName(pager.getId(), pager.getCurrentItem());
            return findChildFragment(name);
        } catch (Exception e) {
            return null;
        }
    }

    public void refreshCurrentFragment() {
        BaseFragment current = (BaseFragment) getCurrentFragment();
        // Only `AlbumFragment` pages need their layout manager rebuilt.
        if (current instanceof AlbumFragment) {
            ((AlbumFragment) current).updateLayoutManager();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_search) {
            // Search opens only when `ActionGuard` allows the click.
            if (ActionGuard.isClickAllowed()) {
                ActivitySearch.launch(activity);
            }
        } else if (v.getId() == R.id.menu_more) {
            // The more menu is shown by whichever page fragment is visible; pages of other types
            // show nothing.
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof MusicListFragment) {
                ((MusicListFragment) fragment).showMenu(v);
            } else if (fragment instanceof AlbumFragment) {
                ((AlbumFragment) fragment).showPopupMenu(v);
            } else if (fragment instanceof PlaylistFragment) {
                ((PlaylistFragment) fragment).showPopupMenu(v);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tab is stored by type, not position, and `initViews` maps it back.
        int pos = pager.getCurrentItem();
        if (tabItems != null) {
            AppSettings.getInstance().setLibraryTab(TabHelper.getTypeAtPosition(tabItems, pos));
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The host title is refreshed on every selection. The play tab is shown only for type 6
        // and only in `MainActivity`.
        activity.refreshTitle();
        if (tabItems != null && TabHelper.getTypeAtPosition(tabItems, tab.getPosition()) == 6
                && activity instanceof MainActivity) {
            ((MainActivity) activity).showPlayTab();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
