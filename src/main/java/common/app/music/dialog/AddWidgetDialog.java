/*
 * Shows a title and a step-by-step message in the shared message layout, with only an OK button.
 */
package common.app.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import free.download.mp3.audio.music.R;

/** Tells how to add a widget by hand from the home screen, for launchers that cannot pin one. */
public class AddWidgetDialog extends BaseDialog {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, inflate returns the layout's own root view.
        View view = inflater.inflate(R.layout.dialog_message, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.scr_add_widget_title);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(R.string.scr_add_widget_steps);
        // Hiding cancel leaves a single button, which closes the dialog.
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
