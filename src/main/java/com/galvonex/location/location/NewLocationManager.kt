/*
 * Runs one location round at a time, combining the AMap client with the platform GPS and network
 * providers, and sends each fix or failure to every registered listener. startLocation resets
 * per-round state, cancels and re-arms a single exact alarm, registers the caller, picks the
 * enabled sources and starts them. Fixes from AMap, the system listeners and the cached GPS fix
 * all flow into deliverLocation, and errors flow into notifyFailure or notifySysFailure. statusMap
 * holds back failure callbacks until every enabled source has failed, and startTime also serves as
 * a round id that drops delayed posts from an earlier round. handleTimeout closes the round: it
 * sends any deferred fix, reports timeouts if nothing succeeded, stops every source and drops all
 * requests.
 */
package com.galvonex.location.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.location.LocationProvider
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.DPoint
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.melvenix.android.data.prefs.UserPrefs
import com.dornemex.eas.eclite.ui.utils.DateUtil
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.common.util.HandlerUtil
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.location.Location
import com.galvonex.location.LocationErrorType
import com.galvonex.location.LocationListener
import com.galvonex.location.LocationType
import com.galvonex.logsdk.YZJLog
import com.galvonex.request.IProguardKeeper
import java.util.Date

/**
 * The suppression covers mContext, which only ever holds the application context set in
 * startLocation.
 */
@SuppressLint("StaticFieldLeak")
object NewLocationManager {

    private const val TAG = "im-location"

    /**
     * Reading this before the first startLocation throws UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context
    /**
     * Wall-clock start of the current round. Besides the duration logs, the delayed network posts
     * compare against it as a round id. It stays null until the first startLocation.
     */
    private var startTime: Long? = null
    /**
     * When set, the first AMAP fix of a round is parked in pendingResult instead of being
     * delivered, and the flag is cleared at that moment.
     */
    private var awaitingFirstAmap = false
    /**
     * Same as awaitingFirstAmap, but for the first SYSTEM_NET fix of the round.
     */
    private var awaitingFirstSysNet = false
    /**
     * Holds at most one deferred fix: a later deferral overwrites it, any direct delivery discards
     * it, and handleTimeout delivers it if the round has not yet succeeded.
     */
    private var pendingResult: AccuratePending? = null
    /**
     * Counts the fixes delivered in this round. startLocation resets it to 0, and it appears only
     * in the detail log text built by deliverLocation.
     */
    private var successCount: Int = 0
    /**
     * Becomes true at the first delivery that is not deferred, and decides whether handleTimeout
     * reports timeouts.
     */
    private var locationDone: Boolean = false

    private var lastLocation: Location? = null
    /**
     * Registered callers, with at most one request per non-null tag and one untagged request.
     * handleTimeout empties the list at the end of each round.
     */
    private val requests = mutableListOf<RequestLocation>()

    /**
     * Decided in configure, which always leaves at least one of useAmap and useSysLocation true.
     */
    private var useAmap: Boolean = true
    private var useSysLocation: Boolean = false
    //Amap
    private var amapClient: NewAMapLocation? = null
    private var amapListener: InnerLocationListener? = null

    //System Gps
    private var sysLocationManager: LocationManager? = null
    private var netListener: SysLocationListener? = null
    private var gpsListener: SysLocationListener? = null

    /**
     * Flags under the keys amap, sys_gps and sys_network. True means the source is disabled or has
     * already reported failure, and failure callbacks wait until all three are true.
     */
    private val statusMap: MutableMap<String, Boolean> = HashMap()
    /**
     * Maximum age in ms of a cached GPS fix that may still be delivered. The default 30000 is
     * replaced from UserPrefs in configure.
     */
    private var gpsCacheDuration = 3000 * 10
    /**
     * Delay in ms applied before delivering network-type fixes, both from AMap and from the system
     * network provider.
     */
    private var netLateDuration = 2000
    /**
     * Round length in ms used when the timeout alarm is armed.
     */
    private var timeoutDuration = 5000

