package com.inuker.bluetooth.library.model;

import java.util.UUID;

/**
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library 1.4): a characteristic of a device's service, with its property bits (BluetoothGattCharacteristic's
 * PROPERTY_*).
 */
public class BleGattCharacter {

    private final UUID uuid;
    private final int property;

    public BleGattCharacter(UUID uuid, int property) {
        this.uuid = uuid;
        this.property = property;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getProperty() {
        return property;
    }
}
