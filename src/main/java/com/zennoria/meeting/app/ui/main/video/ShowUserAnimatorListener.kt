/*
 * After a show-user animation ends, reveals the full video view's controls and, only while the
 * preference flag is unset, makes the drag hint group visible, then sets that flag.
 */
package com.zennoria.meeting.app.ui.main.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import androidx.constraintlayout.widget.Group

import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingPrefsCompat

/**
 * 显示用户动画结束后的监听
 */
class ShowUserAnimatorListener(private val videoView: FullVideoView) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        FullVideoView.showControlsFor(videoView)
        // 拖动提示只显示一次
        if (!MeetingPrefsCompat.isDragHintShown()) {
            (videoView.findCachedView(R.id.meeting_ly_full_video_drag) as Group)
                .visibility = View.VISIBLE
            // Setting the flag right after the hint appears keeps later animation ends from
            // showing it again.
            MeetingPrefsCompat.markDragHintShown()
        }
    }
}