    /**
     * Closes the round, and the order matters. A deferred fix is delivered first; its awaiting
     * flag was cleared when it was parked, so it goes straight to listeners and sets locationDone,
     * and then no timeout failures follow. Otherwise each enabled source reports a timeout. After
     * that all sources are stopped and the requests are cleared.
     */
    @JvmStatic
    fun handleTimeout() {
        // startTime is null only if no round has started, in which case the logged duration is
        // measured from the epoch.
        val duration = System.currentTimeMillis() - (startTime ?: 0L)
        YZJLog.debug(TAG, "alarmManager:end" + duration)
        if (!locationDone) {
            pendingResult?.let {
                pendingResult = null
                deliverLocation(it.location, it.locationType, it.stopLocation)
            }
        }
        if (!locationDone) {
            if (useAmap) {
                // This marks amap as settled. A LOCATION_OVER_TIME failure reaches continuous and
                // one-shot requests alike, but only if allSourcesReady holds.
                onAmapError(-2, LocationErrorType.LOCATION_OVER_TIME,
                    "定位失败，loc over time")
            }

            //系统
            if (useSysLocation && sysLocationManager != null) {
                // When system location runs, statusMap becomes fully true only at the second call.
                // In that case only the SYSTEM_GPS timeout reaches listeners, and the AMAP and
                // SYSTEM_NET reports just before it are held back.
                notifySysFailure(LocationType.SYSTEM_NET, "定位失败，loc over time", false, false)
                notifySysFailure(LocationType.SYSTEM_GPS, "定位失败，loc over time", false, false)
            }
        } else {
            YZJLog.debug(TAG, "定位已成功回调过，超时时不再回调失败")
        }

        //高德
        if (useAmap) {
            stopAmapLocation()
        }

        //系统
        if (useSysLocation && sysLocationManager != null) {
            // The system listeners are unsubscribed here only with fine permission.
            if (LocationUtils.hasFineLocationPermission(mContext)) {
                stopSysListeners(LocationType.SYSTEM_NET)
                stopSysListeners(LocationType.SYSTEM_GPS)
            }
        }

        YZJLog.debug(TAG, "清除所有定位回调")
        // After this, fixes from a late geocode callback or a delayed post of the same round still
        // reach deliverLocation but find no request to notify.
        requests.clear()
        YZJLog.debug(TAG, "**********************一次定位请求结束********************************")
    }

    @JvmStatic
    fun onShutdown() {
        // mContext is read first, so calling this before any startLocation throws. Once the round
        // is closed, the alarm for ShutdownReceiver is cancelled.
        val context = mContext
        handleTimeout()
        ShutdownReceiver.cancelAlarm(context)
    }

    /**
     * Deduplicates by tag. A request with the same non-null tag, or the first untagged request
     * when tag is null, only gets the new listener and keeps its old continuous flag and
     * retryCount. Otherwise a new request is appended. For example, two calls with tag "a" leave
     * one request holding the second listener.
     */
    private fun addRequest(listener: LocationListener, continuous: Boolean, tag: String?) {
        if (requests.isNotEmpty()) {
            for (request in requests) {
                if (request.tag != null && request.tag == tag) {
                    request.listener = listener
                    return
                } else if (request.tag == null && tag == null) {
                    // tag key 都为null的时候，则每次都替换前一个的回调
                    request.listener = listener
                    return
                }
            }
        }
        requests.add(RequestLocation(listener, continuous, tag))
    }

    /**
     * A null tag never matches, so untagged requests are left alone here.
     */
    fun removeRequestByTag(tag: String?) {
        YZJLog.debug(TAG, "移除定位请求 tag : $tag")
        try {
            requests.firstOrNull {
                return@firstOrNull tag != null && tag == it.tag
            }?.run {
                removeRequest(this)
            }
        } catch (e: Exception) {
            YZJLog.error(TAG, "removeLocation:Error")
        }
    }

    /**
     * RequestLocation does not override equals, so this removes by identity.
     */
    private fun removeRequest(location: RequestLocation) {
        try {
            requests.remove(location)
            YZJLog.debug(TAG, "定位移出：" + location.tag)
        } catch (e: Exception) {
            YZJLog.error(TAG, "removeIndex:Error")
        }
    }

