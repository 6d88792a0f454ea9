/*
 * Runs the SMS-verification step of a password change. The job number, and a bound phone if there
 * is one, arrive as extras. A code is requested for that job number, and a validated code opens
 * OppoResetPwdActivity for a result. Requests and checks go through OppoPwdViewModel, whose
 * smsResult and validCodeResult LiveData are observed in initListener and drive the countdown and
 * the next screen. The reset screen's success is passed back to the caller with the job number and
 * new password before this screen closes.
 */
package com.galvonex.account.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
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
import com.ocrm.im.R
import com.oppo.im.autosize.AutoApplication
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.account.login.viewmodle.OppoLoginViewModel
import com.galvonex.account.login.viewmodle.OppoPwdViewModel
import com.galvonex.userdetail.ui.UserCallDialog
import com.galvonex.userdetail.ui.UserCallPadDialog
import com.galvonex.widget.SampleTextWatcher

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class OppOForgetPasswordActivity : SwipeBackActivity() {
    companion object{

        /**
         * Request code for OppoResetPwdActivity; onActivityResult tells it apart from 118, which
         * is used for the country picker.
         */
        const val RESETPWD_REQUEST = 1048
        //输入的jobno
        const val INPUT_USER = "input_jobNo"
        //输入的phone code
        const val PHONE_CODE = "phone_code"
        //输入的phone num
        const val PHONE_NUM = "phone_num"

        //登录后绑定过的手机号码
        const val BIND_PHONE = "bind_phone"

        /**
         * Opens the password change for a signed-in user: the job number and the bound phone (the
         * code goes to it) handed in, neither editable.
         */
        @JvmStatic
        fun start(activity: Activity, jobNo: String?, phone: String?) {
            val intent = Intent(activity, OppOForgetPasswordActivity::class.java)
            intent.putExtra(INPUT_USER, jobNo)
            intent.putExtra(BIND_PHONE, phone)
            activity.startActivity(intent)
        }
    }

    /**
     * Bound in initLayout; reading any of these views before onCreate reaches it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var getCodeTv : TextView
    private lateinit var chooseCountryTv : TextView
    private lateinit var inputJobNoEt : EditText
    private lateinit var inputPhoneEt : EditText
    private lateinit var inputPhoneCodeEt : EditText
    private lateinit var nextBtnTv : TextView
    private lateinit var contractTv : TextView
    //直接带进来的
    private var jobNo : String = ""
    //直接带进来的,login后绑定的手机号
    private var bindPhone : String = ""
    //联系顾客服务
    private val contractPhones: ArrayList<Int> by lazy { ArrayList<Int>() }
    //区号
    private val countryCodeBean: CountryCodeBean by lazy { CountryCodeBean() }

    /**
     * Packs the fixed job number, the typed code and the typed phone for the reset screen; it runs
     * only from the validCodeResult observer after the code is accepted.
     */
    private fun openResetPwd(){
        val bundle = Bundle()
        bundle.putString(INPUT_USER,jobNo)
        bundle.putString(PHONE_CODE, inputPhoneCodeEt.text.toString())
        bundle.putString(PHONE_NUM, inputPhoneEt.text.toString())
        ActivityIntentTools.startActivityForResultWithBundle(this,OppoResetPwdActivity::class.java,bundle,RESETPWD_REQUEST)
    }

    /**
     * Scoped to this activity by ViewModelProviders, so the same instance and its LiveData outlive
     * configuration changes; it is created on first use in initListener.
     */
    private val pwdViewModel : OppoPwdViewModel by lazy {
        ViewModelProviders.of(this)[OppoPwdViewModel::class.java]
    }
    /**
     * Only used in initIntentData, where initLogin receives this activity.
     */
    private val loginViewModel: OppoLoginViewModel by lazy {
        ViewModelProviders.of(this)[OppoLoginViewModel::class.java]
    }
    //倒计时开始
    private fun startCountdown(){
        // Ticks 0, 1, 2… once a second, starting at once; takeWhile passes t = 0..60, so the label
        // runs from 60 down to 0, and onComplete fires when tick 61 fails the test.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .takeWhile { t ->
                    t <= 60
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    // Re-enables the button the click handler disabled, so another code can be
                    // requested only once the countdown ends.
                    override fun onComplete() {
                        getCodeTv.isEnabled = true
                        getCodeTv.text = getString(R.string.login_register_get_code)
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onNext(t: Long) {
                        showCountdown(t)
                    }

                    // The subscription is handed to mCompositeDisposable rather than kept in this
                    // observer.
                    override fun onSubscribe(d: Disposable) {
                        mCompositeDisposable.add(d)
                    }
                })
    }

    private fun showCountdown(t:Long){
        // Remaining seconds are 60 - t; tick 15, for example, fills the string's argument with
        // "45".
        getCodeTv.text = getString(R.string.oppo_get_code_times_string,(60 - t).toString())

    }

    //jobNo
    private var targetJobNo : String = ""
    //输入的验证码
    private var phoneCode :String = ""
    //输入的手机号
    private var phoneNum : String = ""
    /**
     * Order matters: extras are read before initLayout fills and locks the fields, and
     * initListener needs the views that initLayout binds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.oppo_forget_pwd_act)
        fullMyStatusBar()
        initIntentData()
        initActionBar(this)
        initLayout()
        initListener()
        hideJobNoIfNeeded()
    }

    private fun initIntentData() {
        // Missing extras fall back to empty strings, so the later isEmpty checks treat them as
        // "not provided".
        jobNo = intent.getStringExtra(INPUT_USER) ?: ""
        bindPhone = intent.getStringExtra(BIND_PHONE) ?: ""
        // Default country code is stored without a plus, the same form onActivityResult stores
        // after stripping it.
        countryCodeBean.code = "86"
        // Adds a string resource ID, not a phone number; the call dialog gets this list as its
        // rows.
        contractPhones.add(R.string.oppo_call_contract_string)
        loginViewModel.initLogin(this)
    }

    private fun initLayout() {
        findViewById<View>(R.id.ll_jobNo).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_oppo_forget_tip).visibility = View.VISIBLE
        getCodeTv = findViewById(R.id.tv_oppo_forget_get_code)
        chooseCountryTv = findViewById(R.id.tv_oppo_forget_pwd_choose_country)
        inputJobNoEt = findViewById(R.id.et_oppo_forget_pwd_input_jobno)
        inputPhoneEt = findViewById(R.id.et_oppo_forget_pwd_input_phone)
        inputPhoneCodeEt = findViewById(R.id.et_oppo_forget_pwd_input_phone_code)
        nextBtnTv = findViewById(R.id.tv_oppo_forget_pwd_next_btn)
        contractTv = findViewById(R.id.tv_oppo_forget_pwd_contract)
        // Next stays off until a watcher sees both the phone and the code filled in.
        nextBtnTv.isEnabled = false
        inputJobNoEt.setText(jobNo)
        // The job number is shown but locked; it is the value both sendSmsByJobNo and
        // validCodeByJobNo receive.
        inputJobNoEt.isEnabled = false
        //绑定了手机号，不允许修改手机号
        inputPhoneEt.setText(bindPhone)
        // The phone is editable, and the country row visible, only when no bound phone was passed;
        // start(activity, no, null) gives an editable phone and a visible country row.
        inputPhoneEt.isEnabled = bindPhone.isEmpty()
        findViewById<View>(R.id.ll_country).visibility = if(bindPhone.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun initListener() {
        getCodeTv.setOnClickListener {
            // Disabled at once to block repeat requests; the failure branch of smsResult, or the
            // countdown's onComplete, turns it back on.
            getCodeTv.isEnabled = false
            // The code is requested by job number only; the typed phone number is not sent at this
            // step.
            pwdViewModel.sendSmsByJobNo(jobNo,getString(R.string.sensors_forget_passw))
            SensorsManager.track2("getCode", mapOf("service_type" to getString(R.string.sensors_forget_passw)))
        }
        chooseCountryTv.setOnClickListener {
            // The picker's answer comes back in onActivityResult under request code 118.
            ActivityIntentTools.startActivityForResult2(this,CountryCodeActivity::class.java, 118)
        }
        inputJobNoEt.addTextChangedListener(object : SampleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    // Each watcher recomputes the button state from its own text plus the other
                    // fields, since any field can change last; only this one also checks the job
                    // number.
                    nextBtnTv.isEnabled = this.isNotEmpty() && inputPhoneEt.text.isNotEmpty() && inputPhoneCodeEt.text.isNotEmpty()
                }
            }
        })
        inputPhoneEt.addTextChangedListener(object : SampleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    // Same rule as the code watcher below: both phone and code must be non-empty.
                    nextBtnTv.isEnabled = this.isNotEmpty() && inputPhoneCodeEt.text.isNotEmpty()
                }
            }
        })
        inputPhoneCodeEt.addTextChangedListener(object : SampleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    nextBtnTv.isEnabled = this.isNotEmpty() && inputPhoneEt.text.isNotEmpty()
                }
            }
        })
        nextBtnTv.setOnClickListener {
            phoneCode = inputPhoneCodeEt.text.toString()
            phoneNum = inputPhoneEt.text.toString()
            //已经输入jobNo了，不需要输入一次了
            targetJobNo = jobNo
            // The outcome arrives through validCodeResult, observed below.
            pwdViewModel.validCodeByJobNo(phoneCode,targetJobNo)
        }
        contractTv.setOnClickListener {
            if (AutoApplication.isPad(this)) {
                // The tablet and phone dialogs get the same list and the same action; the chosen
                // row is ignored and always dials the same number.
                UserCallPadDialog.newInstance(this).setContentItemListener { _ ->
                    IntentUtils.dial(this, "00860000000000")
                }.withData(contractPhones).showNow(supportFragmentManager, UserCallPadDialog::class.java.canonicalName)
            } else {
                UserCallDialog.newInstance().setContentItemListener { _ ->
                    IntentUtils.dial(this, "00860000000000")
                }.withData(contractPhones)
                        .showNow(supportFragmentManager, UserCallDialog::class.java.canonicalName)
            }
        }
        pwdViewModel.smsResult.observe(this, androidx.lifecycle.Observer {
            // On success a toast is shown and the countdown starts; on failure the button is
            // re-enabled and the server's message is appended to the toast.
            if (it.isSuccess){
                ToastUtils.showShortToastText(this,getString(R.string.oppo_send_phone_code_success_toast_string))

                startCountdown()
            }else{
                getCodeTv.isEnabled = true
                ToastUtils.showShortToastText(this,getString(R.string.oppo_send_code_fail_toast_string) + it.msg)
            }
        })
        pwdViewModel.validCodeResult.observe(this, androidx.lifecycle.Observer {
            if (it.isSuccess){
                // Only an accepted code moves on; a rejected one just shows its message and leaves
                // the fields as they are.
                openResetPwd()
            }else{
                //显示错误信息
                OppoToastUtils.showText(it.msg ?: "",this)
            }
        })
    }
    //隐藏jobNo
    private fun hideJobNoIfNeeded(){
        if (packageName.equals("")){
            findViewById<View>(R.id.ll_jobNo).visibility = View.GONE
        }
    }
    override fun initTitleBar() {
        super.initTitleBar()
        // Replaces the title the base class set with the password-option heading.
        mTitleBar.setTopTitle(getString(R.string.act_xt_option_pwd_head_tv_text))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker's code may carry a plus; it is stored without one and shown with one, so
        // "+852" is stored as "852" and shown as "+852".
        if (requestCode == 118 && resultCode == Activity.RESULT_OK) {
            val countryCodes =
                    data?.getSerializableExtra("extra_coutry_codes") as CountryCodeBean
            countryCodeBean.code = countryCodes.code
            if (countryCodes.code.contains("+")) {
                countryCodeBean.code = countryCodes.code.replace("+", "")
            }
            chooseCountryTv.text = "+" + countryCodeBean.code
        }else
            //重置密码页面返回
            if (requestCode == RESETPWD_REQUEST && resultCode == Activity.RESULT_OK){
                val intent = Intent()
                intent.putExtra(INPUT_USER,jobNo)
                intent.putExtra("NEW_PWD",data?.getStringExtra("NEW_PWD"))
                setResult(resultCode,intent)
                finish()
        }


    }
}
