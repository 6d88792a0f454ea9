/*
 * Turns a JSON reminder config into a ScanSolutionConfig, builds the reminder dialog from it,
 * opens the solution web page and sends tracking events for each step. The usual order is:
 * parseConfig, then createReminderDialog, then reportScanStart when the dialog shows. After that
 * comes openSolution on a button click and reportScanResult when the business result is known.
 * reportScanStart and reportScanResult share cooldownStartTimes, keyed by the config's
 * reminderTraceId. An entry is written when the dialog shows and is removed only by
 * reportScanResult, so a start with no matching result leaves its entry in the map.
 */
package com.galvonex.scan

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.scan.ui.ScanStrongReminderDialogStyle
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.dialog.DialogFactory
import com.galvonex.utils.dialog.MyDialogBase
import com.galvonex.web.ui.LightAppUIHelper
import com.galvonex.web.ui.WebParams
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import org.json.JSONObject

/**
 * 扫码强提示配置与弹窗辅助工具。
 *
 * 约定：
 * 1. 文案仅允许外部传入，不在这里写死默认文案。
 * 2. 按钮显隐受 showLeftBtn / showRightBtn 控制。
 */
object ScanStrongReminderUtils {
    private const val TAG = "ScanStrongReminder"
    /**
     * Upper bound, inclusive, for the cooldown read from prefs. getCooldownMs rejects larger
     * values.
     */
    private const val MAX_COOLDOWN_MS = 10_000L
    /**
     * Fallback cooldown used when the stored value is out of range or reading it throws.
     */
    private const val DEFAULT_COOLDOWN_MS = 1_000L

    /** 每 reminderTraceId 的弹窗出现时刻（elapsedRealtime），用于 [reportScanResult] 计算 cooldownElapsedMs */
    private val cooldownStartTimes = ConcurrentHashMap<String, Long>()

    /**
     * Used as appId when solutionAppId is absent or empty. parseConfig then sets appIdMissing to
     * true.
     */
    private const val DEFAULT_APP_ID = "13702"

    /**
     * 强提示弹窗内容解析后的配置。
     */
    class ScanSolutionConfig(
        @JvmField val hasTitle: Boolean,
        @JvmField val title: String,
        @JvmField val leftBtnText: String,
        @JvmField val rightBtnText: String,
        @JvmField val showLeftBtn: Boolean,
        @JvmField val showRightBtn: Boolean,
        @JvmField val openNormal: Boolean,
        @JvmField val appId: String,
        @JvmField val urlParams: String,
        @JvmField val exceptionScene: String,
        @JvmField val appIdMissing: Boolean,
        /** 本次扫码提示链路唯一 id，用于关联同一次提示的各项埋点 */
        @JvmField val reminderTraceId: String,
        /** 透传给页面的扩展参数（scanReslut、message、reminderTraceId、exceptionScene） */
        @JvmField val extraParams: Map<String, String>
    )

    /**
     * Long 类型求取时间差
     */
    @JvmStatic
    fun calcElapsed(startTime: Long): Long {

        /**
         * Moves the baseline back by the cooldown and clamps it at 0. For example, startTime 5000
         * with a 1000 ms cooldown gives now minus 4000. If startTime is smaller than the cooldown,
         * the baseline becomes 0 and the result equals the current wall-clock time.
         */
        return System.currentTimeMillis() - max(0L, startTime - getCooldownMs())
    }

    /**
     * 统一拼装 WebParams。
     * @param config 已解析的强提示配置
     */
    private fun buildWebParams(config: ScanSolutionConfig): WebParams.Builder =
        WebParams.Builder()
            .setAppId(config.appId)
            .setUrlParams(config.urlParams)
            .setFromScanPage(true)
            .setExtraParams(config.extraParams).let { b ->
                if (config.openNormal) {
                    // Both branches set full mode. Only the container mode differs, 1 when
                    // openNormal is set and 2 otherwise.
                    b.setContainerMode(1)
                        .setFullMode(true)
                } else {
                    b.setContainerMode(2).setFullMode(true)
                }
            }

    @JvmStatic
    fun getIknowLabel(): String {
        // Localized label looked up by key with no format arguments. parseConfig uses it as the
        // left button text when the config has none.
        return FlutterMultiLangModel.getFormattedText("contact_iknow", null)
    }

    @JvmStatic
    fun getViewSolutionsLabel(): String {
        // Localized fallback for the right button text when the config has none.
        return FlutterMultiLangModel.getFormattedText("scan_view_solutions", null)
    }

