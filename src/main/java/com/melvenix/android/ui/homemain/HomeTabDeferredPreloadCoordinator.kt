/*
 * Defers preloading of queued tabs until the first shown tab reports readiness or a fallback timer
 * fires. enqueue fills an insertion-ordered map keyed by tagOf. onTabShown drops the shown tag
 * from it, and on its first call with a non-empty queue it stores the executor and starts a
 * soft-delay and a timeout coroutine, both of which call onReady. onReady accepts one qualifying
 * signal, cancels the timers and drains the queue one item at a time through preloadNext. A
 * "webPageFinished" signal that arrives before arming is cached and replayed at arm time if it is
 * recent and matches. The fields have no locking, so callers are expected on the main thread, like
 * the timers.
 */
package com.melvenix.android.ui.homemain

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.melvenix.android.ui.homemain.menu.MenuType
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.ui.WebFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

/**
 * 首页 Tab 延后预加载协调器。
 *
 * 统一管理自定义 Tab 的预加载队列，使其在宿主 Tab 首屏就绪后（ready 信号）延后触发。
 *
 * 生命周期（本类只做"纯管理"，不做任何 view 创建或特判）：
 *   - enqueue(item)：把一个自定义 Tab 放入待预加载队列。
 *   - onTabShown(shownTag, shownFragment, preloadExecutor)：通知"刚切到了哪个 tab"，该方法会：
 *       a. 先把被用户打开的 tag 从 pending 移除；
 *       b. 若是首次为 ready 信号挂起等待，则起定时/软延迟；
 *       c. 消费此前 ready 早到但 tab 还没 shown 时留下的 earlyFinished 凭证。
 *   - onReady(reason, eventTag, eventAppId)：预加载执行信号入口。
 *   - reset(reason)：清空所有 armed/waiting/pending。
 *
 * 并发模型：所有定时逻辑跑在主线程作用域（Main.immediate），天然在主线程持有，无需锁。
 */
class HomeTabDeferredPreloadCoordinator {

    /**
     * 预加载执行能力。
     * - preload(item)：执行单个 Tab 的预加载。
     */
    interface PreloadExecutor {
        /**
         * Called synchronously from preloadNext; an Exception thrown here is logged and the queue
         * continues with the next item.
         */
        fun preload(item: TabMenuItem)
    }

    // 宿主执行者，接入方可在 onTabShown 传入，供 ready 信号触发时调用。
    private var executor: PreloadExecutor? = null
    // 自定义 Tab 待预加载队列。tag 规则见 tagOf()。
    private val pending = LinkedHashMap<String, TabMenuItem>()

    // 宿主 Tab 等待首屏就绪：arm 后置 true，ready 被接受置 false。
    private var waitingReady = false
    // 是否已启动预加载：true 后 ready 信号一律忽略，直到 reset。
    private var preloadStarted = false
    // 是否已被 arm：onTabShown 中首次被触发后置 true，避免重复 arm。
    private var armed = false
    // 首次 arm 时的 shownTag（首次等待信号命中本次 tag）。
    private var armedShownTag: String? = null
    // 缓存最近一次 ready 信号的 tag（早到补偿用）。
    private var eventTag: String? = null
    // 缓存最近一次 ready 信号的 appId（早到补偿用）。
    private var eventAppId: String? = null
    // 缓存最近一次 ready 信号的时间戳（ms），0 表示清空。
    private var earlyFinishedMs = 0L

    // 超时计时 job。
    private var timeoutJob: Job? = null
    // 软延迟 job。
    private var softDelayJob: Job? = null
    // pending 队列的串行预加载驱动 job（收尾时取消）。
    private var preloadJob: Job? = null

    // 主线程作用域，所有定时在此调度。
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // ---- 公共接口 ----

    /**
     * 把一个自定义 Tab 放入预加载队列。
     * - 同一 tag 再次入队会被覆盖（避免重复触发）。
     */
    fun enqueue(item: TabMenuItem) {
        val tag = tagOf(item)
        // tagOf returns null when menuType is null; such an item could never be removed by
        // markOpened, so it is dropped here.
        if (tag.isNullOrEmpty()) {
            YZJLog.error(TAG, "enqueue skip emptyTag appId=${item.appId} name=${item.name} menuType=${item.menuType}")
            return
        }
        val replaced = pending.containsKey(tag)
        pending[tag] = item
        val currentSize = pending.size
        val snapshot = pendingKeysText()
        YZJLog.error(TAG, "enqueue tag=$tag appId=${item.appId} name=${item.name} menuType=${item.menuType} isPreload=${item.isPreload} replaced=$replaced pendingSize=$currentSize pending=[$snapshot]")
    }

