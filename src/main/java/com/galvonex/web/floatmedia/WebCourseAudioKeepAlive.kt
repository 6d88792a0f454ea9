/*
 * Keeps web course audio alive in the background by running a foreground service while the app is
 * backgrounded and media segment requests keep arriving. onMediaRequest filters requests by
 * whitelisted appId and configured host, records the time of the last segment, and registers a
 * process lifecycle observer on first use. Lifecycle callbacks, segment hits and a 15-second tick
 * all go through evaluateState, which starts or stops the service. The service reports back
 * through onForegroundStarted, onServiceStartFailed and onServiceDestroyed, which maintain the
 * shared holding and starting flags. Configuration is JSON read from UserPrefs and re-parsed only
 * when its raw text changes.
 */
package com.galvonex.web.floatmedia

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.melvenix.android.data.prefs.UserPrefs
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.newfloatapp.NewFloatAppManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * 网络课录播后台播放保活。
 *
 * - 由 UserPrefs 中的配置给出 appId 白名单 + 域名 + 静默超时。配置无效时不启用。
 * - 命中白名单 appId 且域名匹配的媒体分片请求会刷新最近媒体时间；App 在后台且近期有媒体分片时，
 *   启动前台保活服务 [WebCourseAudioKeepAliveFgService]。
 * - 静默超过阈值关闭前台服务；App 回前台立即关闭。
 */
object WebCourseAudioKeepAlive {

    /**
     * The raw text is cached together with its parse result, which may be null. It starts as null,
     * so the first loadConfig call always parses, because the value read is never null after
     * orEmpty.
     */
    @Volatile private var cachedRawConfig: String? = null
    @Volatile private var cachedConfig: KeepAliveConfig? = null

    /**
     * Each extension is matched anywhere in the lowercased URL path, not only as a suffix; the
     * query string is not part of the path.
     */
    private val MEDIA_EXTENSIONS = arrayOf(".ts", ".m3u8", ".mp3", ".m4a", ".aac", ".mp4")

