/*
 * Runs the account flows for SMS codes, phone and device binding, password reset and code checks.
 * Each public method builds a request with an anonymous listener, passes the app language code to
 * the shared NetManager, and enqueues the request. Each listener turns the server reply or network
 * error into a success flag plus a message. It writes that result into one of five LiveData
 * holders, which screens observe through the getters at the end of the class. Most callbacks also
 * send analytics through SensorsManager or TcAgentImpl. No call order is required, but several
 * methods share one holder, so whichever reply arrives last is what observers see.
 */
package com.galvonex.account.login.viewmodle

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.alnedex.im.tcAgent.manager.TcAgentImpl
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.account.domain.ViewModelResultBean
import com.galvonex.account.login.request.OppoBindDeviceRequest
import com.galvonex.account.login.request.OppoBindPhoneRequest
import com.galvonex.account.login.request.OppoForgetPwdRequest
import com.galvonex.account.login.request.OppoResetPwdRequest
import com.galvonex.account.login.request.OppoSendSmsByJobNoAndPhoneRequest
import com.galvonex.account.login.request.OppoSendSmsByJobNoRequest
import com.galvonex.account.login.request.OppoSendSmsRequest
import com.galvonex.account.login.request.OppoVaildCodeByJobNoRequest
import com.galvonex.language.AppLanguageManager
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response

class OppoPwdViewModel : ViewModel() {
    /**
     * Written by sendSms, sendSmsByJobNo and sendSmsByJobNoAndPhone alike, so an observer cannot
     * tell which of the three produced the latest value.
     */
    internal val smsResult = MutableLiveData<ViewModelResultBean>()
    /**
     * Written by both bindPhone and bindDevice, with the same sharing caveat as smsResult.
     */
    internal val bindResult = MutableLiveData<ViewModelResultBean>()
    internal val resetPwdResult = MutableLiveData<ViewModelResultBean>()
    internal val forgetPwdResult = MutableLiveData<ViewModelResultBean>()
    internal val validCodeResult = MutableLiveData<ViewModelResultBean>()

    /**
     * 发送短信
     */
    fun sendSms(phone: String, areaCode: String, type: String) {
        // type is not passed to the request; it is only used as service_type in the getCodeResult
        // analytics event on both paths.
        var sendSmsRequest = OppoSendSmsRequest(phone, areaCode,
            object : Response.Listener<BaseOppoResponse>() {
                override fun onSuccess(result: BaseOppoResponse) {
                    // The flag is true only when a body exists and its success field is true. For
                    // example, a reply with no body gives (false, null), a body with success false
                    // gives (false, its message), and a network error gives (false, the
                    // exception's message). Assigning value uses LiveData.setValue, which must run
                    // on the main thread.
                    smsResult.value =
                        ViewModelResultBean(
                            result.responseBody != null && result.responseBody.success,
                            result.responseBody?.message
                        )
                    val param = HashMap<String, Any>()
                    // Recorded as true for any reply that reaches onSuccess, whatever the body
                    // reports; only onFail records false.
                    param["is_success"] = true
                    param["service_type"] = type
                    SensorsManager.track2("getCodeResult", param)
                }

                override fun onFail(e: NetworkException?) {
                    smsResult.value =
                        ViewModelResultBean(false, e?.errorMessage)
                    val param = HashMap<String, Any>()
                    param["is_success"] = false
                    param["service_type"] = type
                    // A null exception or a null errorMessage becomes an empty fail_reason,
                    // because the map is declared with non-null values.
                    param["fail_reason"] = e?.errorMessage ?: ""
                    SensorsManager.track2("getCodeResult", param)
                }
            })
        // The current app language code is handed to the shared NetManager singleton right before
        // every enqueue, not once for the view model.
        NetManager.getInstance()
            .setLanguage(AppLanguageManager.getLanguageCode())
        NetManager.getInstance().enqueue(sendSmsRequest)
    }

    /**
     * Same result mapping and getCodeResult analytics as sendSms, but the code is requested by
     * jobNo alone, with no phone or area code.
     */
    fun sendSmsByJobNo(jobNo: String, type: String) {
        var request = OppoSendSmsByJobNoRequest(jobNo,
            object : Response.Listener<BaseOppoResponse>() {
                override fun onSuccess(result: BaseOppoResponse) {
                    smsResult.value =
                        ViewModelResultBean(
                            result.responseBody != null && result.responseBody.success,
                            result.responseBody?.message
                        )
                    val param = HashMap<String, Any>()
                    param["is_success"] = true
                    param["service_type"] = type
                    SensorsManager.track2("getCodeResult", param)
                }

                override fun onFail(e: NetworkException?) {
                    smsResult.value =
                        ViewModelResultBean(false, e?.errorMessage)
                    val param = HashMap<String, Any>()
                    param["is_success"] = false
                    param["service_type"] = type
                    param["fail_reason"] = e?.errorMessage ?: ""
                    SensorsManager.track2("getCodeResult", param)
                }
            })
        NetManager.getInstance()
            .setLanguage(AppLanguageManager.getLanguageCode())
        NetManager.getInstance().enqueue(request)
    }

