/*
 * Shows a startup privacy-consent screen that can be left only by agreeing or by confirming exit
 * in a dialog, because back presses and swipe-back are both disabled. The checkbox controls
 * whether the agree button is enabled. Agreeing sets the start-privacy preference and finishes
 * with RESULT_OK, while confirming exit finishes with RESULT_CANCELED, so the caller decides what
 * happens next. Two bracketed titles in the confirmation text become clickable spans that open the
 * privacy policy and the user agreement as web pages without a menu.
 */
package com.galvonex.privacy

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.melvenix.android.data.prefs.compat.AppPrefsCompat
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.ui.UIutils
import com.melvenix.android.ui.view.HightLightTaskClickSpan
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.web.ui.LightAppUIHelper
import com.galvonex.web.ui.WebParams

class StartPrivacyActivity : SwipeBackActivity() {

    /**
     * Left empty so the back key cannot dismiss the consent screen; together with
     * setSwipeBackEnable(false), the user must either agree or exit.
     */
    override fun onBackPressed() {
        // 拦截禁止退出
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.start_act_privacy)
        UIutils.setFullScreen(this)
        UIutils.setStatusBarColorSkinNonFold(this, R.color.transparent, true)
        setSwipeBackEnable(false)

        val agree = findViewById<TextView>(R.id.start_privacy_agree)
        // Only the checkbox listener below changes whether this button is enabled.
        agree.setOnClickListener { v -> onAgreeClick(v) }

        val privacyCheck = findViewById<CheckBox>(R.id.ck_privacy)
        privacyCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            onPrivacyCheckChanged(agree, buttonView, isChecked)
        }

        val disagree = findViewById<TextView>(R.id.start_privacy_disagree)
        disagree.setOnClickListener { v -> onDisagreeClick(v) }

        val privacyConfirmTips = findViewById<TextView>(R.id.start_privacy_confirm_tips)
        // Span ranges are found by searching the layout's own text for the bracketed titles, so
        // they depend on that text's exact wording.
        val texts = privacyConfirmTips.text.toString()
        val spTexts = SpannableStringBuilder(texts)
        run {
            val privacyLicenseIndex = texts.indexOf("《隐", 0, false)
            // indexOf gives the start of 策》, so adding 2 moves the end past both characters and
            // the closing bracket falls inside the exclusive span.
            val privacyLicenseLastIndex = texts.indexOf("策》", 0, false) + 2
            val privacyHighlight = HightLightTaskClickSpan(
                texts,
                resources.getColor(R.color.fc18),
                HightLightTaskClickSpan.HightLightTaskClickListener { text ->
                    openPrivacyAgreement(text)
                }
                , false
            )
            spTexts.setSpan(
                privacyHighlight,
                privacyLicenseIndex,
                privacyLicenseLastIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        run {
            val userLicenseIndex = texts.indexOf("《用", 0, false)
            // Adding 3 covers the three characters of 协议》, so the span ends just after the closing
            // bracket.
            val licenseLastIndex = texts.indexOf("协议》", 0, false) + 3
            val userHighlight = HightLightTaskClickSpan(
                texts,
                resources.getColor(R.color.fc18),
                HightLightTaskClickSpan.HightLightTaskClickListener { text ->
                    openUserAgreement(text)
                }
                , false
            )
            spTexts.setSpan(
                userHighlight,
                userLicenseIndex,
                licenseLastIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // LinkMovementMethod is what routes taps to the click spans; without it they would only be
        // coloured.
        privacyConfirmTips.movementMethod = LinkMovementMethod.getInstance()
        privacyConfirmTips.text = spTexts
    }

    private fun onAgreeClick(view: View) {
        // The preference is written before finishing, so by the time the caller sees RESULT_OK,
        // consent is already recorded.
        AppPrefsCompat.setStartPrivacyShow(true)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun onPrivacyCheckChanged(agree: TextView, buttonView: CompoundButton, isChecked: Boolean) {
        agree.isEnabled = isChecked
    }

    private fun onDisagreeClick(view: View) {
        val builder = AlertDialog.Builder(this)
        // The 查看协议 button has no listener, so it only closes the dialog and leaves the user on
        // this screen to read the links.
        builder.setTitle("您需要同意本隐私政策才能继续使用星桥办公")
            .setMessage("若您不同意隐私政策，很遗憾我们将无法为您提供服务。")
            .setNegativeButton("查看协议", null)
            .setPositiveButton("退出应用") { dialog, which -> onExitConfirm(dialog, which) }
        builder.create().show()

    }

    private fun onExitConfirm(dialog: DialogInterface?, which: Int) {
        // Only this confirmed path ends the screen without consent; the preference is left unset.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun openPrivacyAgreement(text: String) {
        var url = "https://www.workspace.example/public/agreement/privacy.html"

        if (!TextUtils.isEmpty("")) {
            url = ""
        }

        // The title comes from the localized text table, while the URL is a fixed address.
        val params = WebParams.Builder()
            .setUrlParams(url)
            .setTitle(FlutterMultiLangModel.getFormattedText("privacy_agreement_text", null))
            .setShowMenu(false)
        LightAppUIHelper.openWeb(this@StartPrivacyActivity, params)
    }

    private fun openUserAgreement(text: String) {
        // Same setup as the privacy link but with its own fixed URL and localized title, again
        // with the menu hidden.
        val params = WebParams.Builder()
            .setUrlParams("https://workspace.example/public/cloudhome/client-agreement.html")
            .setTitle(FlutterMultiLangModel.getFormattedText("account_text_user_agreement", null))
            .setShowMenu(false)
        LightAppUIHelper.openWeb(this@StartPrivacyActivity, params)
    }

}
