/*
 * Returns from the floating media player to its web page, either by resuming an existing host
 * activity or by opening a new web page. Candidate hosts come from the caller's callback activity,
 * the float manager's live host and the newest live web-hosting activity in the activity stack.
 * Each candidate is tried in order, and it is resumed only if a web implementation is found in it,
 * its current URL matches the item's return URL once query, fragment and trailing slashes are
 * removed, and no newer live instance of its class sits above it in the same task. On a match the
 * task is raised, a JavaScript event with the return URL and current playlist index is sent to the
 * page, and the float is dismissed. If nothing matches, the supplied callback opens a new page
 * with a resolved context, and the float is then dismissed.
 */
package com.galvonex.web.ui

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.ActivityStackUtils
import com.galvonex.web.floatmedia.WebMediaFloatManager
import com.galvonex.web.floatmedia.WebMediaPlaylistItem
import com.galvonex.web.helper.WebDocumentUrlUtils
import org.json.JSONObject

object WebMediaFloatReturnNavigator {

    private fun bringActivityToFront(activity: Activity) {
        YZJLog.debug(
            "WebMediaFloatReturn",
            "bringActivityToFront: ${activity::class.java.simpleName} taskId=${activity.taskId}",
        )
        // Raising the task alone may leave another activity of that task on top, so a
        // REORDER_TO_FRONT and SINGLE_TOP intent for this activity's class follows. It is started
        // from the activity itself, so no new-task flag is needed.
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        am.moveTaskToFront(activity.taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION)
        activity.startActivity(
            Intent(activity, activity::class.java).apply {
                addFlags(
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP,
                )
            },
        )
    }

    /**
     * True when a newer live instance of the same class sits above this one in its task. The
     * REORDER_TO_FRONT intent would raise that newer instance instead of this one.
     */
    private fun hasNewerSameClassInTask(activity: Activity): Boolean {
        val stack = ActivityStackUtils.activityStack
        // An activity not tracked in the stack yields -1, and the check then passes rather than
        // blocking the resume.
        val index = stack.indexOf(activity)
        if (index < 0) return false
        // Only entries after this one are examined, because later entries in the stack are the
        // newer ones, as the reversed walk in findWebHostInStack also relies on.
        return stack.drop(index + 1).any { other ->
            other != null &&
                    other !== activity &&
                    !other.isFinishing &&
                    !other.isDestroyed &&
                    other::class.java == activity::class.java &&
                    other.taskId == activity.taskId
        }
    }

    /**
     * A FragmentActivity counts as a host only if some WebFragment anywhere in its fragment tree
     * has a non-null webImpl.
     */
    private fun isWebHost(activity: Activity): Boolean {
        if (activity is WebActivity) return true
        if (activity is FragmentActivity) {
            return findWebImpl(activity.supportFragmentManager.fragments) != null
        }
        return false
    }

    private fun describeActivity(activity: Activity?): String {
        if (activity == null) return "null"
        // The identity hash tells apart two instances of the same class in the log lines.
        return "${activity::class.java.simpleName}@${Integer.toHexString(System.identityHashCode(activity))}" +
                "(finishing=${activity.isFinishing},destroyed=${activity.isDestroyed},task=${activity.taskId})"
    }

    private fun describeContext(context: Context): String {
        return if (context is Activity) {
            describeActivity(context)
        } else {
            "${context::class.java.simpleName}@${Integer.toHexString(System.identityHashCode(context))}"
        }
    }

    private fun findWebHostInStack(): Activity? {
        // The reversed view walks from newest to oldest, so the most recent live web host wins. It
        // is null when none exists.
        return ActivityStackUtils.activityStack
            .asReversed()
            .firstOrNull { activity ->
                activity != null &&
                        !activity.isFinishing &&
                        !activity.isDestroyed &&
                        isWebHost(activity)
            }
    }

    private fun findWebImpl(fragments: List<Fragment>): WebImpl? {
        // Depth-first and pre-order. A fragment's own webImpl is checked before its children, and
        // a WebFragment whose webImpl is null still has its children searched. The return inside
        // the lambda exits findWebImpl at the first hit.
        fragments.forEach { fragment ->
            (fragment as? WebFragment)?.webImpl?.let { return it }
            fragment.childFragmentManager.fragments
                .takeIf { it.isNotEmpty() }
                ?.let { findWebImpl(it)?.let { impl -> return impl } }
        }
        return null
    }

    private fun isSameUrl(a: String?, b: String?): Boolean {
        // A null or blank URL on either side gives false, so two missing URLs never count as the
        // same page.
        val left = normalizeUrl(b) ?: return false
        val right = normalizeUrl(a) ?: return false
        return right == left
    }

