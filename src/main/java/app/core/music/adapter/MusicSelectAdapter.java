/*
 * Shows tracks in a RecyclerView with a tick for each selected one and reports the count to a
 * SelectionListener. The selection is a HashSet kept beside the ordered list, so membership goes
 * by Music's equals and hashCode. setMusics prunes the selection to the new list, and bulk changes
 * go through notifyChanged, which rebinds every row and then reports. A tap toggles just its own
 * row without a full rebind.
 */
package app.core.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.ImageLoader;

import free.download.mp3.audio.music.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Rows of tracks that are ticked on tap; the listener hears the selected count. */
public class MusicSelectAdapter extends RecyclerView.Adapter<MusicSelectAdapter.Holder> {
    private final LayoutInflater inflater;
    private final boolean selectAll;
    private List<Music> musics = new ArrayList<>();
    /**
     * Has no order; getSelectedMusics recovers list order by walking musics.
     */
    private final Set<Music> selected = new HashSet<>();
    private SelectionListener listener;

    /**
     * The tracks come from musicSet; with selectAll every track is ticked when a list is set.
     */
    public MusicSelectAdapter(RecyclerView recyclerView, LayoutInflater inflater, MusicSet musicSet, boolean selectAll) {
        this.inflater = inflater;
        this.selectAll = selectAll;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
        // Drops ticks for tracks no longer listed, so the count never includes hidden tracks; a
        // track in both the old and the new list keeps its tick.
        selected.retainAll(musics);
        if (selectAll) selected.addAll(musics);
        notifyChanged();
    }

    /** Ticks one track (if listed). */
    public void select(Music music) {
        // A track that is not listed is ignored, but the listener still hears the unchanged count.
        if (musics.contains(music)) selected.add(music);
        notifyChanged();
    }

    public void selectAll(boolean select) {
        // Clearing first makes selectAll(true) exact: the selection ends up equal to the list.
        selected.clear();
        if (select) selected.addAll(musics);
        notifyChanged();
    }

    public void clearSelected() {
        selectAll(false);
    }

    /** The ticked tracks in list order. */
    public List<Music> getSelectedMusics() {
        // Example: list A, B, C with C and then A ticked gives A, C.
        List<Music> list = new ArrayList<>();
        for (Music music : musics) {
            if (selected.contains(music)) list.add(music);
        }
        return list;
    }

    private void notifyChanged() {
        notifyDataSetChanged();
        if (listener != null) listener.onSelectionChanged(selected.size());
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_music_select, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Music music = musics.get(position);
        holder.music = music;
        ImageLoader.loadTrackCoverRounded(holder.cover, music);
        holder.title.setText(music.getTitle());
        holder.artist.setText(music.getArtist());
        holder.check.setSelected(selected.contains(music));
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView cover;
        final TextView title;
        final TextView artist;
        final ImageView check;
        Music music;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.music_item_image);
            title = itemView.findViewById(R.id.music_item_title);
            artist = itemView.findViewById(R.id.music_item_extra);
            check = itemView.findViewById(R.id.music_item_check);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // remove returns false when the track was not ticked, and then it is added, so this
            // one line toggles.
            if (!selected.remove(music)) selected.add(music);
            // Only this row's check is updated; the other rows are not rebound.
            check.setSelected(selected.contains(music));
            if (listener != null) listener.onSelectionChanged(selected.size());
        }
    }
}