    /**
     * Each call uses the same target, request code 0 and FLAG_UPDATE_CURRENT, so every call yields
     * a matching PendingIntent for the same alarm. ELAPSED_REALTIME_WAKEUP with
     * setExactAndAllowWhileIdle fires timeoutDuration ms later even through sleep and Doze.
     * FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. If scheduling throws,
     * the error is only logged and the round gets no alarm.
     */
    private fun scheduleAlarm() {
        try {
            val alarmManager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(mContext, ShutdownReceiver::class.java)
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            val pi = PendingIntent.getBroadcast(mContext, 0, intent, flags)
            val time = SystemClock.elapsedRealtime() + timeoutDuration
            YZJLog.debug(TAG, "alarmManager:start")
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, pi)
        } catch (e: Exception) {
            YZJLog.error(TAG, "alarmManager:Exception")
        }
    }

    /**
     * Starts a new round and stops whatever the previous round left running. continuous only
     * changes how AMap failures are reported, amapOnly bypasses the UserPrefs choice of sources,
     * and awaitFirst defers the first AMAP and SYSTEM_NET fix.
     */
    fun startLocation(
        context: Context,
        locationListener: LocationListener,
        continuous: Boolean,
        tag: String?,
        amapOnly: Boolean,
        awaitFirst: Boolean
    ) {
        // Only the application context is kept, so this singleton does not hold on to the caller's
        // Activity.
        mContext = context.applicationContext
        startTime = System.currentTimeMillis()
        // Per-round state is reset before any source starts, because startLocating can deliver a
        // cached GPS fix synchronously.
        successCount = 0
        locationDone = false
        awaitingFirstAmap = awaitFirst
        awaitingFirstSysNet = awaitFirst
        pendingResult = null
        YZJLog.debug(
            TAG,
            "**********************一次定位请求开始:品牌_" + Build.BRAND + "机型_" + Build.MODEL + "********************************"
        )
        // Stopping nulls amapClient, both system listeners and the manager, so configure below
        // builds fresh ones.
        stopAmapLocation()
        stopSysListeners(null)
        // Cancelling before scheduling keeps a single pending timeout alarm across overlapping
        // calls.
        ShutdownReceiver.cancelAlarm(mContext)
        scheduleAlarm()
        // The request is registered before the sources start, so a synchronous cached GPS delivery
        // inside startLocating already finds a listener.
        addRequest(locationListener, continuous, tag)
        configure(context, amapOnly)//配置
        startLocating()
    }

    private fun configure(
        context: Context,
        amapOnly: Boolean
    ) {
        // When amapOnly is false and both preferences are off, the fallback below still runs AMap
        // alone.
        if (amapOnly) {
            useSysLocation = false
            useAmap = true
        } else {
            this.useSysLocation = UserPrefs.isAppSystemLocation()
            this.useAmap = UserPrefs.isAppAmapLocation()
            if (!useSysLocation && !useAmap) {
                useAmap = true
            }
        }
        gpsCacheDuration = UserPrefs.getGpsCacheDuration()
        netLateDuration = UserPrefs.getNetLateDuration()
        timeoutDuration = UserPrefs.getTimeoutDuration()
        YZJLog.debug(TAG,
            "sysLocation = $useSysLocation" + ", amapLocation = $useAmap" +
                    ",gpsCacheDuration = $gpsCacheDuration,netLateDuration = $netLateDuration,timeoutDuration = $timeoutDuration"
        )
        // Disabled sources are pre-marked true. For example, AMap alone gives amap=false,
        // sys_gps=true and sys_network=true, so a single AMap failure makes allSourcesReady true.
        statusMap.clear()
        statusMap["amap"] = !useAmap
        if (useSysLocation) {
            statusMap["sys_gps"] = false
            statusMap["sys_network"] = false
        } else {
            statusMap["sys_gps"] = true
            statusMap["sys_network"] = true
        }
        initAmap(context)
        initSysListeners(context)
    }

    /**
     * The listener lives across rounds. A client is built only when the last stopAmapLocation left
     * amapClient null, and it is wired to that shared listener.
     */
    private fun initAmap(context: Context) {
        if (amapListener == null) {
            amapListener = InnerLocationListener()
        }
        if (amapClient == null) {
            amapClient = NewAMapLocation().apply {
                initClient(context.applicationContext, amapListener!!, false)
            }
        }
    }

    /**
     * Runs only when system location is enabled, and creates the manager and both listeners
     * lazily.
     */
    private fun initSysListeners(context: Context) {
        if (useSysLocation) {
            if (sysLocationManager == null) {
                sysLocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            }
            if (netListener == null) {
                netListener = SysLocationListener(LocationType.SYSTEM_NET)
            }
            if (gpsListener == null) {
                gpsListener = SysLocationListener(LocationType.SYSTEM_GPS)
            }
        }
    }

    private fun markSourceSuccess(source: String) {
        statusMap[source] = true
    }

    @Synchronized
    private fun startLocating() {
        if (useAmap) {
            YZJLog.debug(TAG, "启动高德定位")
            lastLocation = null
            restartAmapClient()
        }
        // Starting the system providers needs fine permission at this point.
        if (useSysLocation && sysLocationManager != null) {
            if (LocationUtils.hasFineLocationPermission(mContext)) {
                YZJLog.debug(TAG, "启动系统定位")
                startSysLocation()
            }
        }
    }

    /**
     * Tries the cached GPS fix first, then subscribes both providers with minTime 0 and
     * minDistance 0, so every update is reported. Without fine or coarse permission, the early
     * return skips both subscriptions, not only GPS. An exception from one subscription is logged,
     * and the other is still attempted.
     */
    private fun startSysLocation() {
        getLastGpsLocation()
        try {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            sysLocationManager?.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 0, 0.0F, gpsListener!!
            )
        } catch (e: Throwable) {
            YZJLog.error(TAG, "startLocation gps e = " + e.message)
        }

        try {
            sysLocationManager?.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 0, 0.0F, netListener!!
            )
        } catch (e: Throwable) {
            YZJLog.error(TAG, "startLocation network e = " + e.message)
        }
    }

    /**
     * A missing key counts as not ready, and the keys exist only after configure has run.
     */
    private fun allSourcesReady(): Boolean {
        return statusMap["amap"] == true && statusMap["sys_gps"] == true && statusMap["sys_network"] == true
    }

    /**
     * Delivers the platform's last GPS fix if it is at most gpsCacheDuration old. For example,
     * with 30000 a fix 20 s old is delivered and one 40 s old is ignored. It goes out with
     * stopLocation false, so the live listeners keep running and can still supply a newer fix.
     */
    @SuppressLint("SimpleDateFormat")
    private fun getLastGpsLocation() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // This local shadows the object's lastLocation field.
        var lastLocation: android.location.Location? = null
        try {
            lastLocation = sysLocationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        } catch (e: Throwable) {
            YZJLog.error(TAG, "getLastGpsLocation" + e.message)
        }

        if (lastLocation == null) {
            YZJLog.debug(TAG, "lastLocation is null")
            return
        }
        val time = System.currentTimeMillis() - lastLocation.time
        if (time > gpsCacheDuration) {
            return
        }
        // Mock detection needs API 31. A mocked cached fix becomes a SYSTEM_LAST_GPS failure,
        // which sets no statusMap flag and stops no listener. It reaches listeners only if
        // allSourcesReady already holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (lastLocation.isMock) {
                YZJLog.debug(TAG, "lastLocation is mock")
                val message = FlutterMultiLangModel.getFormattedText("virtual_location_failure", null)!!
                notifySysFailure(
                    LocationType.SYSTEM_LAST_GPS,
                    message,
                    false,
                    true
                )
                return
            }
        }

        // The converted point is used when non-null; otherwise the raw provider coordinates are
        // delivered.
        val latLonPoint =
            LocationUtils.convertFromGps(mContext, lastLocation)
        YZJLog.debug(TAG, "last location")
        if (latLonPoint != null) {
            val location = Location(
                latLonPoint.longitude, latLonPoint.latitude,
                lastLocation.accuracy
            )
            deliverLocation(location, LocationType.SYSTEM_LAST_GPS, false)
        } else {
            val location = Location(
                lastLocation.longitude, lastLocation.latitude,
                lastLocation.accuracy
            )
            deliverLocation(location, LocationType.SYSTEM_LAST_GPS, false)
        }
    }

    /**
     * Sets the flag for SYSTEM_GPS or SYSTEM_NET and stops a live listener that produced a mock
     * fix. It then reports to every request, but only once allSourcesReady holds or force is set,
     * and every call in this object passes force false. Mock failures use LOCATION_MOCK with code
     * 100444; all others use LOCATION_SYSTEM with -999.
     */
    private fun notifySysFailure(locationType: LocationType, reason: String, force: Boolean, isMock: Boolean) {

        if (locationType == LocationType.SYSTEM_GPS) {
            markSourceSuccess("sys_gps")
        } else if (locationType == LocationType.SYSTEM_NET) {
            markSourceSuccess("sys_network")
        }

        if (isMock && locationType != LocationType.SYSTEM_LAST_GPS) {
            YZJLog.warn(
                TAG,
                "onReceiveSysLocationError 检测到 MOCK 位置，停止定位监听器: locationType=$locationType"
            )
            stopSysListeners(locationType)
        }
        for (i in requests.indices.reversed()) {
            val location = requests[i]
            if (allSourcesReady() || force) {
                val errorType = if (isMock) LocationErrorType.LOCATION_MOCK else LocationErrorType.LOCATION_SYSTEM
                val errorCode = if (isMock) 100444 else -999
                location.listener!!.onLocationFailed(
                    locationType,
                    errorCode,
                    errorType,
                    reason
                )
            }
        }
    }

    /**
     * The success path for every source. With awaitFirst, the first AMAP and first SYSTEM_NET fix
     * are parked, one replacing the other; any later fix clears the parked one and is delivered.
     * Example: an AMAP fix at 1 s is parked, a SYSTEM_NET fix at 2 s replaces it, and a SYSTEM_GPS
     * fix at 3 s is delivered, so the parked fix is never sent. Without the GPS fix, handleTimeout
     * would send the SYSTEM_NET one.
     */
    private fun deliverLocation(location: Location, locationType: LocationType, stopLocation: Boolean) {
        val type = locationType.name
        // startTime!! throws if this runs before any startLocation.
        YZJLog.debug(
            TAG,
            "onReceiveLocationSuccess：locationType = $type" +
                    "，location = (long" + location.longitude + "lat" + location.latitude + ")" +
                    "，stopLocation(false使用GPS缓存) = $stopLocation，duration = ${System.currentTimeMillis() - startTime!!}"
        )
        if (awaitingFirstAmap && locationType == LocationType.AMAP) {
            awaitingFirstAmap = false
            pendingResult = AccuratePending(location, locationType, stopLocation)
            YZJLog.debug(
                TAG,
                "isAccurate：首次高德成功已暂存，超时前若有更优定位则直接回调，否则超时交付"
            )
            // Returning before the stop step leaves the parked source running, so it can deliver
            // again.
            return
        }
        if (awaitingFirstSysNet && locationType == LocationType.SYSTEM_NET) {
            awaitingFirstSysNet = false
            pendingResult = AccuratePending(location, locationType, stopLocation)
            YZJLog.debug(
                TAG,
                "isAccurate：首次系统网络成功已暂存，超时前若有更优定位则直接回调，否则超时交付"
            )
            return
        }
        pendingResult = null
        successCount++
        val count = successCount
        locationDone = true
        val brand = Build.BRAND
        val model = Build.MODEL
        val sysLocationUsable = useSysLocation
        val amapLocationUsable = useAmap
        val locationTypeName = locationType.name
        val accuracy = location.accuracy
        val duration = System.currentTimeMillis() - (startTime ?: 0L)
        val detailLogInfo =
            "使用（" + brand + "手机_机型_" + model + "）sysLocation = " + sysLocationUsable + ", amapLocation = " + amapLocationUsable + ",第" +
                    count + "次" + locationTypeName + "定位成功,精度：" +
                    accuracy + ",定位信息：" + location + ",耗时" + duration
        YZJLog.debug(TAG, "detailLogInfo：$detailLogInfo")
        // The provider field is overwritten with the detail log text, not a provider name.
        location.provider = detailLogInfo
        location.locationType = locationType
        // Walking in reverse lets removeRequest drop a request with a null listener without
        // shifting entries not yet visited.
        for (i in requests.indices.reversed()) {
            val request = requests[i]
            if (request.listener != null) {
                YZJLog.debug(TAG, "回调成功")
                request.listener!!.onLocationChanged(locationType, location)
            } else {
                removeRequest(request)
            }
        }
        // Live fixes pass true and the cached GPS fix passes false. An AMAP fix stops the whole
        // client; any other type stops only its own system listener.
        if (stopLocation) {
            if (locationType == LocationType.AMAP) {
                stopAmapLocation()
            } else {
                stopSysListeners(locationType)
            }
        }
    }

    /**
     * A null type stops both listeners. Once both are gone, the manager reference is dropped too,
     * and startLocating then skips system location until initSysListeners creates a new one.
     */
    private fun stopSysListeners(type: LocationType?) {
        when {
            type == LocationType.SYSTEM_GPS -> {
                stopGpsListener()
            }
            type == LocationType.SYSTEM_NET -> {
                stopNetListener()
            }
            else -> {
                stopNetListener()
                stopGpsListener()
            }
        }
        if (gpsListener == null && netListener == null) {
            sysLocationManager = null
            YZJLog.debug(TAG, "移除系统定位")
        }
    }

    /**
     * Unsubscribes before nulling. The next initSysListeners creates a fresh listener whose
     * lastSysLocation starts empty.
     */
    private fun stopGpsListener() {
        sysLocationManager?.let {
            gpsListener?.let { listener ->
                sysLocationManager?.removeUpdates(listener)
            }
        }
        gpsListener = null
    }

    private fun stopNetListener() {
        sysLocationManager?.let {
            netListener?.let { listener ->
                sysLocationManager?.removeUpdates(listener)
            }
        }
        netListener = null
    }

    /**
     * Nulls the client so the next initAmap builds a new one. With no client, this only logs.
     */
    @Synchronized
    private fun stopAmapLocation() {
        if (amapClient != null) {
            amapClient!!.stopLocation()
            amapClient = null
        }
        YZJLog.debug(TAG, "移除高德定位")
    }

    /**
     * Does nothing when amapClient is null, which happens when configure has not run since the
     * last stop.
     */
    private fun restartAmapClient() {
        amapClient?.run {
            startLocation()
            printMapInfo(mContext)
        }
    }

    /**
     * Converts the fix and fills a missing address by asynchronous reverse geocoding within 200 of
     * the point. It delivers as AMAP with stopLocation true whether or not the lookup found an
     * address. The geocode callback carries no round check, so it delivers to whatever requests
     * exist when it returns.
     */
    private fun handleLocationWithGeocode(location: AMapLocation) {
        val location = toLocation(location)
        if (TextUtils.isEmpty(location.address)) {
            YZJLog.debug(
                TAG,
                "地址为空，开始逆地理编码: lat=" + location.latitude + ", lon=" + location.longitude
            )
            val geocoderSearch = GeocodeSearch(mContext)
            geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                // Only reverse queries are sent, so this forward-geocode callback has nothing to
                // handle.
                override fun onGeocodeSearched(geocodeResult: GeocodeResult?, i: Int) {

                }

                override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, i: Int) {
                    val address = regeocodeResult?.regeocodeAddress?.formatAddress
                    if (!TextUtils.isEmpty(address)) {
                        location.address = address
                        YZJLog.debug(TAG, "逆地理编码成功: address=$address")
                    } else {
                        YZJLog.warn(TAG, "逆地理编码返回地址为空")
                    }
                    deliverLocation(location, LocationType.AMAP, true)
                }
            })
            geocoderSearch.getFromLocationAsyn(
                RegeocodeQuery(LatLonPoint(location.latitude, location.longitude), 200f, "autonavi")
            )
        } else {
            YZJLog.debug(
                TAG,
                "已经有地址不需要逆地理获取: " + location.address
            )
            deliverLocation(location, LocationType.AMAP, true)
        }
    }

    /** Packs an AMAP fix the way KDLocation(Location) reads it back; AmapLocationManager uses it too. */
    @JvmStatic
    fun toLocation(location: AMapLocation): Location {
        // Only the coordinates go through the constructor; no coordinate conversion happens, and
        // the other fields are assigned one by one below.
        val loc = Location(location.longitude, location.latitude)
        loc.countryCode = location.province//省
        loc.province = location.city
        loc.street = location.district
        loc.country = location.street
        loc.poiName = location.poiName
        loc.address = location.address
        loc.bearing = location.bearing
        loc.city = location.adCode
        loc.district = location.cityCode
        // Uses the fix's own time, not the time of delivery.
        loc.setTimestamp(location.time)
        loc.accuracy = location.accuracy
        return loc
    }

    /**
     * Timeouts and AMap callbacks share this path. It marks the amap flag and replaces the code
     * with 100444 for LOCATION_MOCK; for example, AMap code 15 becomes LOCATION_MOCK in
     * toErrorTypeInstance and arrives here as 100444.
     */
    fun onAmapError(errorCode: Int, aMapErrorType: LocationErrorType, aMapReason: String) {
        markSourceSuccess("amap")
        val finalErrorCode = if (aMapErrorType == LocationErrorType.LOCATION_MOCK) 100444 else errorCode
        notifyFailure(finalErrorCode, aMapErrorType, aMapReason)
    }

    /**
     * One-shot requests and all timeouts are reported once all sources are ready. Continuous
     * requests count their failures: the first two are swallowed, and from the third on they are
     * reported when ready. The eleventh failure removes the request but still reports to it, since
     * the local reference remains. Requests with a null listener are pruned.
     */
    private fun notifyFailure(errorCode: Int, locationErrorType: LocationErrorType, amapReason: String) {
        for (i in requests.indices.reversed()) {
            val request = requests[i]
            if (request.listener != null) {
                when {
                    !request.continuous || locationErrorType == LocationErrorType.LOCATION_OVER_TIME -> {
                        if (allSourcesReady()) {
                            request.listener!!.onLocationFailed(
                                LocationType.AMAP,
                                errorCode,
                                locationErrorType,
                                amapReason
                            )
                        }
                    }
                    else -> {
                        request.retryCount++
                        if (request.retryCount > 10) {
                            removeRequest(request)
                        }
                        if (request.retryCount > 2 && allSourcesReady()) {
                            request.listener!!.onLocationFailed(
                                LocationType.AMAP,
                                errorCode,
                                locationErrorType,
                                amapReason
                            )
                        }
                    }
                }
            } else {
                removeRequest(request)
            }
        }
    }

    /**
     * Besides mapping the code, this logs it and passes it to
     * com.galvonex.location.LocationManager.configureDelegate. For example, 12 maps to
     * NO_PERMISSION and 7 to UNKNOWN.
     */
    private fun toErrorTypeInstance(errorCode: Int): LocationErrorType {
        com.galvonex.location.LocationManager.configureDelegate(1, errorCode)
        YZJLog.logAll("定位失败：Amap 失败码 $errorCode")
        return when (errorCode) {
            4, 11 -> LocationErrorType.NET_UNAVAILABLE
            15 -> LocationErrorType.LOCATION_MOCK
            12, 13 -> { // 缺少定位权限
                LocationErrorType.NO_PERMISSION
            }
            else -> LocationErrorType.UNKNOWN
        }
    }

    /**
     * Codes without a case, such as 0 or 18, keep the default hint.
     */
    private fun getErrorHint(errorCode: Int): String {
        var errorHint = "未知错误"
        when (errorCode) {
            3 -> errorHint = "获取到的请求参数为空，可能获取过程中出现异常。请对所连接网络进行全面检查，请求可能被篡改"
            1 -> errorHint = "一些重要参数为空，如context；请对定位传递的参数进行非空判断"
            2 -> errorHint = "定位失败，由于仅扫描到单个wifi，且没有基站信息。请重新尝试"
            12 -> errorHint = "缺少定位权限。请在设备的设置中开启app的定位权限"
            13 -> errorHint =
                "定位失败，由于设备未开启WIFI模块或未插入SIM卡，且GPS当前不可用。 建议开启设备的WIFI模块，并将设备中插入一张可以正常工作的SIM卡，或者检查GPS是否开启；如果以上都内容都确认无误，请您检查App是否被授予定位权限"
            6 -> errorHint = "定位服务返回定位失败。请将errorDetail（通过getLocationDetail()方法获取）信息通过工单系统反馈给我们"
            8 -> errorHint = "Android exception常规错误请将errordetail（通过getLocationDetail()方法获取）信息通过工单系统反馈给我们"
            9 -> errorHint = "定位初始化时出现异常。请重新启动定位"
            10 -> errorHint = "定位客户端启动失败。请检查AndroidManifest.xml文件是否配置了APSService定位服务"
            11 -> errorHint = "定位时的基站信息错误。请检查是否安装SIM卡，设备很有可能连入了伪基站网络"
            14 -> errorHint = "S 定位失败，由于设备当前 GPS 状态差。 建议持设备到相对开阔的露天场所再次尝试"
            15 -> errorHint = "定位结果被模拟导致定位失败。 如果您希望位置被模拟，请通过setMockEnable(true);方法开启允许位置模拟"
            16 -> errorHint =
                "当前POI检索条件、行政区划检索条件下，无可用地理围栏。 建议调整检索条件后重新尝试，例如调整POI关键字，调整POI类型，调整周边搜区域，调整行政区关键字等"
            17 -> errorHint = "相同的地理围栏已经存在，无需重复添加"
            4 -> errorHint = "请求服务器过程中的异常，多为网络情况差，链路不通导致请检查设备网络是否通畅"
            5 -> errorHint = "返回的XML格式错误，解析失败。请稍后再试"
            7 -> errorHint = "KEY鉴权失败。请仔细检查key绑定的sha1值与apk签名sha1值是否对应，或通过高频问题查找相关解决办法"
        }
        return errorHint
    }

    /**
     * A parked fix, stored together with the stop flag it would have been delivered with.
     */
    private data class AccuratePending(
        val location: Location,
        val locationType: LocationType,
        val stopLocation: Boolean
    ) : IProguardKeeper

    /**
     * listener is mutable so addRequest can swap it. retryCount matters only for continuous
     * requests in notifyFailure.
     */
    class RequestLocation(var listener: LocationListener?, val continuous: Boolean, val tag: String?) {
        var retryCount = 0
    }

    /**
     * Receives every AMap callback: errorCode 0 is a fix, and any other code or a null callback
     * goes to onAmapError.
     */
    class InnerLocationListener : AMapLocationListener {
        override fun onLocationChanged(aMapLocation: AMapLocation?) {
            YZJLog.debug(TAG, formatAmapLog(aMapLocation))
            if (aMapLocation != null) {
                if (aMapLocation.errorCode == 0) {
                    try {
                        when (aMapLocation.locationType) {
                            5, 6 -> {
                                //网络定位，
                                val roundStart = startTime
                                HandlerUtil.getHandler().postDelayed(
                                    { if (roundStart == startTime) handleLocationWithGeocode(aMapLocation) }, netLateDuration.toLong()
                                )
                            }
                            else -> {
                                handleLocationWithGeocode(aMapLocation)
                            }
                        }
                    } catch (e: Exception) {
                        // Only exceptions from conversion or synchronous delivery land here; the
                        // delayed post and the geocode callback run outside this try.
                        YZJLog.error(TAG, "InnerLocationListener.onLocationChanged:Error")
                    }
                } else {
                    val errorType = toErrorTypeInstance(aMapLocation.errorCode)
                    val errorHint = getErrorHint(aMapLocation.errorCode)
                    onAmapError(aMapLocation.errorCode, errorType, errorHint)
                }
            } else {
                onAmapError(-2, LocationErrorType.UNKNOWN, "定位失败，loc is null")
            }
        }
    }

    @Synchronized
    private fun formatAmapLog(aMapLocation: AMapLocation?): String {
        if (aMapLocation == null) {
            return "高德定位失败，location == null"
        }
        val sb = StringBuilder()
        if (aMapLocation.errorCode == 0) {
            sb.append("高德定位成功").append(" ").append("高德定位类型: ")
                .append(aMapLocation.locationType).append(" ").append("经    度    : ")
                .append(aMapLocation.longitude).append(" ").append("纬    度    : ")
                .append(aMapLocation.latitude).append(" ").append("位    置    : ")
                .append(aMapLocation.address)
                .append(" ").append("精    度    : ").append(aMapLocation.accuracy)
                .append(" ").append("角    度    : ").append(aMapLocation.bearing).append("\n")
        } else {
            sb.append("高德定位失败").append(" ").append("错误码:")
                .append(aMapLocation.errorCode).append(" ").append("错误信息:")
                .append(aMapLocation.errorInfo).append(" ").append("错误描述:")
                .append(aMapLocation.locationDetail)
                .append(" ")

            ///埋点
            try {
                val deviceId = AMapLocationClient.getDeviceId(YzjFoundationEnv.getApplication().applicationContext)
                val detail = aMapLocation.locationDetail
                val type = aMapLocation.locationType.toString()
                SensorsManager.AmapLocationError.trackLocationError(deviceId, detail, type, "6.4.5",
                    DateUtil.formatDateTime(Date()))
            } catch (e: Exception) {
                YZJLog.error(TAG, "埋点异常：" + e.message)
            }
        }
        return sb.toString()
    }

    /**
     * One instance per system provider type; locationType is the type every fix and failure from
     * it is reported as.
     */
    class SysLocationListener(private val locationType: LocationType) : android.location.LocationListener {
        /**
         * The last accepted fix, kept to drop repeats. Mock fixes return before it is updated.
         */
        private var lastSysLocation: android.location.Location? = null
        /**
         * Prefers the converted point and falls back to raw coordinates. Accuracy is not carried
         * over.
         */
        private fun toLocation(location: android.location.Location, latLonPoint: DPoint?): Location {
            return if (latLonPoint == null) {
                Location(location.longitude, location.latitude)
            } else {
                Location(latLonPoint.longitude, latLonPoint.latitude)
            }
        }

        override fun onLocationChanged(location: android.location.Location) {
            // An exact repeat of longitude, latitude and provider is ignored.
            if (lastSysLocation != null
                && lastSysLocation!!.longitude == location.longitude
                && lastSysLocation!!.latitude == location.latitude
                && lastSysLocation!!.provider == location.provider
            ) {
                YZJLog.debug(TAG, "onLocationChanged：去重")
                return
            }
            YZJLog.debug(
                TAG,
                "onLocationChanged:系统定位" + "provider = " + location.provider +
                        ", Lng = " + location.longitude + ",lat = " + location.latitude + ",accuracy = " + location.accuracy +
                        ",duration = " + (System.currentTimeMillis() - startTime!!)
            )
            if (LocationManager.NETWORK_PROVIDER == location.provider) {
                if (location.extras != null) {
                    // nlp_loc_type is only logged.
                    val nlpLocType = location.extras?.getString("nlp_loc_type")
                    YZJLog.debug(TAG, "位置来源 = $nlpLocType")
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                YZJLog.debug(TAG, "isMock = ${location.isMock}")
                // On API 31 and later, a mock fix becomes a failure, and notifySysFailure also
                // stops this listener.
                if (location.isMock) {
                    val message = FlutterMultiLangModel.getFormattedText("virtual_location_failure", null)!!
                    notifySysFailure(locationType, message, false, true)
                    return
                }
            }
            val latLonPoint =
                LocationUtils.convertFromGps(mContext, location)

            // Network fixes wait netLateDuration behind the same round check as AMap network
            // fixes, so a GPS fix arriving within that window is delivered first. GPS fixes go out
            // at once.
            if (locationType == LocationType.SYSTEM_NET) {
                val roundStart = startTime
                HandlerUtil.getHandler().postDelayed(
                    { if (roundStart == startTime) deliverLocation(toLocation(location, latLonPoint), locationType, true) }, netLateDuration.toLong()
                )
            } else {
                deliverLocation(toLocation(location, latLonPoint), locationType, true)
            }
            lastSysLocation = location
        }

        override fun onProviderDisabled(provider: String) {
            YZJLog.debug(TAG, "定位服务源不可用 provider =  $provider")
            // Disabling the provider counts as this source failing and sets its statusMap flag.
            notifySysFailure(
                locationType, "定位服务源不可用 provider = $provider", false, false
            )
        }

        override fun onProviderEnabled(provider: String) {
            YZJLog.debug(TAG, "onProviderEnabled provider = $provider")
        }

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
            YZJLog.debug(TAG, "provider = $provider, status = $status")
            // Only OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE count as failures; an AVAILABLE
            // status is only logged.
            if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
                YZJLog.debug(TAG, "定位服务异常或不可用 provider $provider")
                notifySysFailure(
                    locationType, "定位服务异常或不可用 provider = $provider", false, false
                )
            }
        }
    }
}