    /**
     * 读取第二次扫码防抖间隔（毫秒）。
     * 合法范围 0–10000，超出范围或读取失败时默认 1 秒。
     */
    @JvmStatic
    fun getCooldownMs(): Long {
        return try {
            val ms = UserPrefs.getScanStrongReminderCooldownMs()
            // Accepts 0 through 10000 inclusive. For example, 15000 or -1 both become 1000, while
            // 0 is kept and disables the cooldown.
            if (ms >= 0 && ms <= MAX_COOLDOWN_MS) ms else DEFAULT_COOLDOWN_MS
        } catch (t: Throwable) {
            YZJLog.error(TAG, "getSecondCooldownMs: " + t.message)
            DEFAULT_COOLDOWN_MS
        }
    }

    @JvmStatic
    fun getDefaultAppId(): String = DEFAULT_APP_ID

    /**
     * 按钮显隐 flag 解析：未携带 key 按 true（兼容老版本 config）。
     */
    private fun optFlag(jsonObject: JSONObject?, key: String): Boolean {
        // Both a null object and a missing key count as true. A present key goes through
        // optBoolean, which also accepts the strings "true" and "false" and falls back to true for
        // anything else.
        if (jsonObject == null || !jsonObject.has(key)) return true
        return jsonObject.optBoolean(key, true)
    }

    /**
     * 非空字符串读取：缺失或空串返回 null，由调用方决定默认文案。
     */
    private fun optNonEmptyString(jsonObject: JSONObject?, key: String): String? {
        if (jsonObject == null || !jsonObject.has(key)) return null
        // optString turns non-string values into text. The empty-string check below lets callers
        // apply their own fallback for both missing and blank keys.
        val value = jsonObject.optString(key)
        return if (value.isNullOrEmpty()) null else value
    }

    /**
     * 兼容新旧字段名，返回解析后的强提示配置。
     * 文案仅允许外部传入，不在这里写默认文案。
     */
    @JvmStatic
    fun parseConfig(jsonObject: JSONObject?, scanResult: String?, message: String?): ScanSolutionConfig {
        // title: 优先读取后台字段，不在代码里写死默认文案
        val hasTitle = jsonObject != null && jsonObject.has("title")
        // hasTitle is true whenever the key exists, even if its value is empty. In that case the
        // dialog shows an empty title instead of defaultTitle.
        val title = if (hasTitle) jsonObject!!.optString("title") else ""

        // 文案优先使用后台字段；缺省时仅使用预置文案，不使用本地硬编码兜底
        // leftBtnText: 后台未传或空串时，回退到已存在的“我知道了”预置文案
        val leftBtnText: String = optNonEmptyString(jsonObject, "leftBtnText") ?: getIknowLabel()
        // rightBtnText: 后台未传或空串时，回退到已存在的“查看解决方案”预置文案
        val rightBtnText: String = optNonEmptyString(jsonObject, "rightBtnText") ?: getViewSolutionsLabel()

        // 按钮显隐开关：未携带时按 true 兜底，保证老版本 config 的双按钮行为不变
        val showLeftBtn = optFlag(jsonObject, "showLeftBtn")
        val showRightBtn = optFlag(jsonObject, "showRightBtn")

        // 容器模式开关：决定 WebParams 的容器模式，以及 query 中是否附带抽屉参数
        val openNormal = jsonObject?.optBoolean("openNormal", false) ?: false

        // 兼容字段：优先 solutionAppId，缺省 13702
        val solutionAppIdRaw = optNonEmptyString(jsonObject, "solutionAppId")
        // Computed before the fallback, so tracking can tell a real 13702 apart from the default.
        val appIdMissing = solutionAppIdRaw == null
        val appId = solutionAppIdRaw ?: DEFAULT_APP_ID

        // 兼容字段：优先 solutionUrlParams，拼成最终 query 片段
        val urlParams = buildQuerySuffix(
            optNonEmptyString(jsonObject, "solutionUrlParams"),
            openNormal
        )
        // 兼容字段：优先 exceptionScene，其次 exceptionType
        val exceptionScene = optNonEmptyString(jsonObject, "exceptionScene")
            ?: optNonEmptyString(jsonObject, "exceptionType")
            ?: ""
        // 本次提示唯一 id（用于关联同一次提示的各项埋点）
        val reminderTraceId = UUID.randomUUID().toString().replace("-", "")
        // Null scanResult or message become empty strings. exceptionScene is added only when
        // non-empty, so the page never receives it as a blank value.
        val extraParams = HashMap<String, String>().apply {
            put("scanReslut", scanResult ?: "")
            put("message", message ?: "")
            put("reminderTraceId", reminderTraceId)
            if (exceptionScene.isNotEmpty()) {
                put("exceptionScene", exceptionScene)
            }
        }
        return ScanSolutionConfig(
            hasTitle = hasTitle,
            title = title,
            leftBtnText = leftBtnText,
            rightBtnText = rightBtnText,
            showLeftBtn = showLeftBtn,
            showRightBtn = showRightBtn,
            openNormal = openNormal,
            appId = appId,
            urlParams = urlParams,
            exceptionScene = exceptionScene,
            appIdMissing = appIdMissing,
            reminderTraceId = reminderTraceId,
            extraParams = extraParams
        )
    }

