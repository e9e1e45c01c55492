/*
 * Opens the start screen: on first creation it puts the library page, the mini player and the side
 * menu into their containers. Then it either opens a shortcut's set or shows the one-time guide.
 * Other code calls back into it to replace the main page, rebuild the tabs, reload the visible tab
 * or toggle the drawer. Each time a page is shown, refreshTitle hands that page the floating
 * button and the locate view, which are shared by all pages.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.BaseMediaActivity;
import com.prisario.music.activity.fragment.ControlFragment;
import com.prisario.music.activity.fragment.GuideFragment;
import com.prisario.music.activity.fragment.LibraryFragment;
import com.prisario.music.activity.fragment.MoreFragment;
import com.prisario.music.activity.fragment.ShortcutPlaylistFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.core.music.util.AppSettings;
import app.core.music.util.ShortcutHelper;
import free.download.mp3.audio.music.R;

/**
 * The start screen: the library page over the mini player, and the side menu in a drawer.
 */
public class MainActivity extends BaseMediaActivity {
    /**
     * The drawer holds MoreFragment, and Back closes it before anything else.
     */
    private DrawerLayout drawerLayout;
    /**
     * The button and the locate view belong to this screen; refreshTitle lends them to whichever
     * page is current.
     */
    private CustomFloatingActionButton fab;
    private RecyclerLocationView locationView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        drawerLayout = view.findViewById(R.id.drawer);
        fab = view.findViewById(R.id.main_fab);
        locationView = view.findViewById(R.id.recyclerview_location);
        // On recreation the fragment manager restores the pages, including a shortcut page or the
        // guide, so none of this runs again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, LibraryFragment.newInstance(), LibraryFragment.class.getSimpleName())
                    .replace(R.id.main_control_container, ControlFragment.newInstance(), ControlFragment.class.getSimpleName())
                    .replace(R.id.main_drawer_container, new MoreFragment(), MoreFragment.class.getSimpleName())
                    .commit();
            // A home-screen shortcut (ShortcutHelper) opens its set over the library page.
            if (getIntent().hasExtra(ShortcutHelper.EXTRA_SET_ID)) {
                // hasExtra has already been checked, so the default of -1 applies only if the
                // extra holds a value that is not an int.
                MusicSet set = new MusicSet(getIntent().getIntExtra(ShortcutHelper.EXTRA_SET_ID, -1));
                set.setName(getIntent().getStringExtra(ShortcutHelper.EXTRA_SET_NAME));
                // It goes on the back stack so that Back returns to the library page, and it shows
                // without animation.
                replaceFragment(ShortcutPlaylistFragment.newInstance(set), true, false);
            } else if (!AppSettings.getInstance().getBoolean("guide_shown", false)) {
                // The drag hint is shown over the library once, at the first start.
                AppSettings.getInstance().putBoolean("guide_shown", true);
                // The guide sits over the whole content view rather than in a container, and it is
                // on the back stack so Back removes it. The flag is saved before the guide is
                // shown, so the guide will not show again even if it is left unfinished.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GuideFragment(),
                        GuideFragment.class.getSimpleName()).addToBackStack(null).commit();
            }
        }
    }

    /** A library tab or a shortcut page was shown: the page gets the floating button and the locate button. */
    @Override
    public void refreshTitle() {
        // Pages that are not a BaseFragment get no button set-up.
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (page instanceof BaseFragment) ((BaseFragment) page).initFloatingButton(fab, locationView);
    }

    @Override
    public void onShortcutShown() {
        refreshTitle();
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void toggleDrawer() {
        // Only the start-side drawer is opened or closed here.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Puts a new main page in place of the current one. State loss is allowed: the page may be
     * replaced while this screen is stopped (a setting changed on another screen).
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // The tag is the class's simple name, which matches the tags used in initViews.
        transaction.replace(R.id.main_fragment_container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /** Rebuilds the library page so its tabs follow the settings. */
    public void refreshTabs() {
        // Not added to the back stack, so Back does not bring the previous library page back.
        replaceFragment(LibraryFragment.newInstance(), false, false);
    }

    /**
     * The recently played tab was selected: reload it, since plays since it was built are missing.
     * Posted, as a tapped tab tells its listeners before the pager has moved to it.
     */
    public void showPlayTab() {
        drawerLayout.post(() -> {
            Fragment page = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            if (page instanceof LibraryFragment) {
                Fragment tab = ((LibraryFragment) page).getCurrentFragment();
                // Only a tab that is a BaseFragment is reloaded; other tabs are left as they are.
                if (tab instanceof BaseFragment) ((BaseFragment) tab).refresh();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back first; only when it is closed does Back pop a page or leave
        // the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
