/*
 * Shows an update prompt whose confirm button hands control to a MyDialogListener. The caller sets
 * the version and update text, then calls showDialog, which stores the forceUpdate flag, sets
 * whether the dialog can be cancelled and shows it. Showing triggers onCreate, which builds the
 * views, fills the localised texts and hides everything but the title, version, info and confirm
 * button. On confirm, the listener is notified first, and the dialog closes only when the update
 * is not forced.
 */
package com.melvenix.android.dailog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.melvenix.android.util.Utils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.oppo.im.autosize.AutoApplication
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.dialog.HookDialog

class CheckLocalApkDialog(
    private val context: Context,
    themeResId: Int,
    listener: MyDialogListener
) : HookDialog(context, themeResId), View.OnClickListener {
    /**
     * Held as nullable, so onClick reaches the callback through a safe call.
     */
    private var listener: MyDialogListener? = listener
    private var titleView: TextView? = null
    private var confirmButton: TextView? = null
    private var cancelButton: TextView? = null
    private var emptyView: View? = null
    private var checkLayout: View? = null
    private var latestVersionView: TextView? = null
    private var updateInfoView: TextView? = null
    private var checkBox: CheckBox? = null
    private var checkText: TextView? = null
    /**
     * Written only by showDialog, and read by onClick and by the cancelable setting.
     */
    private var forceUpdate: Boolean = false
    /**
     * Empty by default, so onCreate shows a localised fallback unless setLatestVersion was called
     * first.
     */
    private var latestVersion: String = ""
    private var updateInfo: String = ""


    override fun onClick(v: View) {
        if (v.id == R.id.confirm_btn) {
            listener?.let { it.onConfirmClick(v) }
            // A forced update leaves the dialog open after confirm, so the user cannot get past
            // it.
            if (!forceUpdate) {
                cancel()
            }
        }
    }

    interface MyDialogListener {
        fun onConfirmClick(v: View?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates with no parent and does not attach, so the root becomes the whole content view.
        val dataBinding =
            DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(this.context),
                R.layout.dialog_update_app,
                null,
                false
            )
        setContentView(dataBinding.root)
        titleView = this.findViewById<TextView>(R.id.title) as TextView?
        confirmButton = findViewById<TextView>(R.id.confirm_btn) as TextView
        cancelButton = findViewById<TextView>(R.id.cancle_btn) as TextView
        emptyView = findViewById<View>(R.id.view_empty) as View?
        checkLayout = findViewById<View>(R.id.checkLayout) as View?
        confirmButton?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
        // If latestVersion is "", the text comes from the "dialog_update_app_latest_version_text"
        // lookup instead.
        var latestVersionText = latestVersion
        latestVersionView = findViewById<TextView>(R.id.latest_version) as TextView
        if (TextUtils.isEmpty(latestVersion)) {
            latestVersionText =
                FlutterMultiLangModel.getFormattedText("dialog_update_app_latest_version_text", null)
        }
        latestVersionView?.text = latestVersionText
        updateInfoView = findViewById<TextView>(R.id.update_info) as TextView
        updateInfoView?.text = updateInfo
        // Lets long update notes scroll inside the TextView rather than stretching the dialog.
        updateInfoView?.setMovementMethod(ScrollingMovementMethod())
        checkBox = findViewById<CheckBox>(R.id.check_btn) as CheckBox
        checkText = findViewById<TextView>(R.id.check_text) as TextView?
        checkLayout?.setOnClickListener(this)
        checkText?.text = FlutterMultiLangModel.getFormattedText(
                "ignore_this_version", null
        )
        cancelButton?.text = FlutterMultiLangModel.getFormattedText("update_next_time", null)
        // Together with the lines below, this fixes a single-button layout: the spacer shows,
        // while the cancel button, divider, checkbox and ignore row are hidden.
        emptyView?.visibility = View.VISIBLE
        cancelButton?.visibility = View.GONE
        (findViewById<View>(R.id.viewLineLayout) as View).visibility = View.GONE
        checkBox?.visibility = View.GONE
        confirmButton?.text = FlutterMultiLangModel.getFormattedText("download_statue_finish", null)
        titleView?.text = FlutterMultiLangModel.getFormattedText("new_version_install_remind", null)
        checkLayout?.visibility = View.GONE
        // Runs after setContentView so the window attributes exist to be changed.
        adjustDialogWidth()
    }

    /**
     * Because && binds before ||, the test is (fold phone and unfolded) or pad. A folded fold
     * phone that is not a pad keeps the theme width, while an unfolded one gets 360 dp converted
     * to px.
     */
    private fun adjustDialogWidth() {
        val isFoldPhone = FoldUIConfigUtils.isFoldPhone(FoldUtils.getHomeActivity())
        val isFolded = FoldUIConfigUtils.isFolded(FoldUtils.getHomeActivity())
        val isPad = AutoApplication.isPad(FoldUtils.getHomeActivity())
        if (isFoldPhone && !isFolded || isPad) {
            this.window?.let {
                val lp = it.attributes
                lp.width = Utils.dp2px(getContext(), 360f)
                it.attributes = lp
            }
        }
    }

    /**
     * Must be called before the first show, because onCreate reads the value only once.
     */
    fun setUpdateInfo(updateInfo: String) {
        this.updateInfo = updateInfo
    }

    fun setLatestVersion(latestVersion: String) {
        this.latestVersion = latestVersion
    }

    /**
     * Sets how the dialog can be dismissed from the flag, then shows it. Nothing is shown if the
     * context is a finishing Activity.
     */
    fun showDialog(forceUpdate: Boolean) {
        if (context is Activity) {
            if (context.isFinishing) {
                YZJLog.error("CheckLocalApkDialog", "activity isFinishing")
                return
            }
        }
        this.forceUpdate = forceUpdate
        this.setCanceledOnTouchOutside(false)
        // Touching outside never dismisses, and back or cancel works only when the update is not
        // forced.
        this.setCancelable(!this.forceUpdate)
        // Any exception thrown by show() is logged and swallowed, so callers never see it.
        try {
            show()
        } catch (e: Exception) {
            YZJLog.error("CheckLocalApkDialog", "showDialog#e:$e")
        }
    }

}
