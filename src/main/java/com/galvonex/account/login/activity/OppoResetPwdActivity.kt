/*
 * Lets the user set a new password in one of two modes. Forget mode uses the job number, phone
 * code and phone number from the launching intent's extras; update mode also sends the old
 * password. onCreate reads the intent flags before building the layout, because the layout step
 * uses them to show or lock the old-password field. Next checks the inputs locally, then calls one
 * of two view-model methods. Their LiveData results either toast an error or open the success
 * screen, and that screen's RESULT_OK is passed back to the caller with the new password.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.util.ActivityIntentTools
import com.melvenix.android.util.ActivityUtils
import com.melvenix.android.util.toast.OppoToastUtils
import com.ocrm.im.R
import com.galvonex.account.domain.ViewModelResultBean
import com.galvonex.account.login.viewmodle.OppoPwdViewModel
import com.galvonex.account.util.OppoCheckPwdUtils
import com.galvonex.widget.SampleTextWatcher

/**
 *修改或重置新密码
 *
 */
class OppoResetPwdActivity : SwipeBackActivity() {
    /**
     * Created lazily on first access, which happens in initListener when the results are observed;
     * the provider keeps the same instance across configuration changes.
     */
    private val viewModel: OppoPwdViewModel by lazy {
        ViewModelProviders.of(this).get(OppoPwdViewModel::class.java)
    }
    private lateinit var newPwdInput: EditText
    private lateinit var repeatPwdInput: EditText
    private lateinit var oldPwdInput: EditText
    private lateinit var nextBtn: TextView
    private lateinit var oldPwdLayout: View
    private lateinit var resetPwdDesc: TextView
    /**
     * True for update mode: the old-password row is shown and resetPwd is called instead of
     * forgetPwd.
     */
    private var isUpdatePwd: Boolean = false
    /**
     * Read only by the two new-password watchers, where true lets Next enable without an old
     * password.
     */
    private var isModifyPwd: Boolean = false
    /**
     * These three are filled by checkInputs just before a request; newPwd is also what
     * returnNewPassword hands back.
     */
    private var newPwd: String = ""
    private var repeatPwd: String = ""
    private var oldPwd: String = ""
    /**
     * Request code for the success screen; onActivityResult reacts only to this same value.
     */
    private val requestCode = 9879

    /**
     * Intent extra keys a caller sets to choose the mode and prefill the old password;
     * NEW_PWD_INTENT keys the returned result.
     */
    companion object {
        const val UPDATE_PWD = "updatePwd"
        const val MODIFY_INTENT = "modifyPwd"
        const val NEW_PWD_INTENT = "NEW_PWD"
        const val INPUT_OLD_PWD = "input_old_pwd"
    }

    /**
     * Closing from the title bar reports result code 121 instead of RESULT_OK, so the caller gets
     * no new password.
     */
    private fun finishWithCancel(view: View) {
        setResult(121)
        finish()
    }

    private fun onNextClick(view: View) {
        // Disabled before the request to block repeated taps; the result handlers enable it again.
        nextBtn.isEnabled = false
        ActivityUtils.hideSoftInput(this)
        // The account and phone values come from the launching intent's extras, not from fields on
        // this screen.
        val bundle = this.intent.extras ?: return
        if (checkInputs()) {
            if (isUpdatePwd) {
                viewModel.resetPwd(
                    bundle.getString("input_jobNo", ""),
                    newPwd,
                    oldPwd
                )
            } else {
                viewModel.forgetPwd(
                    bundle.getString("input_jobNo", ""),
                    bundle.getString("phone_code", ""),
                    newPwd,
                    bundle.getString("phone_num", "")
                )
            }
        } else {
            // Local checks failed and no result will arrive to enable the button, so it is enabled
            // here.
            nextBtn.isEnabled = true
        }
    }

    /**
     * Receives the forgetPwd result; on failure a non-null message is toasted and the user can try
     * again.
     */
    private fun handleUpdateResult(bean: ViewModelResultBean) {
        nextBtn.isEnabled = true
        if (bean.isSuccess) {
           goToSuccessPage()
        } else {
            bean.msg?.let { showToast(it)}
        }
    }

    /**
     * Receives the resetPwd result and handles it the same way as handleUpdateResult.
     */
    private fun handleModifyResult(bean: ViewModelResultBean) {
        nextBtn.isEnabled = true
        if (bean.isSuccess) {
            goToSuccessPage()
        } else {
            bean.msg?.let { showToast(it)}
        }
    }

