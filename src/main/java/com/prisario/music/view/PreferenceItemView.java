/*
 * Builds the row in code: a weighted column of title and summary, then the switch when there is
 * one. The switch's change handler keeps checked, AppSettings and the listener in step, while
 * setChecked raises the updating flag so changes made from code skip storage and the listener.
 * Tapping anywhere on a switch row toggles the switch and so follows the same path.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.core.music.util.AppSettings;

import free.download.mp3.audio.music.R;

/**
 * Settings row: title, summary and an optional switch (app:prefTitle, app:prefSummary,
 * app:prefSwitch). The switch state is kept in AppSettings under app:prefKey (else the id name
 * without "preference_"), defaulting to app:prefDefaultValue. User toggles reach the listener.
 */
public class PreferenceItemView extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(PreferenceItemView item, boolean newState);
    }

    private final TextView titleView;
    private final TextView summaryView;
    /**
     * Null for rows without an XML switch, so such rows never read or write AppSettings.
     */
    private final String key;
    private SwitchCompat switchView;
    private boolean checked;
    /**
     * True only while setChecked moves the switch, so onCheckedChanged ignores that change.
     */
    private boolean updating;
    private OnPreferenceChangedListener listener;

    public PreferenceItemView(Context context) {
        this(context, null);
    }

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);
        String prefKey = a.getString(R.styleable.PreferenceItemView_prefKey);
        if (prefKey == null && getId() != NO_ID) {
            // The anchored regex strips only a leading prefix, e.g. id preference_shake gives key
            // shake; with neither attribute nor id the key stays null.
            prefKey = getResources().getResourceEntryName(getId()).replaceFirst("^preference_", "");
        }
        boolean defaultValue = a.getBoolean(R.styleable.PreferenceItemView_prefDefaultValue, false);
        boolean hasSwitch = a.getBoolean(R.styleable.PreferenceItemView_prefSwitch, false);
        key = hasSwitch ? prefKey : null; // a row without a switch stores no boolean
        String title = a.getString(R.styleable.PreferenceItemView_prefTitle);
        String summary = a.getString(R.styleable.PreferenceItemView_prefSummary);
        a.recycle();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setMinimumHeight(pad * 4);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTag("itemTextColor");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setText(title);
        summaryView = new TextView(context);
        summaryView.setTag("itemTextColor");
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        summaryView.setAlpha(0.6f);
        texts.addView(titleView);
        texts.addView(summaryView);
        // Width 0 with weight 1 lets the texts take all the space left beside the switch.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setSummaryOn(summary);
        // The switch is added before setDefaultValue so that the stored state reaches it.
        if (hasSwitch) addSwitch();
        setDefaultValue(defaultValue);
    }

    private void addSwitch() {
        switchView = new SwitchCompat(getContext());
        switchView.setTag("selectBox");
        // checked is still false when this runs from the constructor; setDefaultValue corrects it
        // afterwards.
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(this);
        // Index 1 places the switch after the text column.
        addView(switchView, 1);
        // The row click is only wired here, so onClick always has a switch to toggle.
        setOnClickListener(this);
    }

    /** A row with a change listener is a toggle row, so it gets its switch here if XML gave none. */
    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        this.listener = listener;
        // A second call keeps the existing switch; the key stays as the constructor set it, so a
        // switch added here is not stored.
        if (switchView == null) addSwitch();
    }

    /** Shows the given summary; null or empty hides it. */
    public void setSummaryOn(String summary) {
        summaryView.setText(summary);
        summaryView.setVisibility(summary == null || summary.isEmpty() ? GONE : VISIBLE);
    }

    /** The value used while nothing is stored under the key; the row shows the current value. */
    public void setDefaultValue(boolean value) {
        // The stored value wins: e.g. stored false with default true shows false.
        setChecked(key == null ? value : AppSettings.getInstance().getBoolean(key, value));
    }

    public boolean isChecked() {
        return checked;
    }

    /** Sets the state from code; the listener is not told. */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (switchView != null) {
            updating = true;
            // SwitchCompat fires onCheckedChanged only when the state actually changes.
            switchView.setChecked(checked);
            updating = false;
        }
    }

    @Override
    public void onClick(View v) {
        switchView.toggle();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (updating) return;
        checked = isChecked;
        // Stores before notifying, so the listener already finds the new value in AppSettings.
        if (key != null) AppSettings.getInstance().putBoolean(key, isChecked);
        if (listener != null) listener.onPreferenceChanged(this, isChecked);
    }
}
