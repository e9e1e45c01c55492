/*
 * Shows the musics of the set built with id -15 in a selectable list and acts on the selection in
 * one of two ways. Restore writes delete state 1 into each selected Music and saves them on a
 * background thread. The other path asks for confirmation, deletes the files through
 * MusicFileOperator, and saves delete state 2 with the current time for each successful delete
 * whose status is 0. Loading goes through loadData, then loadInBackground, then onDataLoaded,
 * which fills the adapter and toggles the empty view. The adapter reports selection counts back
 * through onSelectionChanged, which keeps the select-all icon and the toolbar title in step.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.effect.EmptyStateHelper;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.LogUtil;
import com.lb.library.SelectorUtil;
import com.lb.library.StatusBarUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.CommonDialog;
import com.lb.library.dialog.DialogManager;
import com.lb.library.progress.ProgressDialogHelper;

import app.core.music.adapter.MusicSelectAdapter;
import app.core.music.adapter.SelectionListener;
import app.model.data.BackgroundExecutor;
import app.model.data.MusicDatabase;
import app.core.music.model.file.MusicDeleteTask;
import app.core.music.model.file.MusicFileOperator;
import app.core.music.model.skin.TintColors;
import app.core.music.util.DialogBuilder;
import app.core.operation.item.OperationItem;
import app.core.operation.task.Operation;
import app.core.operation.task.OperationExecutor;
import app.core.operation.task.listener.SimpleOperationListener;
import skin.theme.ThemeManager;
import skin.theme.AppTheme;

import free.download.mp3.audio.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the adapter's SelectionListener and also the click listener for the select-all
 * icon and both bottom buttons, so onClick dispatches on view id.
 */
public class ActivityDeletedMusic extends BaseActivity implements SelectionListener, View.OnClickListener {
    /**
     * Fixed set created in prepareData; the adapter and the database query are both given this
     * same object.
     */
    private MusicSet musicSet;
    private MusicSelectAdapter musicAdapter;
    private Toolbar toolbar;
    private MusicRecyclerView recyclerView;
    private EmptyStateHelper emptyViewHelper;
    private ImageView selectAllView;

