/*
 * Manages the two-line text watermark drawn on views. It fetches the texts from the server at most
 * about once an hour, stores them in TeamPrefs, and draws them with WatermarkDrawable as a view's
 * background or foreground. When the server gives no usable texts, it stores a localized company
 * label and a short user identifier built from the name, phone or email. Fragments can register a
 * callback that runs on WatermarkViewModel's refresh signal.
 */
package com.galvonex.utils

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.melvenix.android.data.prefs.TeamPrefs
import com.melvenix.android.util.StringUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.im.chat.model.WatermarkViewModel
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.request.GetWaterMarkInfoRequest
import com.galvonex.ui.view.watermark.WatermarkDrawable
import java.time.LocalDate
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 水印更新
 */
object WaterMarkUtil {
    /**
     * Holds the day of month of the last fetch in this process. It starts at 0, which no real day
     * matches, so the first check after process start always fetches.
     */
    private var lastUpdateDay = 0

    @JvmStatic
    fun checkUpdate(owner: LifecycleOwner) {
        // The fetch runs in the owner's lifecycle scope, so it is cancelled when the owner is
        // destroyed. Its Boolean result is discarded.
        owner.lifecycleScope.launch {
            fetchWatermarkInfo()
        }
    }

    /**
     * 给View添加文字为空、颜色透明的前景水印
     */
    @JvmStatic
    fun applyWatermark(activity: Activity, view: View) {
        addForegroundWatermark(activity, view, "", "", ContextCompat.getColor(activity, R.color.transparent), ContextCompat.getColor(activity, R.color.transparent))
    }

    @JvmOverloads
    @JvmStatic
    fun addBackgroundWatermark(
        context: Context,
        view: View,
        firstText: String = TeamPrefs.getFirstWatermark(),
        secondText: String = TeamPrefs.getSecondWatermark(),
        approxColor: Int = SkinManager.getColor(R.color.watermark_textcolor),
        bgColor: Int = SkinManager.getColor(R.color.background_chat)
    ) {
        val watermarkTexts = arrayOf(firstText, secondText)
        val drawable = WatermarkDrawable(context, watermarkTexts, approxColor, bgColor)
        view.background = drawable
    }

    @JvmOverloads
    @JvmStatic
    fun addForegroundWatermark(
        activity: Activity,
        view: View,
        firstText: String = TeamPrefs.getFirstWatermark(),
        secondText: String = TeamPrefs.getSecondWatermark(),
        approxColor: Int = SkinManager.getColor(R.color.watermark_textcolor),
        bgColor: Int = ContextCompat.getColor(activity, R.color.transparent)
    ) {
        val watermarkTexts = arrayOf(firstText, secondText)
        val drawable = WatermarkDrawable(activity, watermarkTexts, approxColor, bgColor)
        view.foreground = drawable
    }

    /**
     * 去掉邮箱@之后的域名部分
     */
    @JvmStatic
    private fun stripDomain(address: String): String {
        return if (StringUtils.isEmpty(address)) {
            ""
        } else {
            val index = address.indexOf('@')
            if (index > 0) address.substring(0, index) else address
        }
    }

    /**
     * 监听水印刷新
     */
    @JvmStatic
    fun observeWatermark(fragment: Fragment, action: Runnable) {
        val viewModel =
            ViewModelProvider(fragment)[WatermarkViewModel::class.java]
        // Removing before adding keeps the view model and the callback registered only once, even
        // when this is called again for the same fragment.
        fragment.lifecycle.removeObserver(viewModel)
        fragment.lifecycle.addObserver(viewModel)
        viewModel.refreshSignal.removeObservers(fragment)
        viewModel.refreshSignal.observe(fragment) { action.run() }
    }

    @JvmStatic
    fun buildWatermarkText(name: String): String {
        var prefix = name
        val mobile = Me.get().defaultPhone
        val email = Me.get().email
        if (StringUtils.isEmpty(prefix)) {
            if (!StringUtils.isEmpty(mobile)) {
                return mobile
            } else if (!StringUtils.isEmpty(email)) {
                return stripDomain(email)
            }
        } else {
            // The name is cut to four characters. For example, "Alexander" with phone
            // "13800001234" gives "Alex1234".
            if (prefix.length > 4) {
                val nameShort = prefix.substring(0, 4)
                prefix = nameShort
            }
            if (!StringUtils.isEmpty(mobile)) {
                return prefix + mobile.substring(mobile.length - 4, mobile.length)
            } else if (!StringUtils.isEmpty(email)) {
                return prefix + stripDomain(email)
            }
        }
        // Reached when neither phone nor email is set, even if a name was given.
        return ""
    }

    /**
     * 获取水印
     */
    suspend fun fetchWatermarkInfo(): Boolean {
        val dayOfMonth = LocalDate.now().dayOfMonth
        val clockTime = SystemClock.elapsedRealtime()
        val delta = clockTime - TeamPrefs.getWatermarkClockTime()
        // Skips the request when less than 3,600,000 ms (one hour) of elapsed realtime has passed
        // since the stored clock time and the day of month matches the last fetch.
        if (delta < 60 * 60 * 1000 && lastUpdateDay == dayOfMonth) {
            return false
        }
        val response = NetManagerKt.request(GetWaterMarkInfoRequest(null))
        lastUpdateDay = dayOfMonth
        // The clock time is stored after a failure too, so a failed fetch also waits out the hour
        // on the same day.
        withContext(OCDDispatchers.ioDispatcher) {
            //记录时间
            TeamPrefs.setWatermarkClockTime(clockTime)
            // Both texts must be non-empty to be kept as custom. Otherwise the defaults below
            // overwrite any earlier custom texts.
            if (response.isSuccess && !response.result?.firstWatermark.isNullOrEmpty() && !response.result?.secondWatermark.isNullOrEmpty()) {
                YZJLog.error("WaterMarkUtil", "getWatermark success: ${response.result?.firstWatermark} ${response.result?.secondWatermark}")
                TeamPrefs.setFirstWatermark(response.result?.firstWatermark ?: "")
                TeamPrefs.setSecondWatermark(response.result?.secondWatermark ?: "")
                TeamPrefs.setCustomWatermark(true)
            } else {
                val errorMessage = if (response.error != null) response.error.errorMessage else ""
                YZJLog.error("WaterMarkUtil", "getWatermark failed, load default. errorMessage=$errorMessage")
                TeamPrefs.setFirstWatermark(FlutterMultiLangModel.getFormattedText("watermark_company", null))
                TeamPrefs.setSecondWatermark(buildWatermarkText(Me.get().name))
                TeamPrefs.setCustomWatermark(false)
            }
        }
        // true only means a request was made and the prefs were rewritten, not that the server
        // sent texts.
        return true
    }
}
