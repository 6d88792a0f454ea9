/*
 * A ViewModel that runs phone-based login and a phone lookup by job number, and publishes the
 * results through two LiveData holders. initLogin must run first: it stores the activity, creates
 * the LoginPhoneImpl, registers this object as its view and starts it. The login entry points
 * store the phone and then hand off to that ILogin. The returnMelveNixAuthOK and
 * returnMelveNixAuthFailed callbacks post the outcome to loginResultLiveData. On success they also
 * save the phone, send a broadcast and decrypt the bound phone asynchronously. Network calls go
 * through the shared NetManager singleton.
 */
package com.galvonex.account.login.viewmodle

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melvenix.android.base.BaseFragment
import com.melvenix.android.data.prefs.AppPrefs
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.data.prefs.security.SensitivePrefs
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.emp.shell.module.AppSPConfigModule
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.account.domain.SmsPhoneResponse
import com.galvonex.account.domain.ViewModelResultBean
import com.galvonex.account.login.iinterface.ILogin
import com.galvonex.account.login.iinterface.ILoginBaseView
import com.galvonex.account.login.impl.LoginPhoneImpl
import com.galvonex.account.login.request.GetSmsByPhoneNumRequest
import com.galvonex.account.login.request.OppoGetPhoneByJobNoRequest
import com.galvonex.language.AppLanguageManager
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.oppobiz.secret.SecretDataManager

class OppoLoginViewModel : ViewModel(), ILoginBaseView {
    private var fragment: BaseFragment? = null
    /**
     * mILogin and mActivity are set only in initLogin, so any earlier call that reads them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mILogin: ILogin
    private lateinit var mActivity: Activity
    /**
     * Read in returnMelveNixAuthOK, so one of the login methods must have set it before a success
     * callback arrives.
     */
    private lateinit var mPhone: String

    fun requestPhoneVerifyLogin(phone: String) {
        // Set before doLogin because returnMelveNixAuthOK reads mPhone once the login succeeds.
        this.mPhone = phone
        // loginWithPhone does not set a source, so this tag only appears on the verify-code path.
        mILogin.setLoginSource("login_for_phone_verify_code")
        mILogin.doLogin()
    }

    val getPhoneByJobNoLiveData: MutableLiveData<ViewModelResultBean> by lazy {
        MutableLiveData<ViewModelResultBean>()
    }

    val loginResultLiveData: MutableLiveData<ViewModelResultBean> by lazy {
        MutableLiveData<ViewModelResultBean>()
    }

    fun getPhoneByJobNo(jobNo: String) {
        val request = OppoGetPhoneByJobNoRequest(jobNo, object : Response.Listener<BaseOppoResponse?>() {
            override fun onSuccess(response: BaseOppoResponse?) {
                try {
                    // Success needs a non-null response whose body reports success true; a null
                    // response falls through to the else branch.
                    if (response?.responseBody?.success == true) {
                        getPhoneByJobNoLiveData.value = ViewModelResultBean(true, "", response)
                    } else {
                        val requestError = FlutterMultiLangModel.getFormattedText("request_no_network_1", null)
                        // A null response yields the localized request_no_network_1 text, while a
                        // response whose message is null yields an empty string.
                        val message = if (response != null) response.responseBody?.message ?: "" else requestError
                        getPhoneByJobNoLiveData.value = ViewModelResultBean(false, message)
                    }
                } catch (e: Exception) {
                }
            }

            override fun onFail(e: NetworkException?) {
                // If e is null, the posted message is null.
                getPhoneByJobNoLiveData.value = ViewModelResultBean(false, e?.errorMessage)
            }
        })
        // Sets the language on the shared client before enqueueing, so the request uses the
        // current effective language; requestSmsCode skips this step.
        NetManager.getInstance().setLanguage(AppLanguageManager.getEffectiveLanguage().language)
        NetManager.getInstance().enqueue(request)
    }

    fun requestSmsCode(phone: String, listener: Response.Listener<SmsPhoneResponse>) {
        // The caller's listener gets the result directly, and this ViewModel posts nothing for SMS
        // requests.
        val request = GetSmsByPhoneNumRequest(phone, listener)
        NetManager.getInstance().enqueue(request)
    }

    fun loginWithPhone(phone: String) {
        this.mPhone = phone
        mILogin.doLogin()
    }

    override fun returnMelveNixAuthOK() {
        UserPrefs.setLastRefreshKeyTime(System.currentTimeMillis())
        loginResultLiveData.value = ViewModelResultBean(true, "")

        // Stores the phone, with its environment prefix stripped, as the saved login user name,
        // and maps the full phone to the current user's name.
        AppSPConfigModule.getInstance().putString2("login_user_name", AppPrefs.stripEnvPrefix(mPhone))
        UserPrefs.setGlobalString(mPhone, Me.get().name)
        mActivity.sendBroadcast(Intent("com.dornemex.xt.login_succeed"))

        AppPrefs.setLoginAccountType("")
        // Decryption returns its result through a callback, so saveBindPhone runs when the
        // decrypted value arrives rather than before this method returns.
        SecretDataManager.getInstance().decrypt(UserPrefs.getBindPhone()) { s -> saveBindPhone(s) }
    }

    private fun saveBindPhone(defaultPhone: String?) {
        // defaultPhone must be non-null, and a null decrypted value throws NullPointerException
        // here.
        SensitivePrefs.getStore().encode("bind_phone", defaultPhone!!)
        Me.get().defaultPhone = defaultPhone
    }

    override fun returnMelveNixAuthFailed(failedMessage: String?) {
        loginResultLiveData.value = ViewModelResultBean(false, failedMessage)
    }

    override fun returnGetCodeOK() {

    }

    override fun returnGetCodeOK(phoneNum: String?) {

    }

    fun setFragment(fragment: BaseFragment) {
        this.fragment = fragment
    }

    /**
     * Registers this object as the view before start and returns the instance, so the caller can
     * use the same ILogin.
     */
    fun initLogin(activity: Activity): ILogin {
        this.mActivity = activity
        mILogin = LoginPhoneImpl(activity)
        mILogin.setView(this)
        mILogin.start()
        return mILogin
    }
}
