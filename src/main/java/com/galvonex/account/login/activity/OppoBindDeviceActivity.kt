/*
 * Lets a user bind this device to an account by confirming a phone number with an SMS code, then
 * optionally continues to a password reset screen. Intent extras supply the account, the
 * already-bound phone and the mode. onCreate then finds the views and attaches listeners. Sending
 * a code and binding both go through OppoPwdViewModel, whose smsResult and bindResult LiveData
 * drive the countdown, the toasts and the navigation. Results from the country picker and the
 * reset screen return through onActivityResult, which either updates the country code or hands the
 * new password back to the caller.
 */
package com.galvonex.account.login.activity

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
import com.melvenix.android.util.toast.OppoToastUtils
import com.dornemex.eas.eclite.model.CountryCodeBean
import com.ocrm.im.R
import com.oppo.im.autosize.AutoApplication
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.account.login.viewmodle.OppoLoginViewModel
import com.galvonex.account.login.viewmodle.OppoPwdViewModel
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * <p>Title:绑定设备</p>
 *
 */
class OppoBindDeviceActivity : com.melvenix.android.ui.SwipeBackActivity() {

    companion object {

        /**
         * Request code for the reset password screen. onActivityResult matches it to forward the
         * new password to this activity's caller.
         */
        const val RESETPWD_REQUEST = 1048

        //账号
        const val INPUT_USER = "input_jobNo"
        //绑定手机号
        const val BIND_PHONE = "bind_phone"
    }

    /**
     * String resource ids passed to the call dialogs as their rows. initIntentData adds the single
     * entry.
     */
    private val contractPhones by lazy {
        ArrayList<Int>()
    }

    /**
     * Country code sent with both SMS requests and bind requests. It starts as "86" in
     * initIntentData and is replaced by the picker result with any "+" removed.
     */
    private val mCountryCodeBean by lazy {
        com.dornemex.eas.eclite.model.CountryCodeBean()
    }

    private lateinit var getCodeTv: TextView
    private lateinit var chooseCountryTv: TextView
    private lateinit var nextBtnTv: TextView
    private lateinit var contractTv: TextView

    /**
     * Set from the "updatePwd" extra. After a successful bind it chooses between opening the reset
     * screen and finishing with a toast, and it also decides the next button's label.
     */
    private var isUpdatePwd = false
    private lateinit var inputJobNoEt: EditText
    private lateinit var inputPhoneEt: EditText
    private lateinit var inputPhoneCodeEt: EditText

    /**
     * Each of these falls back to an empty string when its extra is absent, so later isEmpty
     * checks stand in for "not supplied".
     */
    private var jobNo = ""
    private var oldPwd = ""
    private var bindPhone = ""

    /**
     * Snapshot of the form, copied when the next button is tapped.
     */
    private var inputPhone = ""
    private var targetJobNo = ""
    private var verifyCode = ""

    /**
     * Both models are built lazily on first use and scoped to this activity.
     */
    private val pwdViewModel by lazy {
        ViewModelProviders.of(this)[OppoPwdViewModel::class.java]
    }

    private val loginViewModel by lazy {
        ViewModelProviders.of(this)[OppoLoginViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.oppo_forget_pwd_act)
        fullMyStatusBar()
        // Order matters: initLayout reads bindPhone and isUpdatePwd set here, and initListener
        // uses the views that initLayout assigns.
        initIntentData()
        initActionBar(this)
        initLayout()
        initListener()
    }

    /**
     * 初始化页面数据
     */
    private fun initIntentData() {
        jobNo = intent.getStringExtra(INPUT_USER) ?: ""
        bindPhone = intent.getStringExtra(BIND_PHONE) ?: ""
        oldPwd = intent.getStringExtra("input_old_pwd")
                ?: ""
        isUpdatePwd = intent.getBooleanExtra("updatePwd", false)
        mCountryCodeBean.code = "86"
        contractPhones.add(R.string.oppo_call_contract_string)

        loginViewModel.initLogin(this)
    }

