package com.melvenix.android.ui.homemain.menu.event

/**
 * Both fields are nullable, so receivers must handle a missing tab tag or app id.
 */
class HomeFirstVisibleTabReadyEvent(
    @JvmField val tag: String?,
    @JvmField val appId: String?
)
