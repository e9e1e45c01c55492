package com.prisario.music.activity;

import android.os.Looper;

import androidx.core.view.GravityCompat;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.fragment.ControlFragment;
import com.prisario.music.activity.fragment.LibraryFragment;
import com.prisario.music.activity.fragment.MoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import free.download.mp3.audio.music.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    @Test
    public void startShowsLibraryMiniPlayerAndDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof LibraryFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_control_container) instanceof ControlFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_drawer_container) instanceof MoreFragment);

        assertFalse(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));
        activity.toggleDrawer();
        for (int i = 0; i < 60; i++) { // the drawer slides as it is drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getDrawerLayout().computeScroll();
        }
        assertTrue(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));
    }
}
