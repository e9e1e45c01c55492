/*
 * Base of every page: the view is inflated from getLayoutId, set up in initViews and kept in
 * rootView until onDestroyView. Skin changes and player callbacks go to this page and then down to
 * its child pages and dialogs through forward. loadData runs loadInBackground off the main thread
 * and hands the result to onDataLoaded only while rootView is set. It remembers the last argument,
 * so reloadData and refresh repeat the same load.
 */
package com.prisario.music.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisario.base.activity.BActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import java.util.ArrayList;
import java.util.List;

import app.model.data.BackgroundExecutor;
import skin.theme.AppTheme;
import skin.theme.ThemeManager;

/**
 * A page of a screen: its view comes from {@link #getLayoutId()} and is set up in
 * {@link #initViews}. The host screen passes it the player callbacks, events and skin changes,
 * which it passes on to its own child pages.
 * <p>Hooks (one name each): initViews, applyTheme(AppTheme), applyThemeToView, loadInBackground
 * then onDataLoaded, refresh, initFloatingButton, the player callbacks of {@link ActivityHolder},
 * onEventReceived, onBackPressed.
 */
public abstract class BaseFragment extends Fragment implements ActivityHolder, ThemeManager.ThemeOwner {

    protected BActivity activity;
    protected View rootView;
    private Object loadArg;

    /** Passes a player callback to the pages and dialogs of the manager that have their views. */
    static void forward(FragmentManager manager, Consumer<ActivityHolder> call) {
        // The holders are collected before any call runs, so a callback that adds or removes
        // fragments cannot change which holders get this call.
        List<ActivityHolder> holders = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            // Fragments whose view is not created, or is already destroyed, get nothing, so no
            // callback touches a missing view.
            if (fragment instanceof ActivityHolder && fragment.getView() != null) {
                holders.add((ActivityHolder) fragment);
            }
        }
        for (ActivityHolder holder : holders) {
            call.accept(holder);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BActivity; any other context fails this cast.
        activity = (BActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView, inflater, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rootView is what makes loadData drop results that arrive after the view is
        // gone.
        rootView = null;
    }

    protected abstract int getLayoutId();

    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    @Override
    public void applyTheme(AppTheme theme) {
        ThemeManager.getInstance().applyTheme(rootView, this);
        // Child pages are themed as well, so a theme change reaches nested tabs.
        ThemeManager.getInstance().applyToFragments(getChildFragmentManager(), theme);
    }

    @Override
    public boolean applyThemeToView(AppTheme theme, Object tag, View view) {
        return false;
    }

    @Override
    public void onMusicChanged(Music music) {
        forward(getChildFragmentManager(), holder -> holder.onMusicChanged(music));
    }

    @Override
    public void onMusicListChanged() {
        forward(getChildFragmentManager(), ActivityHolder::onMusicListChanged);
    }

    @Override
    public void onPlayModeChanged() {
        forward(getChildFragmentManager(), ActivityHolder::onPlayModeChanged);
    }

    @Override
    public void setPlayingState(boolean playing) {
        forward(getChildFragmentManager(), holder -> holder.setPlayingState(playing));
    }

    @Override
    public void updateProgress(int progress) {
        forward(getChildFragmentManager(), holder -> holder.updateProgress(progress));
    }

    @Override
    public void onEventReceived(Object event) {
        forward(getChildFragmentManager(), holder -> holder.onEventReceived(event));
    }

    /**
     * Hands the page the screen's floating button and list location view. By default the page
     * has no list for them: the button is detached and the location view hidden.
     */
    public void initFloatingButton(CustomFloatingActionButton floatingButton, RecyclerLocationView locationView) {
        if (floatingButton != null) {
            // Per the doc above, attach(null, null) leaves the button bound to no list.
            floatingButton.attach(null, null);
        }
        if (locationView != null) {
            locationView.setAllowShown(false);
        }
    }

    public void loadData() {
        loadData(null);
    }

    /**
     * Runs {@link #loadInBackground} with the argument off the main thread, then
     * {@link #onDataLoaded} with the result on the main thread while the page has its view.
     */
    public void loadData(Object arg) {
        // The argument is stored before the load starts, so reloadData repeats it even while this
        // load is still running.
        loadArg = arg;
        // Loads are not cancelled: two overlapping calls each deliver their own argument and
        // result, in the order they finish.
        BackgroundExecutor.execute(() -> loadInBackground(arg), result -> {
            // A result that comes back after onDestroyView is dropped, so onDataLoaded can rely on
            // rootView being set.
            if (rootView != null) {
                onDataLoaded(arg, result);
            }
        });
    }

    /** Loads again with the last argument. */
    public void reloadData() {
        loadData(loadArg);
    }

    /**
     * By default a refresh is a reload with the last argument; pages override it to do more or
     * less.
     */
    public void refresh() {
        reloadData();
    }

    protected Object loadInBackground(Object arg) {
        return null;
    }

    protected void onDataLoaded(Object arg, Object result) {
    }

    public FragmentManager getHostFragmentManager() {
        // activity is only set from onAttach on, so this needs the page to be attached.
        return activity.getHostFragmentManager();
    }

    public Fragment findChildFragment(String tag) {
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    public void onBackPressed() {
        // Default back handling is the host screen's own.
        activity.onBackPressed();
    }
}
