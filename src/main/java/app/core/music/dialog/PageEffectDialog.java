/*
 * Shows "none" followed by every effect title in a single-choice list and writes the choice to
 * AppSettings. List position 0 stands for no effect and position i + 1 for effect index i, both in
 * the initial check and in the tap handler.
 */
package app.core.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.base.activity.AppDialog;
import com.prisario.music.activity.base.BaseDialog;

import app.core.music.model.effect.EffectItem;
import app.core.music.util.AppSettings;
import app.core.music.util.EffectData;

import free.download.mp3.audio.music.R;

import java.util.ArrayList;
import java.util.List;

/** Picks the visual effect of the play page, or none. */
public class PageEffectDialog extends BaseDialog {

    public static AppDialog newInstance() {
        return new PageEffectDialog();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_message, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.pref_page_effect);
        view.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_button_ok).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(v -> dismiss());
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.scr_effect_none));
        for (EffectItem item : EffectData.getEffects()) names.add(item.title);
        ListView list = new ListView(inflater.getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, names));
        AppSettings settings = AppSettings.getInstance();
        // Example: enabled with index 2 checks row 3; when disabled, row 0 is checked whatever
        // index is stored.
        list.setItemChecked(settings.isSoundEffectEnabled() ? settings.getSoundEffectIndex() + 1 : 0, true);
        list.setOnItemClickListener((parent, item, position, id) -> {
            // Tapping row 0 only turns effects off and keeps the stored index; tapping row 3 turns
            // them on and stores index 2.
            settings.setSoundEffectEnabled(position > 0);
            if (position > 0) settings.setSoundEffectIndex(position - 1);
            dismiss();
        });
        view.addView(list, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
