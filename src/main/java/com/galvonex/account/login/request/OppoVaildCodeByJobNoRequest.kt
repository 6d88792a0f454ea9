/*
 * 校验针对某个工号发出的短信验证码。与同级的表单请求不同，这个类继承 BaseSignPureJSONRequest，通过 getPureJSON 把验证码和工号组成 JSON
 * 请求体。地址在构造时由 getVaildCodeByJobNoUrl 给出，parse 再用 Gson 把应答转成 BaseOppoResponse。
 */
package com.galvonex.account.login.request

import com.google.gson.reflect.TypeToken
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.networksdk.network.Response
import org.json.JSONObject

/**
 * 通过工号找回手机号-判断验证码是否有效
 */
class OppoVaildCodeByJobNoRequest(val code: String, val jobNo: String, listener: Response.Listener<BaseOppoResponse>) : BaseSignPureJSONRequest<BaseOppoResponse>(getVaildCodeByJobNoUrl(), listener) {
    override fun parse(json: String?): BaseOppoResponse {
        return GsonHelper.getGson().fromJson(json, object : TypeToken<BaseOppoResponse>() {}.type)
    }

    override fun handleRawResultData(): Boolean {
        return true
    }

    /**
     * 把两个字段交给基类时用的是 JSON 字符串，而不是表单映射，例如 code "123456" 和 jobNo "A001" 会得到
     * {"code":"123456","jobNo":"A001"}。
     */
    override fun getPureJSON(): String {
        val obj = JSONObject()
        obj.put("code", code)
        obj.put("jobNo", jobNo)
        return obj.toString()
    }
}
