/*
 * Declares a bridge operation that also implements IJsBroadcast; handle and onReceive both have
 * empty bodies and send no callback.
 */
package com.galvonex.web.bridge.operation.other

import android.content.Context
import android.content.Intent
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsBroadcast
import com.galvonex.web.bridge.operation.BaseOperation

class MtpRegisterThemeToneChangeOperation : BaseOperation(),IJsBroadcast {
    override fun handle() {
    }
    
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
