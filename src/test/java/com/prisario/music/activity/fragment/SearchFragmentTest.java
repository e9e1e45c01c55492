/*
 * A Robolectric test for the search screen. It scans SAMPLE, starts ActivitySearch, and types into
 * the toolbar's SearchView. It then checks how the sectioned result list filters, collapses a
 * section and answers taps on songs, artists and row menus.
 */
package com.prisario.music.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.dialog.MusicPopupMenuDialog;
import com.prisario.music.TestSupport;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import free.download.mp3.audio.music.R;

import static com.prisario.music.Library.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    @Test
    public void typingFiltersSectionsAndTapsPlayOrOpen() { // E1
        scan(SAMPLE);
        ActivitySearch activity = start(ActivitySearch.class, new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class));
        assertEquals(SearchFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getClass());
        // The list is read from the activity's view tree, and waitFor lets the first full result
        // set load.
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10); // 3 headers, 3 songs, 2 albums, 2 artists

        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // The EditText comes from whichever SearchView child the toolbar holds; if none is found,
        // box stays null and setText throws.
        EditText box = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof SearchView) box = ((SearchView) toolbar.getChildAt(i)).getEditText();
        }
        // A leading space and upper case still match Ann, leaving five rows: songs header, Alpha,
        // Beta, artists header, Ann.
        box.setText(" ANN");
        assertEquals(5, list.getAdapter().getItemCount()); // songs Alpha, Beta; artist Ann
        assertEquals("Beta", text(row(list, 2), R.id.music_item_title));
        assertEquals("Ann", text(row(list, 4), R.id.music_item_title));
        // Position 2 is a song, so its tap plays Beta; position 4 is the artist, so its tap opens
        // ActivityAlbumMusic for the Ann set.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestSupport.waitFor(() -> "Beta".equals(current()));
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAlbumMusic.class.getName(), next.getComponent().getClassName());
        assertEquals("Ann", ((MusicSet) next.getParcelableExtra("KEY_MUSIC_SET")).getName());

        // The menu icon on the song at position 1 opens a MusicPopupMenuDialog, polled for among
        // the activity's fragments.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_item_menu).performClick();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MusicPopupMenuDialog));
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // collapse songs
        // Tapping the songs header hides its two songs, leaving the songs header, the artists
        // header and Ann.
        assertEquals(3, list.getAdapter().getItemCount());
        box.setText("zzz");
        assertEquals(0, list.getAdapter().getItemCount());
        // A query with no match leaves no rows and hides the list.
        assertEquals(View.GONE, list.getVisibility()); // the empty view shows instead
    }
}
