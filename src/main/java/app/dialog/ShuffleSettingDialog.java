/*
 * Shows a bottom sheet that lists seven shuffle source types, each with a check toggle, and writes
 * the toggles to AppSettings when OK is pressed. loadShuffleItems builds the list, or takes the
 * one kept across a recreation. ShuffleAdapter binds each item to a ShuffleItemViewHolder, and a
 * tap on a row flips that item's checked flag in memory only. applySettings compares each flag
 * with the stored one, saves the differences and broadcasts ShuffleSettingChangedEvent. The item
 * list is the shared state: it is kept in DataHolder on save and read back in onCreateView.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseBottomDialog;
import com.lb.library.DataHolder;
import com.lb.library.DensityUtil;
import com.lb.library.DisplayUtil;

import app.core.music.util.AppSettings;
import skin.theme.ThemeManager;
import free.download.mp3.audio.music.R;

import java.util.ArrayList;
import java.util.List;

public class ShuffleSettingDialog extends BaseBottomDialog implements
        View.OnClickListener {

    /**
     * Assigned in onCreateView; applySettings and onSaveInstanceState both read its items, so they
     * depend on the view having been created.
     */
    private ShuffleAdapter adapter;

    /**
     * Carries no data; posted through the activity only to signal that stored shuffle settings
     * changed.
     */
    public static class ShuffleSettingChangedEvent {
    }

    public static ShuffleSettingDialog newInstance() {
        return new ShuffleSettingDialog();
    }

    /**
     * Writes only the types whose flag differs from AppSettings, and counts checked items along
     * the way. The global shuffle switch follows that count: with all seven unchecked it becomes
     * false, and with any one checked it becomes true. When no flag differs, neither the switch
     * nor the event is touched.
     */
    private void applySettings() {
        boolean setChanged = false;
        int checked = 0;
        for (ShuffleItem item : adapter.items) {
            if (item.checked != AppSettings.getInstance().isShuffleTypeEnabled(item.id)) {
                setChanged = true;
                AppSettings.getInstance().setShuffleTypeEnabled(item.id, item.checked);
            }
            if (item.checked) checked++;
        }
        if (setChanged) {
            AppSettings.getInstance().setShuffleEnabled(checked > 0);
            activity.postEvent(new ShuffleSettingChangedEvent());
        }
    }

    /**
     * On recreation, takes the list kept by onSaveInstanceState. A missing list, or one whose size
     * is not seven, is replaced by a fresh list whose flags are read from AppSettings in the
     * ShuffleItem constructor.
     */
    private List<ShuffleItem> loadShuffleItems(Bundle savedInstanceState) {
        @SuppressWarnings("unchecked")
        List<ShuffleItem> items = savedInstanceState != null ? (List<ShuffleItem>) DataHolder
                .get("DialogShuffleSettingItems", true) : null;
        if (items == null || items.size() != 7) {
            items = new ArrayList<>(7);
            // Insertion order is display order, and each id is the key passed to AppSettings.
            items.add(new ShuffleItem(R.string.recent, 0));
            items.add(new ShuffleItem(R.string.playlist, 1));
            items.add(new ShuffleItem(R.string.track, -1));
            items.add(new ShuffleItem(R.string.album, -5));
            items.add(new ShuffleItem(R.string.artist, -4));
            items.add(new ShuffleItem(R.string.genre, -8));
            items.add(new ShuffleItem(R.string.folder, -6));
        }
        return items;
    }

    @Override
    protected int getDialogHeight(Configuration newConfig) {
        // In portrait, compares a content estimate (456dp plus 20sp plus 20px) with two thirds of
        // the screen. For example, a 1920px screen gives a base of 1280, so a larger estimate is
        // cut to 1280, while a smaller one uses the default height.
        if (!DisplayUtil.isLandscape(activity)) {
            // Limit the dialog to two thirds of the screen height
            int height = DensityUtil.dp2px(activity, 456) + DensityUtil.spToPx(activity, 20.0F) + 20;
            int base = DisplayUtil.getScreenHeight(activity) * 2 / 3;
            return height > base ? base : super.getDialogHeight(newConfig);
        }
        return super.getDialogHeight(newConfig);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then persists; closing without OK leaves AppSettings unchanged.
        if (v.getId() == R.id.dialog_button_ok) {
            dismiss();
            applySettings();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shuffle_setting, null);
        RecyclerView recyclerView = view
                .findViewById(R.id.shuffle_setting_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity,
                RecyclerView.VERTICAL, false));
        // The adapter field is assigned here, before any click or save can reach it.
        recyclerView.setAdapter(adapter = new ShuffleAdapter(inflater,
                loadShuffleItems(savedInstanceState)));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the live list, including unsaved toggles, so a recreated dialog restores them
        // instead of re-reading AppSettings.
        DataHolder.put("DialogShuffleSettingItems",
                adapter.items);
    }

    /**
     * Holds one row's state: title resource, settings key and the pending checked flag, which
     * starts from AppSettings.
     */
    private static class ShuffleItem {
        int titleRes;
        int id;
        boolean checked;

        public ShuffleItem(int titleRes, int id) {
            this.titleRes = titleRes;
            this.id = id;
            this.checked = AppSettings.getInstance().isShuffleTypeEnabled(id);
        }

    }

    private class ShuffleItemViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        TextView textView;
        ImageView imageView;
        ShuffleItem item;

        ShuffleItemViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.shuffle_setting_item_image);
            textView = view.findViewById(R.id.shuffle_setting_item_text);
            view.setOnClickListener(this);
            // Applies the theme to each row once, when it is created, with the dialog as the theme
            // target.
            ThemeManager.getInstance().applyTheme(view, ShuffleSettingDialog.this);
        }

        void bind(ShuffleItem item) {
            this.item = item;
            this.textView.setText(item.titleRes);
            imageView.setSelected(item.checked);
        }

        @Override
        public void onClick(View v) {
            // Flips the image's selected state and mirrors it into the item, so the view and the
            // pending flag stay equal until applySettings reads them.
            boolean checked = !imageView.isSelected();
            imageView.setSelected(checked);
            item.checked = checked;
        }
    }

    private class ShuffleAdapter extends RecyclerView.Adapter<ShuffleItemViewHolder> {

        LayoutInflater inflater;
        List<ShuffleItem> items;

        ShuffleAdapter(LayoutInflater inflater, List<ShuffleItem> items) {
            super();
            this.items = items;
            this.inflater = inflater;
        }

        @Override
        public void onBindViewHolder(ShuffleItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public ShuffleItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
            return new ShuffleItemViewHolder(inflater.inflate(
                    R.layout.dialog_shuffle_setting_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

}
