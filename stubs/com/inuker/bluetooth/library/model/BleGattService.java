package com.inuker.bluetooth.library.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library 1.4): a service of a device and its characteristics.
 */
public class BleGattService {

    private final UUID uuid;
    private final List<BleGattCharacter> characters;

    public BleGattService(UUID uuid, List<BleGattCharacter> characters) {
        this.uuid = uuid;
        this.characters = characters != null ? characters : new ArrayList<>();
    }

    public UUID getUUID() {
        return uuid;
    }

    public List<BleGattCharacter> getCharacters() {
        return characters;
    }

    /**
     * As Parcelable's: no special contents.
     */
    public int describeContents() {
        return 0;
    }
}
