/*
 * Tests the sound effect screen against the AudioEffect objects that EffectManager attaches to the
 * player's audio session. Covered are the header switch, the bass boost toggle, the volume slider
 * and the preset list. setUp resets state and registers a bass boost descriptor with
 * ShadowAudioEffect, so the device reports that effect. The effect helper reads EffectManager's
 * private fields by reflection, and clickRow taps a list row by its text. The second test also
 * sets the equalizer's level range. It then resets the singletons to check that the saved preset
 * comes back once a track plays.
 */
package com.prisario.music.activity;

import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.TestSupport;
import com.prisario.music.view.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioEffect;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.common.music.model.effect.EffectManager;
import free.download.mp3.audio.music.R;

import static com.prisario.music.Library.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ActivityEffectGroupTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        // the device offers bass boost (read once, when the header first asks)
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_BASS_BOOST.toString(),
                "0634f220-ddd4-11db-a0fc-0002a5d5c51b", AudioEffect.EFFECT_INSERT, "Bass Boost", "test"));
    }

    /** The effect object EffectManager keeps on the player's session (the shadows cannot list them on this SDK). */
    private static <T extends AudioEffect> T effect(String field, Class<T> type) throws ReflectiveOperationException {
        // The field is looked up by name: a wrong name throws NoSuchFieldException, and a field of
        // another type fails the cast with ClassCastException.
        Field f = EffectManager.class.getDeclaredField(field);
        f.setAccessible(true);
        T effect = type.cast(f.get(EffectManager.getInstance()));
        // Null means EffectManager has not yet created that effect on the session.
        if (effect == null) throw new AssertionError("no " + field + " on the player's session");
        return effect;
    }

    private static void clickRow(ActivityEffectGroup a, String name) {
        RecyclerView list = a.findViewById(R.id.effect_group_recycler);
        // Only rows the RecyclerView has laid out are searched, and a row matches only when its
        // whole text equals the name.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView && name.contentEquals(((TextView) row).getText())) row.performClick();
        }
        // Gives the work posted by the click time to run before the caller checks the equalizer.
        idleFor(100);
    }

    @Test
    public void headerSwitchesEffectsBoostAndVolume() throws Exception {
        ActivityEffectGroup a = start(ActivityEffectGroup.class);
        TextView name = a.findViewById(R.id.effect_group_name);
        assertEquals("Normal", name.getText().toString());
        assertFalse(name.isSelected());

        // The select control turns effects on; the name then shows as selected.
        a.findViewById(R.id.effect_group_select).performClick();
        idleFor(100);
        assertTrue(EffectManager.getInstance().isEffectEnabled());
        assertTrue(name.isSelected()); // the header and the list show the preset now in use
        View boost = a.findViewById(R.id.effect_group_boost);
        assertEquals(View.VISIBLE, boost.getVisibility());
        boost.performClick();
        assertTrue(EffectManager.getInstance().isBoostEnabled());
        // The boost value is a fraction: 0.3 of BassBoost's 0 to 1000 strength range gives the 300
        // checked below.
        assertEquals(0.3f, EffectManager.getInstance().getBoostValue(), 0.001f);
        BassBoost bassBoost = effect("bassBoost", BassBoost.class);
        assertTrue(bassBoost.getEnabled());
        assertEquals(300, bassBoost.getRoundedStrength());

        Field thumb = SeekBar.class.getDeclaredField("thumb");
        thumb.setAccessible(true);
        assertTrue(thumb.get(a.findViewById(R.id.effect_group_volume_seek)) instanceof StateListDrawable); // EqualizerDrawables' themed thumb
        SeekBar volume = a.findViewById(R.id.effect_group_volume_seek);
        RecyclerView list = a.findViewById(R.id.effect_group_recycler);
        Field groupFlags = ViewGroup.class.getDeclaredField("mGroupFlags");
        groupFlags.setAccessible(true);
        // obtain takes downTime, eventTime, action, x, y and metaState, so this is a press at the
        // slider's origin.
        volume.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertNotEquals(0, (int) groupFlags.get(list) & 0x80000); // FLAG_DISALLOW_INTERCEPT: the list keeps off the drag
        volume.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(0, (int) groupFlags.get(list) & 0x80000); // and scrolls again after it
        // The slider's value is applied directly as the music stream volume: 3 gives a stream
        // volume of 3.
        volume.setProgressValue(3, true);
        AudioManager audio = (AudioManager) a.getSystemService(AudioManager.class);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void presetsSetTheBandsOfTheEqualizerOnThePlayersSession() throws Exception {
        EffectManager.getInstance().setEffectEnabled(true, true);
        Equalizer eq = effect("equalizer", Equalizer.class);
        assertTrue(eq.getEnabled());
        // Two shorts in native byte order, min then max in millibels, which is the layout
        // PARAM_LEVEL_RANGE uses; here the range is -1500 to 1500, ±15 dB.
        ByteBuffer range = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort((short) -1500).putShort((short) 1500);
        eq.setParameter(Equalizer.PARAM_LEVEL_RANGE, range.array());

        ActivityEffectGroup a = start(ActivityEffectGroup.class);
        clickRow(a, "Dance"); // preset 2: +6 dB and +5 dB in the lowest bands, one band of five
        // Band 0 gets the mean of the preset's two lowest values: (600 + 500) / 2 = 550 millibels.
        assertEquals(550, eq.getBandLevel((short) 0));
        clickRow(a, "Pop"); // preset 7: -1 dB and 0 dB
        // The same rule for Pop: (-100 + 0) / 2 = -50 millibels.
        assertEquals(-50, eq.getBandLevel((short) 0));
        assertEquals("Pop", text(a, R.id.effect_group_name));
        a.findViewById(R.id.effect_group_select).performClick();
        // Tapping select again turns effects off, which disables the equalizer on the session.
        assertFalse(eq.getEnabled());

        // after a restart the saved preset is on the session as soon as a track plays
        TestSupport.resetSingletons();
        EffectManager.getInstance().setEffectEnabled(true, false);
        play("A");
        // The field is read again because the reset made a new EffectManager, which holds a new
        // Equalizer.
        assertTrue(effect("equalizer", Equalizer.class).getEnabled());
    }
}
