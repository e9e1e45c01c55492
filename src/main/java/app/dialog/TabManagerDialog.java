/*
 * Lets the user reorder library tabs by dragging a handle, switch each tab on or off, and apply
 * the result on OK. onCreateView builds the title and attaches an ItemTouchHelper whose drags
 * start only from the handle. It fills TabAdapter with the saved-state list or
 * TabHelper.getTabs(). Row switches and drags edit the adapter's TabItem list in place. saveTabs
 * compares that list with TabHelper.getTabs() and, when they differ, stores it and rebuilds the
 * library fragment in every open MainActivity. The list is kept in DataHolder across recreation.
 */
package app.dialog;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseBottomDialog;
import com.prisario.music.activity.base.BaseMediaActivity;
import com.prisario.music.activity.effect.TabHelper;
import com.prisario.music.activity.fragment.LibraryFragment;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.view.recycle.ItemDragListener;
import com.prisario.music.view.recycle.ItemMoveListener;
import com.prisario.music.view.recycle.ItemTouchCallback;
import com.lb.library.CollectionUtils;
import com.lb.library.DataHolder;
import com.lb.library.DensityUtil;

import skin.theme.ThemeManager;
import free.download.mp3.audio.music.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabManagerDialog extends BaseBottomDialog implements
        View.OnClickListener {

    private TabAdapter adapter;
    /**
     * Set in onCreateView and used by each row's drag handle to start a drag.
     */
    private ItemTouchHelper itemTouchHelper;

    public static TabManagerDialog newInstance() {
        return new TabManagerDialog();
    }

    /**
     * CollectionUtils.isEqual decides whether anything changed; when the lists are equal, no tabs
     * are written and no fragment is replaced. The activities are copied into a new ArrayList, and
     * the loop iterates that copy rather than the PlayerManager collection.
     */
    private void saveTabs() {
        List<TabHelper.TabItem> items = this.adapter.items;
        if (!CollectionUtils.isEqual(items, TabHelper.getTabs())) {
            TabHelper.setTabs(items);
            ArrayList<BaseMediaActivity> activities = new ArrayList<>(
                    PlayerManager.getInstance().getActivities());
            for (Object activity : activities) {
                // Only MainActivity instances get a fresh LibraryFragment, built without the two
                // flag options.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).replaceFragment(new LibraryFragment(),
                            false, false);
                }
            }
        }
    }

    /**
     * Replaces the two-character %s placeholder in the title string with the drag icon, tinted
     * with the theme icon color and sized 24dp square. If the drawable cannot be loaded, the plain
     * title is returned with the placeholder still in it.
     */
    private CharSequence buildTitle() {
        String title = activity.getResources().getString(
                R.string.tab_manager_title);
        SpannableString spannableString = new SpannableString(title);
        Drawable dragDrawable = AppCompatResources.getDrawable(activity, R.drawable.vector_item_drag);
        if (dragDrawable != null) {
            // LightingColorFilter multiplies by the icon color and adds 1, giving the icon that
            // color.
            dragDrawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance()
                    .getCurrentTheme().getIconColor(), 1));
            int size = DensityUtil.dp2px(activity, 24.0f);
            dragDrawable.setBounds(0, 0, size, size);
            ImageSpan imageSpan = new ImageSpan(dragDrawable,
                    ImageSpan.ALIGN_BOTTOM);
            int index = title.indexOf("%s");
            spannableString.setSpan(imageSpan, index, index + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public void onClick(View view) {
        // OK falls through to the cancel case, so it saves and then dismisses; cancel only
        // dismisses.
        switch (view.getId()) {
            case R.id.dialog_button_ok:
                saveTabs();
            case R.id.dialog_button_cancel:
                dismiss();
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_tab_manager, null);
        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(
                this);
        contentView.findViewById(R.id.dialog_button_cancel)
                .setOnClickListener(this);
        ((TextView) contentView.findViewById(R.id.tab_manager_title))
                .setText(buildTitle());

        RecyclerView recyclerView = contentView
                .findViewById(R.id.tab_manager_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity,
                RecyclerView.VERTICAL, false));
        // Long-press drag is off, so a drag starts only from onTouch on the handle.
        ItemTouchCallback touchCallback = new ItemTouchCallback(null);
        touchCallback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // On recreation, reuses the list kept by onSaveInstanceState so unsaved edits survive;
        // otherwise shows the list from TabHelper.getTabs().
        @SuppressWarnings("unchecked")
        List<TabHelper.TabItem> items = savedInstanceState != null ? (List<TabHelper.TabItem>) DataHolder
                .get("DialogTabManagerItems", true) : null;
        if (items == null)
            items = TabHelper.getTabs();
        recyclerView.setAdapter(adapter = new TabAdapter(inflater,
                items));

        // Applies the theme to the whole content view after the adapter is set.
        ThemeManager.getInstance().applyTheme(contentView);
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DataHolder.put("DialogTabManagerItems", adapter.items);
    }

    private class TabItemViewHolder extends RecyclerView.ViewHolder implements
            CompoundButton.OnCheckedChangeListener, View.OnTouchListener,
            ItemDragListener {

        TabHelper.TabItem tabItem;

        ImageView dragHandle;
        TextView titleView;
        SwitchCompat checkBox;

        /**
         * The switch and the handle get their listeners once here; bind only swaps the item.
         */
        TabItemViewHolder(View itemView) {
            super(itemView);
            dragHandle = itemView.findViewById(R.id.tab_manager_item_drag);
            titleView = itemView.findViewById(R.id.tab_manager_item_text);
            checkBox = itemView.findViewById(com.google.android.material.R.id.checkbox);
            checkBox.setOnCheckedChangeListener(this);
            dragHandle.setOnTouchListener(this);

        }

        /**
         * Counts enabled items across the whole adapter list, not just the visible rows; a null
         * list counts as zero.
         */
        private int countChecked() {
            int count = 0;
            List<TabHelper.TabItem> items = adapter.items;
            if (items != null) {
                for (TabHelper.TabItem item : items) {
                    if (item.enabled)
                        count++;
                }
            }

            return count;
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.8F);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0F);
        }

        void bind(TabHelper.TabItem item) {
            // tabItem is assigned before setChecked, because setChecked can fire onCheckedChanged,
            // which writes to tabItem.
            this.tabItem = item;
            titleView.setText(TabHelper.getTabTitle(activity, item.type, true));
            checkBox.setChecked(item.enabled);
            // Resets alpha in case a recycled view was left at 0.8 by a drag.
            itemView.setAlpha(1.0F);
        }

        /**
         * Example: with only this tab enabled, turning it off finds countChecked equal to 1, so
         * the switch is set back on. That nested callback arrives with isChecked true and simply
         * stores true. With two tabs enabled, the uncheck is stored.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // At least one tab must stay enabled
            if (!isChecked && countChecked() == 1)
                checkBox.setChecked(true);
            else
                tabItem.enabled = isChecked;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Starts the drag on the first touch of the handle and consumes that event; later
            // events return false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this);
                return true;
            }
            return false;
        }
    }

    private class TabAdapter extends RecyclerView.Adapter<TabItemViewHolder> implements
            ItemMoveListener {

        List<TabHelper.TabItem> items;
        LayoutInflater inflater;

        TabAdapter(LayoutInflater inflater,
                   List<TabHelper.TabItem> items) {
            super();
            this.items = items;
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (items != null) {
                if (fromPosition < getItemCount() && toPosition < getItemCount()
                        && fromPosition > -1 && toPosition > -1) {
                    Collections.swap(items, fromPosition, toPosition);
                }
            }

        }

        @Override
        public void onBindViewHolder(TabItemViewHolder holder, int position) {
            // Each bind re-applies the theme to the row, with the dialog as target, before setting
            // its data.
            ThemeManager.getInstance().applyTheme(holder.itemView, TabManagerDialog.this);
            holder.bind(items.get(position));
        }

        @Override
        public TabItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
            return new TabItemViewHolder(inflater.inflate(
                    R.layout.dialog_tab_manager_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }
}
