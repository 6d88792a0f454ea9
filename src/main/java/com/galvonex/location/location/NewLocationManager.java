/*
 * Collects location fixes from the AMap SDK client and, optionally, from Android's GPS and network
 * providers, and passes each fix or failure to every registered request's listener.
 * requestLocation adds or refreshes a request, picks the sources from the privacy flag and user
 * preferences, and starts locating. Callbacks from InnerLocationListener and SysLocationListener
 * then flow into dispatchLocation, notifyErrors or onSystemProviderError. All state is static and
 * shared: the request list, a per-source readiness map checked before failures are reported, the
 * provider listeners and the locating flag. Sources are stopped after a fix, and the AMap client
 * is destroyed once no requests remain.
 */
package com.galvonex.location.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationListener;
import com.galvonex.location.LocationType;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 位置服务
 */
public class NewLocationManager {

    /**
     * Pending requests, shared by every static method; the dispatch loops walk it backwards so
     * they can remove entries by index while iterating.
     */
    private static List<RequestLocation> requests = new ArrayList<>();
    /**
     * Source switches, rewritten by configureProviders on each requestLocation; at least one of
     * them is always true after that call.
     */
    private static boolean useSysLocation = false;
    private static boolean useAmapLocation = true;
    /**
     * Keys "amap", "sys_gps" and "sys_network"; true means the source has finished or failed (or
     * is switched off), and failures reach listeners only once all three are true.
     */
    private static Map<String, Boolean> providerStates = new HashMap<>();
    private static LocationManager systemManager;
    private static NewAMapLocation amapClient;
    private static InnerLocationListener amapListener;
    private static SysLocationListener networkListener;
    private static SysLocationListener gpsListener;
    private static Context appContext;
    /**
     * Guards startLocating against restarting sources; stopProviders and stopIfIdle clear it.
     */
    private static boolean locating = false;

    /**
     * A last-known GPS fix older than this (30 000 ms) is ignored by checkLastKnownGps.
     */
    private static int lastLocationMaxAgeMs = 30 * 1000;

    /**
     * Removal uses identity, because RequestLocation does not override equals; the log line is
     * written even if the request was already gone.
     */
    private static void removeRequest(RequestLocation request) {
        try {
            requests.remove(request);
            YZJLog.error("im-location", "定位移出：" + request.tag);
        } catch (Exception e) {
        }
    }

    /**
     * Removes only the first request whose tag matches, and a null tag matches nothing; returning
     * right after removal keeps the for-each iterator from running on a modified list.
     */
    public static void removeRequestByTag(String tag) {
        YZJLog.error("im-location", "移除定位请求 tag : " + tag);
        try {
            for (RequestLocation request : requests) {
                if (tag != null && tag.equals(request.tag)) {
                    removeRequest(request);
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null provider stops both system providers, and "gps" or "network" stops only that one; the
     * LocationManager reference is dropped once both listeners are gone, and locating is cleared
     * in every case.
     */
    private static void stopProviders(String provider) {
        if (provider == null) {
            stopGpsUpdates();
            stopNetworkUpdates();
        } else {
            if ("gps".equals(provider)) {
                stopGpsUpdates();
            } else if ("network".equals(provider)) {
                stopNetworkUpdates();
            }
        }
        if (gpsListener == null && networkListener == null) {
            systemManager = null;
        }
        locating = false;
    }

    /**
     * The listener is nulled even when the manager is missing, so initSystemManagers creates a new
     * one on the next request.
     */
    private static void stopGpsUpdates() {
        if (systemManager != null && gpsListener != null) {
            systemManager.removeUpdates(gpsListener);
        }
        gpsListener = null;
    }

    private static void stopNetworkUpdates() {
        if (systemManager != null && networkListener != null) {
            systemManager.removeUpdates(networkListener);
        }
        networkListener = null;
    }

    static void onDelayedAmapStart() {
        startAmapClient();
    }

    /**
     * When system sources are also on, the AMap start is posted 100 ms later on HandlerUtil's
     * handler, so startLocating requests the system updates first.
     */
    private static void startAmapDelayed() {
        if (useSysLocation) {
            HandlerUtil.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    YZJLog.error("im-location", "高德启动定位");
                    onDelayedAmapStart();
                }
            }, 100);
        } else {
            startAmapClient();
        }
    }

    /**
     * Runs once per locating cycle; a second call while locating only logs, and its sources are
     * not restarted.
     */
    private static synchronized void startLocating() {
        if (!locating) {
            locating = true;
            YZJLog.error("im-location", "启动定位");
            if (useAmapLocation) {// 先启动高德
                startAmapDelayed();
            }
            // Needs initSystemManagers to have run, and is skipped when device location is off
            // (per LocationUtils).
            if (useSysLocation && systemManager != null && LocationUtils.isLocationEnabled(appContext)) {// 再启动系统
                startSystemUpdates();
            }
        } else {
            YZJLog.error("im-location", "已启动定位");
        }
    }

    /**
     * Reports a recent cached GPS fix first, then requests live GPS and network updates; each
     * request has its own try, so a failure on one provider does not block the other.
     */
    private static void startSystemUpdates() {
        checkLastKnownGps();
        try {
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // Without either permission this returns before the network request too, so no
                // system updates are registered.
                return;
            }
            // Zero minimum time and distance ask for every update; the first live fix stops this
            // provider again through dispatchLocation.
            systemManager.requestLocationUpdates("gps", 0, 0, gpsListener);
        } catch (Throwable e) {
            YZJLog.warn("im-location", "startLocation gps e = " + e.getMessage());
        }
        try {
            systemManager.requestLocationUpdates("network", 0, 0, networkListener);
        } catch (Throwable e) {
            YZJLog.warn("im-location", "startLocation network e = " + e.getMessage());
        }
    }

