/*
 * A rounded comment bar whose corner radius is half its height, drawn on a translucent fcu3
 * background, with its own inflated content. Once bind is called with a view model, a lifecycle
 * owner and the EditText to focus, the like view sends a like, and tapping the bar opens comment
 * input and shows the keyboard. A mute-state observer then decides whether the like, hint or muted
 * views are visible and whether the bar itself accepts taps.
 */
package com.zennoria.meeting.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.flyco.roundview.RoundRelativeLayout
import com.galvonex.common.util.KeyboardUtil
import com.galvonex.utils.ShakeViewUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.MeetingViewModel

class CommentLayout(
    context: Context,
    set: AttributeSet?
) : RoundRelativeLayout(context, set) {
    /**
     * Each of these getters looks the view up on every access, and the !! throws if the inflated
     * layout lacks that id.
     */
    private val meeting_ly_comment_like: View get() = findViewById<View>(R.id.meeting_ly_comment_like)!!
    private val meeting_ly_comment_hint: View get() = findViewById<View>(R.id.meeting_ly_comment_hint)!!
    private val meeting_ly_comment_muted: TextView get() = findViewById<TextView>(R.id.meeting_ly_comment_muted)!!
    init {
        delegate.setIsRadiusHalfHeight(true)
        delegate.setBackgroundColor(ContextCompat.getColor(context, R.color.fcu3_70))
        // The layout is inflated into this view so the view lookups below resolve against it.
        View.inflate(context, R.layout.meeting_ly_comment, this)
    }

    fun bind(meetingViewModel: MeetingViewModel, lifecycleOwner: LifecycleOwner, editText: EditText) {
        ShakeViewUtils.setAntiShakeClick(meeting_ly_comment_like) {
            meetingViewModel.commentHelper.sendLike()
        }
        // This is the bar's own click; in both mute states setClickable(false) stops taps on the
        // bar from reaching it.
        ShakeViewUtils.setAntiShakeClick(this) {
            meetingViewModel.showCommentInput()
            KeyboardUtil.showKeyboard(editText)
        }
        // Values other than 1 or 2, such as 0, fall to the last branch, which restores the like
        // and hint views and re-enables the bar.
        meetingViewModel.meetingLiveData.commentMuteStateLiveData.observe(lifecycleOwner) {
            // 1: everyone is muted, 2: only the current user is muted
            if (it == 1) {
                meeting_ly_comment_like.setVisibility(View.GONE)
                meeting_ly_comment_hint.setVisibility(View.GONE)
                meeting_ly_comment_muted.setVisibility(View.VISIBLE)
                meeting_ly_comment_muted.setText(R.string.meeting_be_muted_all)
                setClickable(false)
            } else if (it == 2) {
                meeting_ly_comment_like.setVisibility(View.GONE)
                meeting_ly_comment_hint.setVisibility(View.GONE)
                meeting_ly_comment_muted.setVisibility(View.VISIBLE)
                // Same layout as the all-muted case; only the message text differs.
                meeting_ly_comment_muted.setText(R.string.meeting_be_muted)
                setClickable(false)
            } else {
                // Hides the muted message again, so a switch from muted back to unmuted restores
                // the normal bar.
                meeting_ly_comment_like.setVisibility(View.VISIBLE)
                meeting_ly_comment_hint.setVisibility(View.VISIBLE)
                meeting_ly_comment_muted.setVisibility(View.GONE)
                setClickable(true)
            }
        }
    }
}
