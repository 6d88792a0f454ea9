/*
 * Hides the pop-up menu button in the web page's title bar. handle looks up the IWebViewTitleBar
 * handler and posts hideOptionMenu to the UI thread. Without that handler it throws
 * IllegalArgumentException with a localized message instead of sending a callback. No success
 * callback is sent either.
 */
package com.galvonex.web.bridge.operation.other

import android.view.View
import com.melvenix.android.util.AndroidUtils
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar
import com.ocrm.im.R
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * 此方法弃用，隐藏右上角的按钮
 */
@Deprecated("此方法弃用，隐藏右上角的按钮，仅需在cderweb的配置文件cder_web.xml中设置<showMenu>false</showMenu>即可")
class HideOptionMenuOperation : BaseOperation() {
    override fun handle() {
        val iWebViewTitleBar = findHandlerOfType(IWebViewTitleBar::class.java)
        if (iWebViewTitleBar != null && iWebViewTitleBar is IWebViewTitleBar) {
            activity.runOnUiThread { hideOptionMenu(iWebViewTitleBar) }
        } else {
            throw IllegalArgumentException(
                AndroidUtils.getStringRes(R.string.not_support_use_by_i_webview_titlebar)
            )
        }
    }

    /**
     * 执行隐藏顶部菜单
     */
    private fun hideOptionMenu(iWebViewTitleBar: IWebViewTitleBar) {
        val titleBar = iWebViewTitleBar.titleBar
        // An open pop-up is dismissed first, so it is not left showing after its button is set to
        // GONE.
        if (titleBar?.popUpWindow != null && titleBar.popUpWindow.isShowing) {
            titleBar.popUpWindow.dismiss()
        }// 当展开布局时
        if (titleBar != null) {
            titleBar.setPopUpBtnStatus(View.GONE)
        }
    }
}
