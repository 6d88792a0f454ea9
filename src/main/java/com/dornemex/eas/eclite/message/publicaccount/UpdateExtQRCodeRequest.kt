/*
 * Sends a share-info update for an external group QR code. It posts the code id and whether the
 * code stays valid forever, and reports success as a Boolean.
 */
package com.dornemex.eas.eclite.message.publicaccount

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request

// 更新外部群二维码分享信息
class UpdateExtQRCodeRequest(private val qrCode: String, // 二维码ID
                             private val unlimited: Int, // 是否永久有效
                             listener: Response.Listener<Boolean>
) : Request<Boolean>(
    1,
    UrlUtils.getNormalServerUrl("/groupassist/invite/groupQrcode/updateShareInfo"),
    listener
) {

    override fun parse(s: String?): Boolean {
        // Only the exact reply "true" counts as success, and null or any other text gives false.
        return "true" == s
    }

    override fun getParams(): MutableMap<String, String>? {
        val params = HashMap<String, String>()
        params["qrcode"] = qrCode
        params["unlimited"] = unlimited.toString()
        return params
    }

}
