package com.inuker.bluetooth.library.search;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library 1.4): a device found by a search, with its signal strength and advertising record.
 */
public class SearchResult {

    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    @SuppressLint("MissingPermission")
    public String getName() {
        String name = device != null ? device.getName() : null;
        return name != null ? name : "";
    }

    public String getAddress() {
        return device != null ? device.getAddress() : "";
    }
}
