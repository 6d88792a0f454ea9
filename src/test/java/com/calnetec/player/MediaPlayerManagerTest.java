/*
 * Checks that muting a MediaPlayerManager built with player type 3 sets its bridge's player volume
 * to 0, and unmuting sets it to 1. The player is read by reflection through the manager's "bridge"
 * field and then that bridge's "player" field, so renaming either field breaks the test.
 */
package com.calnetec.player;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.heytap.heytapplayer.HeytapPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The media player wrapper on its exo player bridge (type 3): muting it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPlayerManagerTest {

    private MediaPlayerManager manager;

    @After
    public void tearDown() {
        // Releases only when the test got as far as building a manager.
        if (manager != null) {
            manager.release(true);
        }
    }

    @Test
    public void mutingSilencesThePlayerAndUnmutingRestoresIt() {
        manager = new MediaPlayerManager(RuntimeEnvironment.getApplication(), 3);
        // Setting the surface makes the bridge's player.
        manager.setSurface(null);
        HeytapPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(manager, "bridge"), "player");

        manager.setMuted(true);
        // A delta of 0 demands exactly 0, not just a quiet volume.
        assertEquals(0f, player.getVolume(), 0f);
        manager.setMuted(false);
        assertEquals(1f, player.getVolume(), 0f);
    }
}
