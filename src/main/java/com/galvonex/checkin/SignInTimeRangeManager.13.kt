package com.galvonex.checkin

import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.sync.Mutex

class SignInTimeRangeManager private constructor() {
    companion object {
        private var instance: SignInTimeRangeManager? = null
        private var logTag: String = "SignInTimeRangeManager"

        /**
         * 销毁单例：取消协程作用域并清空实例
         */
        fun destroyInstance() {
            synchronized(this) {
                val manager = instance
                if (manager != null) {
                    YZJLog.error(logTag, "destroyInstance: 开始销毁 SignInTimeRangeManager 单例")
                    try {
                        // Cancelling stops every coroutine started in this scope. A cancelled
                        // scope cannot be reused, so the instance has to be dropped as well.
                        manager.scope.cancel()
                        YZJLog.error(logTag, "destroyInstance: 协程作用域已取消，锁已释放")
                    } catch (e: Exception) {
                        YZJLog.errorWithThrowable(logTag, "destroyInstance: 取消协程作用域时发生异常: ${e.message}", e)
                    }
                    // This runs even if cancel throws, so the next getInstance always builds a
                    // fresh manager with a new scope.
                    instance = null
                    YZJLog.error(logTag, "destroyInstance: SignInTimeRangeManager 单例已销毁")
                } else {
                    YZJLog.error(logTag, "destroyInstance: 单例实例已为空，无需销毁")
                }
            }
        }

        fun getInstance(): SignInTimeRangeManager {
            return instance ?: synchronized(this) {
                instance ?: SignInTimeRangeManager().also {
                    instance = it
                    // Runs only when a new instance is built, including the first call after
                    // destroyInstance, and runs while the lock is held.
                    it.resumePendingDialogs()
                }
            }
        }
    }

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings or the scope
     * itself.
     */
    private val scope: CoroutineScope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())
    private var cachedValue: String? = null
    @Volatile private var timeRangeCache: Map<String, String>? = null
    @Volatile private var lastApiRequestHour: String? = null
    private val mutex = Mutex()
    enum class TimeRange { WORK_IN, WORK_OUT, NONE }
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * This key changes each hour and includes the date, so the same hour on another day gives a
     * different key.
     */
    private val hourFormat = SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault())

    @Volatile private var cachedHour: Int = -1
    @Volatile private var autoSignInEnabled: Int  = -1
    private var timeRangeLoaded: Boolean = false

    /**
     * 失败弹窗的结果类型
     */
    private enum class FailureDialogResult {
        CLICK_SIGN_IN,   // 点击了打卡按钮
        CLICK_DISABLE,   // 点击了禁用自动打卡按钮
        DISMISS          // 弹窗被关闭
    }

    /**
     * 签到API返回结果
     */
    data class SignInApiResult(
        val result: ResultType,
        val outTrackId: String = "",
        val address: String = "",
        val date: String = "",
        val msg: String = "",
        val code: String = ""// 签到返回的状态码
    ) {
        enum class ResultType {
            SUCCESS,          // 打卡成功
            NO_NEED_RETRY,    // 不需要再次打卡
            NEED_RETRY,       // 需要再次打卡
            FAILURE           // 完全失败
        }
    }

}
