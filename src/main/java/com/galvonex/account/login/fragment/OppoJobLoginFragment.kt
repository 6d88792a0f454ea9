/*
 * Runs a login screen that signs a user in with a job number and password or, when the Drp
 * environment or the Lbs package is active, with a phone number and a six-digit SMS code.
 * initViews binds the views and restores saved input, setupListeners checks input as it changes
 * and enables the login button, and a click runs doLogin and then a password or code request on
 * the login view model. Results come back through two LiveData streams. The login result's message
 * code picks an inline error or a dialog. The job-number phone lookup is handled according to
 * phoneStatus, which the dialog or link that started it sets beforehand. The chosen login type and
 * the entered account are written to preferences so the next visit opens in the same mode, and
 * phoneStatus plus a rotation flag are saved across configuration changes.
 */
package com.galvonex.account.login.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProviders
import com.melvenix.android.config.MelvenixConfiguration
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.data.prefs.compat.UserPrefsCompat
import com.melvenix.android.flutter.activity.FlutterPersonalSettingActivity
import com.melvenix.android.ui.UIutils
import com.melvenix.android.util.ActivityUtils
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.DeviceTool
import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.Utils
import com.melvenix.android.util.toast.OppoToastUtils
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.emp.shell.module.ShellContextParamsModule
import com.ocrm.im.R
import com.oppo.im.CommUtilsEnv
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.account.domain.Data
import com.galvonex.account.domain.SmsPhoneResponse
import com.galvonex.account.login.activity.LoginActivity
import com.galvonex.account.login.activity.OppoBindDeviceActivity
import com.galvonex.account.login.view.GetPhoneStatus
import com.galvonex.account.login.viewmodle.OppoLoginViewModel
import com.galvonex.common.util.BarUtils
import com.galvonex.common.util.HandlerUtil
import com.galvonex.common.util.KeyboardUtil
import com.galvonex.common.util.NetworkUtils
import com.galvonex.language.AppLanguageManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.utils.HttpUtil
import com.galvonex.utils.AppPackageNameUtils
import com.melvenix.android.util.AppUiDiffConfigUtils
import com.galvonex.utils.CountdownTimeHandlerUtils
import com.galvonex.utils.DeviceIDManager
import com.galvonex.utils.IsChineseUtils
import com.galvonex.utils.dialog.DialogFactory
import com.galvonex.widget.SampleTextWatcher
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlin.math.abs

/**
 * 工号登录Fragment
 */
open class OppoJobLoginFragment : LoginBaseFragment() {
    private lateinit var privacyRootTv: TextView
    private lateinit var loginTipTv: TextView
    private lateinit var loginTitleTv: TextView
    private lateinit var netErrorTv: TextView
    private lateinit var languageView: View
    private lateinit var loginBtnTv: TextView
    private lateinit var forgetPwdTv: TextView
    private lateinit var pswVisibleCb: CheckBox
    private lateinit var pwdEt: EditText
    private lateinit var pwdErrorTv: TextView
    private lateinit var pwdDivideLineView: View
    private lateinit var usernameEt: EditText
    private lateinit var usernameErrorTv: TextView
    private lateinit var usernameDivideLineView: View
    private lateinit var keepSchemeCb: CheckBox
    private lateinit var schemeRootView: View

    // 登录页面的 带密码登录 的布局
    private lateinit var passwordLayout: View

    // 登录页面的 验证码登录 的布局
    private lateinit var captchaCodeLayout: View

    // 获取验证码
    private lateinit var tvGetCode: TextView

    // 登录类型按钮组
    private lateinit var tvAccountPasswordLoginBtn: TextView
    private lateinit var tvCaptchaCodeLoginBtn: TextView
    private lateinit var etCaptchaCode: EditText
    private lateinit var viewDivideCaptchaCode: View
    private lateinit var captchaLoginErrorTips: TextView

    /**
     * captchaLoginMode is 0 and passwordLoginMode is 1, and loginMode starts at 0, so the screen
     * counts as captcha mode until switchLoginMode(false) runs. The login button only routes to
     * code login when loginMode is captcha and the Drp or Lbs check also holds, so outside those
     * builds the default 0 still leads to password login.
     */
    private var captchaLoginMode = 0
    private var passwordLoginMode = 1
    private var loginMode = 0
    /**
     * startCountdown creates this handler for the get-code countdown. It is released with
     * clearContext and set to null when the countdown finishes, when the user switches to password
     * login, and in onDestroyView.
     */
    var countdownUtils: CountdownTimeHandlerUtils? = null

    /**
     * Filled on ACTION_DOWN by the debug touch listener in onViewCreated and compared with the
     * ACTION_UP position to detect an upward swipe.
     */
    private var touchDownY = 0f
    private var touchDownX = 0f

    // 横竖屏切换时变量恢复
    private var changeScreenRestored = false

    // 版本号
    private lateinit var tvVersionLogin: TextView


    /**
     * Only requestCodeFirst is passed to startActivityForResult, and onActivityResult handles
     * every request code the same way.
     */
    private val requestCodeFirst = 1096
    private val requestCodeSecond = 1097
    private val requestCodeThird = 1098
    private val requestCodeFourth = 1099

    // 获取手机时的状态
    private var phoneStatus = GetPhoneStatus.BINDDEVICE

    /**
     * The view model is scoped to this fragment and created on first access, which is in
     * onViewCreated. It outlives a configuration change, so its LiveData still holds the last
     * value after rotation, and the changeScreenRestored check relies on that.
     */
    private val loginViewModel by lazy {
        ViewModelProviders.of(this).get(OppoLoginViewModel::class.java)
    }

    /**
     * Puts the username divider back to the skin's light separator colour and hides the error text
     * that showUsernameError revealed.
     */
    @SuppressLint("ResourceAsColor")
    private fun resetUsernameErrorState() {
        usernameDivideLineView.background = AppCompatResources.getDrawable(
            requireContext(), SkinManager
                .resolveResourceId(R.color.seprator_line_common_light)
        )
        usernameErrorTv.visibility = View.GONE
    }

    @SuppressLint("ResourceAsColor")
    private fun resetPwdErrorState() {
        pwdDivideLineView.background = AppCompatResources.getDrawable(
            requireContext(), SkinManager
                .resolveResourceId(R.color.seprator_line_common_light)
        )
        pwdErrorTv.visibility = View.GONE
    }

    @SuppressLint("ResourceAsColor")
    private fun resetCaptchaErrorState() {
        // Unlike the other dividers, the captcha divider uses a fixed colour resource through the
        // activity instead of a skin-resolved one, and it needs the fragment to be attached.
        viewDivideCaptchaCode.background = activity!!.getDrawable(R.color.login_divider_color)
        captchaLoginErrorTips.visibility = View.GONE
    }

