/*
 * Base class for location providers. It caches the last fix briefly, keeps one-shot and continuous
 * listener sets, and fans provider results out to them. Subclasses supply getLocationType and the
 * start, request and stop provider methods, and report back through notifySuccess and notifyError.
 * One-shot listeners are dropped after any result; continuous listeners survive a success but are
 * all removed on an error. LOCK is static, so it guards the listener collections of every instance
 * together.
 */
package com.galvonex.location;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: 定位模块中间管理层，这里屏蔽了各个定位方式各个定位库的差异，让业务层能够以同一的标准进行定位……
 */

public abstract class AbsLocationManager {

    /**
     * Static, so every instance of every subclass synchronises on the same object.
     */
    private static final Object LOCK = new Object();

    /**
     * Set to true by startContinuousLocation and to false by requestLocationWithOptions; only read
     * through isLocating.
     */
    private volatile boolean locating;
    private Location lastLocation;
    /**
     * Changed only when notifySuccess receives a different object or notifyError resets it to 0.
     */
    private long lastLocationTime;
    /* 有时候高德定位成功，但是回调可能走不到了，例如监测到网络断开的时候，那么，没有成功回调，那么就存在两点问题：
        1、失败的时候，需要清空之前成功的缓存；
        2、每次LocationListener都会使用之前的监听，重新就使用的监听就无效了；因为之前的成功回调走不到；
        所以，定位的时候，这里立即使用一个监听，存下来，如果有回调，回调给监听；没有成功的回调，就不保留此监听；
        一经调用成功回调以后，就清空之前所有的监听。

        对于失败的回调，也要对应的处理一下，避免用过的监听一直存着
     */
    private List<LocationListener> onceListeners = new ArrayList<>();
    /**
     * Keyed by the caller's id, so registering the same id again replaces the earlier listener.
     */
    private Map<String, LocationListener> continuousListeners = new ConcurrentHashMap<>();
    private volatile boolean highAccuracy = true;
    /**
     * 是否启用离线定位（此标志代表只用GPS定位，不要要求使用网络）
     */
    private volatile boolean offline = false;

    /**
     * 2000 ms.
     */
    private static final long INTERVAL_LAST_LOCATION_USEFUL = 2 * 1000;//多长时间之前的定位is有用的

    /**
     * Example: a fix stored at time 10,000 is valid at 11,500 (difference 1,500) and invalid from
     * 12,000 on. Math.abs also bounds a clock that has moved backwards.
     */
    private boolean isCacheValid() {
        // 时间是否在有效范围
        return lastLocation != null && Math.abs(System.currentTimeMillis() - lastLocationTime) < INTERVAL_LAST_LOCATION_USEFUL;
    }

    Location getLastLocation() {
        return lastLocation;
    }

    /**
     * 这么设计的好处就是，我知道他是什么类型的，进行个性化处理；
     * 而不是在 {@link #notifyError(LocationErrorType, int, String)} 、{@link #notifySuccess(Location)}
     * 方法中，让这两个方法只知道数据，而不知道他是来自正确的类型（例如：AMAP、SystemLocation),我可以处理，也可以不处理，不至于one size
     */
    @NonNull
    protected abstract LocationType getLocationType();

    protected boolean isLocating() {
        return locating;
    }

    protected boolean isOffline() {
        return offline;
    }

    /**
     * Clears the cache first, so the next request cannot answer from a fix older than this
     * failure.
     */
    protected void notifyError(@NonNull LocationErrorType locationErrorType, @NonNull int errCode, @Nullable String listener) {
        lastLocation = null;
        lastLocationTime = 0;

        List<LocationListener> once;
        synchronized (LOCK) {
            // Copied and cleared under the lock, then called outside it, so a listener that
            // requests again lands in the fresh list and is not failed twice.
            once = new ArrayList<>(onceListeners);
            onceListeners.clear();
        }
        for (LocationListener l : once) {
            if (l != null) {
                l.onLocationFailed(getLocationType(), errCode, locationErrorType, listener);
            }
        }

        synchronized (LOCK) {
            for (LocationListener locationListener : continuousListeners.values()) {
                if (locationListener != null) {
                    locationListener.onLocationFailed(getLocationType(), errCode, locationErrorType, listener);
                }
            }

            // Every continuous listener is removed after a failure and must call
            // startContinuousLocation again to keep receiving updates.
            continuousListeners.clear();
        }
    }

