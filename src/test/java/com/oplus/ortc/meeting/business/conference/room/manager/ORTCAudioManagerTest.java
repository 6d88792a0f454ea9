/*
 * Routes call audio to a Bluetooth headset. The shadowed AudioManager reports a single output
 * device of SCO type; the test then creates and starts ORTCAudioManager and checks that the system
 * audio manager has SCO turned on.
 */
package com.oplus.ortc.meeting.business.conference.room.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

import java.util.Collections;

/**
 * Call audio: with a Bluetooth headset connected, the call is routed to it over SCO.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ORTCAudioManagerTest {

    @Test
    public void connectedBluetoothHeadsetTurnsScoOn() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The device list is in place before the manager is created and started, so start sees the
        // headset already connected.
        shadowOf(audioManager).setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build()));
        ORTCAudioManager manager = ORTCAudioManager.create(app);

        // The device-change listener does nothing; the test reads the outcome from the audio
        // manager instead.
        manager.start((device, devices) -> { }, false);

        assertTrue(audioManager.isBluetoothScoOn());
        // Stops the manager so the audio state it set does not carry over.
        manager.stop(false);
    }
}
