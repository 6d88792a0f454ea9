package com.galvonex.web.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.melvenix.android.util.AndroidUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.core.YzjFoundationEnv

/** third-party URL scheme handling. */
object WebGoOtherAppUtils {

    @JvmStatic
    fun openExternalApp(v: View?, url: String?): Boolean {
        return openAppUri(v?.context, url)
    }

    fun openAppUri(context: Context?, url: String?): Boolean {
        if (url == null || context == null) return false
        val isAlipay = url.startsWith("alipays://")
        val isWeixin = url.startsWith("weixin://")
        // Prefixes are matched case-sensitively. Any other URL, or a null URL or context, returns
        // false without starting anything.
        if (!isAlipay && !isWeixin) return false

        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            val currentActivity = YzjFoundationEnv.getCurrentActivity()
            if (currentActivity != null) {
                currentActivity.startActivity(intent)
            } else {
                // Starting an activity from a non-activity context requires NEW_TASK. When a
                // current activity exists, it is used instead and needs no flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            true
        } catch (_: Exception) {
            val toastText = FlutterMultiLangModel.getFormattedText(
                if (isAlipay) "web_failed_open_alipays" else "web_failed_open_weixin",
                null
            )
            AndroidUtils.showToast(toastText)
            // If starting fails, for example because no app handles the intent, a localized toast
            // is shown and true is still returned.
            true
        }
    }
}