    /**
     * 用户打开了某个 tab（选中），把该 tag 从 pending 移除，避免重复预加载。
     */
    fun markOpened(shownTag: String?) {
        if (shownTag.isNullOrEmpty()) return
        // Only the queue changes; armed state and timers are untouched, so a tab the user opens is
        // simply never preloaded.
        val removed = pending.remove(shownTag)
        if (removed != null) {
            YZJLog.error(TAG, "markOpened remove pending tag=$shownTag appId=${removed.appId} name=${removed.name} pendingSize=${pending.size} pending=[${pendingKeysText()}]")
        } else {
            YZJLog.error(TAG, "markOpened noPending tag=$shownTag pendingSize=${pending.size}")
        }
    }

    /**
     * 宿主 Tab 就绪信号。命中条件时立即启动 pending 队列串行预加载。
     *
     * @param reason      就绪原因，接入方可传入业务侧定义的稳定值。
     * @param eventTag    接入方就绪事件对应的 tag；可为 null。
     * @param eventAppId  接入方就绪事件对应的 appId；可为 null。
     */
    @JvmOverloads
    fun onReady(reason: String, eventTag: String? = null, eventAppId: String? = null) {
        // Before arming, or after a signal was accepted, only the exact reason "webPageFinished"
        // is kept as an early-finish record; every other reason is discarded.
        if (!waitingReady) {
            if ("webPageFinished" == reason) {
                this.eventTag = eventTag
                this.eventAppId = eventAppId
                this.earlyFinishedMs = System.currentTimeMillis()
                YZJLog.error(TAG, "ready sticky earlyFinished reason=$reason eventTag=$eventTag eventAppId=$eventAppId armed=$armed preloadStarted=$preloadStarted")
            } else {
                YZJLog.error(TAG, "ready ignore notWaiting reason=$reason eventTag=$eventTag eventAppId=$eventAppId armedShownTag=$armedShownTag armed=$armed preloadStarted=$preloadStarted pendingSize=${pending.size}")
            }
            return
        }
        if (preloadStarted) {
            YZJLog.error(TAG, "ready ignore alreadyStarted reason=$reason eventTag=$eventTag pendingSize=${pending.size}")
            return
        }
        // The prefix test covers both "webPageFinished" and "webPageFinishedEarly", so those must
        // match the armed tab, while timer reasons such as "timeout" skip matching.
        if (reason.startsWith("webPageFinished") && !matchesTab(eventTag, eventAppId)) {
            YZJLog.error(TAG, "ready ignore mismatch reason=$reason armedShownTag=$armedShownTag eventTag=$eventTag eventAppId=$eventAppId pendingSize=${pending.size}")
            return
        }

        // Leaving the waiting state and cancelling the timers before draining stops a pending
        // timer from reaching onReady a second time.
        waitingReady = false
        // 命中后立即取消所有软延迟/超时任务，避免后续 ready 重复覆盖。
        cancelSoftJobs()
        preloadStarted = true
        // 结果已收到后，清理缓存快照，避免重复补偿触发。
        this.eventTag = null
        this.eventAppId = null
        this.earlyFinishedMs = 0L
        val pendingSnapshot = pendingKeysText()
        YZJLog.error(TAG, "ready accepted reason=$reason armedShownTag=$armedShownTag eventTag=$eventTag eventAppId=$eventAppId pendingSize=${pending.size} pending=[$pendingSnapshot]")
        preloadNext()
    }