    @Volatile private var inBackground = false
    /**
     * holding means the service confirmed startForeground; starting means a start was requested
     * but not yet confirmed; both false means idle.
     */
    @Volatile private var holding = false
    @Volatile private var starting = false
    /**
     * A value of 0 means no segment has been seen, and hasRecentMedia treats any value <= 0 as
     * silence.
     */
    @Volatile private var lastMediaTime: Long = 0L
    @Volatile private var lastAppId: String? = null
    /** 是否已向 ProcessLifecycleOwner 注册观察者，用来确保注册幂等。 */
    @Volatile private var processLifecycleRegistered = false
    /**
     * There is at most one tick loop, because startTick cancels the previous job first.
     */
    private var tickJob: Job? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the scope; Main.immediate runs a launch
     * inline when the caller is already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @Synchronized
    private fun loadConfig(): KeepAliveConfig? {
        // A read failure is treated as empty configuration, which disables the feature.
        val raw = try {
            UserPrefs.getWebCourseAudioKeepAlive().orEmpty()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "read keep-alive config failed", e)
            ""
        }
        // Unchanged raw text returns the cached result, including a cached null, so an invalid
        // configuration is parsed and logged only once per change.
        if (raw == cachedRawConfig) return cachedConfig
        val parsed = parseConfig(raw)
        cachedRawConfig = raw
        cachedConfig = parsed
        if (parsed == null) {
            YZJLog.infoWithTag(TAG, "【配置】未启用 | 原因=字典为空或无效")
        } else {
            YZJLog.infoWithTag(TAG, "【配置】已刷新 | appIds=${parsed.appIds} | silenceStopMs=${parsed.silenceStopMs} | hosts=${parsed.hosts}")
        }
        return parsed
    }

    /**
     * 单一收敛点：根据当前配置与状态决定启动或关闭前台服务。
     * 入口（退后台 / 媒体分片命中 / 定时巡检）统一调用本方法。
     *
     * @param trigger 日志辅助字段，便于排查触发来源（该字段没有其他含义或效果）。
     */
    private fun evaluateState(trigger: String) {
        val app = YzjFoundationEnv.getApplication() ?: return
        val config = loadConfig()
        // Clearing lastMediaTime means that after configuration is re-enabled, a fresh segment is
        // required before the service can start.
        if (config == null) {
            lastMediaTime = 0L
            lastAppId = null
            stopService(app, trigger, "字典未配置或无效")
            return
        }
        if (!inBackground) {
            if (holding || starting) stopService(app, trigger, "当前在前台")
            return
        }
        // Example: with silenceStopMs=60000 and the last segment 70 s ago, the service stops and
        // the log reports 60s.
        if (!hasRecentMedia()) {
            stopService(app, trigger, "超过 ${config.silenceStopMs / 1000}s 无媒体分片")
            return
        }
        // holding can be stale if the service is no longer running; resetting it lets the start
        // below run again.
        if (holding && !WebCourseAudioKeepAliveFgService.isRunning()) {
            YZJLog.warn(TAG, "【状态】holding=true 但 FGS 未运行，纠正后重试 | 触发=$trigger")
            holding = false
            cancelTick()
        }
        // The starting flag prevents a second start while a request is still pending.
        if (!holding && !starting) {
            startService(app, trigger)
        }
    }

    private fun isMediaUrl(url: String, hosts: Set<String>): Boolean {
        return try {
            val uri = Uri.parse(url)
            // The host must equal a configured host exactly after lowercasing, so subdomains do
            // not match; a URL without a host never matches.
            val host = uri.host?.lowercase(Locale.ROOT) ?: return false
            if (!hosts.contains(host)) return false
            val path = (uri.path ?: "").lowercase(Locale.ROOT)
            MEDIA_EXTENSIONS.any { path.contains(it) }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "isMediaResource parse failed, url=$url", e)
            false
        }
    }

    @JvmStatic
    fun hasRecentMedia(): Boolean {
        val config = loadConfig() ?: return false
        val last = lastMediaTime
        if (last <= 0) return false
        // The window is exclusive. With silenceStopMs=30000, a segment 29999 ms ago counts as
        // recent, but one 30000 ms ago does not.
        return System.currentTimeMillis() - last < config.silenceStopMs
    }

    /** App 进入后台入口（生命周期观察者调用）。 */
    @JvmStatic
    fun onBackground(from: String) {
        // The flag is set first because evaluateState reads it.
        inBackground = true
        evaluateState("退后台:$from")
    }

    /** App 回到前台入口（生命周期观察者调用）。 */
    @JvmStatic
    fun onForeground(from: String) {
        inBackground = false
        // The service is stopped directly, without evaluation, and lastMediaTime is kept, so the
        // next backgrounding with recent media restarts the service.
        stopService(YzjFoundationEnv.getApplication(), "回前台:$from", "回到前台")
    }

    /**
     * 前台服务销毁时回调：复位 [starting]，若仍为 [holding] 则复位并取消巡检。
     */
    @JvmStatic
    fun onServiceDestroyed() {
        // starting is always cleared; the tick is cancelled only if holding was set.
        starting = false
        if (holding) {
            holding = false
            cancelTick()
            YZJLog.infoWithTag(TAG, "【前台服务】onDestroy 回写 holding=false")
        }
    }

    /**
     * 前台服务启动失败时回调：复位状态并取消巡检。
     */
    @JvmStatic
    fun onServiceStartFailed(reason: String) {
        starting = false
        holding = false
        cancelTick()
        YZJLog.warn(TAG, "【前台服务】失败回写 | reason=$reason")
    }

    @JvmStatic
    fun onForegroundStarted() {
        // holding must be true before startTick, because the tick loop runs only while holding is
        // set.
        starting = false
        holding = true
        YZJLog.infoWithTag(TAG, "【前台服务】startForeground 成功 | appId=$lastAppId")
        startTick()
    }

    /**
     * 资源请求入口：appId 在白名单且 url 为配置域名下的媒体分片时记录最近媒体时间，
     * 后台且未保活时重新判定。
     */
    @JvmStatic
    fun onMediaRequest(appId: String?, url: String?) {
        if (appId.isNullOrEmpty() || url.isNullOrEmpty()) return
        val config = loadConfig() ?: return
        if (!config.appIds.contains(appId)) return
        if (!isMediaUrl(url, config.hosts)) return
        lastMediaTime = System.currentTimeMillis()
        lastAppId = appId
        // Lifecycle tracking begins only after the first matching segment, and addObserver replays
        // events up to the current state, so onStart fires at once if the app is already started.
        registerProcessLifecycle()
        YZJLog.debug(TAG, "【媒体分片】命中 | appId=$appId | 后台=$inBackground | holding=$holding | starting=$starting")
        // Evaluation is launched on the main-dispatched scope rather than run on the caller's
        // thread, and only when backgrounded and idle.
        if (inBackground && !holding && !starting) {
            scope.launch {
                evaluateState("分片重试")
            }
        }
    }

    private fun startTick() {
        cancelTick()
        tickJob = scope.launch {
            // holding is checked again after the delay, so a stop during the wait exits without
            // another evaluation.
            while (isActive && holding) {
                delay(15000)
                if (!holding) break
                evaluateState("定时巡检")
            }
        }
    }

    /**
     * 关闭前台服务：取消巡检并复位 holding/starting；
     * 仅当二者任一原为 true 时才停止服务并记录日志。
     */
    private fun stopService(context: Context?, trigger: String, reason: String) {
        // The prior state is captured before the unconditional reset, so calling this while idle
        // only cancels the tick and returns.
        val wasRunning = holding || starting
        cancelTick()
        holding = false
        starting = false
        if (!wasRunning) return
        // Without an application context the flags are still reset, but the service is not told to
        // stop.
        if (context != null) {
            WebCourseAudioKeepAliveFgService.stopService(context)
        }
        YZJLog.infoWithTag(TAG, "【前台服务】已关闭 | 触发=$trigger | 原因=$reason")
    }

    private fun cancelTick() {
        tickJob?.cancel()
        tickJob = null
    }

    // ============================================================
    // 配置
    // ============================================================

    private fun parseConfig(raw: String): KeepAliveConfig? {
        if (TextUtils.isEmpty(raw)) return null

        return try {
            val root = JSONObject(raw)
            // Missing keys yield empty sets or 0, which fail isValid. Only hosts are lowercased to
            // match the lowercased URI host, so appId matching is case-sensitive.
            val keepAliveConfig = KeepAliveConfig(appIds = parseStringSet(root.optJSONArray(JSON_KEY_APP_IDS)),
                    silenceStopMs = root.optLong(JSON_KEY_SILENCE_STOP_MS, 0L),
                    hosts = parseStringSet(root.optJSONArray(JSON_KEY_HOSTS)).map { it.lowercase(Locale.ROOT) }.toSet())

            if (!keepAliveConfig.isValid) {
                YZJLog.warn(TAG, "【配置】字段不全，已关闭 | raw=$raw")
                return null
            }
            keepAliveConfig
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "parse keep-alive config failed, feature off. raw=$raw", e)
            null
        }
    }

    private fun parseStringSet(array: JSONArray?): Set<String> {
        if (array == null || array.length() == 0) return emptySet()
        // Entries are trimmed, blank entries are dropped, and duplicates collapse while JSON order
        // is kept.
        val set = LinkedHashSet<String>(array.length())
        for (i in 0 until array.length()) {
            val str = array.optString(i)?.trim().orEmpty()
            if (str.isNotEmpty()) set.add(str)
        }
        return set
    }

    private fun registerProcessLifecycle() {
        if (processLifecycleRegistered) return
        scope.launch {
            // This is checked again inside the coroutine because the flag is set only after
            // addObserver succeeds, so queued launches skip duplicate registration.
            if (processLifecycleRegistered) return@launch
            try {
                ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {

                    override fun onStart(owner: LifecycleOwner) {
                        onForeground("ProcessLifecycle")
                    }

                    override fun onStop(owner: LifecycleOwner) {
                        onBackground("ProcessLifecycle")
                    }
                })
                // The flag is set only on success, so a failed registration is retried on the next
                // matching segment.
                processLifecycleRegistered = true
                YZJLog.debug(TAG, "ProcessLifecycle 已注册")
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(TAG, "register ProcessLifecycle failed", e)
            }
        }
    }

    private fun resolveTitle(): String {
        // The title comes from the floating-app entry for the last matched appId, or is empty if
        // that entry has no title.
        val fromFloat = NewFloatAppManager.getItemTitle(lastAppId)
        if (!fromFloat.isNullOrEmpty()) return fromFloat

        return ""
    }

    /**
     * 判断 appId 是否为需要保活的 appid（基于当前有效配置）。
     */
    @JvmStatic
    fun isKeepAliveAppId(appId: String?): Boolean {
        // This is the same whitelist check as onMediaRequest, without any URL or host test.
        if (appId.isNullOrEmpty()) return false
        val config = loadConfig() ?: return false
        return config.appIds.contains(appId)
    }

    private fun startService(
            context: Context,
            trigger: String
    ) {
        val title = resolveTitle()
        // starting is set before the call and reset if the call returns false; holding is set
        // later, only by onForegroundStarted.
        starting = true
        val triggered = WebCourseAudioKeepAliveFgService.startService(context, title)
        if (!triggered) {
            starting = false
            YZJLog.infoWithTag(TAG, "【前台服务】startForegroundService 失败 | 触发=$trigger")
        } else {
            val sinceLastMedia = System.currentTimeMillis() - lastMediaTime
            YZJLog.infoWithTag(TAG, "【前台服务】已请求启动 | 触发=$trigger | title=$title | lastMediaAgo=${sinceLastMedia}ms")
        }
    }

    /** 保活配置；[isValid] 要求 appIds/hosts 均非空且 silenceStopMs > 0。 */
    private data class KeepAliveConfig(val appIds: Set<String>, val silenceStopMs: Long, val hosts: Set<String>) {

        val isValid: Boolean get() = appIds.isNotEmpty() && hosts.isNotEmpty() && silenceStopMs > 0L
    }

    private const val TAG = "WebCourseAudioKeepAlive"

    private const val JSON_KEY_APP_IDS = "appIds"
    private const val JSON_KEY_SILENCE_STOP_MS = "silenceStopMs"
    private const val JSON_KEY_HOSTS = "hosts"
}