    /**
     * Runs only after the success screen returns RESULT_OK; passes newPwd back to the caller with
     * RESULT_OK and closes.
     */
    private fun returnNewPassword() {
        val intent = Intent()
        intent.putExtra(NEW_PWD_INTENT, newPwd)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun showResetDesc() {
        if (packageName == "") {
            resetPwdDesc.setText(R.string.oppo_reset_pwd_desc_string_lbs)
        }
    }

    /**
     * The checks run in order and stop at the first failure, so the user sees one toast at a time,
     * and a mismatch between the two entries is reported before any rule on the password itself.
     */
    private fun checkInputs(): Boolean {
        newPwd = newPwdInput.text.toString().trim()
        repeatPwd = repeatPwdInput.text.toString().trim()
        // The old password is not trimmed, unlike the two new ones.
        oldPwd = oldPwdInput.text.toString()
        //两次密码不一致
        if (!TextUtils.equals(newPwd, repeatPwd)) {
            OppoToastUtils.showText(getString(R.string.oppo_pwd_inconsistent_string), this)
            return false
        } else if (!OppoCheckPwdUtils.matchesRules(newPwd)) {
            //验证规则
            OppoToastUtils.showText(getString(R.string.oppo_pwd_do_not_rules_string), this)
            return false
        } else if (!OppoCheckPwdUtils.checkLength(newPwd, "8", "32")) {
            //验证长度
            OppoToastUtils.showText(getString(R.string.oppo_pwd_no_length_string), this)
            return false
        } else if (OppoCheckPwdUtils.hasSequentialChars(newPwd, 4, true)) {
            //验证连续字符
            OppoToastUtils.showText(getString(R.string.oppo_pwd_do_not_contains_string), this)
            return false
        } else if (OppoCheckPwdUtils.hasRepeatedChars(newPwd, 4)) {
            //验证重复字符
            OppoToastUtils.showText(getString(R.string.oppo_pwd_do_not_repeat_string), this)
            return false
        } else if (OppoCheckPwdUtils.hasForbiddenPattern(newPwd)) {
            OppoToastUtils.showText(getString(R.string.oppo_pwd_do_see_string), this)
            return false
        }
        return true
    }

    private fun initIntentData() {
        isUpdatePwd = intent.getBooleanExtra(UPDATE_PWD, false)
        isModifyPwd = intent.getBooleanExtra(MODIFY_INTENT, false)
        // A missing extra becomes an empty string, which later leaves the old-password field
        // editable.
        oldPwd = intent.getStringExtra(INPUT_OLD_PWD) ?: ""
    }

    private fun initLayout() {
        newPwdInput = findViewById(R.id.et_oppo_reset_pwd_input_new_pwd)
        repeatPwdInput = findViewById(R.id.et_oppo_reset_pwd_input_repeat_pwd)
        oldPwdInput = findViewById(R.id.et_oppo_reset_pwd_input_old_pwd)
        nextBtn = findViewById(R.id.tv_oppo_reset_pwd_next_btn)
        resetPwdDesc = findViewById(R.id.oppo_reset_pwd_desc)
        //是否可点击
        nextBtn.isEnabled = false
        oldPwdLayout = findViewById(R.id.ll_old_pwd)
        // The old-password row shows only in update mode, which is why initIntentData must run
        // before this method.
        oldPwdLayout.visibility = if(!isUpdatePwd) View.GONE else View.VISIBLE
        oldPwdInput.setText(oldPwd)
        // A prefilled old password is locked; the field is editable only when none was passed in.
        oldPwdInput.isEnabled = TextUtils.isEmpty(oldPwd)
    }

    private fun initListener() {
        //titleBar 事件
        titleBar.setTopLeftClickListener { view: View ->
            finishWithCancel(
                view
            )
        }
        //下一步
        nextBtn.setOnClickListener { view: View ->
            onNextClick(
                view
            )
        }

        // Next enables only when both new fields are non-empty, and in update mode without the
        // modify flag the old field must be filled too. Example: update mode, modify flag false,
        // old field empty; typing both new passwords still leaves Next disabled.
        newPwdInput.addTextChangedListener(object : SampleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    nextBtn.isEnabled = (it.isNotEmpty()) && (
                            (repeatPwdInput.text.isNotEmpty()) &&
                                    (isModifyPwd || !isUpdatePwd || (oldPwdInput.text.isNotEmpty())))
                }
            }
        })
        repeatPwdInput.addTextChangedListener(object : SampleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    nextBtn.isEnabled = (it.isNotEmpty()) && (
                            (newPwdInput.text.isNotEmpty()) &&
                                    (isModifyPwd || !isUpdatePwd || (oldPwdInput.text.isNotEmpty())))
                }
            }
        })
        // Editing the old field requires all three fields to be non-empty, whatever the mode flags
        // are.
        oldPwdInput.addTextChangedListener(object : SampleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                editable?.let {
                    nextBtn.isEnabled = (it.isNotEmpty()) && (
                            (newPwdInput.text.isNotEmpty()) &&
                            (repeatPwdInput.text.isNotEmpty()))
                }
            }
        })

        // forgetPwd results go to handleUpdateResult and resetPwd results go to
        // handleModifyResult; with this activity as owner they are delivered only while it is at
        // least started.
        viewModel.forgetPwdResult.observe(this, Observer (fun(bean: ViewModelResultBean) {
            handleUpdateResult(bean)
        }))

        viewModel.resetPwdResult.observe(this, Observer (fun (bean: ViewModelResultBean) {
            handleModifyResult(bean)
        }))
    }

    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setTopTitle(getString(R.string.account_36))
    }


    /**
     * Only the success screen, started with this request code and finishing with RESULT_OK, leads
     * to returning the new password; any other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK){
            returnNewPassword()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before initLayout looks up its views.
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.oppo_layout_reset_pwd)
        fullMyStatusBar()
        initActionBar(this)
        initIntentData()
        initLayout()
        initListener()
        showResetDesc()
    }

    private fun goToSuccessPage() {
        ActivityIntentTools.startActivityForResult2(this, OppoResetPwdSuccessActivity::class.java, requestCode)
    }

    private fun showToast(str: String) {
        OppoToastUtils.showText(str, this)
    }


}
