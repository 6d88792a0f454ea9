/*
 * Handles the floating media window's return-to-web click by reading the current playback
 * position, merging it into the item's return URL and passing both to the navigator, together with
 * a lambda that starts a web load if the navigator opens a page.
 */
package com.galvonex.web.bridge.operation.ui

import android.app.Activity
import com.galvonex.web.floatmedia.WebMediaFloatCallbacks
import com.galvonex.web.floatmedia.WebMediaFloatManager
import com.galvonex.web.floatmedia.WebMediaPlaylistItem
import com.galvonex.web.helper.WebLoadHelper
import com.galvonex.web.ui.WebMediaFloatReturnNavigator
import java.lang.ref.WeakReference

/**
 * 浮窗点击「返回 Web」：用当前播放位置合并 [WebMediaPlaylistItem.returnWebUrl]，
 * 交给 [WebMediaFloatReturnNavigator.openReturnWebOrResumeHost] 处理，需要打开 Web 时通过 [WebLoadHelper.start] 加载。
 */
internal class MtpWebMediaFloatReturnCallbacks(
    private val activityRef: WeakReference<Activity>,
) : WebMediaFloatCallbacks {

    override fun onReturnWebUrlClick(item: WebMediaPlaylistItem) {
        // A negative position is clamped to 0, so both the URL and the navigator always receive a
        // non-negative offset.
        val pos = WebMediaFloatManager.getPlaybackPositionMs().coerceAtLeast(0L)
        val url = withCurrentPositionMs(item.returnWebUrl, pos)
        // The weak reference yields null once the activity has been collected, and that null is
        // passed through unchanged.
        WebMediaFloatReturnNavigator.openReturnWebOrResumeHost(
            activityRef.get(),
            item,
            url,
            pos,
        ) { ctx, builder ->
            WebLoadHelper.start(ctx, builder.build())
        }
    }
}