    /**
     * 用户切到一个 tab 时调用。会：
     *   - 把 shownTag 对应的 pending 项移除（用户已"打开"）；
     *   - 首次 arm 时起定时并等待 ready 信号；
     *   - 消费早到的 earlyFinished 凭证，直接触发补偿 ready。
     *
     * @param shownTag  本次切到的 tab tag。传 null 表示无效。
     * @param fragment  本次切到的 Fragment，供日志与判断是否为 Web 页。
     * @param preloadExecutor  预加载执行者。
     */
    fun onTabShown(shownTag: String?, fragment: Fragment?, preloadExecutor: PreloadExecutor) {
        // This runs even when already armed, so every tab switch removes that tab from the queue,
        // including while it is draining.
        markOpened(shownTag)

        if (armed) {
            YZJLog.error(TAG, "arm skip alreadyArmed shownTag=$shownTag shown=${fragmentName(fragment)} pendingSize=${pending.size}")
            return
        }
        // With an empty queue nothing is armed, so a later onTabShown after enqueue can still arm.
        if (pending.isEmpty()) {
            YZJLog.error(TAG, "arm skip emptyPending shownTag=$shownTag shown=${fragmentName(fragment)}")
            return
        }

        armed = true
        executor = preloadExecutor
        armedShownTag = shownTag
        waitingReady = true

        // Example: a WebFragment gets a 1500 ms soft delay with reason "webSoftDelay"; any other
        // fragment gets 800 ms with "nonWebDelay". Both run beside a 6000 ms timeout. The soft
        // delay is shorter, so when it is accepted it cancels the timeout first.
        val firstWeb = fragment is WebFragment
        cancelSoftJobs()
        // 宿主 ready 未到时，用兜底延迟强制触发队列。
        // firstWeb 走较长延迟；非 Web 走较短延迟。
        val softDelayMs = if (firstWeb)
            FIRST_READY_DELAY_MS
        else
            NON_WEB_READY_DELAY_MS
        val reason = if (firstWeb) "webSoftDelay" else "nonWebDelay"
        // 超时任务：接入方若未及时发 ready，超时后强制触发预加载队列。
        timeoutJob = scope.launch {
            delay(READY_TIMEOUT_MS.milliseconds)
            onReady("timeout")
        }
        // 宿主 ready 未到时，走兜底延迟触发 ready 动作。
        // 根据是否为 Web 页决定延迟多久。
        softDelayJob = scope.launch {
            delay(softDelayMs.milliseconds)
            onReady(reason)
        }
        YZJLog.error(TAG, "arm waitingReady shownTag=$shownTag shown=${fragmentName(fragment)} firstWeb=$firstWeb softDelayMs=$softDelayMs softReason=$reason timeoutMs=$READY_TIMEOUT_MS pendingSize=${pending.size} pending=[${pendingKeysText()}]")

        // 消费 earlyFinished：若 ready 早于 arm 到达，在此处立刻补偿触发一次。
        // 只有 firstWeb tab 需要这种补偿。
        if (firstWeb && matchesEarlyFinish(shownTag)) {
            YZJLog.error(TAG, "arm consume earlyFinished tag=$eventTag appId=$eventAppId ageMs=${System.currentTimeMillis() - earlyFinishedMs}")
            onReady("webPageFinishedEarly", eventTag, eventAppId)
        }
    }

    /**
     * 清空所有 arm/ready/pending/定时器/预加载 job，让下一轮重新 arm。
     */
    @JvmOverloads
    fun reset(reason: String) {
        val clearedPending = pending.size
        // Cancelling preloadJob stops draining between items, and pending is cleared as well, so
        // no scheduled item runs after a reset.
        cancelAllJobs()
        pending.clear()
        waitingReady = false
        preloadStarted = false
        armed = false
        armedShownTag = null
        eventTag = null
        eventAppId = null
        earlyFinishedMs = 0L
        executor = null
        YZJLog.error(TAG, "reset reason=$reason clearedPending=$clearedPending armed/waiting/started cleared")
    }

    // ---- 内部：预加载队列串行消费 ----

    /**
     * 串行消费队列：每次执行完一个自定义 Tab 预加载后，延迟固定间隔（300ms）再预加载下一个。
     * 队列空时自动收尾。
     */
    private fun preloadNext() {
        // The executor is null only before arming or after reset, so this stops a drain that has
        // no executor to use.
        val currentExecutor = executor
        if (currentExecutor == null) {
            YZJLog.error(TAG, "preloadNext skip nullExecutor pendingSize=${pending.size}")
            return
        }
        if (pending.isEmpty()) {
            YZJLog.error(TAG, "preloadNext done emptyPending")
            return
        }
        // The oldest entry is taken and removed before preload runs, so an item that throws is not
        // retried.
        val iterator = pending.entries.iterator()
        val entry = iterator.next()
        iterator.remove()
        val item = entry.value

        val startMs = System.currentTimeMillis()
        try {
            val tag = entry.key
            val appId = item.appId
            val name = item.name
            val mType = item.menuType
            val remain = pending.size
            YZJLog.error(TAG, "preloadNext start tag=$tag appId=$appId name=$name menuType=$mType remainAfterTake=$remain")
            currentExecutor.preload(item)

            val doneTag = entry.key
            val costMs = System.currentTimeMillis() - startMs
            val remainNow = pending.size
            YZJLog.error(TAG, "preloadNext ok tag=$doneTag costMs=$costMs remain=$remainNow")
        } catch (e: Exception) {
            val costMs = System.currentTimeMillis() - startMs
            val tag = entry.key
            val msg = e.message
            YZJLog.error(TAG, "preloadNext fail tag=$tag costMs=$costMs err=$msg")
        }

        // Each next item waits 300 ms after the previous preload returns. With three items, the
        // second starts about 300 ms after the first finishes. markOpened may empty the queue
        // during a gap, and the next call then ends at the empty check.
        if (!pending.isEmpty()) {
            YZJLog.error(TAG, "preloadNext scheduleNext gapMs=$PRELOAD_NEXT_DELAY_MS pending=[${pendingKeysText()}]")
            preloadJob = scope.launch {
                delay(PRELOAD_NEXT_DELAY_MS.milliseconds)
                this@HomeTabDeferredPreloadCoordinator.preloadNext()
            }
        } else {
            YZJLog.error(TAG, "preloadNext allDone")
        }
    }

