/*
 * Shows a transparent dialog-style screen that asks for a free-text reason, filling its title,
 * subtitle and input hint from the extras that getStartIntent packs. Cancel and confirm both set
 * result code 1000 and finish; the caller tells them apart by the "type" extra ("cancel" or
 * "confirm"), and confirm also returns the typed text under "text". On entry a mask fades in while
 * the content slides up from below the screen, both over 300 ms. On a non-light skin, dark
 * drawables replace the layout's backgrounds.
 */
package com.melvenix.android.ui.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.melvenix.android.base.BaseFragmentActivity
import com.melvenix.android.ui.UIutils
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager

class InGroupCauseActivity : BaseFragmentActivity() {

    companion object {
        @JvmStatic
        fun getStartIntent(
            mContext: Context?,
            title: String?,
            subtitle: String?,
            placeHolder: String?
        ): Intent {
            // These three keys must match the ones read in onCreate; null arguments read back as
            // null there, which is handled the same as an empty string.
            return Intent(mContext, InGroupCauseActivity::class.java).apply {
                putExtra("title", title)
                putExtra("subtitle", subtitle)
                putExtra("placeHolder", placeHolder)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        val title = intent.getStringExtra("title")
        val subTitle = intent.getStringExtra("subtitle")
        val placeHolder = intent.getStringExtra("placeHolder")

        // With a transparent window background, the backdrop is the mask view that
        // playEnterAnimator fades in, not a solid window fill.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_in_group_cause)
        UIutils.applyStatusBarStyle(this)
        val rootView = findViewById<View>(R.id.llRootView)

        val tvTitle = findViewById<TextView>(R.id.title)
        val tvSubTitle = findViewById<TextView>(R.id.subTitle)
        val etInput = findViewById<EditText>(R.id.editTextCause)
        val tvCancel = findViewById<TextView>(R.id.corefoundation_dialog_left)
        val tvConfirm = findViewById<TextView>(R.id.corefoundation_dialog_right)

        // An empty or missing title removes its view from the layout (GONE), while an empty
        // subtitle below keeps its space (INVISIBLE).
        if (!TextUtils.isEmpty(title)) {
            tvTitle!!.text = title
        } else {
            tvTitle!!.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(subTitle)) {
            tvSubTitle!!.text = subTitle
        } else {
            tvSubTitle!!.visibility = View.INVISIBLE
        }

        // Setting an empty hint also overrides any hint declared in the layout.
        if (!TextUtils.isEmpty(placeHolder)) {
            etInput!!.hint = placeHolder
        } else {
            etInput!!.hint = ""
        }


        tvCancel!!.setOnClickListener { v: View -> onCancelClick(this, v) }
        tvConfirm!!.setOnClickListener { v: View -> onConfirmClick(etInput, this, v) }

        // Only the dark case changes backgrounds; the light theme keeps the drawables from the
        // layout.
        if (!SkinManager.isLightTheme()) {
            rootView!!.setBackgroundResource(R.drawable.bg_in_group_cause_black)
            etInput!!.setBackgroundResource(R.drawable.round_translation_appraise_black)
        }
        playEnterAnimator()

    }


    private fun onCancelClick(activity: InGroupCauseActivity, v: View?) {
        val mIntent = Intent()
        mIntent.putExtra("type", "cancel")
        // Cancel and confirm share result code 1000, so callers must read the "type" extra to know
        // which button closed the screen.
        activity.setResult(1000, mIntent)
        activity.finish()
    }

    private fun onConfirmClick(etInput: EditText?, activity: InGroupCauseActivity, v: View?) {
        val mIntent = Intent()
        mIntent.putExtra("type", "confirm")
        // Falling back to an empty string means every confirm result carries a "text" extra.
        if (etInput!!.text != null) {
            mIntent.putExtra("text", etInput.text.toString())
        } else {
            mIntent.putExtra("text", "")
        }
        activity.setResult(1000, mIntent)
        activity.finish()
    }


    private fun playEnterAnimator() {
        val maskView = findViewById<View>(R.id.v_bg_color)
        val rootView = findViewById<View>(R.id.relativeLayout_root)
        val maskAlpha =
            ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1f).setDuration(300)
        // The start offset is the full screen height in pixels, so the content begins off screen;
        // on a 2400 px tall display it starts 2400 px down and slides to 0.
        val rootTranslationY = ObjectAnimator.ofFloat(
            rootView,
            "translationY",
            resources.displayMetrics.heightPixels.toFloat(),
            0f
        ).setDuration(300)
        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : TranslationAppraiseActivity.AnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
            }
        })
        // Both animators run at once with the same 300 ms duration, so the fade and the slide
        // finish together.
        animatorSet.playTogether(maskAlpha, rootTranslationY)
        animatorSet.start()
    }

}
