/*
 * Implements the Zhiji host capabilities on top of one Context: requests go through NetManager,
 * pages open through LightAppUIHelper, and messages show as short toasts. Creating a blank note is
 * asynchronous: the request is enqueued, and its listener either opens the returned URL or shows a
 * localized error. Opening the assistant needs a live Activity, found by unwrapping the context.
 */
package com.galvonex.zhiji.contract

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.exception.ServerException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.voiceassistant.manager.AssistantDelegateManager
import com.galvonex.web.ui.LightAppUIHelper
import com.galvonex.zhiji.request.ZhijiGenerateBlankRequest

/**
 * Any context works for toasts and web pages, but openAssistant succeeds only if this context is
 * an Activity or wraps one.
 */
internal class DefaultZhijiHostService(
    private val context: Context,
) : ZhijiHostService {

    override fun openNewZhijiBlankNote(articleId: Long?, onComplete: (() -> Unit)?) {
        val listener = object : Response.Listener<String>() {
            override fun onSuccess(url: String) {
                url.trim().let {
                    // onComplete runs only on success, before the page opens; a failed request
                    // never calls it.
                    onComplete?.invoke()
                    LightAppUIHelper.startWebByUrl(context, it)
                }
            }
            override fun onFail(e: NetworkException?) {
                // A server error maps to a localized text keyed by its code, so code 1001 reads
                // zhiji_material_create_generate_blank_fail_1001; other failures show the
                // exception's message, or an empty string when there is none.
                if (e is ServerException) {
                    val code = e.getErrorCode()
                    val errMessage = FlutterMultiLangModel.getFormattedText(
                        "zhiji_material_create_generate_blank_fail_${code}", null
                    )
                    showToast(errMessage)
                } else {
                    showToast(e?.errorMessage ?: "")
                }
            }
        }
        NetManager.getInstance().enqueue(ZhijiGenerateBlankRequest(listener, articleId))
    }

    override fun openAssistant() {
        val activity = context.findActivity()
        // A finishing activity is rejected the same way as a missing one.
        if (activity != null && !activity.isFinishing) {
            AssistantDelegateManager.openConfig(activity)
        } else {
            val message = FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed")
            showToast(message)
        }
    }

    override fun openFolderPage(folderId: Long?) {
        val baseUrl = ""
        val param = if (StringUtils.isEmpty(baseUrl)) {
            return
        } else {
            if (folderId != null) {
                if (baseUrl.contains("?")) {
                    "&folderId=$folderId"
                } else {
                    "?folderId=$folderId"
                }
            } else {
                ""
            }
        }
        LightAppUIHelper.startWebWithUrl(context, "100095", param)
    }

    override fun openUrl(url: String) {
        LightAppUIHelper.startWebByUrl(context, url)
    }

    override fun showToast(message: String) {
        ToastUtils.showShortToastText(context, message)
    }

}

/** The activity this context is, or wraps; null for an application or service context. */
private fun Context.findActivity(): Activity? {
    var current: Context? = this
    // Follows baseContext links until it reaches an Activity or a context that wraps nothing.
    while (current is ContextWrapper) {
        if (current is Activity) {
            return current
        }
        current = current.baseContext
    }
    return null
}
