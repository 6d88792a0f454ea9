package com.calnetec.player.bridge.hey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.heytap.heymedia.player.HeymediaPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The player bridge as MediaPlayerManager builds it (its calls run at once), its player made as the
 * surface is set: the volume, speed and looping it sets on that player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeyPlayerBridgeTest {

    private HeyPlayerBridge bridge;

    @After
    public void tearDown() {
        if (bridge != null) {
            bridge.release(false);
        }
    }

    /** The bridge with its player made, as setting the surface makes it. */
    private HeymediaPlayer bridgeWithPlayer() {
        bridge = new HeyPlayerBridge(RuntimeEnvironment.getApplication(), false, true);
        bridge.setSurface(null);
        return ReflectionHelpers.getField(bridge, "mediaPlayer");
    }

    /** What the player holds (the stand-in keeps its settings in fields). */
    private static <T> T held(HeymediaPlayer player, String setting) {
        return ReflectionHelpers.getField(player, setting);
    }

    @Test
    public void theVolumeSetsThePlayersVolume() {
        HeymediaPlayer player = bridgeWithPlayer();
        bridge.setVolume2(0.25f);

        assertEquals(0.25f, (float) held(player, "volume"), 0f);
        assertEquals(1f, (float) held(player, "speed"), 0f);
    }

    @Test
    public void theSpeedSetsThePlayersSpeed() {
        HeymediaPlayer player = bridgeWithPlayer();
        bridge.setSpeed(2f);

        assertEquals(2f, (float) held(player, "speed"), 0f);
        assertEquals(1f, (float) held(player, "volume"), 0f);
    }

    @Test
    public void loopingMakesThePlayerRepeat() {
        HeymediaPlayer player = bridgeWithPlayer();
        bridge.setLooping(true);

        assertTrue(held(player, "looping"));
    }
}
