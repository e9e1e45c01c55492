/*
 * Feeds skin previews to a RecyclerView. When the host is ActivityTheme, adapter position 0 is an
 * add entry with no skin, so every skin sits one position later; offset converts between the two.
 * The list, the selected skin and the offset are shared by binding, the index lookups and the
 * holders' click handlers. Every list or selection change ends in notifyDataSetChanged, which
 * rebinds all rows so the check mark follows selected.
 */
package app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.SkinMenuDialog;
import app.model.data.BackgroundExecutor;
import app.theme.tint.BaseColorTheme;
import free.download.mp3.audio.music.R;
import skin.theme.ThemeManager;

/**
 * The skin list. In ActivityTheme it starts with an entry that picks a picture (result code 1),
 * a tap takes the skin with the current alpha and blur and a long press opens its menu; elsewhere
 * a tap makes the skin current.
 */
public class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.Holder> {

    private final BaseActivity activity;
    /**
     * 1 when the add entry is shown, else 0; it is added to list indexes to get adapter positions.
     */
    private final int offset;
    private List<BaseColorTheme> themes = new ArrayList<>();
    private BaseColorTheme selected;

    public SkinAdapter(BaseActivity activity) {
        this.activity = activity;
        offset = activity instanceof ActivityTheme ? 1 : 0;
    }

    public void setThemes(List<BaseColorTheme> themes) {
        // Keeps the caller's list itself, not a copy, so insertTheme and removeTheme later change
        // that same list.
        this.themes = themes;
        notifyDataSetChanged();
    }

    /** Deletes the skin: it leaves the list and the user's saved skins, with its picture. */
    public void removeTheme(BaseColorTheme theme) {
        // Removal goes by equals; a skin that is not in the list is still passed to
        // removeUserSkin.
        themes.remove(theme);
        ThemeManager.getInstance().getThemeFactory().removeUserSkin(theme);
        notifyDataSetChanged();
    }

    public void insertTheme(BaseColorTheme theme) {
        // Index 0 of the list shows at adapter position offset, which is right after the add entry
        // when there is one.
        themes.add(0, theme);
        notifyDataSetChanged();
    }

    public void selectTheme(BaseColorTheme theme) {
        selected = theme;
        notifyDataSetChanged();
    }

    public BaseColorTheme getSelected() {
        return selected;
    }

    /** The adapter position of the selected skin. */
    public int getSelectedPosition() {
        // indexOf gives -1 when selected is null or not listed, which yields 0 (the add entry)
        // under ActivityTheme and -1 elsewhere. Example: the third skin selected with offset 1
        // gives 2 + 1 = 3.
        return themes.indexOf(selected) + offset;
    }

    @Override
    public int getItemCount() {
        return themes.size() + offset;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Positions below offset carry no skin; a null theme marks the add entry both for the
        // views here and for the click handlers.
        holder.theme = position < offset ? null : themes.get(position - offset);
        holder.preview.setImageDrawable(holder.theme == null ? null : holder.theme.getPreviewDrawable());
        holder.add.setVisibility(holder.theme == null ? View.VISIBLE : View.GONE);
        // The test uses equals, so a different object equal to selected is ticked too.
        holder.check.setVisibility(holder.theme != null && holder.theme.equals(selected) ? View.VISIBLE : View.GONE);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView preview;
        final View add;
        final View check;
        BaseColorTheme theme;

        Holder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.skin_item_preview);
            add = itemView.findViewById(R.id.skin_item_add);
            check = itemView.findViewById(R.id.skin_item_check);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Copied to a local because the holder can be rebound to another skin before the
            // background task below finishes.
            final BaseColorTheme skin = theme;
            if (skin == null) {
                // Request code 1; the chosen image comes back through the activity's result
                // callback.
                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
            } else if (activity instanceof ActivityTheme) {
                ((ActivityTheme) activity).duplicateSkin(skin);
            } else {
                // The skin is marked at once, but it is saved as current only if apply reports
                // success in the executor's result callback.
                selectTheme(skin);
                BackgroundExecutor.execute(() -> skin.apply(activity), applied -> {
                    if (applied) ThemeManager.getInstance().saveSkin(skin);
                });
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // only the user's picture skins have the menu, as only they can be deleted; a tap selects the others
            if (theme == null || theme.getType() != 2 || !(activity instanceof ActivityTheme)) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
            SkinMenuDialog.newInstance(theme).show(activity.getSupportFragmentManager(), null);
            return true;
        }
    }
}
