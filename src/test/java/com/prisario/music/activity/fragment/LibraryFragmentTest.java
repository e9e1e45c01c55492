/*
 * Robolectric tests that drive the main screen's library pager, the album, artist and folder pages
 * and the playlists page through real view clicks, then check the shown rows, the started intents
 * and the database. Each test starts from singletons reset in setUp. It seeds tracks with scan or
 * playlists through MusicDatabase before starting MainActivity. It then reaches a page through
 * tab, which moves the pager and asks LibraryFragment for the current page. Work that finishes
 * after a click or a start is awaited with TestSupport.waitFor or idle before anything is
 * asserted.
 */
package com.prisario.music.activity.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.TestSupport;
import com.prisario.music.activity.*;
import com.prisario.music.activity.effect.TabHelper;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerManager;
import com.prisario.music.view.recycle.ItemDragListener;
import com.prisario.music.view.recycle.ItemMoveListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.dialog.RenameDialog;
import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;

import static com.prisario.music.Library.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** B1 the library page with its tabs, B4 the album/artist/folder pages, B5 the playlists page, in the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {

    @Before
    public void setUp() {
        // Resetting the shared singletons first keeps settings, saved tab order and library
        // contents from one test out of the next; tests that restart the app call it again for the
        // same reason.
        TestSupport.resetSingletons();
    }

    /** Shows the tab at this position; returns its page. */
    private static Fragment tab(MainActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        // The pager item is set before asking for the current page, so the returned fragment is
        // the one at position; the cast assumes the main container holds a LibraryFragment.
        return ((LibraryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)).getCurrentFragment();
    }

    @Test
    public void showsTabsAndToolbarOpensDrawerAndSearch() {
        MainActivity activity = start(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // With no saved tab order, the pager shows six tabs, with SONGS first and FOLDERS at index
        // 4.
        assertEquals(6, tabs.getTabCount());
        assertEquals("SONGS", tabs.getTabAt(0).getText().toString());
        assertEquals("FOLDERS", tabs.getTabAt(4).getText().toString());

        android.view.ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick(); // the menu icon
        }
        slideDrawer(activity);
        assertTrue(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.main_search).performClick();
        // started gives the class name of the next activity launched, so the search button must
        // open ActivitySearch.
        assertEquals(ActivitySearch.class.getName(), started(activity));
    }

    @Test
    public void reopensOnTheTabTypeShownLast() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) first.get().findViewById(R.id.pager)).setCurrentItem(3); // artists
        // The first activity is torn down fully before the tab list is replaced, so nothing it
        // saves on the way out can overwrite what setTabs writes.
        first.pause().stop().destroy();
        // Type 2 is disabled, so the visible tabs are types 0, 3 and 1; type 3, shown last at
        // position 3, must now reopen at position 1.
        TabHelper.setTabs(Arrays.asList(new TabHelper.TabItem(0, true), new TabHelper.TabItem(2, false),
                new TabHelper.TabItem(3, true), new TabHelper.TabItem(1, true)));

        TestSupport.resetSingletons(); // settings read back as after a restart
        MainActivity activity = start(MainActivity.class);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // idle lets the page for position 1 attach before its setId is read.
        idle();
        assertEquals(-4, ((AlbumFragment) tab(activity, 1)).setId);
    }

    @Test
    public void recentlyPlayedTabReloadsWhenSelected() {
        List<Music> tracks = scan("Alpha", "Beta");
        // Only the songs tab and type 6 are enabled, so the test reads that page from pager child
        // 1.
        TabHelper.setTabs(Arrays.asList(new TabHelper.TabItem(0, true), new TabHelper.TabItem(6, true)));
        MainActivity activity = start(MainActivity.class);
        RecyclerView recent = ((ViewPager) activity.findViewById(R.id.pager)).getChildAt(1).findViewById(R.id.recyclerview);
        // Both the adapter and the empty text must exist before a count of zero means anything,
        // since the page fills after start.
        TestSupport.waitFor(() -> recent.getAdapter() != null && activity.findViewById(R.id.empty_text) != null);
        assertEquals(0, recent.getAdapter().getItemCount());

        // The play is written straight to the database with no UI notice, so the count reaches 1
        // only if selecting the tab reloads the list.
        MusicDatabase.getInstance().recordPlay(tracks.get(1));
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TestSupport.waitFor(() -> recent.getAdapter().getItemCount() == 1);
    }

    @Test
    public void albumsPageListsAlbumsOpensOneAndSwitchesToGrid() {
        // From the assertions below, the path parts read as folder, title, artist, album: two
        // North tracks by Ann and one South track by Bob give two album rows.
        scan("Music/Alpha/Ann/North", "Music/Beta/Ann/North", "Music/Gamma/Bob/South");
        MainActivity activity = start(MainActivity.class);
        // The second argument to list is the row count this test expects the page to show.
        RecyclerView list = list(tab(activity, 2).getView(), 2);
        assertEquals("North", text(list.getChildAt(0), R.id.music_item_title));
        assertEquals("Ann \u2022 2 songs", text(list.getChildAt(0), R.id.music_item_artist));

        list.getChildAt(1).performClick();
        MusicSet opened = shadowOf(activity).getNextStartedActivity().getParcelableExtra("KEY_MUSIC_SET");
        assertEquals(-5, opened.getId());
        assertEquals("South", opened.getName());

        activity.findViewById(R.id.menu_more).performClick();
        clickPopupItem(activity.getString(R.string.scr_view_as_grid));
        // The same RecyclerView must now have a two-column GridLayoutManager; the cast fails if
        // the layout stayed linear.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void foldersPageShowsFolderNamesAndHiddenFoldersEntry() {
        // One scanned track gives one folder, Music, under the app's files directory, followed by
        // the fixed hidden-folders row.
        scan("Alpha");
        MainActivity activity = start(MainActivity.class);
        RecyclerView list = list(tab(activity, 4).getView(), 2);
        assertEquals("Music", text(list.getChildAt(0), R.id.music_item_title));
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music").getPath(),
                text(list.getChildAt(0), R.id.music_item_artist));
        assertEquals(activity.getString(R.string.hidden_folders), text(list.getChildAt(1), R.id.music_item_title));
        list.getChildAt(0).performClick();
        assertEquals(ActivityAlbumMusic.class.getName(), started(activity));
        list.getChildAt(1).performClick();
        assertEquals(ActivityHiddenFolders.class.getName(), started(activity));
    }

    @Test
    public void createdPlaylistShowsOnPlaylistsPage() {
        Music alpha = scan("Alpha").get(0);
        MainActivity activity = start(MainActivity.class);
        // The page is expected to reach four rows, with All songs first and the favorites row
        // second.
        RecyclerView list = list(tab(activity, 1).getView(), 4);
        assertEquals("All songs", text(list.getChildAt(0), R.id.music_item_title));
        PlayerManager.getInstance().toggleFavorite(alpha); // as each heart does
        // The second row's count updates after the toggle, so its text is polled until it reads 1
        // song.
        TestSupport.waitFor(() -> "1 song".equals(text(list.getChildAt(1), R.id.music_item_extra)));
        activity.findViewById(R.id.main_fab).performClick();
        idle();
        // idle lets the dialog transaction run before the activity's fragments are searched for a
        // RenameDialog.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RenameDialog));

        activity.findViewById(R.id.menu_more).performClick();
        clickPopupItem("New playlist");
        // The new-playlist dialog is not a fragment here, so its text field and OK button are read
        // from the latest shown dialog.
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("Road trip");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // The new playlist adds a fifth row, at adapter position 4 after the four fixed rows.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("Road trip", text(list.getChildAt(4), R.id.music_item_title));
        list.getChildAt(4).performClick();
        assertEquals("Road trip", ((MusicSet) shadowOf(activity).getNextStartedActivity().getParcelableExtra("KEY_MUSIC_SET")).getName());
    }

    @Test
    public void draggedPlaylistOrderIsSaved() {
        MusicDatabase.getInstance().createPlaylist("One");
        MusicDatabase.getInstance().createPlaylist("Two");
        // Two user playlists are created before start, so the page shows six rows, with One and
        // Two at positions 4 and 5.
        RecyclerView list = list(tab(start(MainActivity.class), 1).getView(), 6);
        View row = list.getChildAt(4);
        ((ItemDragListener) list.getChildViewHolder(row)).onItemSelected(); // picked up: the row is tinted
        // 0x0d000000 is black at alpha 0x0d, a faint tint laid on the row while it is held.
        assertEquals(0x0d000000, ((ColorDrawable) row.getBackground()).getColor());
        ((ItemMoveListener) list.getAdapter()).onItemMove(5, 4);
        ((ItemDragListener) list.getChildViewHolder(row)).onItemClear(); // dropped: the tint goes
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getBackground()).getColor());
        // Adapter positions 5 and 4 are user playlists 1 and 0 once the four fixed rows are taken
        // off; getMusicSets(false) is polled until Two comes first, and then One must follow.
        TestSupport.waitFor(() -> MusicDatabase.getInstance().getMusicSets(false).get(0).getName().equals("Two"));
        assertEquals("One", MusicDatabase.getInstance().getMusicSets(false).get(1).getName());
    }
}