    /**
     * 初始化Layout
     */
    private fun initLayout() {
        findViewById<View>(R.id.ll_jobNo).visibility = View.GONE
        findViewById<View>(R.id.tv_oppo_forget_tip).visibility = View.GONE
        getCodeTv = findViewById(R.id.tv_oppo_forget_get_code)
        chooseCountryTv = findViewById(R.id.tv_oppo_forget_pwd_choose_country)
        inputJobNoEt = findViewById(R.id.et_oppo_forget_pwd_input_jobno)
        inputPhoneEt = findViewById(R.id.et_oppo_forget_pwd_input_phone)
        inputPhoneCodeEt = findViewById(R.id.et_oppo_forget_pwd_input_phone_code)
        nextBtnTv = findViewById(R.id.tv_oppo_forget_pwd_next_btn)
        val tvTip = findViewById<View>(R.id.tv_oppo_forget_phone_code_tip)
        contractTv = findViewById(R.id.tv_oppo_forget_pwd_contract)

        // The button starts disabled. The text watchers enable it once both the phone field and
        // the code field have text.
        nextBtnTv.isEnabled = false
        if (!isUpdatePwd) {
            nextBtnTv.setText(R.string.oppo_pwd_done_srting)
        }

        // With a bound phone, the field is prefilled and locked and the country row is hidden.
        // Without one, the user types a number and may pick a country.
        inputPhoneEt.setText(bindPhone)
        inputPhoneEt.isEnabled = TextUtils.isEmpty(bindPhone)
        findViewById<View>(R.id.ll_country).visibility = if (TextUtils.isEmpty(bindPhone)) View.VISIBLE else View.GONE

        // In partner, lite or overseas builds, the code tip and the contact link become INVISIBLE
        // rather than GONE, so they still take up their space.
        if (com.galvonex.utils.AppPackageNameUtils.isPartnerPackage(this)
                || com.galvonex.utils.AppPackageNameUtils.isLitePackage(this)
                || com.galvonex.utils.AppPackageNameUtils.isOverseas(this)
        ) {
            tvTip.visibility = View.INVISIBLE
            contractTv.visibility = View.INVISIBLE
        }
    }

