/*
 * Shows a list's empty-state view in place of the list. Every setter stores its value and rebinds
 * at once if the view exists. Values set before the first showEmpty are applied when the ViewStub
 * inflates. showEmpty and hideEmpty swap the visibility of the empty view and the content, and
 * while disabled showEmpty does nothing.
 */
package com.prisario.music.activity.effect;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import free.download.mp3.audio.music.R;

/**
 * The empty-list view of a list screen: the ViewStub is inflated the first time the list is shown
 * empty; while it shows, the list is hidden. Text, icon and button are set before or after that.
 */
public class EmptyStateHelper {
    private final View contentView;
    private final ViewStub stub;
    private View emptyView;
    /**
     * On by default, so showEmpty works without any setup.
     */
    private boolean enabled = true;
    private String message;
    private String buttonText;
    private boolean buttonVisible;
    private boolean iconVisible;
    private View.OnClickListener buttonListener;

    public EmptyStateHelper(View contentView, ViewStub stub) {
        this.contentView = contentView;
        this.stub = stub;
    }

    /** While disabled the empty view is never shown. */
    public void setEmptyEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMessage(String message) {
        this.message = message;
        bind();
    }

    public void setButtonText(String text) {
        this.buttonText = text;
        bind();
    }

    public void setButtonVisible(boolean visible) {
        this.buttonVisible = visible;
        bind();
    }

    public void setIconVisible(boolean visible) {
        this.iconVisible = visible;
        bind();
    }

    public void setButtonListener(View.OnClickListener listener) {
        this.buttonListener = listener;
        bind();
    }

    public void showEmpty() {
        // Disabling only blocks showing; an empty view already on screen stays until hideEmpty.
        if (!enabled) return;
        if (emptyView == null) {
            // A ViewStub can inflate only once, so the inflated view is kept and reused; bind then
            // applies the values set earlier.
            emptyView = stub.inflate();
            bind();
        }
        emptyView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    public void hideEmpty() {
        if (emptyView != null) emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void bind() {
        if (emptyView == null) return;
        // With a button but no button text, the message is the button's label.
        boolean onButton = buttonVisible && buttonText == null;
        // A null message leaves the layout's own text in place.
        if (message != null && !onButton) ((TextView) emptyView.findViewById(R.id.empty_text)).setText(message);
        emptyView.findViewById(R.id.empty_icon).setVisibility(iconVisible ? View.VISIBLE : View.GONE);
        TextView button = emptyView.findViewById(R.id.empty_button);
        button.setVisibility(buttonVisible ? View.VISIBLE : View.GONE);
        // With the button shown and no button text, for example message "No songs", the button
        // reads "No songs" and the text view is left as it was.
        button.setText(onButton ? message : buttonText);
        button.setOnClickListener(buttonListener);
    }
}
