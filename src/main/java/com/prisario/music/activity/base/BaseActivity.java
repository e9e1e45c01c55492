/*
 * Base of every screen. onCreate runs onPreCreate and prepareData, inflates the layout, calls
 * initViews, then registers with PlayerManager and ThemeManager and applies the current theme.
 * onDestroy removes both registrations. Player callbacks and events are relayed to the fragments
 * through BaseFragment.forward. Subclasses can load data with loadData and receive it in
 * onDataLoaded on the main thread. Permission results are split into granted and denied lists for
 * two hooks.
 */
package com.prisario.music.activity.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lb.library.StatusBarUtil;
import com.prisario.base.activity.BActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.player.module.PlayerManager;

import java.util.ArrayList;
import java.util.List;

import app.core.music.model.event.PlayPositionEvent;
import app.dialog.AlbumArtworkDialog;
import app.model.data.BackgroundExecutor;
import free.download.mp3.audio.music.R;
import skin.theme.AppTheme;
import skin.theme.ThemeManager;

/**
 * A screen: {@link #prepareData} runs first (false finishes the screen), then the view of
 * {@link #getLayoutId()} becomes {@link #rootView} and is set up in {@link #initViews}. While it
 * lives the screen gets the player callbacks and events and passes them to its pages and open
 * dialogs, and is repainted on every skin change.
 * <p>Hooks (one name each): initViews, applyTheme(AppTheme), applyThemeToView, loadInBackground
 * then onDataLoaded, the player callbacks of {@link ActivityHolder}, onEventReceived.
 */
public abstract class BaseActivity extends BActivity implements ActivityHolder, ThemeManager.ThemeOwner {

    /**
     * Stays null when onCreate finishes the screen early.
     */
    protected View rootView;
    /**
     * The argument of the latest loadData call, reused by reloadData.
     */
    private Object loadArg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The || stops early, so prepareData is not called when onPreCreate returns false, and
        // nothing below runs.
        if (!onPreCreate(savedInstanceState) || !prepareData(savedInstanceState)) {
            finish();
            return;
        }
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(rootView);
        initViews(rootView, savedInstanceState);
        // Registering after initViews means the first player callback finds the views already
        // built.
        PlayerManager.getInstance().addListener(this);
        ThemeManager.getInstance().addOwner(this);
        // The theme is applied once now; later changes arrive because the screen is registered as
        // an owner.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onDestroy() {
        PlayerManager.getInstance().removeListener(this);
        ThemeManager.getInstance().removeOwner(this);
        super.onDestroy();
    }

    /** Runs before anything else of the screen is made (window set-up); false finishes it. */
    protected boolean onPreCreate(Bundle savedInstanceState) {
        return true;
    }

    /** Reads what the screen shows, before its views are made; false finishes it. */
    protected boolean prepareData(Bundle savedInstanceState) {
        return true;
    }

    protected abstract int getLayoutId();

    protected void initViews(View rootView, Bundle savedInstanceState) {
    }

    /** Sets up the toolbar below the status bar space, with a back arrow that closes the screen. */
    protected Toolbar initToolbar(View rootView) {
        // The status bar space is sized before the toolbar is set up, so the toolbar sits below
        // the status bar.
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        return toolbar;
    }

    /** Whether the screen may be closed with a swipe. */
    protected boolean canSwipeBack() {
        return true;
    }

    /** Hook: the screen's pages were changed. */
    public void refreshViews() {
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The screen's views are painted first, then each fragment is handed the theme.
        ThemeManager.getInstance().applyTheme(rootView, this);
        ThemeManager.getInstance().applyToFragments(getSupportFragmentManager(), theme);
    }

    @Override
    public boolean applyThemeToView(AppTheme theme, Object tag, View view) {
        return false;
    }

    @Override
    public void onMusicChanged(Music music) {
        // Each callback is relayed unchanged to the fragments and dialogs of this screen.
        BaseFragment.forward(getSupportFragmentManager(), holder -> holder.onMusicChanged(music));
    }

    @Override
    public void onMusicListChanged() {
        BaseFragment.forward(getSupportFragmentManager(), ActivityHolder::onMusicListChanged);
    }

    @Override
    public void onPlayModeChanged() {
        BaseFragment.forward(getSupportFragmentManager(), ActivityHolder::onPlayModeChanged);
    }

    @Override
    public void setPlayingState(boolean playing) {
        BaseFragment.forward(getSupportFragmentManager(), holder -> holder.setPlayingState(playing));
    }

    @Override
    public void updateProgress(int progress) {
        BaseFragment.forward(getSupportFragmentManager(), holder -> holder.updateProgress(progress));
    }

    /** Passes the event to the pages and dialogs; a {@link PlayPositionEvent} also means {@link #onQueueChanged()}. */
    @Override
    public void onEventReceived(Object event) {
        // The queue hook runs before the pages see the event.
        if (event instanceof PlayPositionEvent) {
            onQueueChanged();
        }
        BaseFragment.forward(getSupportFragmentManager(), holder -> holder.onEventReceived(event));
    }

    /** Hook: the order of the play queue changed. */
    public void onQueueChanged() {
    }

    /** Sends the event to every open screen (and their pages and dialogs). */
    public void postEvent(Object event) {
        PlayerManager.getInstance().postEvent(event);
    }

    public void loadData() {
        loadData(null);
    }

    /**
     * Runs {@link #loadInBackground} with the argument off the main thread, then
     * {@link #onDataLoaded} with the result on the main thread unless the screen is gone.
     */
    public void loadData(Object arg) {
        // Stored before the load starts. If two loads overlap, each result still comes back with
        // its own argument, and loadArg keeps the later one.
        loadArg = arg;
        BackgroundExecutor.execute(() -> loadInBackground(arg), result -> {
            // A result that arrives after the screen is destroyed is dropped.
            if (!isDestroyed()) {
                onDataLoaded(arg, result);
            }
        });
    }

    /** Loads again with the last argument. */
    public void reloadData() {
        loadData(loadArg);
    }

    protected Object loadInBackground(Object arg) {
        return null;
    }

    protected void onDataLoaded(Object arg, Object result) {
    }

    /** The artwork dialog's gallery pick (request 10) comes back to the screen that showed it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is offered to the artwork dialog after the
        // framework handles it.
        AlbumArtworkDialog.applyPickedArtwork(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // For example, permissions [A, B] with results [GRANTED, DENIED] give granted [A] and
        // denied [B], and the granted hook runs first. Empty arrays call neither hook.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) {
            onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            onPermissionsDenied(requestCode, denied);
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
