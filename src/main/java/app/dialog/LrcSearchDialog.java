/*
 * Bottom sheet for finding lyrics for one Music: the user can search online with an editable
 * query, open the lyric list, clear existing lyrics, or edit or add lyrics. onCreateView pre-fills
 * the query with the title and starts an LrcLoader request with this dialog as the listener.
 * onLrcLoaded then reveals the edit button and keeps the LyricInfo that the edit dialog later
 * receives.
 */
package app.dialog;

import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.model.lrc.LrcListener;
import app.model.lrc.LrcLoader;
import app.model.lrc.LrcRequest;
import app.model.lrc.LrcWriter;

import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BaseBottomDialog;
import com.prisario.music.entity.LyricInfo;
import com.prisario.music.entity.Music;
import com.lb.library.EditTextUtil;
import com.lb.library.ToastUtil;

import free.download.mp3.audio.music.R;

/**
 * 在线搜索歌词
 */
public class LrcSearchDialog extends BaseBottomDialog implements OnClickListener, LrcListener {
    private Music music;
    private EditText searchText;
    private TextView editButton;
    private LyricInfo lyricInfo;

    public static LrcSearchDialog newInstance(Music music) {
        LrcSearchDialog dialog = new LrcSearchDialog();
        Bundle arg = new Bundle();
        arg.putParcelable("music", music);
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            music = getArguments().getParcelable("music");
        }
        View view = inflater.inflate(R.layout.dialog_music_play_search_lrc, null);
        view.findViewById(R.id.dialog_button_search_online).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        View resetButton = view.findViewById(R.id.lrc_search_reset);
        // Reset is offered only when a lyric path exists and does not start with "NONE"; otherwise
        // the button is hidden and never gets a listener.
        if (music.getLrcPath() != null && !music.getLrcPath().startsWith("NONE")) {
            resetButton.setOnClickListener(this);
        } else {
            resetButton.setVisibility(View.GONE);
        }
        editButton = view.findViewById(R.id.dialog_button_search_edit);
        // Hidden until onLrcLoaded picks its label, so it cannot be tapped before the load result
        // arrives.
        editButton.setVisibility(View.GONE);
        editButton.setOnClickListener(this);
        searchText = view.findViewById(R.id.edittext);
        searchText.setText(music.getTitle());
        // Selecting the whole title lets the first keystroke replace it.
        Selection.selectAll(searchText.getText());
        LrcLoader.load(new LrcRequest(music), this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every button closes the sheet first, including a search with an empty query, which then
        // only shows the toast.
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                ActivityLyricList.start(activity, music);
                break;
            case R.id.dialog_button_search_edit:
                dismiss();
                // lyricInfo is still null here unless the loaded lyrics were of the LRC or text
                // type.
                LrcEditDialog.newInstance(music, lyricInfo).show(activity.getSupportFragmentManager(), null);
                break;
            case R.id.dialog_button_search_online: {
                String name = EditTextUtil.getText(searchText, false);
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showWithDuration(activity, R.string.equalizer_edit_input_error, Toast.LENGTH_SHORT);
                    return;
                }
                ActivityLrcNetSearch.start(activity, music, name);
            }
            break;
            case R.id.lrc_search_reset:
                LrcWriter.clear(music, null);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the query field each time the sheet resumes.
        searchText.requestFocus();
    }

    @Override
    public boolean isLrcRequestActive(LrcRequest lrcRequest) {
        // Always true, so the load result is delivered to this dialog whenever it arrives.
        return true;
    }

    @Override
    public void onLrcLoaded(LrcRequest musicLrcRequest, LyricInfo lyricInfo) {
        // editButton is null until onCreateView has run, so an early result is ignored.
        if (editButton != null) {
            if (lyricInfo.getType() == LyricInfo.TYPE_LRC || lyricInfo.getType() == LyricInfo.TYPE_TEXT) {
                editButton.setText(R.string.equalizer_edit);
                this.lyricInfo = lyricInfo;
            } else {
                // Other lyric types leave lyricInfo unset, so the edit dialog receives null.
                editButton.setText(R.string.add);
            }
            editButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLrcLoadStart(LrcRequest musicLrcRequest) {

    }
}