    /**
     * Builds the query suffix from the normalized parameters. With "a=1", openNormal false gives
     * "?mobileMode=drawerHalf&isNavHidden=true&a=1" and openNormal true gives "?a=1". With no
     * parameters, openNormal true gives "" and false gives just the two drawer parameters.
     */
    private fun buildQuerySuffix(query: String?, openNormal: Boolean): String {
        val normalized = normalizeBusinessQuery(query)
        if (openNormal) {
            return if (TextUtils.isEmpty(normalized)) "" else "?$normalized"
        }
        if (TextUtils.isEmpty(normalized)) {
            return "?mobileMode=drawerHalf&isNavHidden=true"
        }
        return "?mobileMode=drawerHalf&isNavHidden=true&$normalized"
    }

    /**
     * 规整业务参数片段：
     * 1. 去掉重复前缀 ? 或 &；
     * 2. 移除外部传入的 mobileMode/isNavHidden，统一由当前分支补齐；
     * 3. 对业务参数值重新编码，避免空格等特殊字符直接拼接。
     */
    private fun normalizeBusinessQuery(query: String?): String? {
        if (TextUtils.isEmpty(query)) return null
        var raw = query!!.trim()
        // Strips one leading "?" and then every leading "&". For example, "?&&a=1" becomes "a=1",
        // and "?" alone becomes empty and returns null.
        if (raw.startsWith("?")) raw = raw.substring(1)
        while (raw.startsWith("&")) raw = raw.substring(1)
        if (TextUtils.isEmpty(raw)) return null

        return try {
            // The placeholder scheme and host only let Uri parse raw as a query string. Nothing
            // from them reaches the result.
            val uri = Uri.parse("http://local?$raw")
            // Caller-supplied mobileMode and isNavHidden are dropped so that buildQuerySuffix
            // alone decides them. Names come back in parse order.
            val names = uri.queryParameterNames.filter {
                it != "mobileMode" && it != "isNavHidden"
            }
            // getQueryParameters returns decoded values, and Uri.encode re-encodes them. Keys are
            // not re-encoded, and repeated keys keep every value. For example, "a=hello
            // world&mobileMode=x" becomes "a=hello%20world".
            val parts = names.flatMap { key ->
                uri.getQueryParameters(key).map { value ->
                    "$key=${Uri.encode(value)}"
                }
            }
            // If every parameter was filtered out, this returns null, so buildQuerySuffix treats
            // it as having no parameters.
            parts.joinToString("&").ifEmpty { null }
        } catch (t: Throwable) {
            YZJLog.errorWithThrowable(TAG, "normalizeBusinessQuery failed: ${t.message}", t)
            // On a parse failure, the trimmed, prefix-stripped text is returned as is, with no
            // filtering or encoding.
            raw
        }
    }

    /**
     * 弹窗展示时调用：上报展示埋点并记录开始时间，供 [reportScanResult] 计算 cooldownElapsedMs。
     */
    @JvmStatic
    fun reportScanStart(scanResult: String?, message: String?, config: ScanSolutionConfig) {
        // Uses elapsedRealtime so that wall-clock changes do not skew the result. Showing the
        // dialog again with the same config overwrites the earlier time.
        cooldownStartTimes[config.reminderTraceId] = SystemClock.elapsedRealtime()
        SensorsManager.ScanError.trackScanStrongReminderShow(
            scanResult,
            message,
            config.exceptionScene,
            config.appId,
            config.appIdMissing,
            config.reminderTraceId
        )
    }

    /**
     * 回调写入：解决方案点击结果。
     * @param status success/fail
     * @param failReason fail 时原因：no_permission / param_missing / other；成功时为 null
     * @param scanResult 扫码结果原文
     * @param message 弹窗提示文案
     */
    private fun reportScanEvent(
        scanResult: String?,
        message: String?,
        config: ScanSolutionConfig,
        reportTitle: String?,
        reportBtn: String?,
        status: String,
        failReason: String?
    ) {
        // The click event is sent on every outcome. The jump-fail event below is sent only on
        // failure paths, which are the ones that pass a reason.
        SensorsManager.ScanError.trackScanOClick(
            scanResult,
            message,
            config.exceptionScene,
            config.appId,
            config.appIdMissing,
            status,
            config.reminderTraceId,
            reportTitle,
            reportBtn
        )
        if (failReason != null) {
            SensorsManager.ScanError.trackScanStrongReminderJumpFail(
                scanResult,
                message,
                config.exceptionScene,
                config.appId,
                failReason,
                config.reminderTraceId
            )
        }
    }

