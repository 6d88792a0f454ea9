/*
 * Closes the title bar's popup and hides its right-side controls for the web page. handle looks up
 * the IWebViewTitleBar handler and throws when there is none. It then runs the companion helper on
 * the UI thread, which dismisses a showing popup, sets the popup button and the right-hand buttons
 * and layouts to GONE, and replies SUCCESS.
 */
package com.galvonex.web.bridge.operation.other

import android.view.View
import com.melvenix.android.util.AndroidUtils
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar
import com.ocrm.im.R
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class ClosePopOperation : BaseOperation() {
    override fun handle() {
        val webViewTitleBar = findHandlerOfType(
            IWebViewTitleBar::class.java
        )
        if (null == webViewTitleBar) {
            // A missing handler surfaces as an exception carrying a localized message, instead of
            // as a callback to the page.
            throw IllegalArgumentException(AndroidUtils.getStringRes(R.string.not_support_use_by_i_webview_titlebar))
        }
        activity2.runOnUiThread { closePopUp(webViewTitleBar, this) }
    }

    companion object {
        private fun closePopUp(
            webViewTitleBar: IWebViewTitleBar,
            operation: ClosePopOperation
        ) {
            // Each link in the chain is null-checked, and dismiss runs only on a popup that is
            // showing; when titleBar is null both blocks are skipped and SUCCESS is still sent.
            if (webViewTitleBar.titleBar != null && webViewTitleBar.titleBar.popUpWindow != null && webViewTitleBar.titleBar.popUpWindow.isShowing) {
                webViewTitleBar.titleBar.popUpWindow.dismiss()
            }
            if (webViewTitleBar.titleBar != null) {
                webViewTitleBar.titleBar.setPopUpBtnStatus(View.GONE)
                webViewTitleBar.titleBar.topRightBtn.visibility = View.GONE
                webViewTitleBar.titleBar.rightBtnIconTwo.visibility = View.GONE
                webViewTitleBar.titleBar.btnPopUp.visibility = View.GONE
                webViewTitleBar.titleBar.firstRightLayout.visibility = View.GONE
                webViewTitleBar.titleBar.secondRightLayout.visibility = View.GONE
            }
            operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.SUCCESS)
        }
    }
}
