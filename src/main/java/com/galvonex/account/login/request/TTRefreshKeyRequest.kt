/*
 * 刷新当前用户的会话密钥。这个类直接继承 Request，而不是 BaseSignRequest，地址来自 getRefreshKeyUrl。工号不由调用方传入，而是在 getParams
 * 中读取，parse 再用 Gson 把 JSON 应答转成 BaseOppoResponse。
 */
package com.galvonex.account.login.request

import com.google.gson.reflect.TypeToken
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request

/**
 * @desp: tt密钥刷新
 */
class TTRefreshKeyRequest(listener: Response.Listener<BaseOppoResponse?>)
    : Request<BaseOppoResponse?>(1, getRefreshKeyUrl(), listener) {

    override fun parse(json: String?): BaseOppoResponse? {
        return GsonHelper.getGson().fromJson(json, object : TypeToken<BaseOppoResponse>() {}.type)
    }

    override fun handleRawResultData(): Boolean {
        return true
    }

    override fun getParams(): Map<String, String>? {
        val map: MutableMap<String, String> = HashMap()
        // 工号在每次 getParams 运行时从 Me.get() 读取，而不是在构造时读取，所以取到的是构建参数那一刻的当前用户。
        val jobNo = Me.get().jobNo
        map["jobNo"] = jobNo
        return map
    }
}
