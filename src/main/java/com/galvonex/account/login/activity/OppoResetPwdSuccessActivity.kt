/*
 * Shows the password-reset success screen; goBackLogin finishes it with RESULT_OK, which
 * OppoResetPwdActivity passes on to its own caller with the new password.
 */
package com.galvonex.account.login.activity

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.melvenix.android.ui.SwipeBackActivity
import com.ocrm.im.R

/**
 *密码重置成功
 */
class OppoResetPwdSuccessActivity : SwipeBackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.oppo_layout_reset_pwd_success)
        fullMyStatusBar()
    }

    /**
     * Other exits, such as Back, leave the result as RESULT_CANCELED.
     */
    fun goBackLogin(view: View) {
        setResult(RESULT_OK)
        finish()
    }
}
