/*
 * Hands every caller the same BluetoothClient, built once from EContactApplication's instance.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

import com.dornemex.eas.eclite.ui.EContactApplication;
import com.inuker.bluetooth.library.BluetoothClient;

/**
 * The one Bluetooth client of the app, made on first use.
 */
public final class BluetoothClientManager {

    /**
     * volatile lets the lock-free first check see a fully built client.
     */
    private static volatile BluetoothClient client;

    private BluetoothClientManager() {
    }

    public static BluetoothClient getClient() {
        if (client == null) {
            synchronized (BluetoothClientManager.class) {
                // Checked again under the lock, so two threads that both saw null still make only
                // one client.
                if (client == null) {
                    client = new BluetoothClient(EContactApplication.getInstance());
                }
            }
        }
        return client;
    }
}