    // ---- 内部：匹配与缓存 ----

    /**
     * 判断 ready 信号是否与 arm 时的 tab 命中。
     * 规则：shownTag 为空视为"任意命中"；否则 eventTag/eventAppId 只要命中一个即可。
     */
    private fun matchesTab(eventTag: String?, eventAppId: String?): Boolean {
        // A null or empty armed tag matches any signal. Example: armed tag "app1_home" with
        // eventAppId "app1" matches through the "app1_" prefix.
        val shownTag = armedShownTag ?: return true
        if (shownTag.isEmpty()) {
            return true
        }
        if (!eventTag.isNullOrEmpty() && TextUtils.equals(shownTag, eventTag)) {
            return true
        }
        if (!eventAppId.isNullOrEmpty()) {
            if (TextUtils.equals(shownTag, eventAppId)) {
                return true
            }
            if (shownTag.startsWith("${eventAppId}_") || shownTag.endsWith("_${eventAppId}")) {
                return true
            }
        }
        return false
    }

    /**
     * 判断已缓存的 earlyFinished 是否匹配本次 arm 的 shownTag。
     * 缓存 5 秒内有效；比较时临时替换 armedShownTag，比较后还原。
     */
    private fun matchesEarlyFinish(shownTag: String?): Boolean {
        // Zero means no early-finish record is held.
        if (earlyFinishedMs <= 0L) {
            return false
        }
        val elapsed = System.currentTimeMillis() - earlyFinishedMs
        if (elapsed > WEB_FINISHED_STALE_MS) {
            return false
        }
        // matchesTab reads armedShownTag, so the tag being checked is put there for the call and
        // the previous value is restored afterwards.
        val prev = armedShownTag
        armedShownTag = shownTag
        val matched = matchesTab(this.eventTag, this.eventAppId)
        armedShownTag = prev
        return matched
    }

    /**
     * preloadJob is left running, so accepting a signal does not stop a drain that has already
     * started.
     */
    private fun cancelSoftJobs() {
        timeoutJob?.cancel()
        timeoutJob = null
        softDelayJob?.cancel()
        softDelayJob = null
    }

    private fun cancelAllJobs() {
        cancelSoftJobs()
        preloadJob?.cancel()
        preloadJob = null
    }

    /**
     * Builds a comma-joined list of pending keys for the logs and removes the trailing comma.
     */
    private fun pendingKeysText(): String {
        val sb = StringBuilder()
        for (k in pending.keys) {
            sb.append(k).append(",")
        }
        val len = sb.length
        if (len > 0) {
            sb.deleteCharAt(len - 1)
        }
        return sb.toString()
    }

    companion object {
        private const val TAG = "HomeTabDeferredPreloadCoordinator"

        private const val READY_TIMEOUT_MS = 6_000L
        private const val FIRST_READY_DELAY_MS = 1500L
        private const val NON_WEB_READY_DELAY_MS = 800L
        private const val PRELOAD_NEXT_DELAY_MS = 300L
        /**
         * An early-finish record older than this is ignored at arm time.
         */
        private const val WEB_FINISHED_STALE_MS = 5_000L

        /** tag 解析：非自定义 Tab 取 key；自定义 Tab 取 customKey。 */
        @JvmStatic
        fun tagOf(item: TabMenuItem?): String? {
            if (item == null) return null
            val menuType = item.menuType ?: return null
            // CUSTOM items use customKey and all others use key; a null menuType gives null, which
            // enqueue rejects.
            return if (menuType == MenuType.CUSTOM) item.customKey else item.key
        }

        /** 条目是否开启预加载（isPreload）。 */
        @JvmStatic
        fun isPreloadEnabled(item: TabMenuItem): Boolean {
            return item.isPreload
        }

        /** 条目开启预加载，或 appId 为内置的 13535。 */
        @JvmStatic
        fun isPreloadOrBuiltinApp(item: TabMenuItem): Boolean {
            return item.isPreload || "13535" == item.appId
        }

        /** 条目是否走延后预加载（isPreload）。 */
        @JvmStatic
        fun isDeferredPreloadEnabled(item: TabMenuItem): Boolean {
            return item.isPreload
        }

        /**
         * The class's simple name is used only in log lines.
         */
        private fun fragmentName(fragment: Fragment?): String {
            if (fragment == null) return "null"
            return fragment.javaClass.simpleName
        }
    }
}
