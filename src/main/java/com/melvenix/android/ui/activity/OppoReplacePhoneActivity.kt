/*
 * Lets the user replace their bound mobile number: they type a number, request an SMS code, type
 * the code and submit it, and a country picker sets the dialing prefix. onCreate assigns the views
 * first and then attaches the listeners. The click handlers call the password view model, whose
 * smsResult and bindResult drive the countdown, the toasts and the exit. mobilePhone, jobNo and
 * phoneCode are captured only at submit time, and finishWithResult passes mobilePhone on.
 */
package com.melvenix.android.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProviders
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.ToastUtils
import com.melvenix.android.util.toast.OppoToastUtils
import com.dornemex.eas.eclite.commons.IntentUtils
import com.dornemex.eas.eclite.model.CountryCodeBean
import com.dornemex.eas.eclite.model.Me
import com.ocrm.im.R
import com.oppo.im.autosize.AutoApplication
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.alnedex.im.tcAgent.manager.TcAgentImpl
import com.galvonex.account.login.activity.CountryCodeActivity
import com.galvonex.account.login.viewmodle.OppoLoginViewModel
import com.galvonex.account.login.viewmodle.OppoPwdViewModel
import com.galvonex.userdetail.ui.UserCallDialog
import com.galvonex.userdetail.ui.UserCallPadDialog
import com.galvonex.widget.SampleTextWatcher
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 重新填写手机号Activity
 */
class OppoReplacePhoneActivity : SwipeBackActivity() {

    /**
     * Both view models come from ViewModelProviders scoped to this activity, so each is created
     * lazily on first access and survives configuration changes.
     */
    private val pwdViewModel by lazy {
        ViewModelProviders.of(this).get(OppoPwdViewModel::class.java)
    }
    private val loginViewModel by lazy {
        ViewModelProviders.of(this).get(OppoLoginViewModel::class.java)
    }

    /**
     * Holds string resource ids rather than phone numbers; initIntentData adds one entry, and both
     * contact dialogs receive the list through withData.
     */
    private val contractPhones by lazy { ArrayList<Int>() }
    /**
     * Sent with every SMS and bind request; it starts as "86" and is always stored without a
     * leading plus sign.
     */
    private val mCountryCodeBean by lazy { CountryCodeBean() }

    private lateinit var getCodeTv: TextView
    private lateinit var chooseCountryTv: TextView
    private lateinit var nextBtnTv: TextView
    private lateinit var contractTv: TextView

    private lateinit var inputPhoneEt: EditText
    private lateinit var inputPhoneCodeEt: EditText