    fun sendSmsByJobNoAndPhone(
        jobNo: String,
        phoneNumber: String
    ) {
        // Unlike the other flows, this one sends no analytics on either path.
        var request = OppoSendSmsByJobNoAndPhoneRequest(jobNo, phoneNumber,
            object : Response.Listener<BaseOppoResponse>() {
                // Here result is declared nullable, and a null reply is posted as false with an
                // empty message instead of a null one.
                override fun onSuccess(result: BaseOppoResponse?) {
                    if (result != null) {
                        smsResult.value =
                            ViewModelResultBean(
                                result.responseBody != null && result.responseBody.success,
                                result.responseBody?.message
                            )
                    } else {
                        smsResult.value =
                            ViewModelResultBean(false, "")
                    }
                }

                override fun onFail(e: NetworkException?) {
                    smsResult.value =
                        ViewModelResultBean(false, e?.errorMessage)
                }
            })
        NetManager.getInstance()
            .setLanguage(AppLanguageManager.getLanguageCode())
        NetManager.getInstance().enqueue(request)
    }


    /**
     * 绑定手机
     */
    fun bindPhone(
        activity: Activity,
        code: String,
        jobNo: String,
        phone: String,
        mobileAreaCode: String
    ) {
        // activity is read only for its packageName, which picks between two TcAgent event names
        // in both callbacks.
        var bindRequest = OppoBindPhoneRequest(code, jobNo, phone, mobileAreaCode,
            object : Response.Listener<BaseOppoResponse>() {
                override fun onSuccess(result: BaseOppoResponse) {
                    bindResult.value =
                        ViewModelResultBean(
                            result.responseBody != null && result.responseBody.success,
                            result.responseBody?.message
                        )
                    // The changeNumber outcome depends on the body's code being exactly "200",
                    // independently of the success flag that feeds bindResult. A missing body
                    // therefore counts as a failure with an empty fail_reason.
                    if ("200" == result.responseBody?.code) {
                        SensorsManager.track2("changeNumber", hashMapOf<String, Any>("is_success" to true))
                    } else {
                        val param = HashMap<String, Any>()
                        param["is_success"] = false
                        param["fail_reason"] = result.responseBody?.message ?: ""
                        SensorsManager.track2("changeNumber", param)
                    }

                    // This event carries the success label for every reply that reaches onSuccess,
                    // whatever the body's code or success flag.
                    TcAgentImpl.onEvent("login", "bind_phone", "绑定成功")
                    // The same package-name check is repeated in onFail, so success and failure
                    // events go under matching names.
                    if (activity.packageName.equals("")) {
                        TcAgentImpl.onEvent("Me", "change phone number", "修改成功")
                    } else {
                        TcAgentImpl.onEvent("Me", "change phone number_result", "修改成功")
                    }
                }

                // On a network error, the bind_phone failure event, one of the two "Me" failure
                // events, and a changeNumber failure carrying the error message are all sent.
                override fun onFail(e: NetworkException?) {
                    bindResult.value =
                        ViewModelResultBean(false, e?.errorMessage)
                    TcAgentImpl.onEvent("login", "bind_phone", "绑定失败")
                    if (activity.packageName.equals("")) {
                        TcAgentImpl.onEvent("Me", "change phone number", "修改失败")
                    } else {
                        TcAgentImpl.onEvent("Me", "change phone number_result", "修改失败")
                    }

                    val param = HashMap<String, Any>()
                    param["is_success"] = false
                    param["fail_reason"] = e?.errorMessage ?: ""
                    SensorsManager.track2("changeNumber", param)
                }
            })
        NetManager.getInstance()
            .setLanguage(AppLanguageManager.getLanguageCode())
        NetManager.getInstance().enqueue(bindRequest)
    }

    /**
     * 绑定设备
     */
    fun bindDevice(
        code: String,
        jobNo: String,
        phone: String,
        mobileAreaCode: String
    ) {
        // Takes the same four values as bindPhone but no Activity. It reports under bind_device
        // and bindDevice instead of the change-number events.
        var bindRequest = OppoBindDeviceRequest(code, jobNo, phone, mobileAreaCode,
            object : Response.Listener<BaseOppoResponse>() {
                override fun onSuccess(result: BaseOppoResponse) {
                    // With no response body, bindResult gets false with a null message. The
                    // analytics below still record the bind as successful.
                    bindResult.value =
                        ViewModelResultBean(
                            result.responseBody != null && result.responseBody.success,
                            result.responseBody?.message
                        )
                    TcAgentImpl.onEvent("login", "bind_device", "绑定成功")
                    val param = HashMap<String, Any>()
                    param["is_success"] = true
                    SensorsManager.track2("bindDevice", param)
                }

                override fun onFail(e: NetworkException?) {
                    bindResult.value = ViewModelResultBean(false, e?.errorMessage)
                    TcAgentImpl.onEvent("login", "bind_device", "绑定失败")
                    val param = HashMap<String, Any>()
                    param["is_success"] = false
                    param["fail_reason"] = e?.errorMessage ?: ""
                    SensorsManager.track2("bindDevice", param)
                }
            })
        NetManager.getInstance()
            .setLanguage(AppLanguageManager.getLanguageCode())
        NetManager.getInstance().enqueue(bindRequest)
    }

