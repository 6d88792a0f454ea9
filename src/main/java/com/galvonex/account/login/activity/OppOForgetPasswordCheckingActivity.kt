/*
 * Screen where the user types the hidden middle digits of their bound phone number to request an
 * SMS code for a password reset. The job number and masked phone arrive as intent extras, and the
 * masked phone is split around its asterisks into head and tail labels while the pin input
 * supplies the middle. The next button sends the job number and the rebuilt number through the
 * view model, and its smsResult observer opens the reset screen on success. That screen's result
 * either passes the job number and new password back to the caller or just closes this page.
 */
package com.galvonex.account.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.ui.view.PinCodeEditInput
import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.ToastUtils
import com.melvenix.android.util.toast.OppoToastUtils
import com.ocrm.im.R
import com.galvonex.account.domain.ViewModelResultBean
import com.galvonex.account.login.viewmodle.OppoPwdViewModel
import com.galvonex.common.util.HandlerUtil
import com.galvonex.common.util.KeyboardUtil
import com.galvonex.logsdk.YZJLog

class OppOForgetPasswordCheckingActivity : SwipeBackActivity() {
    private val pwdViewModel: OppoPwdViewModel by lazy {
        ViewModelProviders.of(this).get(OppoPwdViewModel::class.java)
    }
    // 工号
    private var jobNo = ""
    // 用户绑定的手机号
    private var bindPhone = ""
    // 用户绑定手机号的头部号码
    private lateinit var headPhoneTextView: TextView
    // 用户绑定手机号的尾部号码
    private lateinit var tailPhoneTextView: TextView
    // 验证码输入组件
    private lateinit var pinCodeEditInput: PinCodeEditInput
    // 验证码下一步的按钮
    private lateinit var nextButton: TextView

    companion object {
        const val TAG = "OppOForgetPasswordCheckingActivity"
        // 新密码页返回此结果码时，关闭当前页面
        const val RESULT_FINISH = 121
    }

    /**
     * Returns an empty string when no code has been entered, otherwise head + code + tail; for
     * example, head "138", code "1234" and tail "5678" give "13812345678".
     */
    private fun getCompletePhoneNumber(): String = StringBuilder().run {
        val code = pinCodeEditInput.code
        if (TextUtils.isEmpty(code)) return ""
        append(headPhoneTextView.text.toString())
        append(code)
        append(tailPhoneTextView.text.toString())
        return this.toString()
    }

    /**
     * Cuts at the first and last '*', dropping everything between them; for "138****5678",
     * startIndex is 3 and endIndex is 6, giving ["138", "5678"]. Without any asterisk both parts
     * stay empty, so neither label shows digits.
     */
    private fun splitPhoneNumber(phoneNumber: String): Array<String> {
        val phoneNumberInvalid = arrayOf("", "")
        val startIndex = phoneNumber.indexOf('*')
        val endIndex = phoneNumber.lastIndexOf("*")
        YZJLog.error(TAG, "initLayout, startIndex = $startIndex, endIndex = $endIndex")
        if (startIndex < 0) return phoneNumberInvalid
        phoneNumberInvalid[0] = phoneNumber.subSequence(0, startIndex).toString()
        phoneNumberInvalid[1] = phoneNumber.subSequence(endIndex + 1, phoneNumber.length).toString()
        return phoneNumberInvalid
    }

    private fun startNewPasswordActivity() {
        YZJLog.error(TAG, "initListener, inputUser = $jobNo")
        val bundle = Bundle()
        bundle.putString("input_jobNo", jobNo)
        bundle.putString("bind_phone", bindPhone)
        bundle.putString("complete_phone", getCompletePhoneNumber())
        // Request code 1048 is the one onActivityResult matches to handle the reset screen's
        // outcome.
        ActivityIntentTools.startActivityForResultWithBundle(this, OppoResetPwdActivity::class.java, bundle, 1048)
    }

