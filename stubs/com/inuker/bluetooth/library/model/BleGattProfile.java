package com.inuker.bluetooth.library.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library 1.4): the services a connected device offers.
 */
public class BleGattProfile {

    private final List<BleGattService> services;

    public BleGattProfile(List<BleGattService> services) {
        this.services = services != null ? services : new ArrayList<>();
    }

    public List<BleGattService> getServices() {
        return services;
    }

    public BleGattService getService(UUID uuid) {
        for (BleGattService service : services) {
            if (service.getUUID().equals(uuid)) {
                return service;
            }
        }
        return null;
    }
}
