package com.galvonex.web.miniapp.widget

/**
 * Clicks in MiniAppBottomDialog: an item of the page's list, an option of the bottom row, or five
 * quick taps on the header (resets the mini app's package).
 */
interface SheetOptionClickListener {
    fun onReset()

    fun onOption(optionName: String, callbackId: String)

    fun onCallback(callbackId: String)
}
