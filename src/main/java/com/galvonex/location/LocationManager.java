/*
 * A singleton facade that chooses the provider backend and forwards requests to it. Each request
 * first calls resolveLocationType, which asks an optional ILocationManager delegate for a numeric
 * type. A type of 1 selects AMAP, and the type is passed back through applyDelegateState.
 * createLocationManager then maps the current LocationType to a backend, and AMAP is the only
 * value it accepts. The static configureDelegate and applyDelegateState do nothing until
 * getInstance has run and setDelegate has supplied a delegate.
 */
package com.galvonex.location;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvonex.location.core.amap.AmapLocationManager;
import com.galvonex.logsdk.YZJLog;

/**
 * Description: 定位SDK管理外观类，定位类型的选择规则就写在这里
 * singleton
 */

public class LocationManager {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile LocationManager instance;

    /**
     * Holds the application context, so no Activity is retained by the singleton.
     */
    private Context context;
    private ILocationManager delegate;
    /**
     * Only setLocationType changes this, and its single caller passes AMAP.
     */
    private LocationType locationType = LocationType.AMAP;//默认使用高德定位

    private LocationManager(@NonNull final Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; contexts passed later are ignored.
     */
    public static LocationManager getInstance(@NonNull final Context context) {
        if (null == instance) {
            synchronized (LocationManager.class) {
                if (null == instance) {
                    instance = new LocationManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * 按当前定位类型获取定位管理器
     */
    private AbsLocationManager createLocationManager() {
        // Any value other than AMAP throws, which makes every request method fail.
        switch (locationType) {
            case AMAP:
                YZJLog.logAll("定位选择：AMAP");
                return AmapLocationManager.getInstance(context);
            default:
                throw new RuntimeException("Unsupported location type : " + locationType);
        }
    }

    /**
     * 将配置交给代理
     */
    public static void configureDelegate(int fallbackType, int priority) {
        if (null == instance) {
            return;
        }

        if (null == instance.delegate) {
            return;
        }

        instance.delegate.configure(fallbackType, priority);
    }

    /**
     * 将定位类型的状态交给代理
     *
     * @param type 1是高德
     */
    public static void applyDelegateState(int type) {
        if (null == instance) {
            return;
        }

        if (null == instance.delegate) {
            return;
        }

        instance.delegate.applyState(type);
    }


    // 让后续所有用户都采取当前的定位类型
    private void setLocationType(@NonNull LocationType type) {
        locationType = type;
    }


    private void resolveLocationType() {
        // The initial 2 is never applied: without a delegate, applyDelegateState returns early. A
        // delegate value other than 1 leaves locationType unchanged but is still passed to the
        // delegate.
        int type = 2;
        if (null != delegate) {
            type = delegate.getType();

            if (type == 1) {
                setLocationType(LocationType.AMAP);
            }
        }

        // 应用到SDK
        applyDelegateState(type);
    }

    public Location getLastLocation() {
        // Returns the raw cache without the two-second age check, so the result can be old, or
        // null before the first fix or after an error.
        return createLocationManager().getLastLocation();
    }

    @NonNull
    public LocationType getLocationType() {
        return this.locationType;
    }

    public void setDelegate(ILocationManager delegate) {
        this.delegate = delegate;
    }


    /**
     * 请求连续定位
     *
     * @param intervalTime   设置发起定位请求的间隔
     * @param id             listener标示
     * @param highAccuracy   是否是高精度模式
     * @param enableOffline  是否启用离线定位（此标志代表只用GPS定位，不要要求使用网络）
     * @param locationListen 定位结果的监听
     */
    public void requestLocationContinuously(int intervalTime, String id, boolean highAccuracy, boolean enableOffline, LocationListener locationListen) {
        YZJLog.infoWithTag("LocationManager", "requestLocationContinuously: >>> "
                + "interval = " + intervalTime + "; type = " + id + "; highAccuracy =" + highAccuracy + ";offline =" + enableOffline);

        // Runs before the backend is chosen, so a delegate answer takes effect for this request.
        resolveLocationType();

        // 连续定位
        createLocationManager().startContinuousLocation(intervalTime, id, highAccuracy, enableOffline, locationListen);
    }

    /**
     * 请求只有一次的定位，使用高精度模式
     *
     * @param listener 定位结果监听器
     */
    public void requestLocation(LocationListener listener) {

        resolveLocationType();

        // 只有一次的定位
        createLocationManager().requestLocation(listener);
    }


    /**
     * 停止连续定位
     * <p>
     * 结束ContinuousLocation的时候，调用
     *
     * @param type 和startContinuousLocation传入的type对应
     */
    public void stopContinuousLocation(String type) {
        // type must equal the id given to requestLocationContinuously. No type resolution is done
        // here, so the current backend is used.
        YZJLog.infoWithTag("LocationManager", "stopContinuousLocation: >>> type = " + type);

        // 结束 连续定位
        createLocationManager().removeContinuousListener(type);
    }
}
