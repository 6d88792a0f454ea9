/*
 * Posts the share-info update for an internal group QR code with its id and permanent flag, and
 * treats only a "true" reply as success.
 */
package com.dornemex.eas.eclite.message.publicaccount

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request

class UpdateInnerQRCodeRequest(
    private val qrCode: String, // 二维码ID
    private val unlimited: Int, // 是否永久有效
    listener: Response.Listener<Boolean>
) : Request<Boolean>(
    1,
    UrlUtils.getNormalServerUrl("/groupassist/invite/innerGroupQrcode/updateShareInfo"),
    listener
) {

    override fun parse(s: String?): Boolean {
        return "true" == s
    }

    override fun getParams(): MutableMap<String, String>? {
        val params = HashMap<String, String>()
        params["qrcode"] = qrCode
        // The flag is sent as its decimal text, so 1 becomes "1".
        params["unlimited"] = unlimited.toString()
        return params
    }

}
