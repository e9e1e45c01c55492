/*
 * setup is the single path all three public binders use: it detaches the scroll listener from any
 * previous list, sets the click action and shows the button only when both list and action are
 * given. The one scroll listener hides the button while the list scrolls down and shows it while
 * it scrolls up, and bind swaps the plus icon for a shuffle one after setup.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.view.recycle.MusicRecyclerView;

import free.download.mp3.audio.music.R;

/**
 * Page action button bound to a list: shown while bound with an action, hidden while the list
 * scrolls down and shown again when it scrolls up. Binding to null hides it.
 */
public class CustomFloatingActionButton extends FloatingActionButton {

    private MusicRecyclerView recyclerView;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // dy is the scroll delta in pixels; zero leaves the button as it is.
            if (dy > 0) hide();
            else if (dy < 0) show();
        }
    };

    public CustomFloatingActionButton(Context context) {
        super(context);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalColor(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
    }

    /** Binds to the list with the given click action (an "add" button); a null list or action hides the button. */
    public void setup(MusicRecyclerView recyclerView, View.OnClickListener listener) {
        setImageResource(R.drawable.ic_plus);
        // Must run before the field is replaced, or the old list would keep hiding and showing
        // this button.
        if (this.recyclerView != null) this.recyclerView.removeOnScrollListener(scrollListener);
        this.recyclerView = recyclerView;
        setOnClickListener(listener);
        if (recyclerView == null || listener == null) {
            // The click action was already set above, so a null listener also clears any earlier
            // one.
            setVisibility(GONE);
        } else {
            recyclerView.addOnScrollListener(scrollListener);
            setVisibility(VISIBLE);
            show();
        }
    }

    /** Binds to the list; a tap shuffles the set. */
    public void bind(MusicRecyclerView recyclerView, final MusicSet set) {
        setup(recyclerView, set == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerManager.getInstance().playMusicSet(set, null);
            }
        });
        // Runs after setup so it replaces the plus icon that setup sets.
        setImageResource(R.drawable.ic_shuffle);
    }

    public void attach(MusicRecyclerView recyclerView, View.OnClickListener listener) {
        setup(recyclerView, listener);
    }

    public void reset(MusicRecyclerView recyclerView, View.OnClickListener listener) {
        setup(recyclerView, listener);
    }
}
