/*
 * Wraps a single-line EditText that fills the frame's width and forwards its events to one
 * OnQueryTextListener. Every finished text edit goes to onQueryTextChange with the full current
 * text. The keyboard's search action goes to onQueryTextSubmit. With no listener set, both events
 * are dropped.
 */
package com.prisario.music.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Search box for a toolbar: reports each text change and the keyboard's search action. */
public class SearchView extends FrameLayout implements TextWatcher, TextView.OnEditorActionListener {

    public interface OnQueryTextListener {
        boolean onQueryTextChange(String newText);

        boolean onQueryTextSubmit(String query);
    }

    private final EditText editText;
    private OnQueryTextListener listener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine();
        editText.setBackground(null);
        editText.setHint(android.R.string.search_go);
        // The search IME action makes the keyboard show a search key, whose press arrives in
        // onEditorAction.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The return value tells the EditText whether the action was handled; with no listener,
        // false lets the default handling run.
        return listener != null && listener.onQueryTextSubmit(editText.getText().toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, including one made through getEditText().setText, so the
        // listener also hears changes made from code.
        if (listener != null) listener.onQueryTextChange(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
