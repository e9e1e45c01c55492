package com.prisario.music.activity.fragment;

import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.TestSupport;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.effect.TabHelper;
import com.prisario.music.entity.Music;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.model.data.MusicDatabase;
import free.download.mp3.audio.music.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    private static Fragment current(MainActivity activity) {
        return ((LibraryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)).getCurrentFragment();
    }

    @Test
    public void showsTabsAndToolbarOpensDrawerAndSearch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(6, tabs.getTabCount());
        assertEquals("SONGS", tabs.getTabAt(0).getText().toString());
        assertEquals("FOLDERS", tabs.getTabAt(4).getText().toString());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        for (int i = 0; i < 60; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getDrawerLayout().computeScroll();
        }
        assertTrue(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));

        activity.findViewById(R.id.main_search).performClick();
        assertEquals(ActivitySearch.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reopensOnTheTabTypeShownLast() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) first.get().findViewById(R.id.pager)).setCurrentItem(3); // artists
        first.pause().stop().destroy();
        TabHelper.setTabs(Arrays.asList(new TabHelper.TabItem(0, true), new TabHelper.TabItem(2, false),
                new TabHelper.TabItem(3, true), new TabHelper.TabItem(1, true)));

        TestSupport.resetSingletons(); // settings read back as after a restart
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(-4, ((AlbumFragment) current(activity)).setId);
    }

    @Test
    public void recentlyPlayedTabReloadsWhenSelected() throws Exception {
        List<Music> tracks = Library.scan("Alpha", "Beta");
        TabHelper.setTabs(Arrays.asList(new TabHelper.TabItem(0, true), new TabHelper.TabItem(6, true)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        RecyclerView recent = pager.getChildAt(1).findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> recent.getAdapter() != null && activity.findViewById(R.id.empty_text) != null);
        assertEquals(0, recent.getAdapter().getItemCount());

        MusicDatabase.getInstance().recordPlay(tracks.get(1));
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TestSupport.waitFor(() -> recent.getAdapter().getItemCount() == 1);
    }
}
