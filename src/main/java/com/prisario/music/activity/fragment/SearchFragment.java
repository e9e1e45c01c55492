/*
 * Provides a search screen over the library's songs, albums and artists. initViews builds a
 * toolbar holding a SearchView above a list, then refresh starts the base class loader:
 * loadInBackground gathers three sections from MusicDatabase and onDataLoaded hands them to the
 * adapter. Typing filters the adapter in place without reloading. After every load or filter, the
 * empty view is shown or hidden by the adapter's item count. A tap on a row plays a song or opens
 * an album page, and a tap on the row's menu button opens a menu for that item.
 */
package com.prisario.music.activity.fragment;

import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.dialog.MusicPopupMenuDialog;
import app.dialog.MusicSetMenuDialog;
import app.search.list.MusicSearchItem;
import app.search.list.MusicSetSearchItem;
import app.search.list.SearchListAdapter;
import app.search.list.SearchItem;
import app.search.list.SearchSection;
import app.theme.tint.ThemeViewTinter;

import com.prisario.base.activity.AppDialog;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.effect.EmptyStateHelper;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerController;
import com.prisario.music.view.SearchView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.KeyboardUtil;
import com.lb.library.StatusBarUtil;

import skin.theme.AppTheme;
import skin.theme.ThemeManager;
import app.model.data.MusicDatabase;

import free.download.mp3.audio.music.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements SearchView.OnQueryTextListener, SearchListAdapter.OnItemClickListener {
    private EmptyStateHelper emptyView;
    private SearchView searchView;
    private SearchListAdapter adapter;
    /**
     * An empty set used as the source for the song lookup and as the queue passed when a song is
     * played.
     */
    private MusicSet musicSet = MusicSet.createEmpty();

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);
        // Redraws the rows so they pick up the new theme; skipped when initViews has not yet
        // created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar's back arrow also calls this, so both ways back close the keyboard.
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        super.onBackPressed();
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchView = new SearchView(activity);
        searchView.setOnQueryTextListener(this);
        // The SearchView is built in code and placed inside the toolbar at full width.
        toolbar.addView(searchView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));

        MusicRecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new SearchListAdapter(activity);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Created after the adapter, because updateEmptyState uses both.
        emptyView = new EmptyStateHelper(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        // Starts the first load; the result arrives in onDataLoaded.
        refresh();
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        // Unchecked cast: result is the list returned by loadInBackground.
        List<SearchSection> list = (List<SearchSection>) result;
        adapter.setSections(list);
        updateEmptyState();
    }

    @Override
    protected List<SearchSection> loadInBackground(Object arg) {
        // keep each section's expanded state from the current data
        List<SearchSection> oldData = new ArrayList<>();
        if (adapter.getSectionCount() > 0) {
            oldData.addAll(adapter.getSections());
        }
        // Section order is fixed as songs, albums, artists; the expanded lookups below match old
        // sections by this index.
        List<SearchSection> list = new ArrayList<>(3);

        SearchSection searchSection = new SearchSection(R.string.songs);
        searchSection.setMusicItems(MusicDatabase.getInstance().getMusics(musicSet));
        // A section with no earlier counterpart starts expanded. For example, on the first load
        // oldData is empty, so all three sections are expanded; if the user has collapsed albums,
        // oldData.get(1) is false and albums stay collapsed after a reload.
        searchSection.setExpanded((oldData.size() <= 0 || oldData.get(0).isExpanded()));
        list.add(searchSection);

        searchSection = new SearchSection(R.string.albums);
        searchSection.setMusicSetItems(MusicDatabase.getInstance().getMusicSets(-5));
        searchSection.setExpanded((oldData.size() <= 1 || oldData.get(1).isExpanded()));
        list.add(searchSection);

        searchSection = new SearchSection(R.string.artists);
        searchSection.setMusicSetItems(MusicDatabase.getInstance().getMusicSets(-4));
        searchSection.setExpanded((oldData.size() <= 2 || oldData.get(2).isExpanded()));
        list.add(searchSection);
        return list;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The query is trimmed and lower-cased before filtering, so "  Rock " filters as "rock".
        adapter.filter(newText.trim().toLowerCase());
        // The filter changes the item count, so the empty view is checked again on every
        // keystroke.
        updateEmptyState();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        // Submitting only closes the keyboard, because filtering already happened as the text
        // changed.
        return false;
    }

    private void updateEmptyState() {
        // adapter stays null until initViews runs.
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                emptyView.hideEmpty();
            } else {
                emptyView.showEmpty();
            }
        }
    }

    @Override
    public void onItemClick(View v, SearchItem item) {
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        AppDialog dialog;
        // A tap on the row's menu button opens a menu dialog; a tap anywhere else acts directly
        // and returns before the dialog is shown.
        if (item.isMusic()) {
            Music music = ((MusicSearchItem) item).getMusic();
            if (v.getId() != R.id.music_item_menu) {
                // Plays the tapped song with the fragment's empty musicSet as the set.
                PlayerController.getInstance().play(musicSet, music);
                return;
            } else {
                dialog = MusicPopupMenuDialog.newInstance(music, musicSet);
            }
        } else {
            // This local shadows the musicSet field and holds the tapped album or artist.
            MusicSet musicSet = ((MusicSetSearchItem) item).getMusicSet();
            if (v.getId() != R.id.music_item_menu) {
                ActivityAlbumMusic.open(activity, musicSet, false);
                return;
            } else {
                dialog = MusicSetMenuDialog.newInstance(musicSet, false);
            }
        }
        // Only the two menu-button branches reach this line, and each of them assigns dialog.
        dialog.show(activity.getSupportFragmentManager(), null);
    }

    @Override
    public void onMusicChanged(final Music music) {
        // Rebinds every row after the current song changes.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // Clears focus from the whole content view after a 50 ms delay rather than at once.
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.clearFocus();
            }
        }, 50);
    }

    @Override
    public void refresh() {
        // Reloads all three sections from the database.
        reloadData();
    }

    @Override
    public boolean applyThemeToView(AppTheme appTheme, Object tag, View view) {
        // Returns true when one of the two edit-text tags was handled and false otherwise; the
        // background is multiplied by the accent color.
        if ("editTextBackground".equals(tag)) {
            view.getBackground().setColorFilter(new LightingColorFilter(appTheme.getAccentColor(), 1));
        } else if ("editText".equals(tag)) {
            // The cast assumes the view themer's tinter is a ThemeViewTinter.
            ThemeViewTinter themeTinter = (ThemeViewTinter) ThemeManager.getInstance().getViewThemer().getTinter();
            themeTinter.tintEditText((EditText) view, appTheme);
        } else {
            return false;
        }
        return true;
    }
}
