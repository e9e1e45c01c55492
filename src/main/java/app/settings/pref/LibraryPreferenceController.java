/*
 * Wires the library part of settings. Four rows open dialogs: shuffle, library order through
 * TabManagerDialog, page effect and accent color. The dark-mode row switches theme in the
 * background. Shuffle changes arrive as events that mark the shuffle row checked and refresh tabs
 * in any open MainActivity. Theme changes arrive through onStateChanged, which keeps the dark-mode
 * row's selection in line.
 */
package app.settings.pref;

import android.content.Context;
import android.view.View;

import com.prisario.base.activity.AppDialog;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.ActivityHolder;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.effect.EffectHelper;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.view.PreferenceItemView;
import app.model.data.BackgroundExecutor;

import app.core.music.dialog.AccentColorDialog;
import app.core.music.dialog.PageEffectDialog;
import app.dialog.ShuffleSettingDialog;
import app.dialog.TabManagerDialog;
import skin.theme.ThemeManager;
import app.theme.tint.BaseColorTheme;
import skin.theme.AppTheme;
import app.core.music.module.skin.DarkColorTheme;
import app.theme.tint.GradientColorTheme;

import free.download.mp3.audio.music.R;

public class LibraryPreferenceController extends PreferenceController implements View.OnClickListener {

    private PreferenceItemView shuffleButtonView;
    private PreferenceItemView darkModeView;

    public LibraryPreferenceController(BaseActivity activity) {
        super(activity);
        PreferenceItemView libraryOrderItem = activity.findViewById(R.id.preference_library_order);
        // The summary is set once here and isn't refreshed anywhere else in this class.
        libraryOrderItem.setSummaryOn(getOrderSummary());
        libraryOrderItem.setOnClickListener(this);
        shuffleButtonView = activity.findViewById(R.id.preference_shuffle_button);
        shuffleButtonView.setOnClickListener(this);
        darkModeView = activity.findViewById(R.id.preference_dark_mode);
        darkModeView.setOnClickListener(this);
        activity.findViewById(R.id.preference_page_effect).setOnClickListener(this);
        activity.findViewById(R.id.preference_accent_color).setOnClickListener(this);
    }

    private String getOrderSummary() {
        return activity.getString(R.string.library_order_custom_tip, EffectHelper.getCurrentEffectName());
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof ShuffleSettingDialog.ShuffleSettingChangedEvent) {
            shuffleButtonView.setChecked(true);
            // Every activity holder known to PlayerManager is checked, but only MainActivity
            // instances rebuild their tabs.
            for (ActivityHolder activity : PlayerManager.getInstance().getActivities()) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).refreshTabs();
                }
            }
        }
    }

    @Override
    public void onStateChanged(AppTheme theme) {
        super.onStateChanged(theme);
        // The dark-mode row is selected exactly when the applied theme is a DarkColorTheme.
        darkModeView.setSelected(theme instanceof DarkColorTheme);
    }

    @Override
    public void onClick(View v) {
        // dialog stays null for the dark-mode row, which returns early, and for any unknown view.
        AppDialog dialog = null;
        if (v.getId() == R.id.preference_shuffle_button) {
            dialog = ShuffleSettingDialog.newInstance();
        } else if (v.getId() == R.id.preference_library_order) {
            dialog = TabManagerDialog.newInstance();
        } else if (v.getId() == R.id.preference_page_effect) {
            dialog = PageEffectDialog.newInstance();
        } else if (v.getId() == R.id.preference_accent_color) {
            dialog = new AccentColorDialog();
        } else if (v.getId() == R.id.preference_dark_mode) {
            BaseColorTheme currentTheme = (BaseColorTheme) ThemeManager.getInstance().getCurrentTheme();
            final BaseColorTheme newTheme;
            // Dark themes with a level of 9 or less must be GradientColorTheme instances or this
            // cast fails. Higher levels and non-dark themes call BaseColorTheme.cloneWithStyle
            // directly.
            if (currentTheme instanceof DarkColorTheme) {
                if (currentTheme.getLevel() <= 9) {
                    newTheme = ((GradientColorTheme) currentTheme).cloneWithStyle(1, false);
                } else {
                    newTheme = currentTheme.cloneWithStyle(2, true);
                }
            } else {
                newTheme = currentTheme.cloneWithStyle(99, true);
            }
            // The application context goes to the background task so the task doesn't hold the
            // activity. Theme initialization and saving run off the main thread.
            final Context context = activity.getApplicationContext();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    newTheme.initializeTheme(context);
                    ThemeManager.getInstance().saveSkin(newTheme);
                }
            });
            // darkModeView isn't changed here; its selection is only updated in onStateChanged.
            return;
        }
        if (dialog != null)
            dialog.show(activity.getSupportFragmentManager(), null);
    }
}
