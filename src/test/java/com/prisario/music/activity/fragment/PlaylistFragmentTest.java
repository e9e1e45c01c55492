package com.prisario.music.activity.fragment;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.ItemMoveListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.music_item_title)).getText().toString();
    }

    private static RecyclerView playlistsPage(MainActivity activity, int rows) {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        RecyclerView list = pager.getChildAt(1).findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void createdPlaylistShowsOnPlaylistsPage() throws Exception {
        Library.scan("Alpha");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = playlistsPage(activity, 4);
        assertEquals("All songs", title(list, 0));

        activity.findViewById(R.id.menu_more).performClick();
        Library.clickPopupItem("New playlist");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("Road trip");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        TestSupport.waitFor(() -> list.getChildCount() == 5);
        assertEquals("Road trip", title(list, 4));

        list.getChildAt(4).performClick();
        MusicSet opened = shadowOf(activity).getNextStartedActivity().getParcelableExtra("KEY_MUSIC_SET");
        assertEquals("Road trip", opened.getName());
    }

    @Test
    public void draggedPlaylistOrderIsSaved() throws Exception {
        MusicDatabase.getInstance().createPlaylist("One");
        MusicDatabase.getInstance().createPlaylist("Two");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = playlistsPage(activity, 6);
        ((ItemMoveListener) list.getAdapter()).onItemMove(5, 4);
        TestSupport.waitFor(() -> MusicDatabase.getInstance().getMusicSets(false).get(0).getName().equals("Two"));
        List<MusicSet> sets = MusicDatabase.getInstance().getMusicSets(false);
        assertEquals("One", sets.get(1).getName());
    }
}