    /**
     * 初始化监听器
     */
    private fun initListener() {

        getCodeTv.setOnClickListener {
            // Disabled at once to block repeat taps. It is re-enabled when the phone is empty,
            // when a send fails, or when the countdown completes.
            getCodeTv.isEnabled = false
            // With a bound phone, the code is requested by account number and the event is
            // tracked. Otherwise the typed phone and the current country code are used.
            if (!TextUtils.isEmpty(bindPhone)) {
                pwdViewModel.sendSmsByJobNo(jobNo, getString(R.string.sensors_bind_device))
                SensorsManager.track2("getCode", mapOf("service_type" to getString(R.string.sensors_bind_device)))
            } else {
                val phone = inputPhoneEt.text.toString()
                if (TextUtils.isEmpty(phone)) {
                    getCodeTv.isEnabled = true
                    OppoToastUtils.showText(getString(R.string.oppo_input_phone_num_tips_string), this)
                    return@setOnClickListener
                }
                pwdViewModel.sendSms(phone, mCountryCodeBean.code, getString(R.string.sensors_bind_device))
            }
        }

        chooseCountryTv.setOnClickListener {
            com.melvenix.android.util.ActivityIntentTools.startActivityForResult2(this, CountryCodeActivity::class.java, 118)
        }

        inputPhoneEt.addTextChangedListener(object : com.galvonex.widget.SampleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Each watcher checks its own new text and the other field's current text. For
                    // example, clearing the code disables the button even when the phone is
                    // filled.
                    nextBtnTv.isEnabled = it.isNotEmpty() && inputPhoneCodeEt.text.isNotEmpty()
                }
            }
        })

        inputPhoneCodeEt.addTextChangedListener(object : com.galvonex.widget.SampleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    nextBtnTv.isEnabled = it.isNotEmpty() && inputPhoneEt.text.isNotEmpty()
                }
            }
        })

        nextBtnTv.setOnClickListener {
            verifyCode = inputPhoneCodeEt.text.toString()
            inputPhone = inputPhoneEt.text.toString()
            targetJobNo = jobNo
            // The button is not disabled here; the bindResult observer sets it enabled on every
            // reply.
            pwdViewModel.bindDevice(verifyCode, targetJobNo, inputPhone, mCountryCodeBean.code)
        }

        contractTv.setOnClickListener {
            // A pad gets UserCallPadDialog and a phone gets UserCallDialog. Both list
            // contractPhones and route a tapped row to a dial helper.
            if (AutoApplication.isPad(this)) {
                com.galvonex.userdetail.ui.UserCallPadDialog
                        .newInstance(this)
                        .setBottomItemListener {
                            callServiceFromPad(it)
                        }
                        .withData(contractPhones)
                        .showNow(supportFragmentManager, com.galvonex.userdetail.ui.UserCallPadDialog::class.java.canonicalName)
            } else {
                com.galvonex.userdetail.ui.UserCallDialog
                        .newInstance()
                        .setBottomItemListener {
                            callServiceFromDialog(it)
                        }
                        .withData(contractPhones)
                        .showNow(supportFragmentManager, com.galvonex.userdetail.ui.UserCallDialog::class.java.canonicalName)
            }
        }

        // On success the 60-second countdown starts and the button stays disabled. On failure the
        // button is re-enabled and the server message is appended to the toast.
        pwdViewModel.smsResult.observe(this) {
            if (it.isSuccess) {
                com.melvenix.android.util.ToastUtils.showShortToastText(this, getString(R.string.oppo_send_phone_code_success_toast_string))
                setGetCodeTvUI()
            } else {
                getCodeTv.isEnabled = true
                com.melvenix.android.util.ToastUtils.showShortToastText(this, getString(R.string.oppo_send_code_fail_toast_string) + it.msg)
            }
        }

        pwdViewModel.bindResult.observe(this) {
            // On success with isUpdatePwd, the reset screen opens and the reply arrives as
            // RESETPWD_REQUEST. Otherwise a toast is shown and the activity finishes. On failure
            // the message, or empty text, is shown.
            nextBtnTv.isEnabled = true
            if (it.isSuccess) {
                if (isUpdatePwd) {
                    startResetPwdActivity()
                } else {
                    com.melvenix.android.util.ToastUtils.showShortToastText(this, getString(R.string.oppo_device_bind_success_string))
                    finish()
                }
            } else {
                OppoToastUtils.showText(it.msg ?: "", this)
            }
        }
    }

    /**
     * 获取验证码倒计时
     */
    private fun setGetCodeTvUI() {
        // interval starts at 0 and ticks each second; take(61) yields t = 0..60. The label
        // therefore reads 60, 59 … 0 over about 60 seconds, and then onComplete restores the label
        // and enables the button.
        Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {
                        getCodeTv.isEnabled = true
                        getCodeTv.text = getString(R.string.login_register_get_code)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The subscription is added to the base class's mCompositeDisposable so it
                        // is tracked with the activity's other subscriptions.
                        mCompositeDisposable.add(d)
                    }

                    override fun onNext(t: Long) {
                        getCodeTv.text = getString(R.string.oppo_get_code_times_string, "${60 - t}")
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }


    private fun startResetPwdActivity(){
        // Carries the same keys this activity reads from its own intent, with updatePwd fixed to
        // true.
        val bundle = Bundle().apply {
            putString(INPUT_USER, jobNo)
            putString("input_old_pwd", oldPwd)
            putBoolean("updatePwd",true)
        }
        com.melvenix.android.util.ActivityIntentTools.startActivityForResultWithBundle(this, com.galvonex.account.login.activity.OppoResetPwdActivity::class.java, bundle, RESETPWD_REQUEST)
    }

    /**
     * pad拨打客服电话
     */
    private fun callServiceFromPad(index: Int?) {
        // Both call helpers dial the same fixed number, whichever row was tapped.
        val phoneNum = "00864001234567"
        com.dornemex.eas.eclite.commons.IntentUtils.dial(this, phoneNum)
    }

    /**
     * 拨打客服电话
     */
    private fun callServiceFromDialog(which: Int) {
        val phoneNum = "00864001234567"
        com.dornemex.eas.eclite.commons.IntentUtils.dial(this, phoneNum)
    }


    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setTopTitle(getString(R.string.oppo_bind_device_string))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 118 is the request code passed to the country picker in initListener.
        if (requestCode == 118
                && resultCode == Activity.RESULT_OK
        ) {
            val coutryCodeBean = data?.getSerializableExtra("extra_coutry_codes") as CountryCodeBean
            mCountryCodeBean.code = coutryCodeBean.code
            // For example, "+852" is stored as "852", and the label then shows "+852".
            if (coutryCodeBean.code.contains("+")) {
                mCountryCodeBean.code = coutryCodeBean.code.replace("+", "")
            }
            chooseCountryTv.text = ("+" + mCountryCodeBean.code)
        } else if (requestCode == RESETPWD_REQUEST && resultCode == Activity.RESULT_OK) {
            // After a successful reset, the account and "NEW_PWD" are returned to the caller with
            // the same result code, and this screen finishes.
            val intent = Intent()
            intent.putExtra(INPUT_USER, jobNo)
            intent.putExtra("NEW_PWD", data?.getStringExtra("NEW_PWD"))
            setResult(
                    resultCode,
                    intent
            )
            finish()
        }
    }
}
