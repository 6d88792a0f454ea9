/*
 * An AlertDialog variant that builds its own AlertController, turns off cancel on outside touch
 * and sets a fixed window animation. Title and message resource ids and message text given before
 * the dialog is created are stored in fields. onCreate replays them before the base class builds
 * the dialog: resource ids go to the overridable hooks, and text goes back through setMessage.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.heytap.nearx.uikit.R

open class SpinnerDialog internal constructor(context: Context) : AlertDialog(context) {

    private var titleRes: Int = 0
    private var messageRes: Int = 0

    private var messageView: TextView? = null
    private var contentView: View? = null
    // Message kept until a content view exists to show it
    private var pendingMessage: CharSequence? = null

    override fun setupController(themeId: Int) {
        initAlertController(themeId)
    }

    open fun initAlertController(themeId: Int) {
        // window!! throws if the dialog has no window yet, so this must run once a window exists;
        // the same window then gets the animation style.
        alertController = AlertController(context, this, window!!)
        setCanceledOnTouchOutside(false)
        window!!.setWindowAnimations(R.style.NXColorDialogAnimation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only positive ids reach the hooks; 0, the field default, means no id was set.
        if (titleRes > 0) {
            onTitleResChanged(titleRes)
        }
        if (messageRes > 0) {
            onMessageResChanged(messageRes)
        }

        val message = pendingMessage
        if (message != null) {
            setMessage(message)
        }
        // The replay runs before super.onCreate, so subclasses overriding the hooks act ahead of
        // the base class setup.
        super.onCreate(savedInstanceState)
    }

    /**
     * While contentView is null the text is only stored in pendingMessage, for onCreate to pass
     * back in.
     */
    open fun setMessage(message: CharSequence) {
        if (contentView != null) {
            messageView?.text = message
        } else {
            pendingMessage = message
        }
    }

    protected fun setTitleRes(resId: Int) {
        titleRes = resId
    }

    protected fun setMessageRes(resId: Int) {
        messageRes = resId
    }

    open fun onTitleResChanged(resId: Int) {

    }

    open fun onMessageResChanged(resId: Int) {

    }
}
