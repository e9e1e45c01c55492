/*
 * Shows an album list screen for one music set, with an AlbumFragment in the main container and a
 * ControlFragment below it, under a toolbar with search and more actions. The set id comes from
 * the launching intent in prepareData and is handed to the fragment in initViews, so prepareData
 * must have run before initViews for the fragment to get the real id. Toolbar action clicks are
 * routed through this activity's onClick.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.fragment.AlbumFragment;
import com.prisario.music.activity.fragment.ControlFragment;
import com.lb.library.StatusBarUtil;
import com.lb.library.dialog.DialogManager;

import app.popup.SetPopupMenu;
import app.core.music.util.ActionGuard;
import common.app.music.util.ToolbarStyler;

import free.download.mp3.audio.music.R;

public class ActivityAlbum extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the extra "KEY_MUSIC_SET_ID", or -5 when there is no intent or no such extra.
     */
    private int musicSetId;

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(contentView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.folders).toUpperCase());
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_folder);
        // onClick tells these apart by view id, so each action view must carry its menu item's id
        // or its click is ignored.
        toolbar.getMenu().findItem(R.id.main_search).getActionView().setOnClickListener(this);
        toolbar.getMenu().findItem(R.id.menu_more).getActionView().setOnClickListener(this);
        ToolbarStyler.style(toolbar);
        // Fragments are added only on first creation; after recreation the fragment manager
        // restores them, and replacing again would build fresh instances.
        if (null == savedInstanceState) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.main_fragment_container, AlbumFragment.newInstance(musicSetId), AlbumFragment.class.getSimpleName());
            t.replace(R.id.main_control_container, new ControlFragment(), ControlFragment.class.getSimpleName());
            t.commit();
        }
    }

    @Override
    protected boolean prepareData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            musicSetId = getIntent().getIntExtra("KEY_MUSIC_SET_ID", -5);
        } else {
            musicSetId = -5;
        }
        return super.prepareData(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_search: {
                // Search opens only when ActionGuard allows the click; otherwise the tap does
                // nothing.
                if (ActionGuard.isClickAllowed()) {
                    ActivitySearch.launch(this);
                }
                break;
            }
            case R.id.menu_more: {
                new SetPopupMenu(this, -6).show(v);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialogs still open through DialogManager once the activity is torn down.
        DialogManager.dismissAll();
    }
}