    /**
     * 根据 jobNo 忘记密码，然后重置密码
     */
    fun forgetPwd(
        jobNo: String,
        code: String,
        pwd: String,
        phone: String
    ) {
        // The request takes phone before pwd, so the arguments are passed in that order even
        // though this method lists pwd first.
        var resetPwdRequest = OppoForgetPwdRequest(jobNo, code, phone, pwd,
            object : Response.Listener<BaseOppoResponse>() {
                override fun onSuccess(result: BaseOppoResponse) {
                    forgetPwdResult.value =
                        ViewModelResultBean(
                            result.responseBody != null && result.responseBody.success,
                            result.responseBody?.message
                        )
                    val param = hashMapOf<String, Any>("is_success" to true)
                    // isNeedTrack picks the event name: true reports under resetPwd and false
                    // under forgetPwd. onFail makes the same choice, so a flow's success and
                    // failure end up under one name.
                    if (SensorsManager.isNeedTrack) {
                        SensorsManager.track2("resetPwd", param)
                    } else {
                        SensorsManager.track2("forgetPwd", param)
                    }
                }

                override fun onFail(e: NetworkException?) {
                    forgetPwdResult.value =
                        ViewModelResultBean(false, e?.errorMessage)
                    val param = HashMap<String, Any>()
                    param["is_success"] = false
                    param["fail_reason"] = e?.errorMessage ?: ""
                    if (SensorsManager.isNeedTrack) {
                        SensorsManager.track2("resetPwd", param)
                    } else {
                        SensorsManager.track2("forgetPwd", param)
                    }
                }
            })
        NetManager.getInstance()
            .setLanguage(AppLanguageManager.getLanguageCode())
        NetManager.getInstance().enqueue(resetPwdRequest)
    }

    /**
     * 重置密码
     */
    fun resetPwd(jobNo: String, newPwd: String, oldPWd: String) {
        // Changes a password for a jobNo from oldPWd to newPwd. Both paths always report under
        // resetPwd, whatever isNeedTrack says.
        var resetPwdRequest = OppoResetPwdRequest(jobNo, newPwd, oldPWd,
            object : Response.Listener<BaseOppoResponse>() {
                override fun onSuccess(result: BaseOppoResponse) {
                    resetPwdResult.value =
                        ViewModelResultBean(
                            result.responseBody != null && result.responseBody.success,
                            result.responseBody?.message
                        )
                    SensorsManager.track2("resetPwd", hashMapOf<String, Any>("is_success" to true))
                }

                override fun onFail(e: NetworkException?) {
                    resetPwdResult.value =
                        ViewModelResultBean(false, e?.errorMessage)
                    val param = HashMap<String, Any>()
                    param["is_success"] = false
                    param["fail_reason"] = e?.errorMessage ?: ""
                    SensorsManager.track2("resetPwd", param)
                }
            })
        NetManager.getInstance()
            .setLanguage(AppLanguageManager.getLanguageCode())
        NetManager.getInstance().enqueue(resetPwdRequest)
    }

    /**
     * 验证码验证
     */
    fun validCodeByJobNo(
        code: String,
        jobNo: String
    ) {
        // Checks a code for a jobNo and reports only to validCodeResult, with no analytics;
        // ValidCodeRequestListener applies the same mapping to the same holder.
        var validCodeRequest = OppoVaildCodeByJobNoRequest(code, jobNo,
            object : Response.Listener<BaseOppoResponse>() {
                override fun onSuccess(result: BaseOppoResponse) {
                    validCodeResult.value =
                        ViewModelResultBean(
                            result.responseBody != null && result.responseBody.success,
                            result.responseBody?.message
                        )
                }

                override fun onFail(e: NetworkException?) {
                    validCodeResult.value =
                        ViewModelResultBean(false, e?.errorMessage)
                }
            })
        NetManager.getInstance()
            .setLanguage(AppLanguageManager.getLanguageCode())
        NetManager.getInstance().enqueue(validCodeRequest)
    }

    /**
     * Each getter returns the very MutableLiveData held in the matching field, so callers can both
     * observe it and write to it.
     */
    fun getBindResult(): MutableLiveData<ViewModelResultBean> {
        return bindResult
    }

    fun getForgetPwdResult(): MutableLiveData<ViewModelResultBean> {
        return forgetPwdResult
    }

    fun getSmsResult(): MutableLiveData<ViewModelResultBean> {
        return smsResult
    }

    fun getResetPwdResult(): MutableLiveData<ViewModelResultBean> {
        return resetPwdResult
    }

    fun getValidCodeResult(): MutableLiveData<ViewModelResultBean> {
        return validCodeResult
    }
}