    protected void notifySuccess(@NonNull Location location) {
        // Replaying the cache passes the same object back in, so its timestamp is kept and a
        // replay never extends the two-second validity.
        if (lastLocation != location) {
            lastLocationTime = System.currentTimeMillis();
        }
        this.lastLocation = location;

        List<LocationListener> once;
        synchronized (LOCK) {
            once = new ArrayList<>(onceListeners);
            onceListeners.clear();
        }
        for (LocationListener l : once) {
            if (l != null) {
                l.onLocationChanged(getLocationType(), location);
            }
        }

        // Unlike notifyError, success leaves continuous listeners registered.
        synchronized (LOCK) {
            for (LocationListener locationListener : continuousListeners.values()) {
                if (locationListener != null) {
                    locationListener.onLocationChanged(getLocationType(), location);
                }
            }
        }
    }

    /**
     * @param intervalTime   设置发起定位请求的间隔
     * @param id             listener标示
     * @param highAccuracy   是否是高精度模式
     * @param enableOffline  是否启用离线定位（此标志代表只用GPS定位，不要要求使用网络）
     * @param locationListen 定位结果的监听
     */
    void startContinuousLocation(
            int intervalTime,
            String id,
            boolean highAccuracy,
            boolean enableOffline,
            LocationListener locationListen) {

        synchronized (LOCK) {
            continuousListeners.put(id, locationListen);
        }
        // The cache is replayed before the provider starts, so a fix younger than two seconds
        // reaches the new listener at once.
        locating = true;
        this.highAccuracy = highAccuracy;
        offline = enableOffline;

        // 使用缓存数据
        requestLocationFromCache();

        // 开启连续定位
        startProviderLocation(intervalTime, highAccuracy, enableOffline);
    }

    /**
     * Returns whether the cache answered. The replay goes through notifySuccess, so it reaches
     * every pending one-shot listener and every continuous listener, not only the caller.
     */
    protected boolean requestLocationFromCache() {
        boolean isValid = isCacheValid();
        YZJLog.infoWithTag("LocationManager", "requestLocationFromCache: >>> isCacheValid = " + isValid);

        if (isValid) {
            notifySuccess(lastLocation);
        }

        return isValid;
    }


    @CallSuper
    public void requestLocation(LocationListener listener) {
        // Defaults to high accuracy with offline mode off.
        requestLocationWithOptions(true, false, listener);
    }

    /**
     * @param enableHightAccuracy 高精度， 定位结果准， 有GPS 有网络时定位结果准
     *                            <p>
     *                            定位可靠性更高；
     * @param enableOffline       离线定位，对一些对网络访问，对实时性要求不高的定位使用，这样避免定位库访问网络
     */
    @CallSuper
    public void requestLocationWithOptions(boolean enableHightAccuracy, boolean enableOffline, LocationListener listener) {
        locating = false;
        offline = enableOffline;
        highAccuracy = enableHightAccuracy;

        synchronized (LOCK) {
            // Added before the cache check so the cache replay in notifySuccess delivers to this
            // listener.
            onceListeners.add(listener);
        }

        // 1.使用缓存数据
        boolean isCacheValid = requestLocationFromCache();
        // A valid cache answers the request, and the provider is not asked.
        if (isCacheValid) {
            return;
        }
        YZJLog.error("LocationManager", "没有缓存（或缓存无效）");

        // 没有缓存，可能会去拿
        requestProviderLocation(enableHightAccuracy, enableOffline);
    }


    /**
     * 开始持续定位
     * 1、程序有缓存，未超时
     * 2、程序没有缓存，缓存已经超时或不存在
     */
    protected abstract void startProviderLocation(int intervalTime, boolean withAddress, boolean offlineLocation);

    /**
     * 只请求定位一次
     * 1、程序有缓存，还没有超时
     * 2、程序没有缓存，超时，或者不存在
     */
    protected abstract void requestProviderLocation(boolean withAddress, boolean offlineLocation);

    /**
     * 移除连续定位的监听，没有监听时停止定位
     *
     * @param listener 和startContinuousLocation传入的id对应
     */
    void removeContinuousListener(String listener) {
        synchronized (LOCK) {
            if (continuousListeners.containsKey(listener)) {
                continuousListeners.remove(listener);
            }
        }

        // Checked outside the lock. The provider stops whenever the map is empty afterwards, even
        // if the id was never registered.
        if (continuousListeners == null || continuousListeners.size() <= 0) {
            stopProviderLocation();
        }
    }

    protected abstract void stopProviderLocation();

}
