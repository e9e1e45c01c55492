/*
 * Exercises the sound effect screen, whose pager pages are the effects and whose use button
 * applies the page on show. With RECORD_AUDIO granted, the tap stores that page index as the
 * enabled effect and flips the button text, and the effect box switches it off again. Without the
 * permission, the tap requests it under code 12307. A denial then leads through a dialog to the
 * system's app details settings, and coming back from there with the permission granted applies
 * the page that was shown. AppSettings is a singleton read back directly, so resetSingletons must
 * run before each test.
 */
package com.prisario.music.activity;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.core.music.util.AppSettings;
import free.download.mp3.audio.music.R;

import static com.prisario.music.Library.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JYEffectActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    @Test
    public void useTheEffectOnTheShownPage() {
        // The grant comes before start so the tap applies the effect at once instead of opening a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        JYEffectActivity a = start(JYEffectActivity.class);
        ViewPager pager = a.findViewById(R.id.viewpager);
        TextView use = a.findViewById(R.id.use_effect);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(a.getString(R.string.use_effect), use.getText().toString());

        // Passing false jumps without animation, so the pager reports page 2 as current before the
        // click.
        pager.setCurrentItem(2, false);
        use.performClick();
        assertTrue(AppSettings.getInstance().isSoundEffectEnabled());
        assertEquals(2, AppSettings.getInstance().getSoundEffectIndex());
        // The same button now offers to turn the effect off, and the box beside it shows selected.
        assertEquals(a.getString(R.string.not_use_effect), use.getText().toString());
        assertTrue(a.findViewById(R.id.sound_effect_box).isSelected());

        // Tapping the selected box is the other way out: it disables the effect and resets the
        // button text.
        a.findViewById(R.id.sound_effect_box).performClick();
        assertFalse(AppSettings.getInstance().isSoundEffectEnabled());
        assertEquals(a.getString(R.string.use_effect), use.getText().toString());
    }

    @Test
    public void refusedPermissionLeadsToSettingsAndAGrantThereAppliesThePage() {
        JYEffectActivity a = start(JYEffectActivity.class);
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        a.findViewById(R.id.use_effect).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(12307, request.requestCode);
        // The permission screen's intent is taken off the queue so the later
        // getNextStartedActivity returns the settings intent.
        shadowOf(a).getNextStartedActivity(); // the system's permission screen
        assertFalse(AppSettings.getInstance().isSoundEffectEnabled());

        // Robolectric never answers a permission request itself, so the denial is delivered by
        // hand with the code just recorded.
        a.onRequestPermissionsResult(12307, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // The permission is granted before the settings screen returns, because coming back is
        // when the activity checks it again.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Result code 0 still applies page 1, so the return path goes by the granted permission
        // and not by the result code.
        shadowOf(a).receiveResult(settings, 0, null);
        assertTrue(AppSettings.getInstance().isSoundEffectEnabled());
        assertEquals(1, AppSettings.getInstance().getSoundEffectIndex());
    }
}