    /**
     * Sends a cached GPS fix right away when it is usable: permission granted, non-null, at most
     * 30 s old and, on API 31+, not mock.
     */
    private static void checkLastKnownGps() {
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Location lastLocation = null;
        try {
            lastLocation = systemManager.getLastKnownLocation("gps");
        } catch (Throwable e) {
            YZJLog.warn("im-location", "getLastGpsLocation" + e.getMessage());
        }
        if (lastLocation == null) {
            YZJLog.error("im-location", "lastLocation is null");
            return;
        }
        // Example: a fix taken 25 000 ms ago passes, while one 31 000 ms old exceeds
        // lastLocationMaxAgeMs and is skipped.
        long diffMs = System.currentTimeMillis() - lastLocation.getTime();
        if (diffMs > lastLocationMaxAgeMs) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && lastLocation.isMock()) {
            YZJLog.error("im-location", "lastLocation is mock");
            return;
        }

        // toDPoint may return null, in which case the raw provider coordinates are used unchanged.
        DPoint dPoint = LocationUtils.toDPoint(appContext, lastLocation);
        YZJLog.error("im-location", "last location");
        if (dPoint != null) {
            // checkAllProvider is false, so the live providers keep running and telemetry records
            // this fix as "sys_last_gps".
            dispatchLocation(new com.galvonex.location.Location(dPoint.getLongitude(), dPoint.getLatitude(), lastLocation.getAccuracy()),
                    LocationType.SYSTEM, "gps", false);
        } else {
            dispatchLocation(new com.galvonex.location.Location(lastLocation.getLongitude(), lastLocation.getLatitude(), lastLocation.getAccuracy()),
                    LocationType.SYSTEM, "gps", false);
        }
    }

    /**
     * When no requests remain it clears locating and destroys the AMap client, which
     * initAmapClient then rebuilds on the next request.
     */
    private static synchronized void stopIfIdle() {
        if (requests.size() == 0) {
            locating = false;
            if (amapClient != null) {
                amapClient.destroy();
                amapClient = null;
            }
            YZJLog.error("im-location", "定位结束");
        }
    }

    /**
     * configureProviders uses the passed context directly; appContext is assigned only afterwards
     * but before startLocating, which is where it is first needed.
     */
    public static void requestLocation(Context context, LocationListener listener, boolean oneShot, String tag, boolean defaultPrivacyStatus) {
        addRequest(listener, oneShot, tag);
        configureProviders(context, defaultPrivacyStatus);
        appContext = context.getApplicationContext();
        startLocating();
    }

    /**
     * A request with an equal tag (two null tags count as equal) keeps its oneShot flag and
     * failCount and only gets the new listener; otherwise a new request is appended.
     */
    private static void addRequest(LocationListener listener, boolean oneShot, String tag) {
        if (requests.size() > 0) {
            for (RequestLocation request : requests) {
                if (request.tag != null && request.tag.equals(tag)) {
                    request.listener = listener;
                    return;
                }
                if (request.tag == null && tag == null) {
                    request.listener = listener;
                    return;
                }
            }
        }
        RequestLocation request = new RequestLocation(listener, oneShot, tag);
        requests.add(request);
    }

    /**
     * Restarts the client with stop then start, so a repeat call does not stack sessions; it does
     * nothing if initAmapClient has not run or stopIfIdle destroyed the client.
     */
    private static void startAmapClient() {
        if (amapClient != null) {
            amapClient.stop();
            amapClient.start(appContext);
        }
    }

    /**
     * A missing key counts as not ready, so this is false until configureProviders fills the map.
     */
    private static boolean allProvidersReady() {
        return Boolean.TRUE.equals(providerStates.get("amap"))
                && Boolean.TRUE.equals(providerStates.get("sys_gps"))
                && Boolean.TRUE.equals(providerStates.get("sys_network"));
    }

    /**
     * Copies coordinates, address parts, bearing, codes, time and accuracy into the app's Location
     * model.
     */
    private static com.galvonex.location.Location convertLocation(@NonNull AMapLocation location) {
        com.galvonex.location.Location mLocation = new com.galvonex.location.Location(
                location.getLongitude(),
                location.getLatitude());
        mLocation.setProvince(location.getProvince());
        mLocation.setCity(location.getCity());
        mLocation.setDistrict(location.getDistrict());
        mLocation.setStreet(location.getStreet());
        mLocation.setPoiName(location.getPoiName());
        mLocation.setAddress(location.getAddress());
        mLocation.setBearing(location.getBearing());
        mLocation.setAdCode(location.getAdCode());
        mLocation.setCityCode(location.getCityCode());
        mLocation.setTime(location.getTime());
        mLocation.setAccuracy(location.getAccuracy());
        return mLocation;
    }

    /**
     * Builds the log text for an AMap callback; on a non-zero error code it also sends an
     * AmapLocationError telemetry event, and any exception from that is only logged.
     */
    private static synchronized String describeLocation(AMapLocation location) {
        if (location == null) {
            return "定位失败，location == null";
        }
        StringBuilder sb = new StringBuilder();
        if (location.getErrorCode() == 0) {
            sb.append("定位成功").append(" ");
            sb.append("定位类型: ").append(location.getLocationType()).append(" ");
            sb.append("经    度    : ").append(location.getLongitude()).append(" ");
            sb.append("纬    度    : ").append(location.getLatitude()).append(" ");
            sb.append("位    置    : ").append(location.getAddress()).append(" ");
            sb.append("角    度    : ").append(location.getBearing()).append("\n");
        } else {
            sb.append("定位失败").append(" ");
            sb.append("错误码:").append(location.getErrorCode()).append(" ");
            sb.append("错误信息:").append(location.getErrorInfo()).append(" ");
            sb.append("错误描述:").append(location.getLocationDetail()).append(" ");
            try {
                SensorsManager.AmapLocationError.track(
                        AMapLocationClient.getDeviceId(YzjFoundationEnv.getApplication().getApplicationContext()),
                        location.getLocationDetail(),
                        String.valueOf(location.getLocationType()),
                        "6.4.5",
                        DateUtil.format(new Date()));
            } catch (Exception e) {
                YZJLog.warn("im-location", "埋点异常：" + e.getMessage());
            }
        }
        return sb.toString();
    }

    @NonNull
    private static String errorMessage(int code) {
        // Maps AMap error codes to readable messages; any code not listed, including -2, yields
        // the generic unknown text.
        switch (code) {
            case 1:
                return "一些重要参数为空，如context；请对定位传递的参数进行非空判断";
            case 2:
                return "定位失败，由于仅扫描到单个wifi，且没有基站信息。请重新尝试";
            case 4:
                return "请求服务器过程中的异常，多为网络情况差，链路不通导致请检查设备网络是否通畅";
            case 5:
                return "返回的XML格式错误，解析失败。请稍后再试";
            case 6:
                return "定位服务返回定位失败。请将errorDetail（通过getLocationDetail()方法获取）信息通过工单系统反馈给我们";
            case 7:
                return "KEY鉴权失败。请仔细检查key绑定的sha1值与apk签名sha1值是否对应，或通过高频问题查找相关解决办法";
            case 8:
                return "Android exception常规错误请将errordetail（通过getLocationDetail()方法获取）信息通过工单系统反馈给我们";
            case 9:
                return "定位初始化时出现异常。请重新启动定位";
            case 10:
                return "定位客户端启动失败。请检查AndroidManifest.xml文件是否配置了APSService定位服务";
            case 11:
                return "定位时的基站信息错误。请检查是否安装SIM卡，设备很有可能连入了伪基站网络";
            case 12:
                return "缺少定位权限。请在设备的设置中开启app的定位权限";
            case 13:
                return "定位失败，由于设备未开启WIFI模块或未插入SIM卡，且GPS当前不可用。 建议开启设备的WIFI模块，并将设备中插入一张可以正常工作的SIM卡，或者检查GPS是否开启；如果以上都内容都确认无误，请您检查App是否被授予定位权限";
            case 14:
                return "S 定位失败，由于设备当前 GPS 状态差。 建议持设备到相对开阔的露天场所再次尝试";
            case 15:
                return "定位结果被模拟导致定位失败。 如果您希望位置被模拟，请通过setMockEnable(true);方法开启允许位置模拟";
            case 16:
                return "当前POI检索条件、行政区划检索条件下，无可用地理围栏。 建议调整检索条件后重新尝试，例如调整POI关键字，调整POI类型，调整周边搜区域，调整行政区关键字等";
            case 17:
                return "相同的地理围栏已经存在，无需重复添加";
            case 3:
                return "获取到的请求参数为空，可能获取过程中出现异常。请对所连接网络进行全面检查，请求可能被篡改";
            default:
                return "未知错误";
        }
    }

    /**
     * Marks AMap ready before notifying, so notifyErrors can report failures when the system
     * sources are also done.
     */
    private static void onAmapError(int errorCode, LocationErrorType locationErrorType, String msg) {
        markProviderReady("amap");
        notifyErrors(errorCode, locationErrorType, msg);
    }

    /**
     * One caller's registration; the tag identifies it for replacement and removal.
     */
    static final class RequestLocation {
        public LocationListener listener;
        public boolean oneShot;
        public String tag;
        /**
         * Counts AMap failures, and only for one-shot requests; see notifyErrors.
         */
        public int failCount;

        public RequestLocation(LocationListener listener, boolean oneShot, String tag) {
            this.listener = listener;
            this.oneShot = oneShot;
            this.tag = tag;
        }
    }

    /**
     * The same class serves both the GPS and the network provider; the provider name on each
     * callback tells them apart.
     */
    static final class SysLocationListener implements android.location.LocationListener {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            YZJLog.error("im-location", "provider = " + location.getProvider() + ", Lng = " + location.getLongitude() + ",lat = " + location.getLatitude());
            if ("network".equals(location.getProvider())) {
                if (location.getExtras() != null) {
                    // For network fixes this logs the extra "nlp_loc_type", if the platform
                    // supplied one.
                    YZJLog.error("im-location", "位置来源 = " + location.getExtras().getString("nlp_loc_type"));
                }
            }
            // On API 31+ a mock fix is treated as a forced failure: every request is failed and
            // removed, and the provider is stopped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                YZJLog.error("im-location", "isMock = " + location.isMock());
                if (location.isMock()) {
                    onSystemProviderError(location.getProvider(), "mock 不合规定位结果", true);
                    return;
                }
            }

            DPoint dPoint = LocationUtils.toDPoint(appContext, location);
            com.galvonex.location.Location mLocation = toLocation(location, dPoint);

            // checkAllProvider is true, so after the listeners are notified the reporting provider
            // (or, if no requests remain, both) is stopped.
            dispatchLocation(mLocation, LocationType.SYSTEM, location.getProvider(), true);
        }

        /**
         * Unlike checkLastKnownGps, this sets no accuracy on the result.
         */
        private com.galvonex.location.Location toLocation(Location location, DPoint dPoint) {
            if (dPoint == null) {
                return new com.galvonex.location.Location(location.getLongitude(), location.getLatitude());
            } else {
                return new com.galvonex.location.Location(dPoint.getLongitude(), dPoint.getLatitude());
            }
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
            YZJLog.error("im-location", "onProviderDisabled provider = " + provider);
            // Forced, so every request fails and is removed at once, even while other sources are
            // still pending.
            onSystemProviderError(provider, "定位服务源不可用 provider = " + provider, true);
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
            YZJLog.error("im-location", "onProviderEnabled provider = " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            YZJLog.error("im-location", "provider = " + provider + ", status = " + status);
            if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
                // Not forced, so listeners are told only if all sources are already ready;
                // otherwise requests are kept.
                onSystemProviderError(provider, "定位服务异常或不可用 provider = " + provider, false);
            }
        }
    }

    /**
     * A request is removed only when it is notified. Listeners hear the failure only when
     * all sources are ready, or when force is set (disabled provider, mock fix).
     */
    private static void onSystemProviderError(String provider, String msg, boolean force) {
        // Provider names other than "gps" or "network" mark nothing, so readiness is unchanged.
        if ("gps".equals(provider)) {
            markProviderReady("sys_gps");
        } else if ("network".equals(provider)) {
            markProviderReady("sys_network");
        }
        // Readiness does not change inside the loop, so either every request is failed and removed
        // or none is.
        for (int i = requests.size() - 1; i >= 0; --i) {
            RequestLocation request = requests.get(i);
            if (allProvidersReady() || force) {
                removeRequest(request);
                request.listener.onLocationFailed(LocationType.SYSTEM, -999, LocationErrorType.LOCATION_SYSTEM, msg);
            }
        }
        // Stops the failing provider; locating is cleared regardless.
        stopProviders(provider);
    }

    private static void markProviderReady(String provider) {
        providerStates.put(provider, true);
    }

    /**
     * 定位监听
     */
    static final class InnerLocationListener implements AMapLocationListener {

        /**
         * AMap callback: error code 0 is a fix, any other code goes through toErrorType and
         * errorMessage, and a null result is reported as code -2.
         */
        @Override
        public void onLocationChanged(AMapLocation loc) {
            YZJLog.error("im-location", describeLocation(loc));
            if (loc != null) {
                if (loc.getErrorCode() == 0) {
                    com.galvonex.location.Location location = convertLocation(loc);
                    // An exception thrown while dispatching (for example from a listener) is
                    // swallowed here, so it does not reach the AMap SDK; requests not yet visited
                    // in that pass are not notified.
                    try {
                        dispatchLocation(location, LocationType.AMAP, null, true);
                    } catch (Exception e) {
                    }
                } else {
                    int errorCode = loc.getErrorCode();
                    LocationErrorType locationErrorType = toErrorType(errorCode);
                    String msg = errorMessage(errorCode);
                    onAmapError(errorCode, locationErrorType, msg);
                }
            } else {
                onAmapError(-2, LocationErrorType.UNKNOWN, "定位失败，loc is null");
            }
        }

    }

    /**
     * Delivers a fix to each request, drops requests with no listener, and removes one-shot
     * requests once they have been served; continuous requests stay.
     */
    private static void dispatchLocation(com.galvonex.location.Location location, LocationType locationType, String provider, boolean checkAllProvider) {
        YZJLog.error("im-location", "locationType = " + locationType.name());
        for (int i = requests.size() - 1; i >= 0; --i) {
            RequestLocation request = requests.get(i);
            LocationListener listener = request.listener;
            if (listener == null) {
                removeRequest(request);
            } else {
                listener.onLocationChanged(locationType, location);
                if (request.oneShot) {
                    removeRequest(request);
                }
            }
        }
        // Telemetry key from providerKey: "amap", "sys_gps", "sys_net" or "sys_last_gps".
        SensorsManager.LocationDetail.track(providerKey(locationType, checkAllProvider, provider), location.getLongitude(), location.getLatitude(), location.getAccuracy());
        if (checkAllProvider) {
            stopIfIdle();
            // With requests left, AMap fixes (provider null) stop both system providers and system
            // fixes stop only their own provider; with none left, both are stopped.
            stopProviders(requests.isEmpty() ? null : provider);
        }
    }

    /**
     * Failure fan-out for AMap errors. Example for a one-shot request when all sources are ready:
     * failures 1 and 2 are silent, failures 3 to 10 notify, and failure 11 removes the request and
     * still notifies. Continuous requests are notified on every failure once all sources are ready
     * and are never removed here.
     */
    private static void notifyErrors(int code, LocationErrorType errorType, String error) {
        for (int i = requests.size() - 1; i >= 0; --i) {
            RequestLocation request = requests.get(i);
            if (request.listener == null) {
                removeRequest(request);
            } else if (request.oneShot) {
                request.failCount++;
                if (request.failCount > 10) {
                    removeRequest(request);
                }
                // 超过一定次数，高频率连续单个定位失败后，返回结果
                if (request.failCount > 2) {
                    // 当所有定位源完成判定
                    if (allProvidersReady()) {
                        request.listener.onLocationFailed(LocationType.AMAP, code, errorType, error);
                    }
                }
            } else {
                // 当所有定位源完成判定
                if (allProvidersReady()) {
                    request.listener.onLocationFailed(LocationType.AMAP, code, errorType, error);
                }
            }
        }
        // Shuts AMap down if the loop above emptied the list.
        stopIfIdle();
    }

    /**
     * Creates the shared AMap listener and client only once; the client is initialised with the
     * application context and the flag false.
     */
    private static void initAmapClient(Context context) {
        if (amapListener == null) {
            amapListener = new InnerLocationListener();
        }
        if (amapClient == null) {
            amapClient = new NewAMapLocation();
            amapClient.init(context.getApplicationContext(), amapListener, false);
        }
    }

    /**
     * The default privacy status forces AMap-only; otherwise the user preferences decide, and AMap
     * is turned back on if both are off, so at least one source always runs.
     */
    private static void configureProviders(Context context, boolean defaultPrivacyStatus) {
        if (defaultPrivacyStatus) {
            useAmapLocation = true;
            useSysLocation = false;
        } else {
            useSysLocation = UserPrefs.isAppSystemLocation();
            useAmapLocation = UserPrefs.isAppAmapLocation();
            if (!useSysLocation && !useAmapLocation) {
                useAmapLocation = true;
            }
        }
        YZJLog.error("im-location", "sysLocation = " + useSysLocation + ", amapLocation = " + useAmapLocation);
        // Sources that are switched off are marked ready at once, so allProvidersReady waits only
        // on the active ones.
        providerStates.clear();
        if (useAmapLocation) {
            providerStates.put("amap", false);
        } else {
            providerStates.put("amap", true);
        }
        if (useSysLocation) {
            providerStates.put("sys_gps", false);
            providerStates.put("sys_network", false);
        } else {
            providerStates.put("sys_gps", true);
            providerStates.put("sys_network", true);
        }
        initAmapClient(context);
        initSystemManagers(context);
    }

    /**
     * Runs only when system sources are on; it rebuilds any manager or listener that stopProviders
     * has set to null.
     */
    private static void initSystemManagers(Context context) {
        if (useSysLocation) {
            if (systemManager == null) {
                systemManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }
            if (networkListener == null) {
                networkListener = new SysLocationListener();
            }
            if (gpsListener == null) {
                gpsListener = new SysLocationListener();
            }
        }
    }

    @NonNull
    private static LocationErrorType toErrorType(int errorCode) {
        com.galvonex.location.LocationManager.trackFailure(1, errorCode);
        YZJLog.debugDefault("定位失败：Amap 失败码 " + errorCode);
        switch (errorCode) {
            case 12:
            case 13:
                return LocationErrorType.NO_PERMISSION;
            case 4:
            case 11:
                return LocationErrorType.NET_UNAVAILABLE;
            default:
                return LocationErrorType.UNKNOWN;
        }
    }

    /**
     * A fix sent without checkAllProvider is always keyed "sys_last_gps"; a system fix from an
     * unrecognised provider yields null.
     */
    private static String providerKey(LocationType locationType, boolean checkAllProvider, String provider) {
        if (!checkAllProvider)
            return "sys_last_gps";
        if (LocationType.AMAP == locationType)
            return "amap";
        if (LocationType.SYSTEM == locationType) {
            if ("gps".equals(provider))
                return "sys_gps";
            if ("network".equals(provider))
                return "sys_net";
        }
        return null;
    }
}
