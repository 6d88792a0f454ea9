/*
 * Checks ExoPlayerBridge built with (context, false, true): setVolume2 and setSpeed each change
 * only their own setting on the HeytapPlayer held in its "player" field, read by reflection, and
 * start followed by pause2 reach the listener as onStarted then onPaused. Each test builds its own
 * bridge, kept in a field so tearDown can release it.
 */
package com.calnetec.player.bridge.exo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import com.calnetec.player.bridge.MediaPlayerBridge;
import com.heytap.heytapplayer.HeytapPlayer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The player bridge as MediaPlayerManager builds it (its calls run at once): the volume and speed
 * it sets on its player, and the events it reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExoPlayerBridgeTest {

    private ExoPlayerBridge bridge;

    @After
    public void tearDown() {
        if (bridge != null) {
            bridge.release(false);
        }
    }

    private HeytapPlayer player() {
        return ReflectionHelpers.getField(bridge, "player");
    }

    @Test
    public void theVolumeSetsThePlayersVolume() {
        bridge = new ExoPlayerBridge(RuntimeEnvironment.getApplication(), false, true);
        bridge.setVolume2(0.25f);

        // Volume 0.25 must land exactly, and speed must stay at 1, showing the volume call leaves
        // playback parameters alone.
        assertEquals(0.25f, player().getVolume(), 0f);
        assertEquals(1f, player().getPlaybackParameters().speed, 0f);
    }

    @Test
    public void theSpeedSetsThePlayersSpeed() {
        bridge = new ExoPlayerBridge(RuntimeEnvironment.getApplication(), false, true);
        bridge.setSpeed(2f);

        // The mirror case: speed 2 lands while volume stays at 1.
        assertEquals(2f, player().getPlaybackParameters().speed, 0f);
        assertEquals(1f, player().getVolume(), 0f);
    }

    @Test
    public void startAndPauseAreReportedAsStartedAndPaused() {
        bridge = new ExoPlayerBridge(RuntimeEnvironment.getApplication(), false, true);
        List<String> events = new ArrayList<>();
        // A dynamic proxy records the name of every listener method called; a method declared to
        // return boolean gets false, because returning null there would throw when the proxy
        // unboxes it.
        bridge.setListener((MediaPlayerBridge.IPlayerListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MediaPlayerBridge.IPlayerListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    return method.getReturnType() == boolean.class ? false : null;
                }));

        bridge.start();
        // Idling runs anything posted to the main looper, so a callback delivered through it is
        // recorded before the check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onStarted]", events.toString());
        bridge.pause2();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The list keeps growing, so this shows exactly one onPaused followed the onStarted, with
        // no other event between or after.
        assertEquals("[onStarted, onPaused]", events.toString());
    }
}
