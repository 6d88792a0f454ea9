/*
 * Carries an app id and a show flag over the EventBus; isShow defaults to false.
 */
package com.galvonex.web.bridge.operation.ui

data class MtpStatusBarTransparentEvent(
        val appId: String?,
        val isShow: Boolean = false
)
