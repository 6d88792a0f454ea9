/*
 * Shows short toasts built around a custom ToastView that holds text and an icon, and keeps the
 * current toast and its view in object fields. Every show call goes through showToast. It first
 * cancels and forgets the previous toast via safeRelease, then checks the context. It then creates
 * a new ToastView and Toast from the application context, and falls back to plain toast text if
 * the view cannot be built.
 */
package com.melvenix.android.util.toast

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog

object OppoToastUtils {
    private var currentToast: Toast? = null
    private var gravity: Int = Gravity.CENTER
    private val lastMessage: String? = null
    

    
    @SuppressLint("StaticFieldLeak")
    private var toastView: ToastView? = null
    /**显示字符串资源对应的Toast*/
    fun showResId(@StringRes resId: Int, context: Context?) {
        showResourceText(resId, Toast.LENGTH_SHORT, context)
    }

    /**显示自定义文本提示，使用默认图标的Toast*/
    fun showText(text: String, context: Context?) {
        showToast(text, Toast.LENGTH_SHORT, context, false)
    }

    /**显示自定义文本提示，showIcon为true时使用成功图标*/
    fun showTextWithStyle(text: String, context: Context?, showIcon: Boolean) {
        showToast(text, Toast.LENGTH_SHORT, context, showIcon)
    }

    private fun showResourceText(res: Int, duration: Int, context: Context?) {
        val text = context?.getString(res)
        showToast(text, duration, context, false)
    }

    private fun showToast(text: String?, duration: Int, context: Context?, showIcon: Boolean) {
        safeRelease()
        if (context == null) {
            YZJLog.warn("OppoToastUtils", "Context为空，无法显示Toast")
            return
        }
        // A finishing Activity is rejected. The toast and its view are then created from the
        // application context, not from the Activity.
        if(context is Activity) {
            if(context.isFinishing) {
                YZJLog.warn("OppoToastUtils", "Activity已销毁，无法显示Toast")
                return
            }
        }
        if (toastView == null) createToastView(context)
        if (currentToast == null || (lastMessage != null && text != lastMessage)) {
            currentToast = Toast.makeText(context.applicationContext, text, duration)
            if (toastView != null) {
                currentToast!!.setView(toastView)
                toastView!!.setText(text!!)
            } else currentToast!!.setText(text)
        } else {
            if (toastView != null) {
                if (currentToast!!.view !== toastView) currentToast!!.setView(toastView)
            }
            if (toastView != null) toastView!!.setText(text!!) else currentToast!!.setText(text)
            currentToast!!.duration = duration
        }
        // gravity is reset to Gravity.CENTER on each release, so the toast is centred with no
        // offset.
        if (gravity != -1) currentToast!!.setGravity(gravity, 0, 0)
        // When showIcon is true, the success drawable is set; otherwise the default toast icon is
        // used. Without a ToastView, no icon is shown at all.
        if (showIcon) {
            if (toastView != null) toastView!!.setIcon(R.drawable.ic_toast_success_icon)
        } else {
            text?.let {
                // If the text contains the network-unavailable message, the current call stack is
                // logged at debug level.
                if(it.contains("当前网络不可用")){
                    YZJLog.debug("im-toast",Log.getStackTraceString(Throwable(it)))
                }
            }
            if (toastView != null) toastView!!.setIcon(R.drawable.ic_oppo_toast_icon)
        }
        // Lays the toast view out as if fullscreen; the safe call skips this when the toast has no
        // view.
        currentToast!!.view?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        currentToast!!.show()
    }

    fun safeRelease() {
        try {
            releaseResources()
        } catch (e: Exception) {
            YZJLog.error("OppoToastUtils", "检查清理失败: ${e.message}")
        }
    
    }
    /**
     * Cancels the current toast and clears both cached fields, so the next show builds new ones.
     */
    fun releaseResources() {
        try {
            currentToast?.cancel()
            currentToast = null
            toastView = null
            gravity = Gravity.CENTER
            YZJLog.debug("OppoToastUtils", "Toast资源清理完成")
        } catch (e: Exception) {
            YZJLog.error("OppoToastUtils", "清理Toast资源失败: ${e.message}")
        }
    }
    /**
     * Builds the view on the application context. On failure toastView stays null, and showToast
     * falls back to setting the plain toast text.
     */
    fun createToastView(context: Context?) {
        if (context == null) {
            YZJLog.warn("OppoToastUtils", "Context为空，无法创建ToastView")
            return
        }
        try {
            
            val appContext = context.applicationContext
            toastView = ToastView(appContext)
            YZJLog.debug("OppoToastUtils", "ToastView创建成功")
        } catch (e: Exception) {
            YZJLog.error("OppoToastUtils", "创建ToastView失败: ${e.message}")
        }
    }
}
