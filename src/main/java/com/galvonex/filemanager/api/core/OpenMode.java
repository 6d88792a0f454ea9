package com.galvonex.filemanager.api.core;

/**
 * Where the file explorer opens files from: the app's own downloads (YZJ_OWN) or the device's
 * storage (LOCAL). The values are what configurations and files keep; 0 means no mode.
 */
public enum OpenMode {
    YZJ_OWN(1),
    LOCAL(2);

    private final int value;

    OpenMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
