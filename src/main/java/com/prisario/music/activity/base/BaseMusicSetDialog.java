/*
 * Builds a bottom menu for a track or a set. onCreate hands the arguments to readArguments, which
 * runs before the view is built, so fields it sets are ready for the later hooks. onCreateView
 * inflates a fixed layout, gives its four header views to bindHeader, then adds one row per entry
 * of createMenuItems. A tap on a row calls onMenuItemClick with that entry. Subclasses supply the
 * header, the entries and the click handling.
 */
package com.prisario.music.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import free.download.mp3.audio.music.R;

/**
 * A bottom menu for a track or a set: a header (cover, action button, title, subtitle) above the
 * rows of {@link #createMenuItems()}. The arguments are read through {@link #readArguments}.
 */
public abstract class BaseMusicSetDialog extends BaseBottomDialog {

    /** A menu row: its text and icon. */
    public static class MenuEntry {
        private final int titleRes;
        private final int iconRes;

        /**
         * Private, so entries are only built through create.
         */
        private MenuEntry(int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }

        public static MenuEntry create(int titleRes, int iconRes) {
            return new MenuEntry(titleRes, iconRes);
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments readArguments is skipped, and subclasses keep their field defaults.
        if (getArguments() != null) {
            readArguments(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_music_set_dialog, container, false);
        bindHeader(view.findViewById(R.id.base_dialog_cover), view.findViewById(R.id.base_dialog_action),
                view.findViewById(R.id.base_dialog_title), view.findViewById(R.id.base_dialog_subtitle));
        LinearLayout menu = view.findViewById(R.id.base_dialog_menu);
        // Rows appear in list order; an empty list leaves just the header.
        for (MenuEntry item : createMenuItems()) {
            // Inflating with the menu as parent but not attached gives the row the menu's layout
            // params; addView below then attaches it.
            View row = inflater.inflate(R.layout.base_music_set_dialog_item, menu, false);
            ((ImageView) row.findViewById(R.id.base_dialog_item_icon)).setImageResource(item.getIconRes());
            ((TextView) row.findViewById(R.id.base_dialog_item_title)).setText(item.getTitleRes());
            // Each listener captures its own entry, so the handler can tell rows apart by entry.
            row.setOnClickListener(v -> onMenuItemClick(item));
            menu.addView(row);
        }
        return view;
    }

    public void readArguments(Bundle arguments) {
    }

    protected abstract void bindHeader(ImageView cover, ImageView actionButton, TextView title, TextView subtitle);

    protected abstract List<MenuEntry> createMenuItems();

    protected abstract void onMenuItemClick(MenuEntry item);
}
