/*
 * Lists the equalizer presets under one shared header row and keeps both in step with
 * EffectManager. Row 0 is always the EffectGroupHeader view, and row n shows preset n − 1 from
 * EffectGroup.getGroups() as a single-choice item. Every change goes through the manager and then
 * rebinds the whole list: tapping a preset, flipping the header's effects box, or returning to the
 * screen. The header and the checked row are therefore read fresh from the manager each time.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.effect.EffectGroupHeader;
import com.prisario.music.activity.effect.EqualizerDrawables;
import com.prisario.music.view.SelectBox;

import java.util.List;

import app.common.music.model.effect.EffectManager;
import app.common.music.model.effect.group.EffectGroup;
import app.common.music.model.effect.group.EffectGroupItem;
import free.download.mp3.audio.music.R;
import skin.theme.AppTheme;

/** Sound effects: the header (effects on/off, volume, bass boost) over the equalizer presets to pick. */
public class ActivityEffectGroup extends BaseActivity {
    private EffectGroupHeader header;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static void start(BActivity activity) {
        activity.startActivity(new Intent(activity, ActivityEffectGroup.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_effect_group;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        RecyclerView recycler = findViewById(R.id.effect_group_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        header = new EffectGroupHeader(this, recycler);
        final List<EffectGroup> groups = EffectGroup.getGroups();
        final EffectManager manager = EffectManager.getInstance();
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // Two view types: 0 for the header and 1 for the preset rows.
                return position == 0 ? 0 : 1;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The header's single view is reused rather than inflated, and only position 0
                // asks for it.
                View view = viewType == 0 ? header.getView() : LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                boolean enabled = manager.isEffectEnabled();
                if (position == 0) {
                    // With effects off, the header is shown as NONE rather than the stored preset.
                    header.bindEffectGroup(new EffectGroupItem(enabled ? manager.getCurrentPreset() : EffectGroup.NONE));
                    return;
                }
                // Rows are offset by the header: position 3 shows groups.get(2).
                final EffectGroup group = groups.get(position - 1);
                CheckedTextView text = (CheckedTextView) holder.itemView;
                text.setText(group.getName(ActivityEffectGroup.this));
                // A row is checked only while effects are on and it is the current preset.
                text.setChecked(enabled && group.equals(manager.getCurrentPreset()));
                text.setOnClickListener(v -> {
                    // Picking a preset also turns effects on, and the full refresh moves the check
                    // and updates the header.
                    manager.setCurrentPreset(group, false);
                    manager.setEffectEnabled(true, true);
                    notifyDataSetChanged();
                });
            }

            @Override
            public int getItemCount() {
                return groups.size() + 1;
            }
        };
        recycler.setAdapter(adapter);
        // the effects box also refreshes the list, so the header and the checked preset follow it
        SelectBox box = header.getView().findViewById(R.id.effect_group_select);
        box.setOnSelectChangedListener((b, fromUser, selected) -> {
            // Only changes made by the user act, so setting the box while binding does not loop
            // back into the manager.
            if (fromUser) {
                manager.setEffectEnabled(selected, true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean applyThemeToView(AppTheme theme, Object tag, View view) {
        // Equalizer styling is tried first; the base theme is applied only when that styling does
        // not handle the view.
        return EqualizerDrawables.applyViewStyle(this, tag, view) || super.applyThemeToView(theme, tag, view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null until initViews has run; on each resume the volume is read again and all rows are
        // rebound from the manager.
        if (header != null) {
            header.refreshVolume();
            adapter.notifyDataSetChanged();
        }
    }
}
