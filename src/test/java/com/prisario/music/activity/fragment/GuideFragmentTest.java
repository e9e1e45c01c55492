package com.prisario.music.activity.fragment;

import android.os.Looper;
import android.widget.TextView;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import free.download.mp3.audio.music.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideFragmentTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    @Test
    public void overlayAnimatesSampleRowsUntilItsButtonClosesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new GuideFragment(), "guide").addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 Songs", ((TextView) activity.findViewById(R.id.music_item_artist)).getText().toString());
        assertNotNull(activity.findViewById(R.id.gide_item_1).getAnimation());
        assertNotNull(activity.findViewById(R.id.gide_item_2).getAnimation());

        activity.findViewById(R.id.gide_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("guide"));
        assertFalse(activity.isFinishing());
    }
}
