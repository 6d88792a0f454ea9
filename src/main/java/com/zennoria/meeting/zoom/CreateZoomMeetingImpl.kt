package com.zennoria.meeting.zoom

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.dornemex.eas.eclite.model.Group
import com.melvenix.android.util.LoadingDialog
import com.alnedex.im.router.zoom.module.common.request.DefaultListener
import com.zennoria.meeting.zoom.request.ZoomCreateBean
import com.zennoria.meeting.zoom.request.ZoomInfoModel
import com.zennoria.meeting.zoom.request.ZoomRequestUtils

/**
 * Creates a Zoom meeting for a chat: the server makes it and tells the chat. A meeting that starts
 * now (muteRing false) is opened as host at once; the creation screen closes after either.
 */
class CreateZoomMeetingImpl {

    fun createFromGroup(activity: FragmentActivity, group: Group?, userId: String, name: String,
                        startTime: String, startTimeZone: String, startTimestamp: Long, muteRing: Boolean) {
        val inviteUserIds = if (TextUtils.isEmpty(userId)) null else listOf(userId)
        val bean = ZoomCreateBean(inviteUserIds, muteRing, group?.groupId, name, startTime, startTimeZone, startTimestamp)
        LoadingDialog.getInstance().showLoading(activity, "")
        ZoomRequestUtils.createZoomMeeting(bean, object : DefaultListener<ZoomInfoModel>() {
            override fun onSuccess(t: ZoomInfoModel) {
                super.onSuccess(t)
                if (activity.isFinishing) {
                    return
                }
                if (!muteRing) {
                    ZoomMeetingHelper.openUrlIfAllowed(activity, t.startUrl)
                }
                activity.finish()
            }

            override fun onFinish() {
                super.onFinish()
                LoadingDialog.getInstance().dismissLoading()
            }
        })
    }
}