    /**
     * 统一打开解决方案，并上报点击结果。
     * 前置：Activity 有效、appId 非空；否则不打开，直接上报失败。
     */
    @JvmStatic
    fun openSolution(context: Context?, config: ScanSolutionConfig, scanResult: String?, message: String?, reportTitle: String?, reportBtn: String?): Boolean {
        val precondition = checkPrecondition(context, config)
        // A failed check sends "fail" with the check's reason and skips opening the page.
        if (precondition != null) {
            reportScanEvent(scanResult, message, config, reportTitle, reportBtn, "fail", precondition)
            return false
        }
        return try {
            // Any exception from building the params or opening the page is reported as failure
            // reason "other" and returns false.
            LightAppUIHelper.openWeb(context, buildWebParams(config))
            reportScanEvent(scanResult, message, config, reportTitle, reportBtn, "success", null)
            true
        } catch (t: Throwable) {
            YZJLog.errorWithThrowable(TAG, "openSolution failed: ${t.message}", t)
            reportScanEvent(scanResult, message, config, reportTitle, reportBtn, "fail", "other")
            false
        }
    }

    /**
     * 解决方案打开前置校验：Activity 有效、appId 非空。
     * @return 失败时返回原因：no_permission / param_missing，可直接用于事件字段；通过返回 null
     */
    private fun checkPrecondition(context: Context?, config: ScanSolutionConfig): String? {
        // A null context, a non-Activity context and a finishing Activity all map to
        // "no_permission".
        if (context !is Activity || context.isFinishing) return "no_permission"
        // parseConfig always falls back to 13702, so configs it creates never hit this branch.
        if (TextUtils.isEmpty(config.appId)) return "param_missing"
        return null
    }

    /**
     * 回调写入：业务结果。
     * cooldownElapsedMs 由弹窗展示时刻计算，无记录时为 -1。
     */
    @JvmStatic
    fun reportScanResult(
        reminderTraceId: String?,
        traceId: String?,
        bizType: String?,
        exceptionType: String?,
        actionType: String?,
        bizResult: Boolean?
    ) {
        val id = reminderTraceId ?: ""
        // remove makes each start time count once. A second result with the same id, or an empty
        // id, reports -1.
        val startTime = if (id.isNotEmpty()) cooldownStartTimes.remove(id) else null
        // Clamped at 0. For example, a dialog shown at 10000 and a result at 12500 give 2500.
        val cooldownElapsedMs = if (startTime != null) max(0L, SystemClock.elapsedRealtime() - startTime) else -1L
        // A null bizResult is reported as false.
        SensorsManager.ScanError.trackScanStrongReminderBizDone(
            traceId,
            bizType,
            exceptionType,
            actionType,
            bizResult ?: false,
            id,
            cooldownElapsedMs
        )
    }

    /**
     * 创建 \"问题+解决方案\" 弹窗。
     * 规则：文案由调用方传入，按钮显隐由 showLeftBtn / showRightBtn 控制。
     *
     * @param activity 有效 Activity
     * @param config 已解析的强提示配置
     * @param defaultTitle 配置未携带 title 时使用的标题
     * @param message 弹窗描述文案
     * @param leftListener 左按钮回调
     * @param rightListener 右按钮回调
     */
    @JvmStatic
    fun createReminderDialog(
        activity: Activity,
        config: ScanSolutionConfig,
        defaultTitle: String?,
        message: String?,
        leftListener: MyDialogBase.onBtnClickListener,
        rightListener: MyDialogBase.onBtnClickListener
    ): Dialog {
        // defaultTitle is used only when the config has no title key. A present but empty title
        // wins over it.
        val title = if (config.hasTitle) config.title else defaultTitle
        val leftText = config.leftBtnText
        val rightText = config.rightBtnText
        val showLeft = config.showLeftBtn
        val showRight = config.showRightBtn
        // The branches are checked in order: both buttons, then right only, then left only, then
        // none. So a config with both flags set never reaches the single-button styles.
        val dialog = when {
            // 双按钮：双按钮样式
            showLeft && showRight -> DialogFactory.createNormalDialogWithTitle(
                activity, title, message,
                leftText, leftListener,
                rightText, rightListener
            )
            // 右按钮-only：单右按钮样式
            showRight -> DialogFactory.createSimpleDialog(
                activity, title, message,
                rightText, rightListener
            )
            // 左按钮-only：双按钮样式承载单按钮（右侧参数传 null 即隐藏）
            showLeft -> DialogFactory.createNormalDialogWithTitle(
                activity, title, message,
                leftText, leftListener,
                null, null
            )
            // 都没有：展示无按钮弹窗，交由调用方自行控制关闭
            else -> DialogFactory.createNormalDialogWithTitle(
                activity, title, message,
                null, null,
                null, null
            )
        }
        // The style is applied after creation and is the same for every branch.
        ScanStrongReminderDialogStyle.apply(dialog)
        return dialog
    }

}
