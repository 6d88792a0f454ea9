/*
 * Holds the state behind one web page fragment: LiveData fields that the UI observes, one-shot
 * events sent through SingleLiveData, and a WebInit timing window guarded by a private lock.
 * beginWebInit or beginWebInitFromParams opens a window, beginPause and endPause add up paused
 * time, and endWebInit closes it and returns elapsed and paused milliseconds; discardWebInit
 * closes it without a result. Each window gets a session ID that is put in a shared registry of
 * weak references, so fromSessionId can find this model from elsewhere, and that ID gates one
 * network probe report. Offline resource hit counts go to OfflineResourceHitCounter and are read
 * back as a ResourceHitSnapshot.
 */
package com.galvonex.web.module

import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melvenix.android.util.SensorsTrackUtil
import com.dornemex.eas.eclite.model.PortalModel
import com.alnedex.im.func.fold.bean.FoldJumpBean
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.newfloatapp.FloatAppType
import com.galvonex.utils.CommonFileUtils
import com.galvonex.utils.SingleLiveData
import com.galvonex.utils.YZJFileUtils
import com.galvonex.web.helper.WebLogHelper
import com.galvonex.web.manager.WebGatewayNetProbe
import com.galvonex.web.ui.WebParams
import com.galvonex.web.view.IWebViewOwner
import com.galvonex.web.widget.BottomDialog
import org.json.JSONObject
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class WebFragmentViewModel : WebViewModel() {

    private val webParams = MutableLiveData<WebParams>()
    val webParamsLive: LiveData<WebParams>
        get() = webParams
    val loadingState = MutableLiveData<Boolean>()
    private val pageUrl = MutableLiveData<String>()
    val statusText = MutableLiveData<String>()
    val toolbarVisible = MutableLiveData<Boolean>()
    val progressVisible = MutableLiveData<Boolean>()
    private val floatAppType = SingleLiveData<FloatAppType>()
    val floatAppTypeEvent: LiveData<FloatAppType>
        get() = floatAppType
    val closeEvent = SingleLiveData<Boolean>()
    private val toast = SingleLiveData<String>()
    val toastEvent: LiveData<String>
        get() = toast
    /** The more menu's items; the fold host shows them while showMoreMenu is true. */
    val bottomModel = MutableLiveData<BottomDialog.Model>()
    val showMoreMenu = MutableLiveData<Boolean>()
    /** Told when the more menu's items must be built again. */
    val refreshMoreMenu = MutableLiveData<Boolean>()
    private val dialog = SingleLiveData<BottomDialog.Model>()
    val dialogEvent: LiveData<BottomDialog.Model>
        get() = dialog
    val backEvent = SingleLiveData<Boolean>()

    /** A light app opened from this page hands its result (light_app_id, extra_light_app_call_back) back through here. */
    @JvmField
    val resultLiveData = SingleLiveData<Bundle>()
    /**
     * Defaults to full screen until a caller sets another FoldJumpBean mode.
     */
    var displayMode = FoldJumpBean.FOLD_FULL_SCREEN
    val pageReady = MutableLiveData<Boolean>()
    private var titleOverride: String? = null
    private var initAppId: String? = null
    var portalModel: PortalModel? = null
    var pageTag: String? = null

    var webInitStartOverride: Long = -1

    private val lock = Any()

    /**
     * -1 means no window is open; a positive value is the elapsedRealtime start, read without the
     * lock by hasWebInitStarted.
     */
    @Volatile
    private var webInitStartMs = -1L

    @Volatile
    private var webInitEnded = false

    /**
     * Sum of finished pauses in the current window; a pause still open is added only by endPause
     * or endWebInit.
     */
    @Volatile
    private var pausedDurationMs = 0L

    /**
     * -1 while not paused; otherwise the elapsedRealtime when the current pause began.
     */
    @Volatile
    private var pauseStartMs = -1L

    /**
     * Timer key handed out once in the WebInitEndSnapshot and then cleared.
     */
    @Volatile
    private var webInitKey: String? = null

    /** 本次 Web 初始化会话 ID */
    @Volatile
    var webSessionId: String? = null
        private set

    /**
     * netProbeRequested and netProbeReported are both reset whenever a new session ID is made, so
     * each session can report at most one probe.
     */
    @Volatile
    private var netProbeRequested = false

    @Volatile
    private var netProbeReported = false

    /**
     * Not guarded by the lock; reset() sets it back to 0, so the next nextSequence returns 1.
     */
    private var sequence = 0

    /**
     * A plain flag for callers; it does not touch the WebInit pause timing.
     */
    @Volatile
    private var paused = false

    val extras = mutableMapOf<String, Any>()
    private val resourceHitCounter = OfflineResourceHitCounter()

    var lastIndex = -1

    /**
     * The setter stores a copy made by printing and parsing the given object, so later changes to
     * the caller's object are not seen; a parse failure stores null.
     */
    @Volatile
    var extraJson: JSONObject? = null
        set(value) {
            field = try {
                value?.let { JSONObject(it.toString()) }
            } catch (e: Exception) {
                null
            }
        }

    /**
     * If the portal model belongs to another app, its name is not used: portal appId "a" with
     * appId4 "b" gives the web params title, while a matching or missing appId gives appName,
     * falling back to the title.
     */
    val trackAppName: String?
        get() {
            val model = portalModel
            val currentAppId = appId4
            if (model != null && model.appId != null && currentAppId != null && model.appId != currentAppId) {
                WebLogHelper.logDebugWithSubTag(
                    "im-web",
                    currentAppId,
                    "getTrackAppName: portalModel appId mismatch, " +
                            "fallback to webParams.title. portalAppId=${model.appId}"
                )
                return webParams.value?.title
            }
            return model?.appName ?: webParams.value?.title
        }

    val displayTitle: String?
        get() = titleOverride ?: webParams.value?.title

    val pageUrlLive: LiveData<String>
        get() = pageUrl

    /**
     * Falls back from the URL set through setPageUrl to the portal's client schema and then to the
     * params URL, with the query removed from each fallback.
     */
    fun getPageUrl(): String? {
        return pageUrl.value
            ?: stripQuery(portalModel?.appClientSchema)
            ?: stripQuery(webParams.value?.urlParams)
    }

    /**
     * A shallow copy; the values themselves are shared with extras.
     */
    val extrasCopy: MutableMap<String, Any>
        get() = extras.toMutableMap()

    /**
     * Stays true after endWebInit, since only discardWebInit resets the start time.
     */
    fun hasWebInitStarted(): Boolean = webInitStartMs > 0L

    fun isWebInitEnded(): Boolean = webInitEnded

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    fun isPaused() = paused

    /**
     * Starts a WebInit timing window; an active, unfinished window keeps its paused time and session.
     */
    @JvmOverloads
    fun beginWebInit(
        startElapsedMs: Long = SystemClock.elapsedRealtime(),
        sensorsTimerKey: String? = null,
        sessionId: String? = null
    ) {
        // A zero or negative start is ignored and leaves any current window untouched.
        if (startElapsedMs <= 0L) {
            return
        }
        synchronized(lock) {
            val wasEnded = webInitEnded
            // A window is active when it has a start and is not yet ended; only then are its
            // paused time and pause start kept, while the start moves to the new value.
            val hadActiveTiming = webInitStartMs > 0L && !wasEnded
            webInitStartMs = startElapsedMs
            webInitEnded = false
            if (!hadActiveTiming) {
                pausedDurationMs = 0L
                pauseStartMs = -1L
            }
            when {
                // A non-empty key from the caller always wins; otherwise a new timer starts only
                // after an ended window or when there is no key, and an active window keeps its
                // key.
                !sensorsTimerKey.isNullOrEmpty() -> {
                    webInitKey = sensorsTimerKey
                }

                wasEnded || webInitKey == null -> {
                    webInitKey = SensorsManager.trackTimerStart2("webInit")
                }
            }
            // 复用条件：本轮 start 未结束且 sessionId 非空。
            val reuseSession = !wasEnded && !webSessionId.isNullOrEmpty()
            // After an ended window a random UUID is always used, even if a sessionId was passed;
            // the passed ID is used only for a first window, when no session exists yet.
            if (!reuseSession) {
                webSessionId = if (wasEnded || sessionId.isNullOrEmpty()) {
                    UUID.randomUUID().toString()
                } else {
                    sessionId
                }
                netProbeReported = false
                netProbeRequested = false
            }
            // Every session ID this model has used stays mapped to it; onCleared removes only the
            // current one.
            webSessionId?.takeIf { it.isNotEmpty() }?.let { id ->
                sessionRegistry[id] = WeakReference(this)
            }
        }
    }

    fun nextSequence(): Int = ++sequence

    /**
     * Any open window is first discarded, which marks it ended, so beginWebInit then makes a fresh
     * timer key unless the params carry one and always makes a new random session ID; only a model
     * that never ended a window keeps the params' session ID.
     */
    fun beginWebInitFromParams(params: WebParams?) {
        discardWebInit()
        if (params != null) {
            params.remintWebInitStart()
        }
        if (params != null && params.webInitStartElapsedRealtime > 0L) {
            beginWebInit(
                startElapsedMs = params.webInitStartElapsedRealtime,
                sensorsTimerKey = params.webInitSensorsTimerKey,
                sessionId = params.webSessionId
            )
        } else {
            beginWebInit()
        }
    }

    /**
     * Does nothing outside an open window; a second call while paused keeps the first pause start.
     */
    fun beginPause() {
        synchronized(lock) {
            if (webInitEnded) return
            if (webInitStartMs <= 0L) return
            if (pauseStartMs <= 0L) {
                pauseStartMs = SystemClock.elapsedRealtime()
            }
        }
    }

    /**
     * Adds the length of the open pause: a pause begun at 5000 and ended at 5800 adds 800.
     */
    fun endPause() {
        synchronized(lock) {
            if (webInitEnded) return
            if (webInitStartMs <= 0L) return
            if (pauseStartMs <= 0L) return
            pausedDurationMs += SystemClock.elapsedRealtime() - pauseStartMs
            pauseStartMs = -1L
        }
    }

    /**
     * Null values are skipped rather than removing the key.
     */
    fun putExtra(key: String, value: Any?) {
        if (value != null) extras[key] = value
    }

    fun setResourceCounting(isWeb: Boolean) {
        resourceHitCounter.recordAllRequest(isWeb)
    }

    @JvmOverloads
    fun recordResourceHit(isHit: Boolean, url: String? = null) {
        resourceHitCounter.recordPackageRequest(isHit, url)
    }

    fun recordQingJsHit(isHit: Boolean) {
        resourceHitCounter.setQingJsHit(isHit)
    }

    /**
     * Copies the counter's snapshot field by field into this class's own data type.
     */
    val resourceHitSnapshot: ResourceHitSnapshot
        get() = resourceHitCounter.snapshot().let {
            ResourceHitSnapshot(
                packageTotal = it.packageTotal,
                packageHit = it.packageHit,
                allTotal = it.allTotal,
                allHit = it.allHit,
                qingJsHit = it.qingJsHit,
                resourceUrls = it.resourceUrls
            )
        }

    fun resetResourceCounter() {
        resourceHitCounter.reset()
    }

    fun evaluateJs(evaluateJS: String, owner: IWebViewOwner?) {
        // Script sent before the page is ready, or with no owner, is dropped, not queued.
        if (pageReady.value != true || owner == null) return
        // Every script result is logged at error level under the page's app ID.
        owner.evaluateJs(evaluateJS) { logEvaluate(this, it) }
    }

    fun postCloseEvent(b: Boolean) {
        closeEvent.value = b
    }

    private fun logEvaluate(model: WebFragmentViewModel, s: String) {
        WebLogHelper.logErrorWithSubTag("im-web", model.appId4, "javascript:$s")
    }

    fun postFloatAppType(saveWebView: FloatAppType) {
        floatAppType.value = saveWebView
    }

    /** Callable off the main thread. */
    fun updateBottomModel(model: BottomDialog.Model) {
        // postValue lets a background thread set it; the value reaches observers on the main
        // thread.
        bottomModel.postValue(model)
    }

    fun showDialog(model: BottomDialog.Model) {
        dialog.value = model
    }

    /**
     * Clears extras and counters and then puts back the default zip update entries; the WebInit
     * window and session are left as they are.
     */
    fun reset() {
        extras.clear()
        resourceHitCounter.reset()
        lastIndex = -1
        sequence = 0
        putExtra("zip_update_triggered", false)
        putExtra("zip_update_result", "not_triggered")
        putExtra("zip_upgrade_type", "none")
    }

    fun setPageUrl(url: String?) {
        val cleaned = url?.takeIf { it.contains("?") }?.split("?")?.firstOrNull() ?: url
        pageUrl.value = cleaned
    }

    fun setWebParams(webParams: WebParams) {
        this.webParams.value = webParams
    }

    fun discardWebInit() {
        synchronized(lock) {
            // Nothing to discard when no window is open or it has already ended.
            if (webInitEnded || webInitStartMs <= 0L) {
                WebLogHelper.logInfoWithSubTag(
                    "WebInit",
                    null,
                    "discardWebInitWithoutReport skip ended=$webInitEnded start=$webInitStartMs"
                )
                return
            }
            WebLogHelper.logInfoWithSubTag(
                "WebInit",
                null,
                "discardWebInitWithoutReport session=$webSessionId key=$webInitKey"
            )
            // Marking it ended makes a later endWebInit return null; the session ID and its
            // registry entry stay.
            webInitEnded = true
            webInitStartMs = -1L
            webInitKey = null
            pausedDurationMs = 0L
            pauseStartMs = -1L
        }
    }

    /**
     * Returns null unless a window is open. Example: start 1000, now 4000, 500 of finished pauses
     * and a pause open since 3500 gives elapsedMs 3000 and pausedMs 1000; elapsedMs still includes
     * the paused time.
     */
    fun endWebInit(): WebInitEndSnapshot? {
        synchronized(lock) {
            if (webInitEnded || webInitStartMs <= 0L) {
                return null
            }
            webInitEnded = true
            val now = SystemClock.elapsedRealtime()
            val elapsed = now - webInitStartMs
            if (pauseStartMs > 0L) {
                pausedDurationMs += now - pauseStartMs
                pauseStartMs = -1L
            }
            val paused = pausedDurationMs
            val key = webInitKey
            webInitKey = null
            return WebInitEndSnapshot(elapsedMs = elapsed, sessionKey = key, pausedMs = paused)
        }
    }

    /**
     * The requested flag is set under the lock and the report is made outside it; an empty network
     * type or a missing session means no probe.
     */
    fun requestNetProbe(networkType: String?) {
        if (networkType.isNullOrEmpty()) return
        val sid = synchronized(lock) {
            if (netProbeReported || netProbeRequested) return
            val id = webSessionId
            if (id.isNullOrEmpty()) return
            netProbeRequested = true
            id
        }
        reportNetProbe(sid, WebGatewayNetProbe.parseResult(networkType))
    }

    /** 会话 ID 对不上或已上报则丢弃。 */
    private fun reportNetProbe(sid: String, result: WebGatewayNetProbe.Result) {
        synchronized(lock) {
            // Rechecks the session, so a result for a session replaced in the meantime is dropped,
            // and only one report is made per session.
            if (sid != webSessionId || netProbeReported) return
            netProbeReported = true
        }
        // The tracking call runs outside the lock.
        SensorsTrackUtil.trackNetProbe(this, result)
    }

    /**
     * Only the current session ID is removed; entries for earlier sessions are pruned by
     * fromSessionId once their reference is cleared.
     */
    override fun onCleared() {
        webSessionId?.let { sessionRegistry.remove(it) }
        super.onCleared()
    }

    /**
     * Result of endWebInit: total elapsed time, the timer key that was in use, and the paused time
     * within it.
     */
    class WebInitEndSnapshot(
        @JvmField val elapsedMs: Long,
        @JvmField val sessionKey: String?,
        @JvmField val pausedMs: Long,
    )

    data class ResourceHitSnapshot(
        val packageTotal: Int,
        val packageHit: Int,
        val allTotal: Int,
        val allHit: Int,
        val qingJsHit: String,
        val resourceUrls: String
    ) {
        fun hasAnyHit(): Boolean {
            // "not_requested" is the value for which the QingJs hit status counts as no activity.
            return packageTotal > 0 || allTotal > 0 || qingJsHit != "not_requested"
        }
    }

    fun setTitleOverride(title: String?) {
        titleOverride = title
    }

    fun setInitAppId(appId: String?) {
        initAppId = appId
    }

    val appId4: String?
        get() {
            var id = webParams.value?.appId ?: initAppId
            val uri = webParams.value?.urlParams?.let { url ->
                Uri.parse(url)
            }
            // miniapp 协议的 host 即为 appId
            if (uri != null && "miniapp" == uri.scheme && !TextUtils.isEmpty(uri.host)) {
                id = uri.host
            }
            // An empty result is logged but still returned.
            if (TextUtils.isEmpty(id)) {
                WebLogHelper.logDebugWithSubTag(
                    "im-web",
                    id,
                    "getAppId() returns null or empty. webParams=${webParams.value}, " +
                            "initAppId=$initAppId, " +
                            "uri=$uri"
                )
            }
            return id
        }

    /** Where a picture that this page picks is written: a new file in the page's app folder. */
    val savePath: String
        get() = File(YZJFileUtils.getAppFileDir(appId4), CommonFileUtils.createEditImageName(null)).absolutePath

    private fun stripQuery(url: String?): String? {
        return url?.substringBefore('?')
    }

    companion object {
        /**
         * Shared by all instances; weak references let cleared models be collected while still
         * listed.
         */
        private val sessionRegistry = ConcurrentHashMap<String, WeakReference<WebFragmentViewModel>>()

        @JvmStatic
        fun fromSessionId(sessionId: String?): WebFragmentViewModel? {
            if (sessionId.isNullOrEmpty()) return null
            val model = sessionRegistry[sessionId]?.get()
            // A collected model's entry is removed on lookup, so stale IDs return null.
            if (model == null) {
                sessionRegistry.remove(sessionId)
            }
            return model
        }
    }

}
