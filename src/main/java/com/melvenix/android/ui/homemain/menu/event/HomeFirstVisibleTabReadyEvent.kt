package com.melvenix.android.ui.homemain.menu.event

/**
 * Both fields are nullable, so receivers must handle a missing tab id or title.
 */
class HomeFirstVisibleTabReadyEvent(
    @JvmField val tabId: String?,
    @JvmField val tabTitle: String?
)
