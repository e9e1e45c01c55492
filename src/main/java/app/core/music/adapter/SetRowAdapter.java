/*
 * Lists music sets as rows and routes taps to one Listener, which learns whether the row or its
 * action button was hit. The button is set up once per holder from actionText, so every row has
 * the same button or none. Folders (id -6) are shown by their path; other sets show their name and
 * a pluralised track count.
 */
package app.core.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.ImageLoader;
import com.prisario.music.model.image.ListIcons;

import free.download.mp3.audio.music.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Rows of sets (cover, name, detail) with an optional action button, for the set pickers. */
public class SetRowAdapter extends RecyclerView.Adapter<SetRowAdapter.Holder> {

    public interface Listener {
        /** A row (action false) or its action button (action true) was tapped. */
        void onSetClick(MusicSet set, boolean action);
    }

    private final LayoutInflater inflater;
    /**
     * String resource id of the button label; 0 hides the button.
     */
    private final int actionText;
    /**
     * Called on every tap without a null check, so it must be given.
     */
    private final Listener listener;
    private List<MusicSet> sets = new ArrayList<>();

    /** actionText: the label of each row's button, 0 for none. */
    public SetRowAdapter(LayoutInflater inflater, int actionText, Listener listener) {
        this.inflater = inflater;
        this.actionText = actionText;
        this.listener = listener;
    }

    public void setSets(List<MusicSet> sets) {
        this.sets = sets;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sets.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_set_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MusicSet set = sets.get(position);
        holder.set = set;
        ImageLoader.loadMusicSetCoverRounded(holder.image, set, ListIcons.getListIcon(set.getId()));
        // A folder's name is its path: the title shows the last segment, the detail the path.
        holder.title.setText(set.getId() == -6 ? new File(set.getName()).getName() : set.getName());
        // Other sets show their track count through a plural resource; the count is passed both to
        // pick the plural form and as the format argument.
        holder.extra.setText(set.getId() == -6 ? set.getName()
                : inflater.getContext().getResources().getQuantityString(R.plurals.scr_song_count, set.getMusicCount(), set.getMusicCount()));
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView title;
        final TextView extra;
        final TextView action;
        MusicSet set;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.music_item_image);
            title = itemView.findViewById(R.id.music_item_title);
            extra = itemView.findViewById(R.id.music_item_extra);
            action = itemView.findViewById(R.id.music_item_action);
            // Decided once per holder here, since actionText is fixed for the adapter.
            if (actionText != 0) {
                action.setText(actionText);
                action.setOnClickListener(this);
            } else {
                action.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The row and the button share this handler; comparing the clicked view with action
            // tells them apart.
            listener.onSetClick(set, v == action);
        }
    }
}