    private fun normalizeUrl(url: String?): String? {
        // Blank input returns null. The host and scheme keep their case, and every trailing slash
        // is removed.
        val trimmed = url?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        return try {
            Uri.parse(trimmed)
                .buildUpon()
                .clearQuery()
                .fragment("")
                .build()
                .toString()
                .trimEnd('/')
        } catch (e: Exception) {
            trimmed.substringBefore('?')
                .substringBefore('#')
                .trimEnd('/')
        }
    }

    private fun notifyWebMediaFloatReturn(
        impl: WebImpl,
        returnUrlWithPosition: String,
        positionMs: Long,
    ) {
        // Without a WebView no event reaches the page, yet resumeHostIfSamePage still reports
        // success and dismisses the float.
        val webView = impl.webHelper?.webControl?.webView ?: run {
            YZJLog.warn("WebMediaFloatReturn", "notifyWebMediaFloatReturn: webView null, skip JS")
            return
        }
        val data = JSONObject().apply {
            put("returnUrl", returnUrlWithPosition)
            put("currentIndex", WebMediaFloatManager.currentIndex)
        }
        // The JSONObject's string form is placed directly into the call as a JavaScript object
        // literal.
        val js = "javascript:GardaVexJSBridge.trigger('webMediaFloatReturn',$data)"
        impl.viewModel?.evaluateJs(js, webView)
        YZJLog.debug("WebMediaFloatReturn", "notifyWebMediaFloatReturn: js dispatched payload=$data， js:$js")
    }

    /**
     * 从浮窗返回：依次尝试恢复仍停留在同一页面的宿主，都不匹配时打开新的 Web 页面。
     */
    @JvmStatic
    internal fun openReturnWebOrResumeHost(
        callbackHost: Activity?,
        item: WebMediaPlaylistItem,
        returnUrlWithPosition: String,
        positionMs: Long,
        openNewWeb: (context: Context, params: WebParams.Builder) -> Unit,
    ) {
        // A callback host that is finishing or destroyed is treated as absent.
        val callbackValid = callbackHost
            ?.takeIf { !it.isFinishing && !it.isDestroyed }
        val managerHost = WebMediaFloatManager.getLiveHostActivity()
        val stackHost = findWebHostInStack()
        // Priority order for the context of a new page is callback, then manager, then stack.
        val resolvedHost = callbackValid ?: managerHost ?: stackHost
        YZJLog.infoWithTag(
            "WebMediaFloatReturn",
            buildString {
                append("openReturnWebOrResumeHost: ")
                append("callbackHost=").append(describeActivity(callbackValid)).append(" ")
                append("managerHost=").append(describeActivity(managerHost)).append(" ")
                append("stackHost=").append(describeActivity(stackHost)).append(" ")
                append("resolvedHost=").append(describeActivity(resolvedHost)).append(" ")
                append("returnWebUrl=").append(item.returnWebUrl).append(" ")
                append("positionMs=").append(positionMs)
            },
        )

        // The LinkedHashSet keeps insertion order and drops repeats, so one activity is checked
        // only once. If all three sources return the same activity, there is a single candidate.
        val candidates = LinkedHashSet<Activity>().apply {
            resolvedHost?.let(::add)
            stackHost?.let(::add)
            managerHost?.let(::add)
            callbackValid?.let(::add)
        }
        // 按候选顺序尝试，命中同一页面即直接恢复宿主
        candidates.forEach { candidate ->
            if (resumeHostIfSamePage(candidate, item, returnUrlWithPosition, positionMs)) {
                YZJLog.infoWithTag(
                    "WebMediaFloatReturn",
                    "openReturnWebOrResumeHost: RESUME_HOST ok host=${describeActivity(candidate)}",
                )
                // Returning here skips the new page and the second dismiss, because the resume
                // already dismissed the float.
                return
            }
        }

        // If no host was resolved, resolveContext falls back to the current activity, then the
        // stack, then the application.
        val openContext = resolveContext(resolvedHost)
        YZJLog.infoWithTag(
            "WebMediaFloatReturn",
            "openReturnWebOrResumeHost: OPEN_NEW_WEB context=${describeContext(openContext)} " +
                "url=$returnUrlWithPosition",
        )
        openNewWeb(
            openContext,
            WebParams
                .Builder()
                .setUrlParams(returnUrlWithPosition)
                .setTitle(item.title)
                .setShowMenu(true)
                .apply {
                    // The app id is set only when the item carries one.
                    item.appId?.let { setAppId(it) }
                },
        )

        WebMediaFloatManager.dismiss()
    }

    /**
     * An Activity is returned when any live one is found, and the Application context only as a
     * last resort.
     */
    private fun resolveContext(activity: Activity?): Context {
        if (activity != null) {
            return activity
        }
        // The current activity need not host web content. Only the stack fallback requires a web
        // host.
        val current = YzjFoundationEnv.getCurrentActivity()
            ?.takeIf { !it.isFinishing && !it.isDestroyed }
        if (current != null) {
            return current
        }
        val stackActivity = findWebHostInStack()
        if (stackActivity != null) {
            return stackActivity
        }
        return YzjFoundationEnv.getApplication()
    }

