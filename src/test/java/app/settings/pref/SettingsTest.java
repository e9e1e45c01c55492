/*
 * Drives the settings screen under Robolectric with the main screen started beside it. It clicks
 * rows and dialog buttons, then checks both the live screens and the stored preferences. A change
 * counts as kept when it survives resetSingletons, after which AppSettings, ThemeManager and
 * TabHelper are read anew. Dialogs are opened through Library.open, which advances the main looper
 * past the click throttle, and idleFor lets the main screen's posted rebuilds run before it is
 * checked.
 */
package app.settings.pref;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.TestSupport;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.effect.TabHelper;
import com.prisario.music.model.lrc.desk.DeskLrcManager;
import com.prisario.music.model.player.module.ShakeManager;
import com.prisario.music.view.PreferenceItemView;
import com.prisario.music.view.recycle.ItemMoveListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.common.music.model.effect.EffectManager;
import app.common.music.model.effect.group.EffectGroup;
import app.core.music.module.skin.DarkColorTheme;
import app.core.music.util.AppSettings;
import app.dialog.ShakeLevelDialog;
import app.dialog.ShuffleSettingDialog;
import app.dialog.TabManagerDialog;
import free.download.mp3.audio.music.R;
import skin.theme.ThemeManager;

import static com.prisario.music.Library.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen (F1-F5) and the dialogs its rows open (F6-F8); effects checked in the main screen, the player and AppSettings after a restart. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Started first and kept alive, so changes made in settings can be checked on its tabs, pages
     * and drawer.
     */
    private MainActivity main;
    private SettingActivity settings;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        // Overlay drawing is allowed by default, so opening settings does not start the system
        // permission page; the desk lyrics test turns it off.
        ShadowSettings.setCanDrawOverlays(true);
        main = start(MainActivity.class);
        settings = start(SettingActivity.class);
    }

    @Test
    public void tabManagerReordersAndSwitchesOffTabsOfMainScreen() {
        View dialog = open(settings, R.id.preference_library_order, TabManagerDialog.class).requireView();
        RecyclerView list = dialog.findViewById(R.id.tab_manager_recycler);
        ((ItemMoveListener) list.getAdapter()).onItemMove(0, 1); // songs dragged below playlists
        row(list, 2).findViewById(com.google.android.material.R.id.checkbox).performClick(); // albums off
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // Lets the main screen rebuild its tabs from the saved order.
        idleFor(1000);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // The first two tabs are swapped and the tab at index 2 is gone, so the third tab now
        // shows the one at index 3.
        assertEquals(TabHelper.getTabTitle(main, 1, true), tabs.getTabAt(0).getText().toString());
        assertEquals(TabHelper.getTabTitle(main, 0, true), tabs.getTabAt(1).getText().toString());
        assertEquals(TabHelper.getTabTitle(main, 3, true), tabs.getTabAt(2).getText().toString());

        dialog = open(settings, R.id.preference_library_order, TabManagerDialog.class).requireView(); // every switch off: one stays on
        list = dialog.findViewById(R.id.tab_manager_recycler);
        // Switches off every row that is on; the dialog still keeps one tab, as the read after the
        // restart shows.
        for (int i = 0; i < 7; i++) {
            SwitchCompat on = row(list, i).findViewById(com.google.android.material.R.id.checkbox);
            if (on.isChecked()) on.performClick();
        }
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        TestSupport.resetSingletons();
        assertEquals(1, TabHelper.getTabItems().size());
    }

    @Test
    public void shuffleSourcesSavedAndMainTabsRebuilt() {
        // Held to prove that saving replaces the page that is shown now.
        Object page = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        View dialog = open(settings, R.id.preference_shuffle_button, ShuffleSettingDialog.class).requireView();
        row(dialog.findViewById(R.id.shuffle_setting_recycler), 3).performClick(); // album
        row(dialog.findViewById(R.id.shuffle_setting_recycler), 2).performClick(); // songs
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        idleFor(1000);
        // Changing shuffle sources rebuilds the main pages, so the fragment in the container is a
        // new object.
        assertNotSame(page, main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container));
        assertEquals(View.GONE, main.findViewById(R.id.main_fab).getVisibility()); // on the songs page
        dialog = open(settings, R.id.preference_shuffle_button, ShuffleSettingDialog.class).requireView();
        // Toggling songs again brings the button back on that page.
        row(dialog.findViewById(R.id.shuffle_setting_recycler), 2).performClick();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        idleFor(1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_fab).getVisibility());
        // The values are read through fresh singletons, so they come from storage rather than from
        // the dialog.
        TestSupport.resetSingletons();
        assertFalse(AppSettings.getInstance().isShuffleTypeEnabled(-5));
        assertTrue(AppSettings.getInstance().isShuffleTypeEnabled(-4));
    }

    @Test
    public void darkModeRowSwitchesSkinAndBack() {
        View row = settings.findViewById(R.id.preference_dark_mode);
        row.performClick();
        TestSupport.waitFor(row::isSelected); // repainted once the skin is saved
        TestSupport.resetSingletons();
        // A fresh ThemeManager loads the saved skin, which is the dark theme.
        assertTrue(ThemeManager.getInstance().getCurrentTheme() instanceof DarkColorTheme);
        // A new settings screen must show the row as selected from the saved skin alone.
        settings = start(SettingActivity.class);
        View again = settings.findViewById(R.id.preference_dark_mode);
        assertTrue(again.isSelected());
        // A second click saves the other skin; the test waits for the row to repaint before
        // reading the theme.
        again.performClick();
        TestSupport.waitFor(() -> !again.isSelected());
        assertEquals(1, ThemeManager.getInstance().getCurrentTheme().getType());
    }

    @Test
    public void playbackSwitchesAndShakeLevel() {
        View level = settings.findViewById(R.id.preference_shake_level);
        // The row shows the stored level, which is 8 at first.
        assertNotNull(findText(level, "8"));
        View dialog = open(settings, R.id.preference_shake_level, ShakeLevelDialog.class).requireView();
        TextView number = dialog.findViewById(R.id.shake_level_number);
        assertEquals("8", number.getText().toString());
        // Plus raises the number in the dialog before anything is saved.
        dialog.findViewById(R.id.shake_level_plus).performClick();
        assertEquals("9", number.getText().toString());
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        idleFor(1000);
        // OK stores the level, and the row on the screen behind repaints with it.
        assertNotNull(findText(level, "9"));

        // Turning shake-to-change on registers ShakeManager with the sensor service at once.
        settings.findViewById(R.id.preference_shake_change_music).performClick();
        SensorManager sensors = (SensorManager) settings.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).hasListener(ShakeManager.getInstance()));
        settings.findViewById(R.id.preference_volume_fade).performClick();
        TestSupport.resetSingletons();
        // The stored level 9 is read back through getShakeLevel as about 8/15 (0.533), within
        // 0.01.
        assertEquals(8 / 15f, AppSettings.getInstance().getShakeLevel(), 0.01f);
        assertTrue(AppSettings.getInstance().getBoolean("volume_fade", false));
        // A new settings screen shows the stored 9.
        assertNotNull(findText(start(SettingActivity.class).findViewById(R.id.preference_shake_level), "9")); // opens again
    }

    @Test
    public void tenBandsRowOnlyWhenEqualizerSupported() throws Exception {
        // With no equalizer effect known to Robolectric, the ten-band row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.preference_use_ten_bands).getVisibility());
        // Registers an equalizer in Robolectric's effect list so EffectManager can create one.
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_EQUALIZER.toString(),
                "0bed4300-ddd6-11db-8f34-0002a5d5c51b", AudioEffect.EFFECT_INSERT, "Equalizer", "test"));
        EffectManager.getInstance().setCurrentPreset(EffectGroup.create(1, false), false); // Classical (index 1): +5, +4 dB lowest
        EffectManager.getInstance().setEffectEnabled(true, true);
        // The equalizer is private to EffectManager, so reflection reads it to check the band
        // levels.
        Field field = EffectManager.class.getDeclaredField("equalizer");
        field.setAccessible(true);
        Equalizer equalizer = (Equalizer) field.get(EffectManager.getInstance());
        // Two native-order shorts, -1500 and 1500 mB, set the level range the equalizer reports,
        // wide enough for the preset's +5 dB.
        ByteBuffer range = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort((short) -1500).putShort((short) 1500);
        equalizer.setParameter(Equalizer.PARAM_LEVEL_RANGE, range.array());
        EffectManager.getInstance().apply();
        // 450 mB lies midway between the 500 and 400 of the preset's two lowest bands.
        assertEquals(450, equalizer.getBandLevel((short) 0)); // five bands: the two as one
        settings = start(SettingActivity.class);
        PreferenceItemView row = settings.findViewById(R.id.preference_use_ten_bands);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertFalse(row.isChecked()); // the row follows its own switch, not the preset
        row.performClick();
        // With ten bands on, band 0 gets the preset's own lowest level, 500 mB (+5 dB).
        assertEquals(500, equalizer.getBandLevel((short) 0));
        TestSupport.resetSingletons();
        assertTrue(AppSettings.getInstance().getBoolean("use_ten_bands", false));
    }

    @Test
    public void hiddenFoldersSwitchHidesDrawerEntry() {
        // Found before the change, so the check is on the same live view.
        View entry = main.findViewById(R.id.slidingmenu_hidden_folders);
        assertEquals(View.VISIBLE, entry.getVisibility());
        settings.findViewById(R.id.preference_show_hidden_folders).performClick();
        idleFor(1000);
        assertEquals(View.GONE, entry.getVisibility());
        TestSupport.resetSingletons();
        assertFalse(AppSettings.getInstance().getBoolean("show_hidden_folders", true));
    }

    @Test
    public void deskLyricsAskPermissionOnStartAndShowWhenGranted() {
        // With overlays refused, opening settings starts the system's overlay permission page for
        // a result.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        Intent ask = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        boolean[] shown = {false};
        // Records the last visibility the desk lyric reports.
        DeskLrcManager.getInstance().addListener(new DeskLrcManager.DeskLrcListener() {
            public void onDeskLrcChanged(boolean enabled) {
            }

            public void onDeskLrcVisibilityChanged(boolean visible) {
                shown[0] = visible;
            }
        });
        controller.get().findViewById(R.id.preference_show_desk_lrc).performClick();
        // Without the permission, switching the row on does not show the lyric.
        assertFalse(shown[0]);
        ShadowSettings.setCanDrawOverlays(true); // granted on the system page
        // Leaving the screen and coming back is where the permission is checked again, after which
        // the lyric shows and the setting is on.
        controller.pause().stop().restart().start().resume();
        assertTrue(shown[0]);
        assertTrue(AppSettings.getInstance().isDeskLrcEnabled());
    }
}
