/*
 * Logs an error under the "im-web" tag with the app id as both sub-tag and message; null params
 * give a null sub-tag and an empty message.
 */
package com.galvonex.web.ui

import com.galvonex.web.helper.WebLogHelper

internal object WebParamsLogger : (WebParams?) -> Unit {
    override fun invoke(params: WebParams?) {
        WebLogHelper.logErrorWithSubTag("im-web", params?.appId, params?.appId.orEmpty())
    }
}