    private fun initIntentData() {
        jobNo = intent.getStringExtra("input_jobNo") ?: ""
        bindPhone = intent.getStringExtra("bind_phone") ?: ""
        YZJLog.error(TAG, "initIntentData, inputUser = $jobNo, bindPhone = $bindPhone")
    }

    /**
     * Needs bindPhone already read by initIntentData, and must run before initListener, which uses
     * these lateinit views.
     */
    private fun initLayout() {
        val phoneNumberInvalid = splitPhoneNumber(bindPhone)
        YZJLog.error(TAG, "initLayout, phoneNumberInvalid[0] = ${phoneNumberInvalid[0]}, phoneNumberInvalid[1] = ${phoneNumberInvalid[1]}")
        headPhoneTextView = findViewById(R.id.tv_oppo_head_phone_number)
        tailPhoneTextView = findViewById(R.id.tv_oppo_tail_phone_number)
        pinCodeEditInput = findViewById(R.id.pin_code_editInput)
        nextButton = findViewById(R.id.tv_oppo_forget_pwd_next_btn)
        headPhoneTextView.text = phoneNumberInvalid[0]
        tailPhoneTextView.text = phoneNumberInvalid[1]
        // Stays disabled until the pin input reports a complete code through the callback set in
        // initListener.
        nextButton.isEnabled = false
    }

    private fun initListener() {
        pinCodeEditInput.setCompleteInputCallBack {
            nextButton.isEnabled = it
        }
        nextButton.setOnClickListener {
            val completePhoneNumber = getCompletePhoneNumber()
            YZJLog.error(TAG, "initListener > nextBtn: completePhoneNumber = $completePhoneNumber")
            pwdViewModel.sendSmsByJobNoAndPhone(jobNo, completePhoneNumber)
        }
        // Success and failure of the SMS request both arrive on this LiveData, observed for the
        // activity's lifecycle.
        pwdViewModel.smsResult.observe(this@OppOForgetPasswordCheckingActivity, Observer<ViewModelResultBean> {
            if (it.isSuccess) {
                ToastUtils.showShortToastText(this, this@OppOForgetPasswordCheckingActivity.getString(R.string.oppo_send_phone_code_success_toast_string))
                startNewPasswordActivity()
            } else {
                // Generic message, used only when the result carries a null or empty msg.
                var errorMsg = this@OppOForgetPasswordCheckingActivity.getString(R.string.loading_traceless_failed_im)
                if (!TextUtils.isEmpty(it.msg)) {
                    errorMsg = it.msg!!
                }
                OppoToastUtils.showText(errorMsg, this)
            }
        })
    }

    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setTopTitle(getString(R.string.act_xt_option_pwd_head_tv_text))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1048 -> {
                when(resultCode) {
                    Activity.RESULT_OK -> {
                        val resultIntent = Intent()
                        resultIntent.putExtra("input_jobNo", jobNo)
                        // NEW_PWD comes from the reset screen's data and is null when that intent
                        // is null.
                        resultIntent.putExtra("NEW_PWD", data?.getStringExtra("NEW_PWD"))
                        setResult(resultCode, resultIntent)
                        finish()
                    }
                    // Closes without setting a result; any other result code, such as a cancel,
                    // leaves this page open for another try.
                    RESULT_FINISH -> {
                        finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.oppo_forget_pwd_checking_act)
        fullMyStatusBar()
        initIntentData()
        initActionBar(this)
        initLayout()
        initListener()
        // Posted 300 ms later on the main handler, after onCreate has finished building the views,
        // so the keyboard opens with the cursor at the first pin cell.
        HandlerUtil.getMainHandler().postDelayed({
            KeyboardUtil.showSoftInput(this)
            //显示键盘的同时，第一个字符显示光标
            pinCodeEditInput.showCursorAt(0)
        }, 300)
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard when the page loses focus so it does not stay over the next
        // screen.
        if (KeyboardUtil.isKeyboardShowing(this)) {
            KeyboardUtil.hideKeyboard(this)
        }
    }
}