    /**
     * When the field gains focus, any shown error is cleared first and then the divider turns
     * green. When it loses focus, the divider goes back to the light separator, but an error text
     * that is showing stays visible.
     */
    private fun setUsernameDividerFocus(focus: Boolean) {
        if (focus) resetUsernameErrorState()
        usernameDivideLineView.background = AppCompatResources.getDrawable(
            requireContext(), SkinManager.resolveResourceId(
                if (focus) R.color.green_common_2 else R.color.seprator_line_common_light
            )
        )
    }

    private fun setPwdDividerFocus(focus: Boolean) {
        if (focus) resetPwdErrorState()
        pwdDivideLineView.background = AppCompatResources.getDrawable(
            requireContext(), SkinManager.resolveResourceId(
                if (focus) R.color.green_common_2 else R.color.seprator_line_common_light
            )
        )
    }

    private fun setCaptchaDividerFocus(focus: Boolean) {
        if (focus) resetCaptchaErrorState()
        viewDivideCaptchaCode.background = activity!!.getDrawable(
            if (focus) R.color.oppo_login_input_divide_color
            else R.color.dividing_line
        )
    }

    /**
     * Binds every view, fills the username from preferences, applies the login mode stored for Drp
     * and Lbs, sets the network banner and status bar, and then attaches listeners. The username
     * and password widgets sit inside two included layouts, so they are looked up from those
     * includes rather than from the root.
     */
    private fun initViews(view: View) {

        tvVersionLogin = view.findViewById(R.id.tv_yzjversion_login)
        showVersionInfo()

        val includeUsername = view.findViewById<View>(R.id.til_oppo_login_username)
        val includePwd = view.findViewById<View>(R.id.til_oppo_login_password)
        // Both the password block and the captcha block live inside the password include.
        // switchLoginMode shows one of them and hides the other.
        passwordLayout = includePwd.findViewById(R.id.password_layout)
        captchaCodeLayout = includePwd.findViewById(R.id.captcha_code_layout)
        tvCaptchaCodeLoginBtn = view.findViewById(R.id.tv_captcha_code_login_btn)
        tvAccountPasswordLoginBtn = view.findViewById(R.id.tv_account_password_login_btn)
        tvGetCode = includePwd.findViewById(R.id.tv_get_code)
        etCaptchaCode = includePwd.findViewById(R.id.et_captcha_code)
        viewDivideCaptchaCode = includePwd.findViewById(R.id.view_divide_captcha_code)
        captchaLoginErrorTips =
            includePwd.findViewById(R.id.tv_oppo_captcha_code_login_error_tips)
        usernameDivideLineView = includeUsername.findViewById(R.id.view_divide_username)
        usernameErrorTv = includeUsername.findViewById(R.id.tv_oppo_login_no_error_msg)
        usernameEt = includeUsername.findViewById(R.id.et_username)
        pwdDivideLineView = includePwd.findViewById(R.id.view_divide_pwd)
        pwdErrorTv = includePwd.findViewById(R.id.tv_oppo_login_error_msg)
        pwdEt = includePwd.findViewById(R.id.et_pwd)
        pswVisibleCb = includePwd.findViewById(R.id.psw_visiable)
        forgetPwdTv = view.findViewById(R.id.tv_oppo_login_forget_password)
        loginBtnTv = view.findViewById(R.id.tv_oppo_login_btn)
        keepSchemeCb = view.findViewById(R.id.cb_oppo_login_scheme)
        languageView = view.findViewById(R.id.ll_oppo_login_language)
        netErrorTv = view.findViewById(R.id.tv_oppo_login_no_net)
        loginTitleTv = view.findViewById(R.id.tv_oppo_login_title)
        loginTipTv = view.findViewById(R.id.tv_oppo_login_tip)
        privacyRootTv = view.findViewById(R.id.tv_oppo_privacy_root)
        if (mActivity != null && (AppPackageNameUtils.isLbs(mActivity) || AppPackageNameUtils.isWms(
                mActivity
            ))
        ) {
            privacyRootTv.text = FlutterMultiLangModel.getFormattedText(
                "oppo_login_tips_privacy_policy",
                null
            )
        }
        schemeRootView = view.findViewById(R.id.cb_oppo_login_scheme_root)


        // The last saved job number is put back into the field. The login button starts enabled
        // only when both the stored job number and the stored password are non-empty, although
        // pwdEt itself is not filled here.
        val username = UserPrefs.getInputJobNo()
        usernameEt.setText(username)
        loginBtnTv.isEnabled =
            username.isNullOrEmpty().not() && UserPrefs.getInputPwd().isNullOrEmpty().not()

        //初始化多模式登录UI方式
        initLbsMode()
        // The tip and title are chosen for the prefilled name, so a returning user sees a stored
        // welcome text right away.
        updateLoginTips(username!!)

        // If the stored name's length does not fit the text now in the field, the cursor is placed
        // at the end of the actual text instead.
        try {
            usernameEt.setSelection(username.length)
        } catch (e: Exception) {
            usernameEt.setSelection(usernameEt.text.toString().length)
        }
        // 初始化焦点
        usernameEt.requestFocus()
        // This sets the starting state of the offline banner. Afterwards networkReceiver and the
        // login click keep it up to date.
        if (!NetworkUtils.isNetworkAvailable()) {
            netErrorTv.visibility = View.VISIBLE
        } else {
            netErrorTv.visibility = View.GONE
        }
        // Wms builds get a dark status bar. Other builds take the skinned component background
        // with light status and navigation bars.
        if (AppPackageNameUtils.isWms(activity)) {
            BarUtils.setStatusBarLightMode(activity, false)
        } else {
            UIutils.setStatusBarColorSkin(activity, R.color.background_common_component, true)
            BarUtils.setNavBarLightMode(activity, true)
        }
        // Both error states are cleared after the listeners are attached, so the dividers start in
        // the neutral colour.
        setupListeners()
        resetUsernameErrorState()
        resetPwdErrorState()
    }

    private fun showVersionInfo() {
        if ("" == mActivity.packageName) {
            tvVersionLogin.visibility = View.VISIBLE
            var text = FlutterMultiLangModel.getFormattedText("ext_text_version_info", null)
            // The localized version text gets the version name filled in, and the version code is
            // then appended in parentheses. For example, name 3.2.0 and code 320 give the
            // formatted text followed by "(320)".
            tvVersionLogin.text = String.format(text, AndroidUtils.getVersionName())
            text = "(" + AndroidUtils.getVersionCode() + ")"
            tvVersionLogin.append(text)
        } else {
            tvVersionLogin.visibility = View.GONE
        }
    }

