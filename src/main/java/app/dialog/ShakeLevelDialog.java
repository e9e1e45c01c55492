/*
 * Lets the user choose the shake sensitivity on a SeekBar and save it. onCreateView loads the
 * stored level, kept as a fraction of the bar's maximum, into the bar. The minus, plus and reset
 * buttons only move the bar; only OK turns the progress back into a fraction, saves it through
 * saveShakeLevel and dismisses the dialog. The number beside the bar is updated in
 * onProgressChanged as progress plus one.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseBottomDialog;
import com.prisario.music.model.player.module.ShakeManager;
import com.prisario.music.view.SeekBar;
import com.lb.library.ViewUtil;

import app.core.music.util.AppSettings;
import skin.theme.AppTheme;

import free.download.mp3.audio.music.R;

public class ShakeLevelDialog extends BaseBottomDialog implements View.OnClickListener, SeekBar.SeekBarListener {
    private SeekBar seekBar;
    private TextView levelText;

    public static ShakeLevelDialog newInstance() {
        return new ShakeLevelDialog();
    }

    /**
     * The value is persisted, applied to ShakeManager right away, and then an empty
     * ShakeLevelChangedEvent is posted so listeners can react to the change.
     */
    private void saveShakeLevel(float value) {
        AppSettings.getInstance().setShakeLevel(value);
        ShakeManager.getInstance().setSensitivity(value);
        this.activity.postEvent(new ShakeLevelChangedEvent());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The level is shown counting from one, e.g. progress 0 displays 1 and progress 9 displays
        // 10.
        levelText.setText(String.valueOf(progress + 1));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.dialog_button_reset:
                // Reset puts the bar at half its maximum, truncated, e.g. 5 for a maximum of 10 or
                // 4 for 9; like minus and plus, nothing is saved until OK.
                seekBar.setProgressValue((int) (seekBar.getMax() * 0.5f), false);
                break;
            case R.id.dialog_button_ok:
                // Progress is stored as a fraction of the maximum, e.g. 3 of 10 saves 0.3, which
                // onCreateView later multiplies back by the maximum.
                float value = ((float) seekBar.getProgress()) / seekBar.getMax();
                saveShakeLevel(value);
                dismiss();
                break;
            case R.id.shake_level_minus:
                // Minus and plus step by one and are clamped to 0..max.
                seekBar.setProgressValue(Math.max(0, seekBar.getProgress() - 1), false);
                break;
            case R.id.shake_level_plus:
                seekBar.setProgressValue(Math.min(seekBar.getMax(), seekBar.getProgress() + 1), false);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_shake_level, null);
        levelText = rootView.findViewById(R.id.shake_level_number);
        seekBar = rootView.findViewById(R.id.shake_level_seek);
        seekBar.setOnSeekBarChangeListener(this);
        float current = AppSettings.getInstance().getShakeLevel();
        // The stored fraction is scaled to the bar's range and truncated, e.g. 0.35 with a maximum
        // of 10 gives progress 3.
        seekBar.setProgressValue((int) (current * seekBar.getMax()), false);
        rootView.findViewById(R.id.shake_level_minus).setOnClickListener(this);
        rootView.findViewById(R.id.shake_level_plus).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        return rootView;
    }

    @Override
    public boolean applyThemeToView(AppTheme theme, Object key, View view) {
        // Keys handled here return true even when the view is not of the expected type, so the
        // base class never sees them; all other keys fall through to super.
        if ("dialogImageThemeButton".equals(key)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getThemeColor()));
                ViewUtil.setBackground(view, com.lb.library.DrawableUtil.createSelector(0, theme.getSecondaryColor()));
            }
            return true;
        }

        if ("dialogSeekBar".equals(key)) {
            if (view instanceof SeekBar) {
                ((SeekBar) view).setThumbColor(theme.getThemeColor());
                ((SeekBar) view).setProgressDrawable(com.lb.library.DrawableUtil.createProgressDrawable(theme.getSecondaryColor(), theme.getThemeColor(), 4));
            }
            return true;
        }

        return super.applyThemeToView(theme, key, view);
    }

    /**
     * Carries no data; it only signals that a new level was saved.
     */
    public static class ShakeLevelChangedEvent {
    }
}
