/*
 * Shows two seek bars for playback pitch and speed, with reset buttons and a close button. Moving
 * a bar by hand sends the mapped value to PlayerManager. Incoming TempoHelper.TempoState events
 * move the bars, and onProgressChanged then updates the labels. createContentView sends the
 * current TempoHelper state through the same event path to set the starting positions.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.model.player.module.TempoHelper;

import skin.theme.AppTheme;
import skin.theme.ThemeManager;
import free.download.mp3.audio.music.R;

public class TempoDialog extends BaseDialog implements
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private TextView pitchText;
    private TextView speedText;
    private AppCompatSeekBar pitchSeek;
    private AppCompatSeekBar speedSeek;

    public static TempoDialog newInstance() {
        return new TempoDialog();
    }

    /**
     * Maps each changed value to progress as value times the bar maximum; for example, 0.5 on a
     * bar with max 100 gives 50. A bar the user is pressing is left alone so the event does not
     * fight the drag. Because createContentView calls this, the seek bar fields must be set first.
     */
    @Override
    public void onEventReceived(Object object) {
        super.onEventReceived(object);
        if (object instanceof TempoHelper.TempoState) {
            TempoHelper.TempoState state = (TempoHelper.TempoState) object;
            if (state.isSpeedChanged() && !speedSeek.isPressed()) {
                speedSeek.setProgress((int) (state.getSpeed()
                        * speedSeek.getMax()));
            }
            if (state.isPitchChanged() && !pitchSeek.isPressed()) {
                pitchSeek.setProgress((int) (state.getPitch()
                        * pitchSeek.getMax()));
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tempo, null);
        pitchText = view.findViewById(R.id.popup_text_pitch);
        speedText = view.findViewById(R.id.popup_text_speed);
        pitchSeek = view.findViewById(R.id.popup_seek_pitch);
        pitchSeek.setOnSeekBarChangeListener(this);
        speedSeek = view.findViewById(R.id.popup_seek_speed);
        speedSeek.setOnSeekBarChangeListener(this);
        // Tints both thumbs with the theme accent only on JELLY_BEAN and later, where
        // SeekBar.getThumb exists. mutate keeps the tint from reaching other users of the same
        // drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            AppTheme theme = ThemeManager.getInstance().getCurrentTheme();
            pitchSeek.getThumb().mutate()
                    .setColorFilter(theme.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
            speedSeek.getThumb().mutate()
                    .setColorFilter(theme.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        }
        view.findViewById(R.id.popup_refresh_pitch).setOnClickListener(this);
        view.findViewById(R.id.popup_refresh_speed).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        // Runs after the bars and listeners are set, so the starting positions also fill the
        // labels.
        onEventReceived(TempoHelper.getState());
        return view;
    }

    @Override
    public void onClick(View view) {
        // The refresh buttons reset pitch or speed to 1.0 through PlayerManager; btnCancel closes
        // the dialog.
        switch (view.getId()) {
            case R.id.popup_refresh_pitch:
                PlayerManager.getInstance().setPitch(1.0F, true);
                break;
            case R.id.popup_refresh_speed:
                PlayerManager.getInstance().setSpeed(1.0F, true);
                break;
            case R.id.btnCancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean isUserTouch) {
        // Turns progress into a fraction of the bar; for example, 50 of 100 gives 0.5. TempoHelper
        // formats that fraction for the label and, for user drags, converts it to the value that
        // is sent. Changes made by setProgress arrive with isUserTouch false, so event-driven
        // updates only refresh the text. Any bar other than pitch is treated as speed.
        float valuePercent = ((float) progress) / seekBar.getMax();
        if (seekBar.getId() == R.id.popup_seek_pitch) {
            pitchText.setText(activity.getString(R.string.equalizer_pitch) + ": "
                    + TempoHelper.formatPitch(valuePercent));
            if (isUserTouch)
                PlayerManager.getInstance().setPitch(
                        TempoHelper.toPitch(valuePercent), true);
        } else {
            speedText.setText(activity.getString(R.string.equalizer_speed) + ": "
                    + TempoHelper.formatSpeed(valuePercent) + " x");
            if (isUserTouch)
                PlayerManager.getInstance().setSpeed(
                        TempoHelper.toSpeed(valuePercent), true);
        }
    }

    /**
     * Tracking start and stop need no handling, because values are sent on every user progress
     * change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