    /**
     * Builds the agreement sentence with two tappable phrases. Each phrase is looked up inside the
     * full sentence and, when found, gets a click span that opens the agreement page plus a blue
     * colour span. Lbs and Wms builds use a different sentence and privacy phrase, while the user
     * agreement phrase uses the same key for every build.
     */
    private fun initPrivacyText() {

        var pre =
            FlutterMultiLangModel.getFormattedText("oppo_login_tips_string_1", null)
        var privacy_agreement =
            FlutterMultiLangModel.getFormattedText("oppo_login_tips_string_4", null)
        if (mActivity != null && (AppPackageNameUtils.isLbs(mActivity) || AppPackageNameUtils.isWms(
                mActivity
            ))
        ) {
            pre =
                FlutterMultiLangModel.getFormattedText("oppo_login_wms_privacy_policy", null)
            privacy_agreement = FlutterMultiLangModel.getFormattedText(
                "start_privacy_content_lbs_1",
                null
            )
        }

        val spannableString = SpannableString(pre)

        // Only an effective language of "en" selects en-US. Every other language, including ones
        // other than Chinese, gets zh-CN.
        val lang: String =
            if (TextUtils.equals(AppLanguageManager.getEffectiveLanguage().language, "en"))
                "en-US"
            else
                "zh-CN"
        // Relative agreement path; type=0 is opened by the privacy phrase and type=1 by the user
        // agreement phrase below.
        val dynamicUrl =
            "/mobile-platform/#/agreement?appCode=App_ORT&lang=$lang&type=0"
        val privacyPolicyClickSpan =
            PrivacyPolicyClickSpan(WeakReference(activity), dynamicUrl, privacy_agreement)
        // The link is added only when the phrase is found at an index above 0 and lies fully
        // inside the sentence. A missing phrase gives -1, and the text then stays plain.
        val privacy_agreement_index = pre.indexOf(privacy_agreement)
        if (privacy_agreement_index > 0 && spannableString.length >= privacy_agreement_index + privacy_agreement.length) {
            // The click span and the colour span cover the same range. The colour span is needed
            // because the click spans draw nothing themselves.
            spannableString.setSpan(
                privacyPolicyClickSpan,
                privacy_agreement_index,
                privacy_agreement_index + privacy_agreement.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.blue_common_3)),
                privacy_agreement_index,
                privacy_agreement_index + privacy_agreement.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }


