/*
 * Shows a track's file details and lets the user rename its title, album, artist and genre.
 * onCreateView reads the Music and an optional title from the arguments, then fills the read-only
 * fields and the four edit boxes. It shows cached bitrate and sample rate, or measures them with
 * AudioAnalyzer on a background thread. Pressing OK with all four fields filled writes them into
 * the Music and saves it through MusicDatabase and PlayerManager off the main thread. Any button
 * then closes the sheet, and onDismiss hides the keyboard.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.model.data.AudioAnalyzer;
import app.model.data.BackgroundExecutor;
import app.model.data.MusicDatabase;

import com.prisario.music.activity.base.BaseBottomDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.model.player.module.PlayerManager;
import com.lb.library.EditTextUtil;
import com.lb.library.KeyboardUtil;
import com.lb.library.MainHandler;
import com.lb.library.StringUtil;
import com.lb.library.TimeUtil;
import com.lb.library.ToastUtil;

import free.download.mp3.audio.music.R;

import skin.theme.AppTheme;

public class MusicDetailDialog extends BaseBottomDialog implements OnClickListener {
    private EditText nameEdit;
    private EditText albumEdit;
    private EditText artistEdit;
    private EditText genreEdit;
    private Music music;
    /**
     * Filled by updateAudioInfo; both are null until onCreateView binds them.
     */
    private TextView bitrateText, sampleRateText;

    public static MusicDetailDialog newInstance(Music music, String title) {
        MusicDetailDialog dialog = new MusicDetailDialog();
        Bundle arg = new Bundle();
        arg.putParcelable("music", music);
        arg.putString("title", title);
        dialog.setArguments(arg);
        return dialog;
    }

    @SuppressLint("SetTextI18n")
    private void updateAudioInfo(int bitrate, int sampleRate) {
        // Returns early if the views are not bound yet; bitrateText is assigned together with
        // sampleRateText, so checking one covers both.
        if (sampleRateText == null) return;

        if (sampleRate <= 0) {
            sampleRateText.setText("unknown");
        } else {
            sampleRateText.setText(sampleRate + " Hz");
        }

        // Zero or negative means unknown. Values below 1000 are shown in bps, larger ones in whole
        // kbps by integer division: 320000 gives "320 kbps" and 128999 gives "128 kbps".
        if (bitrate <= 0) {
            bitrateText.setText("unknown");
        } else if (bitrate < 1000) {
            bitrateText.setText(bitrate + " bps");
        } else {
            bitrateText.setText((bitrate / 1000) + " kbps");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = null;
        if (getArguments() != null) {
            music = getArguments().getParcelable("music");
            title = getArguments().getString("title", null);
        }
        View view = inflater.inflate(R.layout.dialog_music_detail, container, false);
        // Without a title argument, the layout's own title text stays.
        if (title != null) {
            ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        }
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_music_detail_path)).setText(music.getPath());
        ((TextView) view.findViewById(R.id.tv_music_detail_duration)).setText(TimeUtil.formatDuration(music.getDuration()));
        ((TextView) view.findViewById(R.id.tv_music_detail_size)).setText(Formatter.formatFileSize(activity, music.getSize()));
        ((TextView) view.findViewById(R.id.tv_music_detail_date)).setText(TimeUtil.formatDate(music.getDateModified(), "yyyy-MM-dd HH:mm"));

        // Initialize views
        bitrateText = view.findViewById(R.id.tv_music_detail_bit);
        sampleRateText = view.findViewById(R.id.tv_music_detail_sample);

        nameEdit = view.findViewById(R.id.music_edit_name);
        albumEdit = view.findViewById(R.id.music_edit_album);
        artistEdit = view.findViewById(R.id.music_edit_artist);
        genreEdit = view.findViewById(R.id.music_edit_genre);
        // Each edit box is capped at 120 characters.
        EditTextUtil.setMaxLength(nameEdit, 120);
        EditTextUtil.setMaxLength(albumEdit, 120);
        EditTextUtil.setMaxLength(artistEdit, 120);
        EditTextUtil.setMaxLength(genreEdit, 120);
        nameEdit.setText(music.getTitle());
        albumEdit.setText(music.getAlbum());
        artistEdit.setText(music.getArtist());
        genreEdit.setText(music.getGenre());
        // Puts the cursor after the existing title so typing appends to it.
        if (nameEdit.getText() != null && nameEdit.getText().length() > 0) {
            nameEdit.setSelection(nameEdit.getText().length());
        }

        // Use cached values when known, otherwise read them from the file in the background
        if (music.getBitrate() != -1 && music.getSampleRate() != -1) {
            updateAudioInfo(music.getBitrate(), music.getSampleRate());
        } else {
            // -1 marks an unmeasured value; if either one is -1, both are measured again.
            BackgroundExecutor.execute(() -> {
                // analyze returns the bitrate at index 0 and the sample rate at index 1. They are
                // cached on this dialog's Music, and the text update is posted to the main thread
                // because views may only be touched there.
                int[] info = AudioAnalyzer.getInstance().analyze(music.getPath());
                music.setBitrate(info[0]);
                music.setSampleRate(info[1]);
                MainHandler.getInstance().post(() -> updateAudioInfo(info[0], info[1]));
            });
        }

        return view;
    }

    @Override
    public boolean applyThemeToView(AppTheme theme, Object tag, View view) {
        // Only EditTexts tagged dialogMessage get the text and accent colours; everything else
        // falls through to the base theme handling.
        if ("dialogMessage".equals(tag) && view instanceof EditText) {
            EditText editText = (EditText) view;
            EditTextUtil.setColors(editText, theme.getTextColor(), theme.getAccentColor());
            return true;
        }
        return super.applyThemeToView(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            String albumNameStr = EditTextUtil.getText(albumEdit, true);
            String nameStr = EditTextUtil.getText(nameEdit, true);
            String artistStr = EditTextUtil.getText(artistEdit, true);
            String genreStr = EditTextUtil.getText(genreEdit, true);
            // Any empty field blocks the save with a toast and keeps the sheet open.
            if (StringUtil.isEmpty(albumNameStr) || StringUtil.isEmpty(nameStr) || StringUtil.isEmpty(artistStr) || StringUtil.isEmpty(genreStr)) {
                ToastUtil.show(activity, R.string.equalizer_edit_input_error);
                return;
            }
            // The Music fields are set before the background task is queued, so the task saves the
            // edited values.
            music.setAlbum(albumNameStr);
            music.setTitle(nameStr);
            music.setArtist(artistStr);
            music.setGenre(genreStr);
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The database is written first, then the player's copy is updated and the
                    // player reloaded.
                    MusicDatabase.getInstance().updateMusic(music);
                    PlayerManager.getInstance().updateMusic(music);
                    PlayerManager.getInstance().reload();
                    ToastUtil.show(activity, R.string.audio_editor_succeed);
                }
            });
        }
        // Reached after cancel and after a successful OK alike; the save itself may finish after
        // the sheet is gone.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // All four fields are passed, since any of them may be holding the keyboard.
        KeyboardUtil.hideKeyboard(nameEdit, activity);
        KeyboardUtil.hideKeyboard(albumEdit, activity);
        KeyboardUtil.hideKeyboard(artistEdit, activity);
        KeyboardUtil.hideKeyboard(genreEdit, activity);
    }
}
