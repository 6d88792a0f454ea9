/*
 * 向手机号发送短信验证码。构造时只调用一次 getSendSmsUrl 来确定地址。getParams 提交号码和带前缀的区号两个表单参数，parse 再用 Gson 把 JSON 应答转成
 * BaseOppoResponse。
 */
package com.galvonex.account.login.request

import com.google.gson.reflect.TypeToken
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.networksdk.network.Response

class OppoSendSmsRequest(val phone: String, val areaCode: String, listener: Response.Listener<BaseOppoResponse>) : BaseSignRequest<BaseOppoResponse>(1, getSendSmsUrl(), listener) {

    override fun parse(json: String?): BaseOppoResponse? {
        return GsonHelper.getGson().fromJson(json, object : TypeToken<BaseOppoResponse>() {}.type)
    }

    override fun handleRawResultData(): Boolean {
        return true
    }

    override fun getParams(): Map<String, String>? {
        val map: MutableMap<String, String> = HashMap()
        map["phone"] = phone
        // 区号前面会加上加号，例如 areaCode 为 "86" 时发送 "+86"。如果传入的值本身已带加号，如 "+86"，就会变成 "++86"。
        map["mobileAreaCode"] = "+$areaCode"
        return map
    }
}