        var user_agreement = FlutterMultiLangModel.getFormattedText(
            "start_privacy_content_lbs_2",
            null
        )
        val user_agreement_index = pre.indexOf(user_agreement)
        val dynamicUrl1 =
            "/mobile-platform/#/agreement?appCode=App_ORT&lang=$lang&type=1"
        val userAgreementClickSpan =
            UserAgreementClickSpan(WeakReference(activity), dynamicUrl1, user_agreement)
        if (user_agreement_index > 0 && spannableString.length >= user_agreement_index + user_agreement.length) {
            spannableString.setSpan(
                userAgreementClickSpan,
                user_agreement_index,
                user_agreement_index + user_agreement.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.blue_common_3)),
                user_agreement_index,
                user_agreement_index + user_agreement.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        // A ClickableSpan gets taps only when the TextView uses LinkMovementMethod.
        privacyRootTv.movementMethod = LinkMovementMethod.getInstance()
        privacyRootTv.text = spannableString
    }

    /**
     * Holds the activity through a WeakReference so the span kept by the TextView does not hold
     * the activity in memory. A tap does nothing once the activity is gone or finishing. The empty
     * updateDrawState also skips the default link colour, which is why initPrivacyText adds its
     * own colour span.
     */
    private class PrivacyPolicyClickSpan(
        private val activityRef: WeakReference<Activity>,
        private val url: String,
        private val title: String
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            val activity = activityRef.get()
            if (activity != null && !activity.isFinishing) {
                ActivityUtils.openChatOrLightApp(activity, url, title, true)
            }
        }

        /**
         * 不调用父类实现，链接不绘制下划线
         */
        override fun updateDrawState(ds: TextPaint) {
        }
    }

    /**
     * Works like PrivacyPolicyClickSpan, with its own URL and title, for the user agreement
     * phrase.
     */
    private class UserAgreementClickSpan(
        private val activityRef: WeakReference<Activity>,
        private val url: String,
        private val title: String
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            val activity = activityRef.get()
            if (activity != null && !activity.isFinishing) {
                ActivityUtils.openChatOrLightApp(activity, url, title, true)
            }
        }

        /**
         * 不调用父类实现，链接不绘制下划线
         */
        override fun updateDrawState(ds: TextPaint) {
        }
    }

    /**
     * phoneStatus must be set before getPhoneByJobNo is called, because the lookup observer in
     * onViewCreated reads it to decide between the bind screen, the first-login bind with a
     * password change, and the forgot-password flow.
     */
    private fun setPhoneStatus(status: GetPhoneStatus) {
        phoneStatus = status
    }

    /**
     * Steps shared by both login paths. It locks the form, clears old errors, hides the keyboard
     * and takes the trimmed username as phone, and the caller then stores phone and sends the
     * request. The fields phone, password and extraText are not declared here, so they come from
     * LoginBaseFragment.
     */
    private fun doLogin() {
        setLoginLoading(true)
        resetUsernameErrorState()
        resetPwdErrorState()
        ActivityUtils.hideSoftInput(mActivity)
        // phone is trimmed and set before the stored account and the environment switch, which
        // both read it.
        phone = DeviceTool.getTrimmedText(usernameEt)

        // The entered name is stored, and the environment is switched based on that same value
        // before any request goes out.
        UserPrefs.setCurrentInputUserName(phone)
        MelvenixConfiguration.switchEnvByPath(mActivity, phone)
    }

    /**
     * The login button is disabled while loading. Its text changes to show progress, and the
     * other inputs are locked.
     */
    private fun setLoginLoading(loading: Boolean) {
        loginBtnTv.isEnabled = !loading
        loginBtnTv.text = FlutterMultiLangModel.getFormattedText(
            if (loading) "oppo_logining_string" else "login", null
        )
        forgetPwdTv.isEnabled = !loading
        usernameEt.isEnabled = !loading
        pwdEt.isEnabled = !loading
        pswVisibleCb.isEnabled = !loading
        languageView.isEnabled = !loading
    }

    /**
     * Runs only for Drp or Lbs. It sets the Lbs tip and hint and reopens the last used mode. An
     * empty or phone-code login type selects captcha and an account-password type selects
     * password. Any other stored value leaves the layout as it was inflated, with loginMode still
     * at its default 0.
     */
    private fun initLbsMode() {
        if (AppUiDiffConfigUtils.isDrpEnvEnabled() || AppPackageNameUtils.isLbs(mActivity)) {
            loginTipTv.text =
                FlutterMultiLangModel.getFormattedText("oppo_first_login_tip_lbs", null)
            usernameEt.hint =
                FlutterMultiLangModel.getFormattedText("oppo_login_username_hint_string_drp_lbs", null)

            val loginType = UserPrefsCompat.getLoginType()

            if (TextUtils.isEmpty(loginType)) {
                switchLoginMode(true)
                return
            } else if (TextUtils.equals(loginType, "login_for_phone_verify_code")) {
                switchLoginMode(true)
                return
            } else if (TextUtils.equals(loginType, "login_for_account_password")) {
                switchLoginMode(false)
                return
            }
        }
    }


    /**
     * Does nothing unless Drp or Lbs applies. Captcha mode keeps only the digits of the username,
     * switches to a numeric keyboard and shows the code block and the "password login" switch.
     * Password mode shows the password block, the forgot link and the "code login" switch, and
     * allows free text without suggestions.
     */
    private fun switchLoginMode(loginForCaptchaCode: Boolean) {
        if (AppUiDiffConfigUtils.isDrpEnvEnabled() || AppPackageNameUtils.isLbs(mActivity)) {
            val content = usernameEt.text.toString()
            if (loginForCaptchaCode) { //切换到验证码登录
                // The username is cut down to what Utils.extractDigits returns, so a job number
                // typed in password mode does not carry over as is. For example, "ab123" becomes
                // "123".
                val num = Utils.extractDigits(content)
                usernameEt.setText(num)
                usernameEt.setSelection(usernameEt.text.toString().length)
                loginMode = captchaLoginMode
                loginTipTv.text =
                    FlutterMultiLangModel.getFormattedText("oppo_first_login_tip_lbs", null)
                val ctx = activity
                if (ctx != null) {
                    loginTipTv.setTextColor(ctx.resources.getColor(R.color.oppo_login_tip_text_color))
                }
                loginTipTv.textSize = 16.0f
                usernameEt.hint =
                    FlutterMultiLangModel.getFormattedText("oppo_input_phone_num_tips_string", null)
                usernameEt.inputType = InputType.TYPE_CLASS_NUMBER
                passwordLayout.visibility = View.GONE
                forgetPwdTv.visibility = View.GONE
                tvCaptchaCodeLoginBtn.visibility = View.GONE
                captchaCodeLayout.visibility = View.VISIBLE
                tvAccountPasswordLoginBtn.visibility = View.VISIBLE
                // In code mode, login is allowed only when the digit string passes
                // Utils.isValidLength and exactly 6 code characters have been entered.
                loginBtnTv.isEnabled = Utils.isValidLength(num) && etCaptchaCode.text.length == 6
                // The get-code button is checked against the text as typed, read before the digits
                // were extracted.
                tvGetCode.isEnabled = Utils.isValidLength(content)
                updateGetCodeColor()
                // When the digits fail the length check, an empty name is used for the tip, so the
                // first-login texts appear.
                if (Utils.isValidLength(num)) {
                    updateLoginTips(num!!)
                } else {
                    updateLoginTips("")
                }
            } else { //切换到密码登录
                // Switching back does not restore the characters removed when code mode was
                // entered.
                loginMode = passwordLoginMode
                passwordLayout.visibility = View.VISIBLE
                forgetPwdTv.visibility = View.VISIBLE
                captchaCodeLayout.visibility = View.GONE
                usernameEt.hint = FlutterMultiLangModel.getFormattedText(
                    "oppo_login_username_hint_string_drp_lbs",
                    null
                )
                usernameEt.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                tvAccountPasswordLoginBtn.visibility = View.GONE
                tvCaptchaCodeLoginBtn.visibility = View.VISIBLE
                // In password mode, login is allowed as soon as both fields are non-empty. There
                // is no length check.
                loginBtnTv.isEnabled = usernameEt.text.isNotEmpty() && pwdEt.text.isNotEmpty()
                updateLoginTips(content)
            }
        }
    }

    /**
     * Looks up a stored welcome text for the given name. With none, the page shows the first-login
     * title and a 16sp tip. With one, it shows the hello title and the stored text at 24sp in the
     * base text colour.
     */
    private fun updateLoginTips(username: String) {
        val tips = UserPrefs.getMigratedString(username)

        if(StringUtils.isEmpty(tips)) {
            // 首次登录提示
            loginTitleTv.text = FlutterMultiLangModel.getFormattedText("oppo_login_title", null)
            loginTipTv.text =
                FlutterMultiLangModel.getFormattedText("oppo_first_login_tip", null)
            loginTipTv.setTextColor(
                AppCompatResources.getColorStateList(
                    requireContext(),
                    SkinManager.resolveResourceId(R.color.text_common_base_3)
                )
            )
            loginTipTv.textSize = 16.0f

            // Branches run in order, so for a build that is both Lbs and Wms the Wms text and
            // white colour win.
            if (AppUiDiffConfigUtils.isDrpEnvEnabled() || AppPackageNameUtils.isLbs(mActivity)) {
                loginTipTv.text =
                    FlutterMultiLangModel.getFormattedText("oppo_first_login_tip_lbs", null)
            }
            if (AppPackageNameUtils.isWms(activity)) {
                loginTipTv.text =
                    FlutterMultiLangModel.getFormattedText("oppo_wms_login_tip", null)
                loginTipTv.setTextColor(
                    AppCompatResources.getColorStateList(
                        requireContext(),
                        SkinManager.resolveResourceId(R.color.text_common_withe)
                    )
                )
            }
        } else {
            // 显示欢迎信息
            loginTitleTv.text =
                FlutterMultiLangModel.getFormattedText("oppo_login_hello_string", null)
            // The stored text is shown unchanged.
            loginTipTv.text = tips
            loginTipTv.setTextColor(
                AppCompatResources.getColorStateList(
                    requireContext(),
                    SkinManager.resolveResourceId(R.color.text_common_base_1)
                )
            )
            loginTipTv.textSize = 24.0f
        }
    }


    /**
     * Confirming this dialog sets phoneStatus to FIRSTLOGIN and looks up the phone for the current
     * job number. When the lookup succeeds, the observer opens the bind screen with updatePwd set
     * to true. Cancel only closes the dialog.
     */
    private fun showBindDeviceDialog(msg: String) {
        DialogFactory.createNormalDialogWithTitle(
            activity,
            "",
            msg,
            FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null),
            { _ -> },
            FlutterMultiLangModel.getFormattedText("oppo_goto_bind_device_string", null),
            { _ ->
                setPhoneStatus(GetPhoneStatus.FIRSTLOGIN)
                SensorsManager.trackTimerStart2("bindDevice")
                loginViewModel.getPhoneByJobNo(phone)
            }
        )
    }

    /**
     * Same as showBindDeviceDialog except that it sets BINDDEVICE, so a successful lookup opens
     * the bind screen without the password change step.
     */
    private fun showBindTipDialog(msg: String) {
        DialogFactory.createNormalDialogWithTitle(
            activity,
            "",
            msg,
            FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null),
            { _ ->
            },
            FlutterMultiLangModel.getFormattedText("oppo_goto_bind_device_string", null),
            { _ ->
                setPhoneStatus(GetPhoneStatus.BINDDEVICE)
                SensorsManager.trackTimerStart2("bindDevice")
                loginViewModel.getPhoneByJobNo(phone)
            }
        )
    }

    private fun showErrorDialog(msg: String) {
        DialogFactory.createActivityConfirmDialog(
            activity,
            "",
            msg,
            FlutterMultiLangModel.getFormattedText("checkin_dialog_btn_i_know", null),
            { d -> }
        )
    }

    /**
     * The only button opens the account appeal page in a light app, using the activity as it is
     * when the button is tapped.
     */
    private fun showAccountLockedDialog(msg: String) {
        DialogFactory.createActivityConfirmDialog(
            activity,
            "",
            msg,
            FlutterMultiLangModel.getFormattedText("oppo_goto_unlock", null),
            { d ->
                ActivityUtils.openChatOrLightApp(
                    activity,
                    "https://sso.portal.example/account-self-mtp/accountAppealForm",
                    null,
                    true
                )
            }
        )
    }

    /**
     * Confirming runs onDialogConfirmed, as showChangePwdDialog does. Only the button label
     * differs.
     */
    private fun showResetPwdDialog(msg: String) {
        DialogFactory.createNormalDialogWithTitle(activity,
            "",
            msg,
            FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null),
            { _ -> },
            FlutterMultiLangModel.getFormattedText("oppo_goto_reset_password_string", null),
            { _ ->
                onDialogConfirmed()
            })
    }

    private fun showChangePwdDialog(msg: String) {
        DialogFactory.createNormalDialogWithTitle(
            activity,
            "",
            msg,
            FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null),
            { _ -> },
            FlutterMultiLangModel.getFormattedText("oppo_goto_change_string", null),
            { _ -> onDialogConfirmed() }
        )
    }

    /**
     * Shows the message under the password field and turns its divider red. It stays red until
     * focus, a new login attempt or onActivityResult clears it.
     */
    @SuppressLint("ResourceAsColor")
    private fun showPwdError(msg: String) {
        pwdDivideLineView.background = AppCompatResources.getDrawable(
            requireContext(), SkinManager.resolveResourceId(R.color.red_common_2)
        )
        pwdErrorTv.visibility = View.VISIBLE
        pwdErrorTv.text = msg
    }

    @SuppressLint("ResourceAsColor")
    private fun showUsernameError(msg: String) {
        usernameDivideLineView.background = AppCompatResources.getDrawable(
            requireContext(), SkinManager.resolveResourceId(R.color.red_common_2)
        )
        usernameErrorTv.visibility = View.VISIBLE
        usernameErrorTv.text = msg
    }


    /**
     * Defaults to a normal bind, with isFirstLogin false.
     */
    private fun gotoBindActivity(data: Data?, isFirstLogin: Boolean = false) {
        // Opens the bind screen with the looked-up job number and phone; a first login goes on to
        // change the typed password there.
        val intent = Intent(mActivity, OppoBindDeviceActivity::class.java)
        // If the lookup gave no data or no job number, the bind screen gets the username exactly
        // as typed.
        intent.putExtra(OppoBindDeviceActivity.INPUT_USER, data?.jobNo ?: usernameEt.text.toString())
        intent.putExtra(OppoBindDeviceActivity.BIND_PHONE, data?.phone)
        // The typed password is passed along as the old password for the change step, untrimmed
        // and read again from the field.
        intent.putExtra("input_old_pwd", pwdEt.text.toString())
        intent.putExtra("updatePwd", isFirstLogin)
        // The result goes to onActivityResult, which only clears the field errors.
        startActivityForResult(intent, requestCodeFirst)
    }

    private fun gotoResetPassword(data: Data?) {
        val intent = Intent()


    }

    private fun onDialogConfirmed() {
    }


    /**
     * Opens the Flutter personal settings page on its languageSwitch route, with no extra
     * arguments.
     */
    private fun openLanguageSettings() {
        val args = HashMap<String, Any>()
        FlutterPersonalSettingActivity.start(args, 0, "languageSwitch", mActivity)
    }

    /**
     * Makes a new countdown handler tied to the current activity and posts the first message a
     * second later. onTick writes each value into the get-code button, and onFinish turns it back
     * into a re-send button. The button stays disabled and canGetCode stays false from the request
     * until onFinish runs.
     */
    private fun startCountdown() {
        countdownUtils = activity?.let {
            CountdownTimeHandlerUtils(it,
                object : CountdownTimeHandlerUtils.ICountdownTimeListener {
                    override fun onTick(data: String?) {
                        tvGetCode.text = FlutterMultiLangModel.getFormattedArgs(
                            "login_count_down_get_captcha_code_text",
                            null,
                            data
                        )
                    }

                    // After the activity has finished, the finish callback changes nothing, so the
                    // views are left alone.
                    override fun onFinish() {
                        if (isActivityFinish) {
                            return
                        }
                        tvGetCode.text =
                            FlutterMultiLangModel.getFormattedText(
                                "login_re_get_captcha_code_text",
                                null
                            )
                        tvGetCode.isEnabled = true
                        setCanGetCode(true)
                        // The handler releases itself and clears the field, so a later tap creates
                        // a new countdown.
                        countdownUtils?.apply {
                            clearContext()
                            countdownUtils = null
                        }
                    }
                })
        }
        // The message carries 60 in arg1 and is posted with a 1000 ms delay. What happens with it
        // from there is up to CountdownTimeHandlerUtils, which reports back through the listener
        // above.
        val message: Message = Message.obtain()
        message.what = 629145
        message.arg1 = 60
        countdownUtils!!.sendMessageDelayed(message, 1000)
    }

    /**
     * The text colour follows the enabled flag, so it must be called after any change to
     * tvGetCode.isEnabled. Nothing happens while the fragment is detached.
     */
    private fun updateGetCodeColor() {
        val ctx = activity ?: return

        if (tvGetCode.isEnabled) {
            tvGetCode.setTextColor(ctx.resources.getColor(R.color.oppo_login_btn_enable_color))
        } else {
            tvGetCode.setTextColor(ctx.resources.getColor(R.color.oppo_login_btn_un_enable_color))
        }
    }

    /**
     * Guards the get-code click so a second request cannot start while one is pending or a
     * countdown is running. The enabled flag alone is not relied on for this.
     */
    private var canGetCode = true
    protected fun setCanGetCode(canGetCode: Boolean) {
        this.canGetCode = canGetCode
    }

    /**
     * Called once, 500 ms after the view is created, through the main handler.
     */
    fun initDeviceId() {
        DeviceIDManager.getInstance().repairHistoryDeviceId()
    }

    /**
     * Attaches every input and click handler and then builds the agreement text. initViews calls
     * it after the fields have been filled, so the stored values do not pass through the text
     * watchers during the first setup.
     */
    private fun setupListeners() {
        usernameEt.setOnFocusChangeListener { _, f -> setUsernameDividerFocus(f) }
        pwdEt.onFocusChangeListener = View.OnFocusChangeListener { _, f -> setPwdDividerFocus(f) }

        // 忘记密码
        forgetPwdTv.setOnClickListener {
            // The current username serves as the job number for the lookup. phoneStatus is set to
            // FORGETPWD first so the lookup result goes to the forgot-password branch.
            val phone = usernameEt.text.toString()
            setPhoneStatus(GetPhoneStatus.FORGETPWD)
            if (TextUtils.isEmpty(phone)) {
                var text = FlutterMultiLangModel.getFormattedText(
                    "oppo_login_username_hint_string",
                    null
                )
                // For these package names the hint is switched to the Drp/Lbs variant before being
                // shown as a toast.
                if (mActivity != null && (mActivity.packageName == "com.ocrm.im" || mActivity.packageName == "")) {
                    text = FlutterMultiLangModel.getFormattedText(
                        "oppo_login_username_hint_string_drp_lbs",
                        null
                    )
                }

                OppoToastUtils.showText(text!!, activity)

            } else {
                SensorsManager.debugEnabled = false
                SensorsManager.trackTimerStart2("forgetPwd")
                loginViewModel.getPhoneByJobNo(phone)
            }

            // The getCode event is tracked whether or not a lookup was started.
            SensorsManager.track2(
                "getCode", mapOf(
                    Pair(
                        "service_type",
                        getString(R.string.sensors_forget_passw)
                    )
                )
            )
        }

        // Keeps the username field clean and updates which buttons are enabled after each edit.
        usernameEt.addTextChangedListener(object : SampleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                s?.let {

                    // Only the last character is checked, so a Chinese character typed at the end
                    // is removed right away. One pasted into the middle stays.
                    if (s.isNotEmpty() && IsChineseUtils.containsChinese(
                            s.subSequence(
                                s.length - 1,
                                s.length
                            ).toString()
                        )
                    ) {
                        s.delete(s.length - 1, s.length)
                    }
                    // Cases are tried in order. An empty name disables login, and any password
                    // text enables it whatever the mode. If there is no password, a code of
                    // exactly 6 characters is needed. For example, name "123", empty password and
                    // code "12345" leave login disabled.
                    var loginBtnStatus = when {
                        s.isEmpty() -> false
                        //输入用户名,密码不为空,即可登录
                        pwdEt.text.isNotEmpty() -> true
                        //输入用户名,验证码
                        etCaptchaCode.text.isEmpty() -> false
                        etCaptchaCode.text.length == 6 -> true
                        else -> false
                    }
                    loginBtnTv.isEnabled = loginBtnStatus
                    // The get-code button is enabled only in captcha mode and only for a name that
                    // passes Utils.isValidLength.
                    tvGetCode.isEnabled =
                        loginMode == captchaLoginMode && Utils.isValidLength(s.toString())
                    updateGetCodeColor()
                    updateLoginTips(s.toString())
                }

            }

            // Any space is removed by joining the pieces from split, so "a b c" becomes "abc".
            // setText fires the watcher again, but the new text has no space, so the loop stops
            // there.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                s?.let {
                    if (s.toString().contains(" ")) {
                        val split = s.toString().split(" ")
                        var text = ""
                        split.forEach { ss ->
                            text = text + ss
                        }
                        val temp = text
                        usernameEt.setText(temp)
                        usernameEt.setSelection(usernameEt.text.toString().length)
                    }
                }
            }
        })
        // Password edits only check that both fields are non-empty. Captcha state is not
        // considered.
        pwdEt.addTextChangedListener(object : SampleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    loginBtnTv.isEnabled = s.isNotEmpty() && usernameEt.text.isNotEmpty()
                }
            }
        })

        etCaptchaCode.onFocusChangeListener =
            View.OnFocusChangeListener { _, f -> setCaptchaDividerFocus(f) }
        // Login is enabled once the code has exactly 6 characters and the username is not empty.
        etCaptchaCode.addTextChangedListener(object : SampleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    loginBtnTv.isEnabled =
                        s.isNotEmpty() && usernameEt
                            .text.isNotEmpty() && etCaptchaCode.text.length == 6
                }
            }
        })


        languageView.setOnClickListener {
            // 修改语言
            openLanguageSettings()
        }
        // Checked shows the password and unchecked masks it. The cursor moves to the end because
        // swapping the transformation resets the selection.
        pswVisibleCb.setOnCheckedChangeListener { _, isChecked ->
            pwdEt.transformationMethod =
                if (!isChecked) PasswordTransformationMethod.getInstance() else HideReturnsTransformationMethod.getInstance()
            pwdEt.setSelection(pwdEt.length())
        }

        // 登录
        loginBtnTv.setOnClickListener {
            ActivityUtils.hideSoftInput(context)
            // Login goes ahead only after the agreement box is ticked and the network is up. An
            // unticked box records a refusal and shows a toast, and no network shows the banner.
            if (!keepSchemeCb.isChecked) {
                SensorsManager.PrivacyProtocol.trackPrivacyAgree(false)
                val text = FlutterMultiLangModel.getFormattedText(
                    "agree_scheme",
                    null
                )
                OppoToastUtils.showText(text, context)
            } else if (!NetworkUtils.isNetworkAvailable()) {
                netErrorTv.visibility = View.VISIBLE
            } else {
                SensorsManager.PrivacyProtocol.trackPrivacyAgree(true)
                // The user agent is refreshed and passed to the network manager before every login
                // request, so the request carries the current value.
                netErrorTv.visibility = View.GONE
                // 刷新获取 user-agent
                HttpUtil.refreshUserAgent()
                //设置网络框架的UA
                NetManager.getInstance().setUserAgent(HttpUtil.getUserAgent())
                // Code login needs both captcha mode and a Drp or Lbs build. Every other case logs
                // in with the password.
                if ((loginMode == captchaLoginMode) && (AppUiDiffConfigUtils.isDrpEnvEnabled() || AppPackageNameUtils.isLbs(
                        context
                    ))
                ) {
                    loginByCaptcha()
                } else {
                    loginByPassword()
                }
            }
        }
        // 协议选中框
        schemeRootView.setOnClickListener { keepSchemeCb.isChecked = !keepSchemeCb.isChecked }

        // The agreement text is built here, after the listeners are attached.
        initPrivacyText()

        //密码登录
        tvAccountPasswordLoginBtn.apply {
            // Stops the running countdown before leaving code mode.
            setOnClickListener {
                countdownUtils?.apply {
                    clearContext()
                    countdownUtils = null
                }
                switchLoginMode(false)
            }
        }
        //验证码登录
        tvCaptchaCodeLoginBtn.apply {
            setOnClickListener {
                switchLoginMode(true)
            }
        }
        //获取验证码
        tvGetCode.setOnClickListener {

            YZJLog.logDebug("login", "tv_get_code.isEnabled>>>" + tvGetCode.isEnabled)
            // Quits early while a code request is pending or a countdown is running.
            if (!canGetCode) {
                return@setOnClickListener
            }
            val phone = usernameEt.text.toString()
            if (Utils.isValidLength(phone)) {
                if (NetworkUtils.isNetworkAvailable()) {
                    // Button and guard are locked before the request is sent, so a quick second
                    // tap cannot send a second request.
                    tvGetCode.isEnabled = false
                    canGetCode = false
                    loginViewModel.requestSmsCode(phone, object :
                        Response.Listener<SmsPhoneResponse>() {
                        override fun onSuccess(smsPhoneResponse: SmsPhoneResponse) {

                            // A response can arrive yet still be rejected. Only success=true
                            // starts the countdown. Otherwise the server's error is shown and the
                            // button is enabled again.
                            if (smsPhoneResponse.success) {
                                OppoToastUtils.showText(
                                    FlutterMultiLangModel.getFormattedText(
                                        "oppo_send_phone_code_success_toast_string",
                                        null
                                    ),
                                    mActivity
                                )
                                // Any earlier handler's pending messages are dropped and its
                                // context released, so only one countdown writes to the button.
                                countdownUtils?.removeCallbacksAndMessages(null)
                                countdownUtils?.clearContext()
                                startCountdown()
                            } else {
                                OppoToastUtils.showText(smsPhoneResponse.error, mActivity)
                                setCanGetCode(true)
                                tvGetCode.isEnabled = true
                                updateGetCodeColor()
                            }
                        }

                        // A network failure is only logged. The button is enabled again so the
                        // user can retry.
                        override fun onFail(e: NetworkException?) {
                            YZJLog.errorDefault(e?.message)
                            setCanGetCode(true)
                            tvGetCode.isEnabled = true
                            updateGetCodeColor()
                        }
                    })
                } else {
                    OppoToastUtils.showText(
                        FlutterMultiLangModel.getFormattedText(
                            "oppo_login_net_error_string",
                            null
                        ),
                        activity
                    )
                }
            } else {
                // The number failed the length check, so the phone-number hint is shown as a
                // toast.
                OppoToastUtils.showText(
                    FlutterMultiLangModel.getFormattedText(
                        "oppo_input_phone_num_tips_string",
                        null
                    ),
                    activity
                )
            }

        }

    }

    /**
     * doLogin must run first because it sets phone, which is then stored as the login account. The
     * trimmed code and the phone-code login type are saved before the request, and initLbsMode
     * reads that type on the next visit.
     */
    private fun loginByCaptcha() {
        doLogin()
        extraText = etCaptchaCode.text.toString().trim()
        UserPrefs.setLoginAccount(phone)
        UserPrefs.setFieldLoginAccount(phone)

        ShellContextParamsModule.getInstance()
            .cust3gNo = ""
        UserPrefsCompat.setLoginVerifyCode(extraText)
        UserPrefsCompat.setLoginType("login_for_phone_verify_code")

        loginViewModel.requestPhoneVerifyLogin(phone)
    }

    /**
     * Same order as loginByCaptcha. phone comes from doLogin, and the trimmed password is stored
     * with the account-password login type before the request is sent.
     */
    private fun loginByPassword() {
        doLogin()
        password = pwdEt.text.toString().trim()

        UserPrefs.setLoginAccount(phone)
        UserPrefs.setFieldLoginAccount(phone)
        UserPrefsCompat.setShellKey(password)
        UserPrefsCompat.setLoginType("login_for_account_password")
        ShellContextParamsModule.getInstance()
            .cust3gNo = ""
        loginViewModel.loginWithPhone(phone)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        handleIntentErrorMsg(mActivity.intent)
    }

    /**
     * Shows an error passed in by the launching intent. When the intent says the phone login
     * fragment was shown, the phone error key is read instead of the default one. An absent or
     * empty message shows nothing.
     */
    private fun handleIntentErrorMsg(intent: Intent?) {
        if (intent == null) {
            return
        }
        val showFragmentName =
            intent.getStringExtra("extra_show_fagment")
        var errorMsg = intent.getStringExtra("ErrorMsg_Xt")
        if (TextUtils.equals(
                showFragmentName,
                PhoneLoginFragment::class.java.simpleName
            )
        ) {
            // 如果是手机登录界面，则获取手机登录的错误信息
            errorMsg = intent.getStringExtra("ErrorMsg_Phone")
        }
        if (TextUtils.isEmpty(errorMsg)) return
        ShellDialogUtils.showCancelDialog(
            mActivity, errorMsg
        ) { _, _ ->
        }
    }

    /**
     * Every returning activity leads only to both field errors being cleared.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resetPwdErrorState()
        resetUsernameErrorState()
    }

    /**
     * The layout is inflated through data binding, but only the root view is used.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = DataBindingUtil.inflate<ViewDataBinding>(
            inflater, R.layout.oppo_login_layout, container, false
        ).root

        initViews(view)
        return view
    }

    /**
     * Unregisters the connectivity receiver that onViewCreated registered on the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.unregisterReceiver(networkReceiver)

    }

    /**
     * Called for each connectivity broadcast. It shows the offline banner when the network is down
     * and hides it when it comes back.
     */
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val isNetConnect = AndroidUtils.System.isNetworkConnected()
            netErrorTv.visibility = if (isNetConnect) View.GONE else View.VISIBLE
        }
    }

    /**
     * Releases the countdown handler so it no longer points at the views or activity once the view
     * is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countdownUtils?.apply {
            clearContext()
            countdownUtils = null
        }
    }

    /**
     * Saves phoneStatus so a lookup result delivered after rotation still goes to the right
     * branch. change_screen is always saved as true, and onViewCreated uses it as the restore
     * marker.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("phone_status", phoneStatus)
        outState.putSerializable("change_screen", true)
    }

    override fun returnMelveNixAuthOK() {
    }

    override fun returnMelveNixAuthFailed(msg: String) {

    }

    override fun returnGetCodeOK(data: String?) {

    }

    override fun returnGetCodeOK() {
    }

    /**
     * Sets up the screen again, hooks up the debug gesture or the tap-to-hide-keyboard handler,
     * registers the network receiver and restores saved state. It then observes the two view-model
     * results.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)

        // In non-production builds that are not disabled, the root view tracks swipes. Otherwise a
        // tap on the background only hides the keyboard.
        if (!CommUtilsEnv.isPrd && !AppPackageNameUtils.isDisabled()) {
            // 非生产环境：上滑手势打开菜单
            view.setOnTouchListener { _, event ->
                val action = event.action
                if (action == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.x
                    touchDownY = event.y
                    YZJLog.debugDefault("im-login down $touchDownX, $touchDownY")
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    loginBtnTv.y
                    val x = event.x
                    val y = event.y

                    // A swipe counts only if it goes up by more than 300 px and moves further
                    // vertically than horizontally. For example, down at y=900 and up at y=500
                    // with a 100 px sideways move gives 400 > 300 and 400 > 100, so the menu
                    // opens.
                    if (touchDownY > y && touchDownY - y > 300f) {
                        if ((touchDownY - y) > abs(x - touchDownX)) {
                            YZJLog.debugDefault("im-login up y = " + (touchDownY - y) + ", x = " + (x - touchDownX))
                            (activity as LoginActivity).showMenuDialog()
                        }
                    } else {
                        // A release that is not an upward swipe of more than 300 px hides the
                        // keyboard. A long diagonal swipe does neither.
                        KeyboardUtil.hideKeyboard(activity)
                    }
                    YZJLog.debugDefault("im-login up $touchDownX, $touchDownY, $x, $y")
                } else if (action == MotionEvent.ACTION_MOVE) {
                    YZJLog.debugDefault("im-login move " + event.x + ", " + event.y)
                }
                YZJLog.debugDefault("im-login action " + event.action)
                // Returning true consumes every touch on the root, so keyboard hiding has to
                // happen in the handler.
                true
            }
        } else {
            view.setOnClickListener {
                KeyboardUtil.hideKeyboard(activity)
            }
        }

        // Device id repair is delayed by 500 ms on the main thread.
        HandlerUtil.getMainHandler().postDelayed({ this.initDeviceId() }, 500)
        activity?.registerReceiver(
            networkReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )

        // Restores the saved lookup branch and the rotation marker. The marker only matters for
        // the lookup observer below.
        savedInstanceState?.apply {
            (get("phone_status"))?.let {
                phoneStatus = it as GetPhoneStatus
            }
            changeScreenRestored = getBoolean("change_screen")
        }

        // The presenter from the view model is stored, and this fragment is registered with the
        // view model before any result is observed.
        loginPresenter = loginViewModel.initLogin(mActivity)
        loginViewModel.setFragment(this)

        // Observed with the fragment as owner. Success stores the entered name as the job number
        // and closes the login activity. Failure clears the kept password and unlocks the form
        // before the message is routed.
        loginViewModel.loginResultLiveData.observe(this) {
            if (it.isSuccess) {
                UserPrefs.setInputJobNo(phone)
                activity?.finish()
            } else {
                UserPrefs.setLoginKeepPwd(false)
                UserPrefs.setInputPwd("")
                setLoginLoading(false)

                // The message carries a numeric code prefix that picks where it is shown, and the
                // "code=" prefix is stripped first. For example, "10003=text" puts "text" under
                // the password field. Checks use contains and run in order, so the first code in
                // this list that appears anywhere in the message wins.
                val msg = it.msg
                msg?.let {
                    if (msg.contains("10001")) {
                        showBindTipDialog(msg.replace("10001=", ""))
                    } else if (msg.contains("10002")) {
                        showErrorDialog(msg.replace("10002=", ""))
                    } else if (msg.contains("10003")) {
                        showPwdError(msg.replace("10003=", ""))
                    } else if (msg.contains("10004")) {
                        showPwdError(msg.replace("10004=", ""))
                    } else if (msg.contains("10005")) {
                        showErrorDialog(msg.replace("10005=", ""))
                    } else if (msg.contains("10009")) {
                        showPwdError(msg.replace("10009=", ""))
                    } else if (msg.contains("40016")) {
                        showErrorDialog(msg.replace("40016=", ""))
                    } else if (msg.contains("40055")) {
                        showErrorDialog(msg.replace("40055=", ""))
                    } else if (msg.contains("40113")) {
                        //不同的设备使用,提示绑定设备
                        showBindDeviceDialog(msg.replace("40113=", ""))
                    } else if (msg.contains("40112")) {
                        //不同设备使用,提示修改密码
                        showChangePwdDialog(msg.replace("40112=", ""))
                    } else if (msg.contains("1014")) {
                        showPwdError(msg.replace("1014=", ""))
                    } else if (msg.contains("40012")) {
                        showUsernameError(msg.replace("40012=", ""))
                    } else if (msg.contains("60001")) {
                        showUsernameError(msg.replace("60001=", ""))
                    } else if (msg.contains("4021")) {
                        // 弹出密码需要修改的提醒
                        showResetPwdDialog(msg.replace("4021=", ""))
                    } else if (msg.contains("4035")) {
                        showAccountLockedDialog(msg.replace("4035=", ""))
                    } else if (msg.contains("=")) {
                        val info = msg.split("=")
                        showErrorDialog(info[1])
                    } else {
                        showErrorDialog(msg)
                    }
                }
            }
        }

        // After rotation, the view model still holds the last lookup result, and a new observer
        // gets it at once. The marker is kept only when such a value exists, so this first,
        // repeated delivery is skipped and the bind or reset screen does not open a second time.
        changeScreenRestored =
            changeScreenRestored && loginViewModel.getPhoneByJobNoLiveData.value != null
        // Handles the phone lookup by job number. Success goes to the first-login bind, the normal
        // bind or the forgot-password check according to phoneStatus. Failure shows the server
        // message, or a generic error when there is none.
        loginViewModel.getPhoneByJobNoLiveData.observe(viewLifecycleOwner) {
            // 横竖屏切换恢复后忽略一次结果
            if (changeScreenRestored) {
                changeScreenRestored = false
                return@observe
            }

            if (it.isSuccess) {
                val findData = it.dataBean?.responseBody?.data
                if (phoneStatus == GetPhoneStatus.FIRSTLOGIN) {
                    gotoBindActivity(findData, true)
                } else if (phoneStatus == GetPhoneStatus.BINDDEVICE) {
                    gotoBindActivity(findData)
                } else if (phoneStatus == GetPhoneStatus.FORGETPWD) {
                    // For forgot-password, an account with no phone on record gets an error dialog
                    // instead of continuing.
                    if (TextUtils.isEmpty(findData?.phone)) {
                        showErrorDialog(
                            FlutterMultiLangModel.getFormattedText(
                                "oppo_first_login_forget_pwd_error_string",
                                null
                            )
                        )
                    } else {
                        gotoResetPassword(findData)
                    }
                }
            } else {
                // If the failure carries no message, the localized server-error text is shown
                // instead.
                OppoToastUtils.showText(
                    it.msg
                        ?: FlutterMultiLangModel.getFormattedText("oppo_server_error_string", null)
                    , activity
                )
            }
        }

    }

}
