package com.galvonex.location;

import com.galvonex.request.IProguardKeeper;

/**
 * Description: 定位时的错误类型
 */
public enum LocationErrorType implements IProguardKeeper {

    /**
     * Passed to LocationListener.onError together with the provider's numeric errCode.
     */
    NO_PERMISSION,          // 没有定位权限
    NET_UNAVAILABLE,        // 网络不可用
    UNKNOWN,                // 未知地错误
    LOCATION_TIMEOUT,       // 定位超时.
    LOCATION_ONCE,          // 返回一次定位信息失败.
    LOCATION_GOOGLE,        // 谷歌地图定位
    LOCATION_SYSTEM,        // 系统定位
    LOCATION_OVER_TIME,     // 超时 没有返回定位结果
    LOCATION_MOCK,          // 模拟定位
}
