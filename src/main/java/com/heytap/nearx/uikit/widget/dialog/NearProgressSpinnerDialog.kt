/*
 * Shows a horizontal progress bar in a spinner dialog and, when the cancelable flag is set, adds a
 * Cancel button. Max and progress updates go to the bar once onCreate has created it; before that,
 * they are passed to setTitleRes and setMessageRes. The title text or resource is remembered so
 * that applyTitle can set it again after super.onCreate. Bar and progress colours are applied in
 * onCreate only when they differ from white.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.annotation.ColorInt

import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.widget.progress.NearHorizontalProgressBar

open class NearProgressSpinnerDialog(context: Context) : SpinnerDialog(context) {

    /**
     * These flags are read in onCreate and in the cancel click handler.
     */
    private var dismissOnCancel = false
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var cancelableFlag = false
    /**
     * Null until onCreate inflates the layout; whether it is null decides where max and progress
     * values go.
     */
    private var progressBar: NearHorizontalProgressBar? = null
    private lateinit var body: LinearLayout
    /**
     * In applyTitle, title takes priority over titleRes2.
     */
    private var title: CharSequence? = null
    private var titleRes2 = 0
    /**
     * White means the bar keeps its own colour, so choosing white explicitly has no effect.
     */
    @ColorInt
    private var barColor = Color.WHITE
    @ColorInt
    private var progressColor = Color.WHITE

    override fun setTitle(title: CharSequence?) {
        this.title = title
        super.setTitle(title)
    }

    override fun setTitle(titleResId: Int) {
        this.titleRes2 = titleResId
        super.setTitle(titleResId)
    }

    /**
     * Sets the stored title again after super.onCreate; the text wins over the resource, and
     * nothing is set when neither was given.
     */
    private fun applyTitle() {
        if (title != null) {
            super.setTitle(title)
        } else if (titleRes2 != 0) {
            super.setTitle(titleRes2)
        }
    }


    /**
     * The max value arrives under this name. For example, max 100 before onCreate is passed to
     * setTitleRes; after onCreate it goes straight to progressBar.max.
     */
    override fun onTitleResChanged(max: Int) {
        if (progressBar != null) {
            progressBar?.max = max
        } else {
            setTitleRes(max)
        }
    }

    override fun onMessageResChanged(progress: Int) {
        // Keyed on progressBar, so values set before onCreate are kept through setMessageRes
        // and applied when they are replayed.
        if (progressBar != null) {
            progressBar?.progress = progress
        } else {
            setMessageRes(progress)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Inflated without a parent, then handed to setView before super.onCreate.
        val layout = LayoutInflater.from(context).inflate(R.layout.nx_progress_dialog_horizatal, null)
        progressBar = layout.findViewById<NearHorizontalProgressBar>(R.id.progress)
        if (barColor != Color.WHITE) {
            progressBar?.setBarColor(barColor)
        }
        if (progressColor != Color.WHITE) {
            progressBar?.setProgressColor(progressColor)
        }
        body = layout.findViewById<LinearLayout>(R.id.body)!!
        val res = context.resources
        // The top padding is the same in both cases; cancelable dialogs use the cancelable bottom
        // padding dimension instead.
        if (cancelableFlag) {
            body.setPadding(0,
                            res.getDimensionPixelSize(R.dimen.nx_loading_dialog_padding_top), 0,
                            res.getDimensionPixelSize(R.dimen.nx_loading_cancelable_dialog_padding_bottom))
        } else {
            body.setPadding(0,
                            res.getDimensionPixelSize(R.dimen.nx_loading_dialog_padding_top), 0,
                            res.getDimensionPixelSize(R.dimen.nx_loading_dialog_padding_bottom))
        }
        setView(layout)
        if (cancelableFlag) {
            // The neutral button notifies cancelListener, resets progress to 0, and dismisses only
            // when dismissOnCancel is set.
            setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(android.R.string.cancel),
                      DialogInterface.OnClickListener { dialogInterface, _ ->
                          cancelListener?.onCancel(dialogInterface)
                          // By this point the bar exists, so the reset goes to
                          // progressBar.progress.
                          onMessageResChanged(0)
                          if (dismissOnCancel) {
                              dismiss()
                          }
                      })
        }
        // Called after setView and setButton so that both are in place; applyTitle then sets the
        // title again.
        super.onCreate(savedInstanceState)
        applyTitle()
    }
}
