/*
 * Gives every dialog the current skin and a window sized and placed by overridable hooks. onAttach
 * keeps the host screen, onCreateView asks createContentView for the view, onViewCreated paints it
 * with the current theme, and onStart fits the window through setupWindow. A later theme change
 * repaints both the view tree and the rounded window background. Of the events the screen
 * forwards, only a PlayPositionEvent reaches a subclass, through onQueueChanged.
 */
package com.prisario.music.activity.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.prisario.base.activity.AppDialog;

import app.core.music.model.event.PlayPositionEvent;
import skin.theme.AppTheme;
import skin.theme.ThemeManager;

/**
 * A dialog painted with the skin. Its view comes from {@link #createContentView}; its screen
 * passes it the player callbacks and events while it is open.
 */
public abstract class BaseDialog extends AppDialog implements ActivityHolder, ThemeManager.ThemeOwner {

    protected BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other context fails this cast with a
        // ClassCastException.
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 lets the platform pick a theme that fits STYLE_NO_TITLE, so no title bar takes
        // space above the content.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses supply their view through createContentView rather than overriding this
        // method.
        return createContentView(inflater, container, savedInstanceState);
    }

    /**
     * The default null leaves the dialog with no content view, so a usable subclass overrides
     * this.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The theme is applied here rather than in onCreate because applyTheme works on getView(),
        // which only exists from this point.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Run on every start, because the dialog's window exists by now; setupWindow assumes
        // getDialog() is not null.
        setupWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can arrive while no dialog exists, and setupWindow would then
        // fail on getDialog().getWindow().
        if (getDialog() != null) {
            setupWindow();
        }
    }

    private void setupWindow() {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(createBackground());
        window.setDimAmount(getDimAmount());
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getDialogWidth();
        // The height hook gets the current configuration, so a subclass can, for example, pick a
        // different height in landscape.
        params.height = getDialogHeight(getResources().getConfiguration());
        params.gravity = getGravity();
        window.setAttributes(params);
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    /** Nine tenths of the shorter side of the screen. */
    protected int getDialogWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Multiplying before dividing keeps integer precision; a 1080 x 2340 screen gives 1080 * 9
        // / 10 = 972 pixels in either orientation.
        return Math.min(metrics.widthPixels, metrics.heightPixels) * 9 / 10;
    }

    protected int getDialogHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    protected float[] getCornerRadii(float radius) {
        // GradientDrawable takes an x and a y radius for each of the four corners, starting
        // top-left and going clockwise, so a subclass can zero some corners.
        return new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    }

    /** The window background: the skin's dialog colour with rounded corners. */
    protected Drawable createBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ThemeManager.getInstance().getCurrentTheme().getDialogBackgroundColor());
        // The radius is 8 dp converted to pixels, for example 8 * 2.75 = 22 px on a display with
        // density 2.75.
        drawable.setCornerRadii(getCornerRadii(8 * getResources().getDisplayMetrics().density));
        return drawable;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Passing this dialog as owner lets its applyThemeToView hook take part as the view tree
        // is painted.
        ThemeManager.getInstance().applyTheme(getView(), this);
        // applyTheme can run before a dialog or window exists, and then only the views are
        // repainted.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(createBackground());
        }
    }

    @Override
    public boolean applyThemeToView(AppTheme theme, Object tag, View view) {
        // By default no view gets special handling from this dialog; subclasses override this to
        // claim views.
        return false;
    }

    /** A {@link PlayPositionEvent} means {@link #onQueueChanged()}. */
    @Override
    public void onEventReceived(Object event) {
        if (event instanceof PlayPositionEvent) {
            onQueueChanged();
        }
    }

    /** Hook: the order of the play queue changed. */
    public void onQueueChanged() {
    }

    /** Hook: an item of the dialog's list was chosen. */
    public void onItemSelected(int position) {
    }

    /** Hook: the dialog's content finished (or started) loading. */
    public void onLoadStateChanged(boolean loaded) {
    }
}
