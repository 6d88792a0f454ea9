/*
 * Tells a handler what to do with the held callbacks: swap in a new, possibly null, set, clear
 * them, or keep them.
 */
package com.galvonex.web.floatmedia.mvi

import com.galvonex.web.floatmedia.WebMediaFloatCallbacks

internal sealed class WebMediaFloatCallbacksAction {

    data class Replace(val callbacks: WebMediaFloatCallbacks?) : WebMediaFloatCallbacksAction()

    object Clear : WebMediaFloatCallbacksAction()

    object Keep : WebMediaFloatCallbacksAction()
}
