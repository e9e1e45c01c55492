package com.prisario.music.activity.fragment;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ViewFlipper;

import com.prisario.music.TestSupport;
import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.JYEffectActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.dialog.LrcSearchDialog;
import app.dialog.LyricSettingsDialog;
import free.download.mp3.audio.music.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayContentFragmentTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    private static boolean shows(MusicPlayActivity activity, Class<?> dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        PlayContentFragment content = (PlayContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        return activity.getSupportFragmentManager().getFragments().stream().anyMatch(dialog::isInstance)
                || content.getChildFragmentManager().getFragments().stream().anyMatch(dialog::isInstance);
    }

    @Test
    public void effectPageAndLyricPageButtons() throws Exception {
        List<Music> tracks = Library.scan("Alpha", "Beta");
        PlayerManager.getInstance().playMusic(new MusicSet(-1), tracks, tracks.get(1), 2);
        ActivityController<MusicPlayActivity> controller = Robolectric.buildActivity(MusicPlayActivity.class).setup();
        MusicPlayActivity activity = controller.get();
        ViewFlipper flipper = activity.findViewById(R.id.music_play_flipper);
        activity.findViewById(R.id.music_play_lrc_setting).performClick();
        assertEquals(ActivityEffectGroup.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.music_play_lrc_search).performClick();
        assertEquals(JYEffectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.item_play_pager).performClick();
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.music_play_pager_item_lrc).getVisibility());
        activity.findViewById(R.id.music_play_lrc_setting).performClick();
        assertTrue(shows(activity, LyricSettingsDialog.class));
        activity.findViewById(R.id.music_play_lrc_search).performClick();
        assertTrue(shows(activity, LrcSearchDialog.class));

        controller.pause().resume(); // the lyric page keeps the screen on
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        activity = controller.recreate().get();
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.music_play_flipper)).getDisplayedChild());
        activity.findViewById(R.id.music_play_lrc).performClick();
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.music_play_flipper)).getDisplayedChild());
    }

    @Test
    public void lyricSearchAfterTheQueueIsClearedOnlySaysSo() throws Exception {
        List<Music> tracks = Library.scan("Alpha");
        PlayerManager.getInstance().playMusic(new MusicSet(-1), tracks, tracks.get(0), 2);
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        activity.findViewById(R.id.item_play_pager).performClick();
        PlayerManager.getInstance().clearQueue();
        activity.findViewById(R.id.music_play_lrc_search).performClick();
        assertEquals(activity.getString(R.string.list_is_empty), ShadowToast.getTextOfLatestToast());
    }
}
