/*
 * Decides whether a scheme-based link carries a short URL that must be expanded before use, and
 * expands it on a background task. resolveUrlParamIfNeeded checks the isShortUrl query flag and
 * isUrlLike, shows a loading dialog, runs resolveShortUrl, then hides the dialog and reports to
 * the callback. A failed lookup and an empty result both reach that callback as a blank string,
 * and a blank string also shows a toast.
 */
package com.melvenix.android.util

import android.app.Activity
import android.net.Uri
import android.webkit.URLUtil
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.concurrent.RxTask
import com.galvonex.logsdk.YZJLog

object LightAppShortUrlHelper {
    private const val LOG_TAG = "LightAppShortUrl"

    @JvmStatic
    fun isUrlLike(candidate: String?): Boolean {
        val trimmed = candidate?.trim()
        if (trimmed.isNullOrEmpty()) return false
        if (trimmed.isBlank()) return false
        val urlCandidate = if (StringUtils.isHttpUrl(trimmed)) {
            trimmed
        } else {
            if (isBareQueryString(trimmed)) return false
            "https://$trimmed"
        }
        if (!URLUtil.isValidUrl(urlCandidate)) return false
        val uri = Uri.parse(urlCandidate)
        val host = uri.host ?: return false
        return host.contains('.') && !host.contains('=')
    }

    /**
     * True for input like "key=value&..." without a scheme or dots, which is a query string rather than a URL.
     */
    private fun isBareQueryString(candidate: String): Boolean {
        // Example: "a=1&b_2=x" passes every check and its first key "a" is letters only, so it
        // counts as a query string, while "user.id=1" fails on the dot.
        if (!candidate.contains('=')) return false
        if (candidate.contains("://")) return false
        if ('.' in candidate) return false
        val segment = candidate.split('&').firstOrNull() ?: return false
        val key = segment.substringBefore('=')
        return key.isNotEmpty() && key.all { it.isLetterOrDigit() || it == '_' }
    }

    @JvmStatic
    fun isShortUrl(uri: Uri?): Boolean {
        if (uri == null) return false
        val param = uri.getQueryParameter("isShortUrl")
        // Only a parameter equal to "true", in any case and ignoring surrounding spaces, counts; a
        // missing parameter gives false.
        return param?.trim()?.equals("true", ignoreCase = true) == true
    }

    @JvmStatic
    fun resolveUrlParamIfNeeded(
        activity: Activity?,
        uri: Uri,
        urlParam: String?,
        userId: String?,
        onResult: SchemeResolveCallback
    ) {
        val originalUrl = urlParam ?: ""
        if (!isShortUrl(uri) || !isUrlLike(urlParam)) {
            onResult.onResolveError(originalUrl)
            return
        }
        showLoading(activity)
        resolveShortUrl(userId, urlParam!!) { resolved ->
            hideLoading()
            if (resolved.isNullOrBlank()) {
                showInvalidToast(activity)
                onResult.onResolved()
            } else {
                onResult.onResolveError(resolved)
            }
        }
    }

    private fun resolveShortUrl(
        userId: String?,
        shortUrl: String,
        onResult: (String?) -> Unit
    ) {
        RxTask.ofDefault<String>()
            .fromCallable { ShortUrlResolver.resolve(shortUrl, userId) ?: "" }
            .setOnNext { resolved -> onResult(resolved) }
            .setOnError { throwable ->
                YZJLog.warn(LOG_TAG, "resolveShortUrlParam error: ${throwable?.message}")
                onResult(null)
            }
            .subscribe()
    }

    private fun showLoading(activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        activity.runOnUiThread {
            // This is checked again inside the posted block because the activity may start
            // finishing before the UI thread runs it.
            if (!activity.isFinishing) {
                LoadingDialog.getInstance().showLoading(activity, null, true, false)
            }
        }
    }

    private fun hideLoading() {
        LoadingDialog.getInstance().dismissLoading()
    }

    private fun showInvalidToast(activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        activity.runOnUiThread {
            if (!activity.isFinishing) {
                ToastUtils.showShortToastText(
                    activity,
                    FlutterMultiLangModel.getFormattedText("conn_timeout", null)
                )
            }
        }
    }
}