    /**
     * Adds no extras or flags, so the caller passes nothing in. Android requires
     * FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context, and that flag is not set
     * here.
     */
    public static void startDeletedMusic(Context context) {
        Intent intent = new Intent(context, ActivityDeletedMusic.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean prepareData(Bundle savedInstanceState) {
        // The set must exist before super.prepareData runs, because initViews and
        // loadInBackground both read musicSet.
        musicSet = new MusicSet(-15);
        return super.prepareData(savedInstanceState);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Inflated with a null parent, so the layout's root params are dropped. The explicit
        // Toolbar params below supply wrap width, full height and right-side, vertically centred
        // placement.
        View selectAll = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        toolbar.addView(selectAll, lp);
        // The icon inside that layout; its selected state mirrors whether every row is selected.
        selectAllView = selectAll.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter receives the same musicSet that loadInBackground queries.
        musicAdapter = new MusicSelectAdapter(recyclerView, getLayoutInflater(), musicSet, false);
        musicAdapter.setSelectionListener(this);
        recyclerView.setAdapter(musicAdapter);


        emptyViewHelper = new EmptyStateHelper(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyViewHelper.setMessage(getString(R.string.music_empty));

        findViewById(R.id.restore_deleted_music).setOnClickListener(this);
        findViewById(R.id.delete_source_file).setOnClickListener(this);

        // Called last, because onDataLoaded writes into musicAdapter and emptyViewHelper, which
        // must both exist by then.
        reloadData();
    }

    @Override
    public void applyTheme(AppTheme skin) {
        super.applyTheme(skin);
        // Besides the base theming, the recycler's divider is tinted with the divider color under
        // the given tag name.
        ThemeManager.getInstance().setViewAttrs(recyclerView, TintColors.DIVIDER, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    protected Object loadInBackground(Object params) {
        // Queries the database for musicSet; the returned list is the object that onDataLoaded
        // casts back to List<Music>.
        return MusicDatabase.getInstance().getMusics(musicSet);
    }

    @Override
    public boolean applyThemeToView(AppTheme skin, Object tag, View view) {
        // The selected color is never the theme color when the theme color equals the background.
        // With equal colors the icon goes from icon color to secondary; otherwise it goes from
        // secondary to theme color.
        if ("selectAll".equals(tag)) {
            int normalColor = skin.getBackgroundColor() == skin.getThemeColor() ?
                    skin.getIconColor() : skin.getSecondaryColor();
            int selectedColor = skin.getBackgroundColor() == skin.getThemeColor() ?
                    skin.getSecondaryColor() : skin.getThemeColor();
            ColorStateList colorStateList = SelectorUtil.createColorStateList(normalColor, selectedColor);
            ImageViewCompat.setImageTintList(((ImageView) view), colorStateList);
            return true;
        } else if ("bottomButton".equals(tag)) {
            if (view instanceof TextView) {
                int padding = DensityUtil.dp2px(view.getContext(), 4f);
                int strokeWidth = DensityUtil.dp2px(view.getContext(), 1.5f);
                int strokeColor = skin.getThemeColor();
                Drawable drawable = DrawableUtil.createStrokeSelector(padding, strokeWidth, strokeColor, skin.getPressedColor());
                ViewUtil.setBackground(view, drawable);
                ((TextView) view).setTextColor(skin.getTextColor());
            }
            return true;
        }
        return super.applyThemeToView(skin, tag, view);
    }

    @Override
    protected void onDataLoaded(Object loader, Object data) {
        // Unchecked cast: the result of loadInBackground is treated as a List<Music>.
        List<Music> list = (List<Music>) data;
        musicAdapter.setMusics(list);

        // Checked after setMusics so the empty view reflects the list just loaded; an empty list
        // shows the empty-state layout in place of the rows.
        if (musicAdapter.getItemCount() == 0) {
            emptyViewHelper.showEmpty();
        } else {
            emptyViewHelper.hideEmpty();
        }
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        // The icon is selected only when every row is selected. For example, 3 of 3 selects it, 2
        // of 3 clears it, and 0 of 0 stays cleared because of the count > 0 check.
        selectAllView.setSelected(selectedCount > 0 && selectedCount == musicAdapter.getItemCount());
        // Exactly one selection uses the singular string; 0 and 2 or more use the plural one, both
        // formatted with the count.
        String title = selectedCount == 1 ? getString(R.string.select_music, selectedCount) : getString(
                R.string.select_musics, selectedCount);
        toolbar.setTitle(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.restore_deleted_music:
                // Copied into a new list, so the action works on a snapshot that later selection
                // changes in the adapter cannot alter. An empty selection only shows a toast.
                ArrayList<Music> musics = new ArrayList<>(musicAdapter.getSelectedMusics());
                if (musics.isEmpty()) {
                    ToastUtil.show(this, R.string.select_musics_empty);
                    return;
                }
                restoreMusics(musics);
                break;
            case R.id.delete_source_file:
                // Reuses the musics variable declared in the previous case, since all cases of a
                // switch share one scope.
                musics = new ArrayList<>(musicAdapter.getSelectedMusics());
                if (musics.isEmpty()) {
                    ToastUtil.show(this, R.string.select_musics_empty);
                    return;
                }
                showDeleteConfirm(musics);
                break;
            case R.id.main_info_selectall:
                // With no rows the icon stays as it is and nothing toggles. Otherwise the icon
                // flips first, and the adapter then selects or clears all rows to match the icon's
                // new state.
                if (musicAdapter.getItemCount() == 0) {
                    return;
                }
                v.setSelected(!v.isSelected());
                musicAdapter.selectAll(v.isSelected());
                break;
        }
    }

    private void restoreMusics(List<Music> musics) {
        // State 1 is set on the given Music objects on the main thread before the save. The
        // database write runs on BackgroundExecutor, off the UI thread.
        showWaitingDialog();
        for (Music music : musics) {
            music.setDeleteState(1);
        }
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                MusicDatabase.getInstance().updateMusics(musics);
                // UI work returns to the main thread: the waiting dialog closes, the player's list
                // is refreshed and the selection is cleared.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitingDialog();
                        ToastUtil.show(ActivityDeletedMusic.this, R.string.succeed);
                        PlayerManager.getInstance().refreshMusicList();
                        clearSelection();
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deleted_music;
    }

    @Override
    public void reloadData() {
        loadData();
    }

    @Override
    public void onMusicListChanged() {
        // Any call to onMusicListChanged reloads this screen's list from the database.
        reloadData();
    }

    /**
     * Clears both the icon and the adapter's selected rows so the two stay consistent.
     */
    public void clearSelection() {
        selectAllView.setSelected(false);
        musicAdapter.clearSelected();
    }

    /**
     * No negative listener is set; the deletion starts only from the positive button.
     */
    private void showDeleteConfirm(final ArrayList<Music> list) {
        CommonDialog.Params params = DialogBuilder.createParams(this);
        params.title = getString(R.string.delete);
        params.message = getString(R.string.delete_musics);
        params.positiveButtonText = getString(R.string.delete);
        params.negativeButtonText = getString(R.string.cancel);
        params.positiveButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                hideWaitingDialog();
                deleteSourceFiles(list);
            }
        };
        CommonDialog.show(this, params);
    }

    private void showWaitingDialog() {

        ProgressDialogHelper.show(this, getString(R.string.common_waiting));
    }

    private void hideWaitingDialog() {
        // Closing goes through DialogManager.dismissAll rather than through a handle to the
        // progress dialog opened by showWaitingDialog.
        DialogManager.dismissAll();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so none is left attached to the finishing
        // activity's window.
        hideWaitingDialog();
        super.onDestroy();
    }

    private void deleteSourceFiles(List<Music> musics) {
        showWaitingDialog();
        // The first listener receives each finished operation; the second receives the whole list
        // of operations with a count.
        MusicFileOperator.deleteMusics(musics, new SimpleOperationListener() {
            @Override
            public void doOperationOnEnd(Context context, Operation<? extends OperationItem> operation, boolean success) {
                super.doOperationOnEnd(context, operation, success);
                // Only successful operations are recorded. The item is cast to MusicDeleteTask, so
                // every operation passed here must carry one.
                if (success) {
                    Music music = ((MusicDeleteTask) operation.getItem()).getMusic();
                    if (LogUtil.DEBUG)
                        Log.e("ActivityDeletedMusic", "doOperationOnEnd:" + music.getPath());
                    // Only a music whose status is 0 is marked, with delete state 2 and the
                    // current epoch milliseconds as its delete time. Each is saved one row at a
                    // time.
                    if (music.getStatus() == 0) {
                        music.setDeleteState(2);
                        music.setDeleteTime(System.currentTimeMillis());
                        MusicDatabase.getInstance().updateMusic(music);
                    }
                }
            }
        }, new OperationExecutor.ResultListener() {
            @Override
            public void onResult(List<Operation<? extends OperationItem>> operations, int count) {
                // The waiting dialog closes whatever the outcome. The player's list is refreshed
                // only when count is positive, so a run reporting 0 leaves the player untouched.
                hideWaitingDialog();
                if (count > 0) {
                    if (LogUtil.DEBUG)
                        Log.e("ActivityDeletedMusic", "onResult:" + count);
                    PlayerManager.getInstance().refreshMusicList();
                }
            }
        });
    }
}
