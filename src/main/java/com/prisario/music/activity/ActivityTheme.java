/*
 * Screen for picking and tuning skins: a horizontal list of skins from the tint theme factory and
 * two seek bars that set the current skin's alpha (0–255) and blur (0–50). loadInBackground
 * fetches the factory's theme list, and onDataLoaded fills the adapter, stores the current theme
 * in the theme field and syncs the bars. Deleting, duplicating and importing a picture skin share
 * one path: build a skin, apply it on BackgroundExecutor, then on the UI thread store it in theme,
 * sync the bars, save it through ThemeManager and select it in the adapter. applyTheme restyles
 * and locks the bars for each skin.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.fragment.ControlFragment;
import com.prisario.music.activity.fragment.LibraryFragment;
import com.prisario.music.model.image.palette.CoverPaths;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.ScaleRelativeLayout;
import com.lb.library.DensityUtil;
import com.lb.library.ObjectUtil;
import com.lb.library.SelectorUtil;
import com.lb.library.StatusBarUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;
import com.lb.library.thread.DelayTask;

import common.app.image.ImageCache;
import app.adapter.SkinAdapter;
import app.theme.tint.BaseColorTheme;
import common.app.music.model.skin.BlurColorHelper;
import common.app.music.model.skin.TintThemeFactory;
import app.model.data.BackgroundExecutor;
import app.core.music.util.AppSettings;
import common.app.music.util.ToolbarStyler;
import common.app.music.util.WindowStyler;
import skin.theme.AppTheme;
import skin.theme.ThemeDrawable;
import skin.theme.ThemeManager;

import free.download.mp3.audio.music.R;

import java.util.List;

public class ActivityTheme extends BaseActivity implements SeekBar.SeekBarListener {
    /**
     * Skin being edited. It is set in onDataLoaded and after each successful apply, and it is read
     * by deleteSkin, duplicateSkin, onActivityResult and the seek-bar runnables, so those rely on
     * the data load having finished.
     */
    BaseColorTheme theme;
    SkinAdapter adapter;
    LinearLayoutManager layoutManager;
    private SeekBar alphaSeek;
    private SeekBar blurSeek;
    /**
     * Last alpha and blur a bar held while it was enabled. syncSeekBars and applyTheme write them,
     * so a bar locked at its maximum gets its value back when a later skin unlocks it.
     */
    private int savedAlpha;
    private int savedBlur;
    /**
     * Skin last handled by applyTheme; when an equal skin arrives again, the restyle and lock
     * logic is skipped.
     */
    private AppTheme lastSkin;

    /**
     * Builds a two-layer drawable. Layer 0 is a solid rounded background, and layer 1 is a state
     * list that shows progressColor while the bar is enabled and secondaryProgressColor otherwise,
     * so a locked bar shows in the second colour. Each gradient uses the same colour at both ends,
     * which gives a flat fill. The layers carry the platform background and progress ids.
     */
    private Drawable buildProgressDrawable(int backgroundColor, int progressColor, int secondaryProgressColor, int radius) {
        GradientDrawable backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{backgroundColor, backgroundColor});
        backgroundDrawable.setCornerRadius(radius);
        GradientDrawable progressDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{progressColor, progressColor});
        progressDrawable.setCornerRadius(radius);
        GradientDrawable secondProgressDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{secondaryProgressColor, secondaryProgressColor});
        secondProgressDrawable.setCornerRadius(radius);
        StateListDrawable secondProgressStateDrawable = new StateListDrawable();
        secondProgressStateDrawable.addState(SelectorUtil.STATE_ENABLED, progressDrawable);
        secondProgressStateDrawable.addState(SelectorUtil.STATE_DEFAULT, secondProgressDrawable);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, secondProgressStateDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Wraps the thumb resource with DrawableCompat so a tint list can be set on it. The list is
     * built by SelectorUtil from normalColor, given twice, and pressedColor.
     */
    private Drawable buildThumbDrawable(int normalColor, int pressedColor) {
        Drawable drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(getResources().getDrawable(R.drawable.seekbar_thumb_skin_selector));
        androidx.core.graphics.drawable.DrawableCompat.setTintList(drawable, SelectorUtil.createColorStateList(normalColor, normalColor, pressedColor));
        return drawable;
    }

    /**
     * The track background is a translucent dark colour on dark-mode skins and a translucent light
     * one otherwise. Progress uses the skin's accent colour, and corners get a 4 dp radius. A null
     * bar is skipped.
     */
    private void applySeekBarStyle(SeekBar seekBar, AppTheme theme) {
        int backgroundColor = theme.isDarkMode() ? 0x1A000000 : 0x29FFFFFF;
        int progressColor = theme.getAccentColor();
        int radius = DensityUtil.dp2px(com.lb.library.AppContextHolder.getInstance().getContext(), 4.0F);
        if (seekBar != null) {
            seekBar.setProgressDrawable(buildProgressDrawable(backgroundColor, progressColor, 0xFFAEAEAE, radius));
            seekBar.setThumb(buildThumbDrawable(0xffffffff, 0xFFC3C3C3));
        }
    }

    /**
     * Records the theme's values as the saved ones, then shows them only on enabled bars; a
     * disabled bar stays pinned at its maximum. Example: blur 20 with blurSeek disabled leaves
     * savedBlur at 20 and the bar at 50.
     */
    final void syncSeekBars(BaseColorTheme theme) {
        savedAlpha = theme.getAlpha();
        savedBlur = theme.getBlur();
        alphaSeek.setProgress(alphaSeek.isEnabled() ? theme.getAlpha() : alphaSeek.getMax());
        blurSeek.setProgress(blurSeek.isEnabled() ? theme.getBlur() : blurSeek.getMax());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        // The bar logic runs only when the user is not pressing the blur bar and the skin differs
        // from lastSkin. This keeps a drag from being reset under the finger, and repeated calls
        // with an equal skin do nothing here.
        if (!blurSeek.isPressed() && !theme.equals(lastSkin)) {
            lastSkin = theme;
            applySeekBarStyle(alphaSeek, theme);
            applySeekBarStyle(blurSeek, theme);

            // Dark or light skins lock alpha at full. The current value of an unlocked bar is kept
            // in savedAlpha so it returns when a skin that allows alpha is chosen.
            if (theme.isDarkMode() || theme.isLight()) {
                if (alphaSeek.isEnabled()) savedAlpha = alphaSeek.getProgress();
                alphaSeek.setProgress(alphaSeek.getMax());
                alphaSeek.setEnabled(false);
            } else {
                alphaSeek.setProgress(savedAlpha);
                alphaSeek.setEnabled(true);
            }
            // The alpha block must run first, because blur is unlocked only when alpha is enabled
            // and the skin's type is 2, the type onActivityResult passes to newSkin for an
            // imported picture. Example: going from a dark skin to a non-dark, non-light type-2
            // skin, alpha returns to savedAlpha and blur to savedBlur. Going to a dark type-2
            // skin, both stay at their maximum.
            if (alphaSeek.isEnabled() && theme.getType() == 2) {
                blurSeek.setProgress(savedBlur);
                blurSeek.setEnabled(true);
            } else {
                // The user's blur is kept before locking, but only if the bar was unlocked, since
                // a locked bar holds its maximum rather than a real value.
                if (blurSeek.isEnabled()) savedBlur = blurSeek.getProgress();
                blurSeek.setProgress(blurSeek.getMax());
                blurSeek.setEnabled(false);
            }
        }

    }

    /**
     * Removes the theme from the list and syncs the factory's selection. A blank skin is applied
     * only when the theme equals the adapter's current theme. That skin keeps the current alpha and
     * blur.
     */
    public void deleteSkin(BaseColorTheme theme) {
        adapter.removeTheme(theme);
        TintThemeFactory skinFactory = (TintThemeFactory) ThemeManager.getInstance().getThemeFactory();
        // The factory's selection is synced even when the deleted theme was not the selected one,
        // so after every delete it follows the adapter.
        skinFactory.setSelected(adapter.getSelected());
        if (ObjectUtil.isEqual(theme, adapter.getSelected())) {
            final BaseColorTheme copy = skinFactory.createBlankSkin();
            copy.setAlpha(this.theme.getAlpha());
            copy.setBlur(this.theme.getBlur());
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // apply runs on the background executor. On failure a toast is shown, and
                    // theme, the bars, the saved skin and the adapter stay as they were.
                    if (!copy.apply(ActivityTheme.this)) {
                        ToastUtil.show(ActivityTheme.this, R.string.failed);
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // These state changes run on the UI thread. theme and the bars update
                            // first, then the skin is saved and selected, and the list scrolls so
                            // the selection sits at the start.
                            ActivityTheme.this.theme = copy;
                            syncSeekBars(copy);
                            ThemeManager.getInstance().saveSkin(copy);
                            adapter.selectTheme(copy);
                            layoutManager.scrollToPositionWithOffset(adapter.getSelectedPosition(), 0);
                        }
                    });
                }
            });

        }
    }

    /**
     * Duplicates theme with its title and source type, but uses the alpha and blur currently in
     * the theme field rather than those of the source. The ThemeManager theme is captured before
     * the background apply, so its colours come from the skin in effect at call time.
     */
    public void duplicateSkin(BaseColorTheme theme) {
        final BaseColorTheme copy = theme.copy(false);
        copy.setTitle(theme.getTitle());
        copy.setSourceType(theme.getSourceType());
        copy.setAlpha(this.theme.getAlpha());
        copy.setBlur(this.theme.getBlur());
        final AppTheme appTheme = ThemeManager.getInstance().getCurrentTheme();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A failed apply shows a toast and leaves theme, the bars, the saved skin and the
                // adapter unchanged.
                if (!copy.apply(ActivityTheme.this)) {
                    ToastUtil.show(ActivityTheme.this, R.string.failed);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityTheme.this.theme = copy;
                        syncSeekBars(copy);
                        // The tint is set after apply but before saving, so the saved skin carries
                        // it. The skin takes the captured accent colour only when that colour
                        // differs from the primary colour.
                        if (appTheme.getAccentColor() != appTheme.getPrimaryColor()) {
                            copy.setTintColor(appTheme.getAccentColor());
                        }
                        ThemeManager.getInstance().saveSkin(copy);
                        adapter.selectTheme(copy.copy(false));
                    }
                });
            }
        });
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(contentView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.theme);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_setting);
        ToolbarStyler.style(toolbar);
        ((ScaleRelativeLayout) contentView.findViewById(R.id.scale_relative_layout)).setInterceptTouchEvent(true);
        // The library and control fragments go into their containers, tagged with their class
        // names. commitAllowingStateLoss lets the commit go through even after instance state has
        // been saved.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_fragment_container, LibraryFragment.newInstance(), LibraryFragment.class.getSimpleName());
        fragmentTransaction.replace(R.id.main_control_container, ControlFragment.newInstance(), ControlFragment.class.getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();

        alphaSeek = findViewById(R.id.alpha_seek);
        blurSeek = findViewById(R.id.blur_seek);
        // These maxima are the values a locked bar is pinned to in syncSeekBars and applyTheme,
        // and they are the ranges the stored alpha and blur take.
        alphaSeek.setMax(255);
        blurSeek.setMax(50);
        alphaSeek.setOnSeekBarChangeListener(this);
        blurSeek.setOnSeekBarChangeListener(this);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter = new SkinAdapter(this));
        // Runs after adapter and layoutManager are assigned, since onDataLoaded dereferences both.
        loadData();
        // The status bar flag is set only on a fresh start, not when the activity is restored from
        // saved state.
        if (savedInstanceState == null) {
            WindowStyler.setLightStatusBar(this, false);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with non-null data is treated as a picked image; any other result is
        // ignored.
        if (requestCode == 1 && data != null) {
            // The selected skin is read on the UI thread before the work moves to the background.
            // It serves as the template passed to newSkin.
            final BaseColorTheme currentSkin = adapter.getSelected();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The URI is resolved to a file path on the background executor. A null path
                    // shows a toast and stops the import.
                    String path = CoverPaths.getPathFromUri(getApplicationContext(), data.getData());
                    if (path == null) {
                        ToastUtil.show(getApplicationContext(), R.string.skin_result_null);
                        return;
                    }
                    // The imported skin is type 2 with version 100, the file path as both path and
                    // title, source type 1 and a fixed tint. It takes alpha and blur from theme,
                    // so the current bar values carry over.
                    final BaseColorTheme newSkin = currentSkin.newSkin(2, false);
                    newSkin.setVersion(100);
                    newSkin.setPath(path);
                    newSkin.setTitle(path);
                    newSkin.setSourceType(1);
                    newSkin.setTintColor(0xFF0CCF8D);
                    newSkin.setAlpha(theme.getAlpha());
                    newSkin.setBlur(theme.getBlur());
                    if (!newSkin.apply(ActivityTheme.this)) {
                        ToastUtil.show(getApplicationContext(), R.string.failed);
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After a successful apply, the skin becomes theme and is saved. A
                            // copy is inserted and selected, and the list is scrolled to its first
                            // position. The factory's selection is updated last, from the adapter.
                            theme = newSkin;
                            syncSeekBars(newSkin);
                            ThemeManager.getInstance().saveSkin(newSkin);
                            BaseColorTheme copy = newSkin.copy(false);
                            adapter.insertTheme(copy);
                            adapter.selectTheme(copy);
                            layoutManager.scrollToPositionWithOffset(0, 0);
                            ((TintThemeFactory) ThemeManager.getInstance().getThemeFactory()).setSelected(adapter
                                    .getSelected());
                        }
                    });


                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Pending alpha and blur updates are cancelled before super.onDestroy, and the image cache
        // is cleared.
        DelayTask.cancel("updateAlpha");
        DelayTask.cancel("updateBlur");
        ImageCache.clear();
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
        // Only changes reported with fromUser true schedule an update; all others are ignored.
        if (fromUser) {
            Runnable runnable = null;
            String tag = null;
            if (seekBar == alphaSeek) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The runnable changes the shared theme field and posts the save to the UI
                        // thread.
                        theme.setAlpha(progress);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ThemeManager.getInstance().saveSkin(theme);
                            }
                        });
                    }
                };
                tag = "updateAlpha";
            } else if (seekBar == blurSeek) {
                tag = "updateBlur";
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        theme.setBlur(progress);
                        // The blur colour is recomputed from the skin title and the new blur
                        // before saving, so the saved skin holds both together.
                        theme.setBlurColor(BlurColorHelper.compute(theme.getTitle(), theme.getBlur()));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ThemeManager.getInstance().saveSkin(theme);
                            }
                        });
                    }
                };
            }
            if (runnable != null) {
                // Delayed per tag, so that while dragging only the latest value is applied
                DelayTask.schedule(tag, runnable, 200);
            }
        }
    }

    @Override
    protected Object loadInBackground(Object data) {
        // The cast assumes ThemeManager's factory is a TintThemeFactory.
        return ((TintThemeFactory) ThemeManager.getInstance().getThemeFactory()).loadThemes(this);
    }

    @Override
    public boolean applyThemeToView(AppTheme theme, Object tag, View view) {
        // Two view tags are handled. "activityBackgroundColor" gets the skin's background colour
        // with a translucent dark overlay, and "fragmentContainer", which must be an ImageView,
        // shows the skin's background drawable. The method returns true for these tags and false
        // for any other.
        if ("activityBackgroundColor".equals(tag)) {
            ThemeDrawable drawable = new ThemeDrawable(theme.getBackgroundColor());
            drawable.setOverlayColor(0x26000000);
            ViewUtil.setBackground(view, drawable);
            return true;
        } else if ("fragmentContainer".equals(tag)) {
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(theme.getBackgroundDrawable());
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object tag, Object data) {
        // The list is the one returned by loadInBackground. The current theme is cast to
        // BaseColorTheme, so the current skin must be of that type.
        List<BaseColorTheme> themes = (List<BaseColorTheme>) data;
        adapter.setThemes(themes);
        theme = (BaseColorTheme) ThemeManager.getInstance().getCurrentTheme();
        adapter.selectTheme(theme);
        syncSeekBars(theme);
        // When the scroll-to-skin setting is set, it is cleared and this load leaves the list
        // where it is. Otherwise the list scrolls so the selected skin sits at the start.
        if (AppSettings.getInstance().isNeedScrollToSkin()) {
            AppSettings.getInstance().setNeedScrollToSkin(false);
        } else {
            layoutManager.scrollToPositionWithOffset(adapter.getSelectedPosition(), 0);
        }
    }
}
