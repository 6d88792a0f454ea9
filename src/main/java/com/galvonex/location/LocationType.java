/*
 * Identifies location backends, each with a short description returned by getDesc; LocationManager
 * accepts only AMAP.
 */
package com.galvonex.location;

import com.galvonex.request.IProguardKeeper;

/**
 * Description: 定位的类型
 */
public enum LocationType implements IProguardKeeper {

    AMAP("高德定位"),
    GOOGLEMAP("谷歌定位"),
    SYSTEM_NET("系统网络定位"),
    SYSTEM_GPS("系统GPS定位"),
    SYSTEM_LAST_GPS("系统gps缓存定位");

    String desc;

    LocationType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
