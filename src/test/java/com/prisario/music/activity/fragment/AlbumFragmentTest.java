package com.prisario.music.activity.fragment;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.MusicSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import free.download.mp3.audio.music.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    /** Shows the library tab at this position and waits for its set list. */
    private static RecyclerView tab(MainActivity activity, int position, int rows) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        LibraryFragment library = (LibraryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        RecyclerView list = library.getCurrentFragment().getView().findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void albumsPageListsAlbumsAndOpensOne() throws Exception {
        Library.scan("Alpha/Ann/North", "Beta/Ann/North", "Gamma/Bob/South");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = tab(activity, 2, 2);
        assertEquals("North", text(list, 0, R.id.music_item_title));
        assertEquals("Ann \u2022 2 songs", text(list, 0, R.id.music_item_artist));

        list.getChildAt(1).performClick();
        MusicSet opened = shadowOf(activity).getNextStartedActivity().getParcelableExtra("KEY_MUSIC_SET");
        assertEquals(-5, opened.getId());
        assertEquals("South", opened.getName());

        activity.findViewById(R.id.menu_more).performClick();
        Library.clickPopupItem(activity.getString(R.string.scr_view_as_grid));
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void foldersPageShowsFolderNamesAndHiddenFoldersEntry() throws Exception {
        Library.scan("Alpha");
        String folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music").getPath();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = tab(activity, 4, 2);
        assertEquals("Music", text(list, 0, R.id.music_item_title));
        assertEquals(folder, text(list, 0, R.id.music_item_artist));
        assertEquals(activity.getString(R.string.hidden_folders), text(list, 1, R.id.music_item_title));

        list.getChildAt(0).performClick();
        assertEquals(ActivityAlbumMusic.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(1).performClick();
        assertEquals(ActivityHiddenFolders.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
