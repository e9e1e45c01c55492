/*
 * Starts the main screen and checks that its three containers hold the library page, the mini
 * player and the drawer menu. It then opens the drawer with toggleDrawer, calls slideDrawer and
 * expects the layout to report the start drawer open. A closed drawer is asserted first so the
 * open state is known to come from the toggle.
 */
package com.prisario.music.activity;

import androidx.core.view.GravityCompat;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.fragment.ControlFragment;
import com.prisario.music.activity.fragment.LibraryFragment;
import com.prisario.music.activity.fragment.MoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import free.download.mp3.audio.music.R;

import static com.prisario.music.Library.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    @Test
    public void startShowsLibraryMiniPlayerAndDrawer() {
        MainActivity activity = start(MainActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof LibraryFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_control_container) instanceof ControlFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_drawer_container) instanceof MoreFragment);

        assertFalse(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));
        activity.toggleDrawer();
        slideDrawer(activity);
        // GravityCompat.START is the side the drawer was added on; opening it is what the toggle
        // must do.
        assertTrue(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));
    }
}
