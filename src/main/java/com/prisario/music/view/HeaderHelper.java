/*
 * Builds a horizontal RecyclerView in code whose inline adapter shows one single-line text per
 * set. setData replaces the helper's own list and notifies the adapter, and getView returns the
 * list for placing in a layout.
 */
package com.prisario.music.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

/** List header with a horizontal row of the given sets; a tap opens the set's tracks. */
public class HeaderHelper {

    private final BActivity activity;
    private final RecyclerView view;
    /**
     * The adapter reads this list directly; it changes only through setData.
     */
    private final List<MusicSet> sets = new ArrayList<>();

    public HeaderHelper(BActivity activity) {
        this.activity = activity;
        view = new RecyclerView(activity);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView text = new TextView(parent.getContext());
                // 12dp of padding on every side, converted with the display density, e.g. 36px at
                // density 3.
                int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
                text.setPadding(pad, pad, pad, pad);
                text.setSingleLine();
                // ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(text) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final MusicSet set = sets.get(position);
                ((TextView) holder.itemView).setText(set.getName());
                // The click handler captures this row's set, so rebinding a recycled row replaces
                // it with the new one.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityAlbumMusic.open(HeaderHelper.this.activity, set, false);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return sets.size();
            }
        });
    }

    public View getView() {
        return view;
    }

    public void setData(List<MusicSet> data) {
        sets.clear();
        if (data != null) sets.addAll(data);
        // A full refresh; null data leaves the row empty.
        view.getAdapter().notifyDataSetChanged();
    }
}