    /**
     * Empty until the submit button is clicked; finishWithResult sends whatever value it holds at
     * that moment.
     */
    private var mobilePhone: String = ""
    private var jobNo: String = ""
    private var phoneCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.oppo_forget_pwd_act)
        fullMyStatusBar()
        initIntentData()
        initActionBar(this)
        // initLayout must run before initListener, because the listeners touch lateinit views that
        // are only assigned in initLayout.
        initLayout()
        initListener()
    }

    /**
     * ActionBar 相关
     */
    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.run {
            setActionBarBackgroundDrawableId(SkinManager.resolveResourceId(R.color.background_common_2))
            setTopTitle(getString(R.string.mobile_bind_change_phone_number))
        }
    }

    /**
     * 结束页面 统一响应
     */
    private fun finishWithResult() {
        val data = Intent()
        data.putExtra("MobileBindPhoneNumber", mobilePhone)
        // If the package name is non-empty and differs from the checked value, the number returns
        // to the caller as RESULT_OK; otherwise the same intent, with identityVerify added, opens
        // MobileBindReplacePhoneActivity.
        if (!TextUtils.isEmpty(packageName) &&
                !packageName.equals("com.ocrm.im")) {
            setResult(Activity.RESULT_OK, data)
            finish()
        } else {
            data.putExtra("identityVerify", true)
            data.setClass(this, MobileBindReplacePhoneActivity::class.java)
            startActivity(data)
            finish()
        }
    }

    /**
     * 验证码倒计时 相关
     */
    private fun setGetCodeTvUI() {
        // With an initial delay of zero, the interval emits 0 at once and then one value per
        // second; takeWhile passes 0 through 59, so the label counts from 60 down to 1 before
        // onComplete runs.
        val timer = Observable.interval(0L, 1L, TimeUnit.SECONDS)
        timer.takeWhile {
            it < 60
        }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {
                        // After the countdown, the button is re-enabled only if a phone number is
                        // still typed, so a cleared field keeps it off.
                        if (!TextUtils.isEmpty(inputPhoneEt.text)) {
                            getCodeTv.isEnabled = true
                        }
                        getCodeTv.text = getString(R.string.login_register_get_code)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The subscription is kept in the inherited mCompositeDisposable instead
                        // of being dropped.
                        mCompositeDisposable.add(d)
                    }

                    override fun onNext(t: Long) {
                        getCodeTv.text = getString(R.string.oppo_get_code_times_string, (60 - t).toString())
                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    /**
     * 初始数据
     */
    private fun initIntentData() {
        // Default code in bare digit form, the same form onActivityResult stores after stripping
        // the plus.
        mCountryCodeBean.code = "86"
        contractPhones.add(R.string.oppo_call_contract_string)

        loginViewModel.initLogin(this)
    }

    /**
     * 界面 初始化 相关
     */
    private fun initLayout() {
        findViewById<View>(R.id.ll_jobNo).visibility = View.GONE
        findViewById<View>(R.id.tv_oppo_forget_tip).visibility = View.GONE
        getCodeTv = findViewById(R.id.tv_oppo_forget_get_code)
        chooseCountryTv = findViewById(R.id.tv_oppo_forget_pwd_choose_country)
        // 修改手机号 提示 信息
        findViewById<TextView>(R.id.tv_change_phone_tips).visibility = View.VISIBLE

        inputPhoneEt = findViewById(R.id.et_oppo_forget_pwd_input_phone)
        inputPhoneCodeEt = findViewById(R.id.et_oppo_forget_pwd_input_phone_code)

        nextBtnTv = findViewById(R.id.tv_oppo_forget_pwd_next_btn)
        contractTv = findViewById(R.id.tv_oppo_forget_pwd_contract)

        // Next stays disabled until both text watchers in initListener see text in the phone field
        // and the code field.
        nextBtnTv.isEnabled = false
        nextBtnTv.setText(R.string.oppo_pwd_done_srting)
    }

    /**
     * 监听 操作
     */
    private fun initListener() {
        // Starts disabled; the phone watcher enables it once a number is typed.
        getCodeTv.isEnabled = false
        val mCaptchaText = getString(R.string.oppo_get_captcha_string)
        getCodeTv.setOnClickListener {
            // Disabled at click time so a request cannot be sent twice; a failed smsResult enables
            // it again, and on success the countdown's onComplete does.
            getCodeTv.isEnabled = false
            SensorsManager.track2("getCode",
                    mapOf("service_type" to getString(R.string.sensors_modify_phone)))
            pwdViewModel.sendSms(inputPhoneEt.text.toString(),
                    mCountryCodeBean.code, getString(R.string.sensors_modify_phone))
        }
        chooseCountryTv.setOnClickListener {
            // 118 is the request code that onActivityResult matches.
            ActivityIntentTools.startActivityForResult2(this, CountryCodeActivity::class.java, 118)
        }
        inputPhoneEt.addTextChangedListener(object : SampleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    return
                }
                // Each watcher also checks the other field, so Next is enabled only when both
                // fields hold text; for example, a typed number with an empty code leaves it off.
                nextBtnTv.isEnabled = s.isNotEmpty() && inputPhoneCodeEt.text.isNotEmpty()

                // The phone field toggles the button only while its label equals the captcha text;
                // during the countdown the label differs, so typing cannot enable it early.
                if (mCaptchaText == getCodeTv.text) {
                    getCodeTv.isEnabled = s.isNotEmpty()
                }
            }
        })
        inputPhoneCodeEt.addTextChangedListener(object : SampleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    return
                }
                nextBtnTv.isEnabled = s.isNotEmpty() && inputPhoneEt.text.isNotEmpty()
            }
        })
        nextBtnTv.setOnClickListener {
            // All three values are read when the button is clicked, and jobNo comes from the
            // current user through Me.
            phoneCode = inputPhoneCodeEt.text.toString()
            mobilePhone = inputPhoneEt.text.toString()
            jobNo = Me.get().jobNo
            pwdViewModel.bindPhone(this, phoneCode, jobNo, mobilePhone, mCountryCodeBean.code)
            TcAgentImpl.onEvent("Me", "change phone number")
        }
        contractTv.setOnClickListener {
            // Pads get UserCallPadDialog and other devices get UserCallDialog; both show
            // contractPhones, both dial the same fixed number whichever item is tapped, and both
            // use the same fragment tag.
            if (AutoApplication.isPad(this)) {
                UserCallPadDialog.newInstance(this)
                        .setContentItemListener { _ ->
                            IntentUtils.dial(this, "00860000000000")
                        }
                        .withData(contractPhones)
                        .showNow(supportFragmentManager, UserCallDialog::class.java.canonicalName)
            } else {
                UserCallDialog.newInstance()
                        .setContentItemListener { _ ->
                            IntentUtils.dial(this, "00860000000000")
                        }
                        .withData(contractPhones)
                        .showNow(supportFragmentManager, UserCallDialog::class.java.canonicalName)
            }
        }
        // On success, a toast confirms the send and the 60-second countdown starts; on failure,
        // the button is enabled again for a retry and the returned message is shown.
        pwdViewModel.smsResult.observe(this) {
            if (it.isSuccess) {
                ToastUtils.showShortToastText(this, getString(R.string.oppo_send_phone_code_success_toast_string))
                setGetCodeTvUI()
            } else {
                getCodeTv.isEnabled = true
                OppoToastUtils.showTextWithStyle(it.msg.toString(), this, false)
            }
        }
        // Only a successful bind leaves the screen, through finishWithResult; on failure the user
        // stays on the screen with the typed values.
        pwdViewModel.bindResult.observe(this) {
            if (it.isSuccess) {
                nextBtnTv.isEnabled = true
                ToastUtils.showShortToastText(this, getString(R.string.replace_phone_success))
                finishWithResult()
            } else {
                // A null message is shown as empty text.
                OppoToastUtils.showTextWithStyle(it.msg ?: "", this, false)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to the country picker's request code with RESULT_OK; any other result leaves
        // the current code and label unchanged.
        if (requestCode == 118 && resultCode == Activity.RESULT_OK) {
            mCountryCodeBean.code = (data?.getSerializableExtra(
                "extra_coutry_codes") as CountryCodeBean).code
            var mCode = mCountryCodeBean.code
            // replace removes every plus sign, so "+44" is stored as "44" for sendSms and
            // bindPhone, and the label below adds one plus back to show "+44".
            if (mCode.startsWith("+")) {
                mCode = mCode.replace("+", "")
                mCountryCodeBean.code = mCode
            }
            chooseCountryTv.text = "+${mCountryCodeBean.code}"
        }
    }
}
