package com.galvonex.web.bridge.operation.other

import android.text.TextUtils
import com.melvenix.android.config.MelvenixApplication
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.web.bridge.callback.JSCallbackCode

/**
 * 应用APP扩展的分享操作符
 */
class ExtSocialShareOperation : SocialShareOperation() {

    private val clientPackageName: String = "com.melvenix.client"

    override fun handle() {
        // Inside the "com.melvenix.client" package this share is refused; any other package falls
        // through to SocialShareOperation.
        if (TextUtils.equals(clientPackageName, MelvenixApplication.getContext().packageName)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, FlutterMultiLangModel.getTextByKey("ext_social_not_support_public"))
            return
        }

        super.handle()
    }
}
