/*
 * Shows a horizontal picker of color themes with OK and Cancel, starting on the current theme. The
 * theme list loads on BackgroundExecutor and is handed to SkinAdapter on the UI thread, which then
 * scrolls to the selected entry. The theme that is active when the view is created is kept in
 * skin. On dismissal without OK, if the adapter's selection differs from it, ThemeManager saves
 * that starting theme again. applyThemeToView styles the tagged title and background views.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseDialog;
import com.lb.library.ViewUtil;

import skin.theme.AppTheme;
import skin.theme.ThemeDrawable;
import skin.theme.ThemeManager;
import app.adapter.SkinAdapter;
import app.model.data.BackgroundExecutor;
import app.theme.tint.ThemeLoader;
import common.app.image.ImageCache;
import free.download.mp3.audio.music.R;

import java.util.List;

public class SkinDialog extends BaseDialog implements View.OnClickListener {
    private SkinAdapter adapter;
    private app.theme.tint.BaseColorTheme skin;
    private boolean confirmed = false;
    private LinearLayoutManager layoutManager;

    public static SkinDialog newInstance() {
        return new SkinDialog();
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * A dim amount of zero leaves the screen behind the dialog undarkened.
     */
    @Override
    protected float getDimAmount() {
        return 0.0F;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Rebinds every item so the list follows a theme change made while the dialog is open.
        super.applyTheme(theme);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_skin, null);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView
                .setLayoutManager(layoutManager = new LinearLayoutManager(activity,
                        RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter = new SkinAdapter(activity));

        // Remembered as the theme to save back if the dialog closes without OK; the cast requires
        // the current theme to be a BaseColorTheme.
        skin = (app.theme.tint.BaseColorTheme) ThemeManager.getInstance().getCurrentTheme();
        adapter.selectTheme(skin);
        // Loading runs off the UI thread. Only setThemes and the scroll are posted back, because
        // the adapter and layout manager must be touched on the UI thread.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                final List<app.theme.tint.BaseColorTheme> themes = ((ThemeLoader) ThemeManager.getInstance().getThemeFactory())
                        .loadThemes(activity);
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        adapter.setThemes(themes);
                        // Once the list is filled, places the selected theme at the start of the
                        // row (offset 0).
                        layoutManager.scrollToPositionWithOffset(adapter.getSelectedPosition(), 0);
                    }
                });
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only OK sets confirmed. Cancel dismisses unconfirmed, which leaves onDismiss to restore.
        confirmed = view.getId() == R.id.dialog_button_ok;
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ImageCache is cleared each time this view is destroyed, including on recreation.
        ImageCache.clear();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Saves the starting theme again only when OK was not pressed and the selection is
        // non-null and differs from it; otherwise nothing is saved.
        if (!confirmed) {
            app.theme.tint.BaseColorTheme selected = adapter.getSelected();
            if (selected != null && !selected.equals(skin))
                ThemeManager.getInstance().saveSkin(skin);
        }
    }

    @Override
    public boolean applyThemeToView(AppTheme theme, Object tag, View view) {
        // Handles two tags and returns true for both, even when a titleColor view is not a
        // TextView; any other tag returns false.
        if ("titleColor".equals(tag)) {
            if (view instanceof TextView)
                ((TextView) view).setTextColor(theme.getTitleColor());
            return true;
        } else if ("DialogSkinBg".equals(tag)) {
            // Lays an overlay with alpha 0x1A out of 0xFF over the skin background: white on dark
            // themes, black on light themes, and none when the theme is neither.
            ThemeDrawable drawable = new ThemeDrawable(theme.getSkinBackground());
            if (theme.isDarkTheme()) drawable.setOverlayColor(0x1AFFFFFF);
            else if (theme.isLightTheme()) drawable.setOverlayColor(0x1A000000);
            ViewUtil.setBackground(view, drawable);
            return true;
        }
        return false;
    }

}
