/*
 * Builds and drives the header view shown above the effect group list: a switch that turns effects
 * on and off, a volume bar, a boost toggle shown only when boost is supported, and the current
 * group's name. The constructor inflates the layout without attaching it, wires each control's
 * listener and applies the theme. The owner then places getView() in the list, calls
 * bindEffectGroup when the selected group changes and calls refreshVolume when the volume changes
 * elsewhere. The controls write straight to the EffectManager and VolumeController singletons, and
 * only user-driven changes are forwarded.
 */
package com.prisario.music.activity.effect;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.model.player.module.VolumeController;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;
import com.lb.library.StatusBarUtil;

import skin.theme.ThemeManager;
import app.common.music.model.effect.EffectConfig;
import app.common.music.model.effect.EffectManager;
import app.common.music.model.effect.EffectUtils;
import app.common.music.model.effect.group.EffectGroup;
import app.common.music.model.effect.group.EffectGroupItem;

import free.download.mp3.audio.music.R;

public class EffectGroupHeader {
    private final View view;
    private final ActivityEffectGroup activity;
    private TextView groupName;
    private SelectBox selectBox;
    private SeekBar volumeSeek;

    public EffectGroupHeader(ActivityEffectGroup activityEffectGroup, RecyclerView parent) {
        this.activity = activityEffectGroup;
        // Inflated with attachToRoot false: the RecyclerView parent only supplies layout params,
        // and the caller decides where the view goes.
        view = activity.getLayoutInflater().inflate(R.layout.activity_effect_group_header, parent, false);
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        groupName = view.findViewById(R.id.effect_group_name);
        selectBox = view.findViewById(R.id.effect_group_select);
        selectBox.setOnSelectChangedListener(new SelectBox.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected) {
                // Only user taps reach EffectManager, so when the box is changed in code the
                // global effect switch stays as it is.
                if (fromUser) {
                    EffectManager.getInstance().setEffectEnabled(selected, true);
                }
            }
        });
        volumeSeek = view.findViewById(R.id.effect_group_volume_seek);
        // Range and starting position both come from VolumeController, so each progress step is
        // one of its volume steps.
        volumeSeek.setMax(VolumeController.getInstance().getMaxVolume());
        volumeSeek.setProgress(VolumeController.getInstance().getVolume());
        volumeSeek.setOnSeekBarChangeListener(new SeekBar.SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignoring non-user changes keeps refreshVolume's setProgress call from writing
                // the same value back to VolumeController.
                if (fromUser) {
                    VolumeController.getInstance().setVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the RecyclerView from taking the gesture over as a scroll while the thumb
                // is dragged; onStopTrackingTouch releases it again.
                parent.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        });

        View boostView = view.findViewById(R.id.effect_group_boost);
        // Without boost support the button is hidden and gets no listener.
        if (!EffectConfig.SUPPORT_BOOST) {
            boostView.setVisibility(View.GONE);
        } else {
            boostView.setSelected(EffectManager.getInstance().isBoostEnabled());
            boostView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selection is flipped first, so EffectManager receives the new state.
                    view.setSelected(!view.isSelected());
                    EffectManager.getInstance().setBoostEnabled(view.isSelected(), true);
                    // Turning boost on with a stored value below 0.3 raises it to 0.3. For
                    // example, 0.1 becomes 0.3 and 0.5 is left alone; turning boost off never
                    // changes the value.
                    if (view.isSelected() && EffectManager.getInstance().getBoostValue() < 0.3f) {
                        EffectManager.getInstance().setBoostValue(0.3f, true);
                    }
                }
            });
        }

        ((TextView) view.findViewById(R.id.effect_group_tip_1)).append(" : ");
        ((TextView) view.findViewById(R.id.effect_group_tip_2)).append(" : ");
        // Runs after every child view is set up, so the theme reaches all of them.
        ThemeManager.getInstance().applyTheme(view, activityEffectGroup);
    }

    public View getView() {
        return view;
    }

    public void bindEffectGroup(EffectGroupItem effectGroupItem) {
        EffectGroup group = effectGroupItem.getGroup();
        // an id of -1 means no group is chosen: show the default group's name unselected
        if (group.getId() == -1) {
            EffectGroup defaultGroup = EffectGroup.create(EffectUtils.getDefaultId(), true);
            groupName.setText(defaultGroup.getName(activity));
            groupName.setSelected(false);
            selectBox.setSelected(false);
        } else {
            // A real group shows its own name, with both the name and the box selected.
            groupName.setText(group.getName(activity));
            selectBox.setSelected(true);
            groupName.setSelected(true);
        }
    }

    public void refreshVolume() {
        // While the user holds the bar, an outside volume change is not applied, so the thumb does
        // not jump under the finger.
        if (volumeSeek.isPressed()) {
            return;
        }
        volumeSeek.setProgress(VolumeController.getInstance().getVolume());
    }
}
