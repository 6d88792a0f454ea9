/*
 * 为某个工号发送短信验证码。构造时调用一次 getSendSmsByJobNoUrl，把结果作为目标地址。getParams 提交单个工号表单参数，parse 再通过 Gson
 * TypeToken 把 JSON 应答转成 BaseOppoResponse。
 */
package com.galvonex.account.login.request

import com.google.gson.reflect.TypeToken
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.networksdk.network.Response

/**
 * 通过工号找回手机号-发送验证码
 */
class OppoSendSmsByJobNoRequest(val jobno: String, listener: Response.Listener<BaseOppoResponse>) : BaseSignRequest<BaseOppoResponse>(1, getSendSmsByJobNoUrl(), listener) {

    override fun parse(json: String?): BaseOppoResponse? {
        return GsonHelper.getGson().fromJson(json, object : TypeToken<BaseOppoResponse>() {}.type)
    }

    override fun handleRawResultData(): Boolean {
        return true
    }

    override fun getParams(): Map<String, String>? {
        val map: MutableMap<String, String> = HashMap()
        // 这里的键是全小写的 "jobno"，而手机号查询请求和验证码校验请求用的都是 "jobNo"，所以两者不能互换。
        map["jobno"] = jobno
        return map
    }
}
