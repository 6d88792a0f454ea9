/*
 * A title editor that fills its EditText from viewModel.title, puts the cursor at the end, and
 * opens the keyboard after a 500 ms delay. A text watcher sets the save and clear controls to
 * alpha 0.5 when the field is empty and to 1 otherwise. Save trims the text and either sends it to
 * updateTitle or gives the view model an empty-title message resource. The left button, the Done
 * action and any touch on the root view all hide the keyboard. Only the left button closes the
 * screen.
 */
package com.zennoria.meeting.app.ui.main.live.title

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galvonex.common.util.KeyboardUtil
import com.galvonex.utils.ShakeViewUtils
import com.galvonex.widget.SampleTextWatcher
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity

/**
 * 标题编辑页面
 *
 */
class SetTitleActivity : ChildMeetingActivity<SetTitleViewModel>() {

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, SetTitleActivity::class.java))
        }
    }

    override fun getTitleResId(): Int = R.string.meeting_update_title

    override fun getVsLayoutResId(): Int = R.layout.meeting_dialog_vs_title

    override fun viewModelClass(): Class<SetTitleViewModel> = SetTitleViewModel::class.java

    /**
     * Returning true reports the left click as handled here. The screen closes 300 ms after the
     * hide request, so the keyboard is dismissed before finish runs.
     */
    override fun interceptLeftClick(view: View): Boolean {
        KeyboardUtil.hideKeyboard(findViewById<EditText>(R.id.meeting_dialog_vs_title_et))
        findViewById<EditText>(R.id.meeting_dialog_vs_title_et).postDelayed({
            finishEditing(this)
        }, 300)
        return true
    }

    override fun onViewCreated() {
        rightTextView.setTextColor(ContextCompat.getColor(this, R.color.meeting_theme))
        setRightText(R.string.meeting_save)
        setRightVisible(View.VISIBLE)
        // Save is only dimmed at 0.5, never disabled, so a tap on it still reaches saveTitle,
        // which handles empty input itself.
        rightTextView.alpha = 0.5F
        val activity = this
        findViewById<EditText>(R.id.meeting_dialog_vs_title_et).setText(viewModel.title)
        // This places the cursor after the last character; for "Weekly", length 6 gives selection
        // 6.
        findViewById<EditText>(R.id.meeting_dialog_vs_title_et).setSelection(viewModel.title.length)
        ShakeViewUtils.setAntiShakeClick(findViewById<ImageView>(R.id.meeting_dialog_vs_title_clear)) {
            clearTitleText(activity)
        }
        ShakeViewUtils.setAntiShakeClick(rightTextView) {
            saveTitle(activity)
        }
        findViewById<EditText>(R.id.meeting_dialog_vs_title_et).setOnEditorActionListener { view, i, event ->
            handleEditorAction(activity, view, i, event)
        }
        findViewById<EditText>(R.id.meeting_dialog_vs_title_et).addTextChangedListener(object : SampleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // This check does not trim. For "   " save and clear go to full alpha, yet
                // saveTitle trims it to empty and takes the empty-title path.
                if (editable?.toString().isNullOrEmpty()) {
                    rightTextView.alpha = 0.5F
                    findViewById<ImageView>(R.id.meeting_dialog_vs_title_clear).isClickable = false
                    findViewById<ImageView>(R.id.meeting_dialog_vs_title_clear).alpha = 0.5F
                } else {
                    rightTextView.alpha = 1F
                    findViewById<ImageView>(R.id.meeting_dialog_vs_title_clear).isClickable = true
                    findViewById<ImageView>(R.id.meeting_dialog_vs_title_clear).alpha = 1F
                }
            }
        })
        findViewById<EditText>(R.id.meeting_dialog_vs_title_et).postDelayed({
            showKeyboard(activity)
        }, 500)
        // The touch handler returns false, so touches on the root are not consumed and still reach
        // other handling.
        rootView.setOnTouchListener { view, event ->
            handleTouch(activity, view, event)
        }
    }

    /**
     * 关闭页面
     */
    private fun finishEditing(activity: SetTitleActivity) {
        activity.finish()
    }

    /**
     * 清理标题
     */
    private fun clearTitleText(activity: SetTitleActivity) {
        activity.findViewById<EditText>(R.id.meeting_dialog_vs_title_et).setText("")
    }

    /**
     * 显示键盘
     */
    private fun showKeyboard(activity: SetTitleActivity) {
        KeyboardUtil.showKeyboard(activity.findViewById<EditText>(R.id.meeting_dialog_vs_title_et))
    }

    /**
     * 保存标题
     */
    private fun saveTitle(activity: SetTitleActivity) {
        // Trimming means "  Q3  " is saved as "Q3", and input made only of spaces counts as empty.
        val title = activity.findViewById<EditText>(R.id.meeting_dialog_vs_title_et).text.toString().trim()
        if (title.isNotEmpty()) {// 有内容才可以保存
            activity.viewModel.updateTitle(title)
            KeyboardUtil.hideKeyboard(activity.findViewById<EditText>(R.id.meeting_dialog_vs_title_et))
        }else{
            // An empty title never reaches updateTitle. The keyboard stays open, and the view
            // model receives the message resource instead.
            activity.viewModel.setTitleRes(R.string.meeting_toast_empty_title)
        }
    }

    /**
     * 处理键盘点击事件
     */
    private fun handleEditorAction(
        activity: SetTitleActivity,
        textView: TextView,
        actionId: Int,
        keyEvent: KeyEvent?
    ): Boolean {
        // Done hides the keyboard, drops focus and consumes the action without saving.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtil.hideKeyboard(activity.findViewById<EditText>(R.id.meeting_dialog_vs_title_et))
            activity.findViewById<EditText>(R.id.meeting_dialog_vs_title_et).clearFocus()
            return true
        } else if (keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
            return true
        }
        return false
    }

    /**
     * 处理触摸事件
     */
    private fun handleTouch(activity: SetTitleActivity, v: View?, event: MotionEvent): Boolean {
        // Touching anywhere on the root hides the keyboard.
        if (event.action == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(activity.findViewById<EditText>(R.id.meeting_dialog_vs_title_et))
            // This runs only on ACTION_DOWN, so the hide request and performClick fire once per
            // gesture, not on every move or up event.
            activity.rootView.performClick()
        }
        return false
    }

}
