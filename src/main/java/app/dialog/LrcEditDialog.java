/*
 * Dialog with a multi-line editor prefilled with the track's lyrics. On OK it either writes the
 * text through LrcWriter or, when the text is blank, clears the track's lyrics. The track and the
 * starting text travel in the fragment arguments, so the dialog survives recreation.
 */
package app.dialog;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.entity.LyricInfo;
import com.prisario.music.entity.Music;

import app.model.lrc.LrcWriter;

import free.download.mp3.audio.music.R;

/** Edits the track's lyrics (or writes new ones); OK saves them as the track's lyric file. */
public class LrcEditDialog extends BaseDialog implements View.OnClickListener {
    private EditText editText;

    /** lyricInfo is the track's present lyrics, null to write new ones. */
    public static LrcEditDialog newInstance(Music music, LyricInfo lyricInfo) {
        LrcEditDialog dialog = new LrcEditDialog();
        Bundle args = new Bundle();
        args.putParcelable("music", music);
        // A null lyricInfo stores a null text, which later picks the add-lyrics title; an empty
        // text still counts as editing.
        args.putString("text", lyricInfo == null ? null : lyricInfo.getText());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit, container, false);
        String text = getArguments().getString("text");
        ((TextView) view.findViewById(R.id.dialog_title)).setText(text == null ? R.string.scr_add_lyrics : R.string.scr_edit_lyrics);
        editText = view.findViewById(R.id.dialog_edit);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setMinLines(6);
        editText.setGravity(Gravity.TOP);
        editText.setHint(R.string.scr_lyrics_hint);
        // The text is filled only on first creation; after recreation the EditText restores what
        // the user had typed.
        if (savedInstanceState == null) editText.setText(text);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before saving, whichever button was tapped; Cancel does nothing else.
        dismiss();
        if (v.getId() == R.id.dialog_button_ok) {
            Music music = getArguments().getParcelable("music");
            String text = editText.getText().toString();
            // Whitespace-only input, such as spaces and newlines, clears the lyrics instead of
            // being written.
            if (text.trim().isEmpty()) {
                LrcWriter.clear(music, null);
            } else {
                LrcWriter.write(music, text);
            }
        }
    }
}
