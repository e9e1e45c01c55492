/*
 * Shows a small menu for one color theme with a select action and, for themes whose type is not 0,
 * a delete action; each action is handed to the hosting activity.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.base.BaseDialog;
import com.lb.library.DataHolder;

import free.download.mp3.audio.music.R;

public class SkinMenuDialog extends BaseDialog implements View.OnClickListener {

    private app.theme.tint.BaseColorTheme skin;

    /**
     * The theme travels through DataHolder under colorTheme, not through fragment arguments, and
     * is read back in createContentView.
     */
    public static SkinMenuDialog newInstance(app.theme.tint.BaseColorTheme skin) {
        SkinMenuDialog dialog = new SkinMenuDialog();
        DataHolder.put("colorTheme", skin);
        return dialog;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        skin = (app.theme.tint.BaseColorTheme) DataHolder.get("colorTheme", false);
        View view = inflater.inflate(R.layout.dialog_skin_menu, null);
        view.findViewById(R.id.skin_select).setOnClickListener(this);
        // For type 0 themes the delete entry is hidden, so only select can be clicked.
        if (skin.getType() != 0)
            view.findViewById(R.id.skin_delete).setOnClickListener(this);
        else
            view.findViewById(R.id.skin_delete).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Dismisses before calling the activity. The host must be an ActivityTheme, or the cast
        // throws ClassCastException.
        dismiss();
        if (view.getId() == R.id.skin_select) {
            ((ActivityTheme) activity).duplicateSkin(skin);
        } else if (view.getId() == R.id.skin_delete) {
            ((ActivityTheme) activity).deleteSkin(skin);
        }

    }
}
