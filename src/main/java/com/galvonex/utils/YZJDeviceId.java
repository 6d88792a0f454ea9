/*
 * Holds a device id string and an int type that cannot change, made only through create; neither
 * value is checked, so the id may be null.
 */
package com.galvonex.utils;

/**
 * 设备id及其来源类型（DeviceIDManager 创建时给出的类型值）
 */
public final class YZJDeviceId {
    private final String id;
    private final int type;

    private YZJDeviceId(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public static YZJDeviceId create(String id, int type) {
        return new YZJDeviceId(id, type);
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
