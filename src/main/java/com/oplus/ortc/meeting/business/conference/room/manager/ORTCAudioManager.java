/*
 * While started, it switches the platform audio to communication mode, picks an output, routes to
 * it and reports each change to the AudioManagerEvents listener. start saves the current mode and
 * speakerphone flag and registers a receiver; each headset-plug or SCO-state broadcast re-runs
 * updateAudioDeviceState. That method rebuilds the device set from the platform's outputs and
 * picks in the order Bluetooth, wired, then speaker or earpiece. stop unregisters, restores the
 * saved state unless told to keep it, and tears down SCO; start must come first for anything to be
 * restored.
 */
package com.oplus.ortc.meeting.business.conference.room.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Audio routing of a call on the platform AudioManager: while started, it picks the device (a
 * Bluetooth or wired headset when one is connected, else the speaker or the earpiece as asked),
 * routes to it and reports each change with the devices available.
 */
public class ORTCAudioManager {
    /**
     * NONE is only the value before start and after stop; updateAudioDeviceState always picks one
     * of the other four.
     */
    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    /**
     * Fired only when the pick differs from the previous one; the set passed always contains
     * SPEAKER_PHONE.
     */
    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private AudioManagerEvents events;
    /**
     * Chooses speaker over earpiece when no headset is present; it has no effect once a Bluetooth
     * or wired device is found.
     */
    private boolean speakerDefault;
    /**
     * MODE_INVALID means nothing has been saved yet, so stop restores mode and speaker only after
     * start has run.
     */
    private int savedMode = AudioManager.MODE_INVALID;
    private boolean savedSpeakerOn;
    private AudioDevice selected = AudioDevice.NONE;
    /**
     * Registered in start and removed in stop; between them each broadcast recomputes the route.
     */
    private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateAudioDeviceState();
        }
    };

    private ORTCAudioManager(Context context) {
        // Registering and unregistering the receiver both go through the application context,
        // whatever context the caller passed.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static ORTCAudioManager create(Context context) {
        return new ORTCAudioManager(context);
    }

    /**
     * The mode and speaker flag are saved before switching to MODE_IN_COMMUNICATION so stop can
     * put them back. The last call routes at once, so the listener gets its first pick without
     * waiting for a broadcast.
     */
    public void start(AudioManagerEvents events, boolean speakerDefault) {
        this.events = events;
        this.speakerDefault = speakerDefault;
        savedMode = audioManager.getMode();
        savedSpeakerOn = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        context.registerReceiver(deviceReceiver, filter);
        updateAudioDeviceState();
    }

    public void setMode(int mode) {
        audioManager.setMode(mode);
    }

    /**
     * With keepMode true, the communication mode and current speaker flag are left in place.
     * Unregistering throws IllegalArgumentException when start never ran; that is caught so stop
     * still clears its state.
     */
    public void stop(boolean keepMode) {
        try {
            context.unregisterReceiver(deviceReceiver);
        } catch (IllegalArgumentException ignored) {
            // not started
        }
        if (!keepMode && savedMode != AudioManager.MODE_INVALID) {
            audioManager.setSpeakerphoneOn(savedSpeakerOn);
            audioManager.setMode(savedMode);
        }
        events = null;
        // SCO is torn down only when Bluetooth was the pick, because only that branch of
        // updateAudioDeviceState started it.
        if (selected == AudioDevice.BLUETOOTH) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
        selected = AudioDevice.NONE;
    }

    /**
     * SPEAKER_PHONE is always present. Wired headphones and USB headsets count as WIRED_HEADSET.
     * For example, a phone with an earpiece and a connected SCO headset yields {SPEAKER_PHONE,
     * EARPIECE, BLUETOOTH}.
     */
    private Set<AudioDevice> availableDevices() {
        Set<AudioDevice> devices = new HashSet<>();
        devices.add(AudioDevice.SPEAKER_PHONE);
        for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (info.getType()) {
                case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                    devices.add(AudioDevice.EARPIECE);
                    break;
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    devices.add(AudioDevice.WIRED_HEADSET);
                    break;
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    devices.add(AudioDevice.BLUETOOTH);
                    break;
                default:
                    break;
            }
        }
        return devices;
    }

    private void updateAudioDeviceState() {
        Set<AudioDevice> devices = availableDevices();
        AudioDevice device;
        // Example: with speakerDefault false and {SPEAKER_PHONE, EARPIECE}, the pick is EARPIECE.
        // With no earpiece in the set, SPEAKER_PHONE is picked even when speakerDefault is false.
        if (devices.contains(AudioDevice.BLUETOOTH)) {
            device = AudioDevice.BLUETOOTH;
        } else if (devices.contains(AudioDevice.WIRED_HEADSET)) {
            device = AudioDevice.WIRED_HEADSET;
        } else if (speakerDefault || !devices.contains(AudioDevice.EARPIECE)) {
            device = AudioDevice.SPEAKER_PHONE;
        } else {
            device = AudioDevice.EARPIECE;
        }
        // Applied on every pass, even when the pick is unchanged, so a speaker flag changed
        // elsewhere is set back.
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        // SCO start and stop and the event happen only on a change. Leaving Bluetooth for a wired
        // headset stops SCO before selected is overwritten.
        if (device != selected) {
            if (device == AudioDevice.BLUETOOTH) {
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            } else if (selected == AudioDevice.BLUETOOTH) {
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
            selected = device;
            if (events != null) {
                events.onAudioDeviceChanged(device, devices);
            }
        }
    }
}