    private fun resolveWebImpl(activity: Activity): WebImpl? {
        // WebActivity exposes its webImpl directly, while other FragmentActivity hosts go through
        // the recursive fragment search. Any other activity type yields null.
        return when (activity) {
            is WebActivity -> {
                val impl = activity.webImpl
                if (impl != null) {
                    YZJLog.debug("WebMediaFloatReturn", "resolveWebImpl: WebActivity fragment ok")
                } else {
                    YZJLog.warn("WebMediaFloatReturn", "resolveWebImpl: WebActivity but webImpl null")
                }
                impl
            }

            is FragmentActivity -> {
                findWebImpl(activity.supportFragmentManager.fragments).also { impl ->
                    if (impl != null) {
                        YZJLog.debug(
                            "WebMediaFloatReturn",
                            "resolveWebImpl: found in fragments of ${activity::class.java.simpleName}",
                        )
                    } else {
                        YZJLog.warn(
                            "WebMediaFloatReturn",
                            "resolveWebImpl: no WebFragment in ${activity::class.java.simpleName}",
                        )
                    }
                }
            }

            else -> {
                YZJLog.warn(
                    "WebMediaFloatReturn",
                    "resolveWebImpl: unsupported host ${activity::class.java.simpleName}",
                )
                null
            }
        }
    }

    /** 在仍可关联到原网页时，将对应 Activity 拉到前台并通知页面浮窗已返回。 */
    private fun resumeHostIfSamePage(
        activity: Activity,
        item: WebMediaPlaylistItem,
        returnUrlWithPosition: String,
        positionMs: Long,
    ): Boolean {
        val impl = resolveWebImpl(activity)
        if (impl == null) {
            YZJLog.warn("WebMediaFloatReturn", "resumeHostIfSamePage: fail WEB_IMPL_NULL host=${describeActivity(activity)}")
            return false
        }
        // The web control's URL is preferred, with the view model's live page URL as a fallback
        // when it is null.
        val hostUrl = WebDocumentUrlUtils.getUrl2(impl.webHelper?.webControl)
            ?: impl.viewModel?.pageUrlLive?.value
        // referrerUrl and trackedHost feed only the diagnostic log, while the decision rests on
        // urlMatch and the newer-instance check.
        val referrerUrl = WebMediaFloatManager.uiStateFlow.value.playbackContext?.referrerUrl
        val urlMatch = isSameUrl(hostUrl, item.returnWebUrl)
        val trackedHost = WebMediaFloatManager.isHostActivity(activity)
        YZJLog.infoWithTag(
            "WebMediaFloatReturn",
            buildString {
                append("resumeHostIfSamePage: check ")
                append("host=").append(describeActivity(activity)).append(" ")
                append("hostUrl=").append(hostUrl ?: "null").append(" ")
                append("normHost=").append(normalizeUrl(hostUrl) ?: "null").append(" ")
                append("returnWebUrl=").append(item.returnWebUrl).append(" ")
                append("normReturn=").append(normalizeUrl(item.returnWebUrl) ?: "null").append(" ")
                append("referrer=").append(referrerUrl ?: "null").append(" ")
                append("normReferrer=").append(normalizeUrl(referrerUrl) ?: "null").append(" ")
                append("urlMatch=").append(urlMatch).append(" ")
                append("trackedHost=").append(trackedHost)
            },
        )
        if (!urlMatch) {
            YZJLog.warn(
                "WebMediaFloatReturn",
                "resumeHostIfSamePage: fail PAGE_NOT_MATCH host=${describeActivity(activity)} " +
                    "normHost=${normalizeUrl(hostUrl)} " +
                    "normReturn=${normalizeUrl(item.returnWebUrl)} " +
                    "trackedHost=$trackedHost",
            )
            return false
        }
        // This runs after the URL check, so the stack scan happens only for a page that matches.
        if (hasNewerSameClassInTask(activity)) {
            YZJLog.warn(
                "WebMediaFloatReturn",
                "resumeHostIfSamePage: fail NEWER_SAME_CLASS host=${describeActivity(activity)}",
            )
            return false
        }
        // The host is brought to the front before the event is sent and the float dismissed.
        bringActivityToFront(activity)
        notifyWebMediaFloatReturn(impl, returnUrlWithPosition, positionMs)
        WebMediaFloatManager.dismiss()
        YZJLog.infoWithTag("WebMediaFloatReturn", "resumeHostIfSamePage: success positionMs=$positionMs")
        return true
    }
}
