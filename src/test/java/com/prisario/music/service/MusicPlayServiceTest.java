/*
 * Robolectric test that builds one MusicPlayService and sends it ActionIntents commands, checking
 * their effect on the PlayerManager singleton and on set 1. Each send delivers one intent through
 * startCommand on the same created service, so the commands run in order against one player.
 */
package com.prisario.music.service;

import android.app.Application;

import com.prisario.music.TestSupport;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.player.module.PlayMode;
import com.prisario.music.model.player.module.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.model.data.MusicDatabase;
import app.music.core.util.ActionIntents;

import static com.prisario.music.Library.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    private void send(ServiceController<MusicPlayService> service, String action) {
        // startCommand(0, 1) passes flags 0 and start id 1 with the action intent built by
        // createActionIntent.
        service.withIntent(ActionIntents.createActionIntent(app, action)).startCommand(0, 1);
    }

    @Test
    public void widgetActionsDriveThePlayer() throws Exception {
        play("A", "B", "C");
        PlayerManager player = PlayerManager.getInstance();
        // The player is paused first so the first ACTION_PLAY_PAUSE shows a toggle to playing, and
        // the last one toggles it back.
        player.pause();
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class).create();
        send(service, ActionIntents.ACTION_PLAY_PAUSE);
        assertTrue(player.isPlaying());
        send(service, ActionIntents.ACTION_NEXT);
        assertEquals("B", current());
        send(service, ActionIntents.ACTION_PREVIOUS);
        assertEquals("A", current());
        // From the default mode, one random action turns shuffle on and one loop action must land
        // on LOOP_ONE.
        send(service, ActionIntents.ACTION_MODE_RANDOM);
        send(service, ActionIntents.ACTION_MODE_LOOP);
        assertTrue(player.getPlayMode().isShuffle());
        assertEquals(PlayMode.LOOP_ONE, player.getPlayMode().getLoop());
        send(service, ActionIntents.ACTION_FAVOURITE);
        // Set 1 holds favourites; the write lands later, hence waitFor, and the second
        // ACTION_FAVOURITE must empty it again.
        TestSupport.waitFor(() -> MusicDatabase.getInstance().getMusics(new MusicSet(1)).size() == 1);
        assertTrue(player.getCurrentMusic().isFavourite());
        send(service, ActionIntents.ACTION_FAVOURITE);
        TestSupport.waitFor(() -> MusicDatabase.getInstance().getMusics(new MusicSet(1)).isEmpty());
        send(service, ActionIntents.ACTION_PLAY_PAUSE);
        assertFalse(player.isPlaying());
    }
}
