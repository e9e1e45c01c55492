/*
 * Lets the user choose a sleep timer from a list of minute counts plus an "end of track" entry,
 * cancel it, and pick what happens when it ends. A pick calls SleepTimerManager and closes the
 * screen with RESULT_OK. While the screen lives it listens to the manager, so the state line
 * follows the countdown. The end action is saved in AppSettings as 0 for stop and 1 for exit.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lb.library.TimeUtil;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.player.module.SleepTimerManager;

import app.core.music.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

import free.download.mp3.audio.music.R;

/** Sleep timer: stop or exit after a number of minutes or at the end of the track, or turn the timer off. */
public class ActivitySleep extends BaseActivity implements SleepTimerManager.SleepListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * List positions 0 to 5 map to these entries in order, and position 6 is the track-end row
     * added after them.
     */
    private static final int[] MINUTES = {10, 20, 30, 45, 60, 90};
    private TextView stateText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        stateText = view.findViewById(R.id.sleep_state);
        List<String> items = new ArrayList<>();
        // The rows are built in the order of MINUTES and the track-end row is added last, which is
        // the mapping that onItemClick relies on.
        for (int minutes : MINUTES) items.add(getString(R.string.sleep_minutes, minutes));
        items.add(getString(R.string.sleep_track_end));
        ListView listView = view.findViewById(R.id.sleep_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.sleep_cancel).setOnClickListener(this);
        RadioGroup endAction = view.findViewById(R.id.sleep_end_action);
        // Any stored value other than 0 shows "exit" as checked.
        endAction.check(AppSettings.getInstance().getSleepEndAction() == 0 ? R.id.sleep_end_stop : R.id.sleep_end_exit);
        endAction.setOnCheckedChangeListener((group, id) -> AppSettings.getInstance().setSleepEndAction(id == R.id.sleep_end_exit ? 1 : 0));
        SleepTimerManager manager = SleepTimerManager.getInstance();
        manager.addListener(this);
        // Shows the timer state already running when the screen opens, instead of leaving the text
        // empty until the manager's next callback.
        updateSleepTimer(manager.getType(), manager.getRemainingTime());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < MINUTES.length) {
            // For example, position 2 is 30 minutes, which gives 30 * 60000 = 1,800,000 ms.
            SleepTimerManager.getInstance().start(MINUTES[position] * 60000L);
        } else {
            SleepTimerManager.getInstance().startAtTrackEnd();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        SleepTimerManager.getInstance().cancel();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void updateSleepTimer(int type, long time) {
        // A time timer shows the formatted remaining time; the track-end type shows its waiting
        // text, and every other type shows "off".
        if (type == SleepTimerManager.TYPE_TIME) {
            stateText.setText(getString(R.string.sleep_left, TimeUtil.formatDuration(time)));
        } else {
            stateText.setText(type == SleepTimerManager.TYPE_TRACK_END ? R.string.sleep_waiting_track_end : R.string.sleep_off);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the screen is destroyed so the manager stops calling a dead screen
        // and updating its released views.
        SleepTimerManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
