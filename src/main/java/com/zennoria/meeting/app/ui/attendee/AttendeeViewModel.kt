package com.zennoria.meeting.app.ui.attendee

import android.app.Application
import com.dornemex.eas.eclite.model.Me
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.logsdk.YZJLog
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel

/**
 * The attendees of the running meeting: who is in it (online) and who was invited and is not
 * (offline). The lists, invitations and mute orders are the server's, and no request of the tree
 * loads or sends them: the online list holds the local user only, the offline list no one, and
 * an invitation, agreement or mute order shows on this device only.
 */
class AttendeeViewModel(application: Application) : ChildMeetingViewModel(application) {

    companion object {
        private const val TAG = "AttendeeViewModel"

        /** conMikeStatus of a user on the mike. */
        private const val CON_MIKE = 4
    }

    val onlinePageData = ThreadMutableLiveData<AttendeePageData>()

    /** The offline attendees. */
    val pageDataLiveData = ThreadMutableLiveData<AttendeePageData>()

    /** Whether everyone was muted. */
    val muteStateData = ThreadMutableLiveData<Boolean>()

    val attendeeActionViewModelAdapter = AttendeeActionViewModelAdapter()

    private val socialAdapter = SocialViewModelAdapter()

    fun getSocialViewModelAdapter(): SocialViewModelAdapter = socialAdapter

    fun loadOnlineAttendees() {
        val self = MeetingUserStatusModel.generate(Me.get().id, Me.get().getMe())
        onlinePageData.value = AttendeePageData(listOf(self), true, false)
    }

    fun refreshOnlineAttendees() {
        loadOnlineAttendees()
    }

    fun loadOfflineAttendees() {
        pageDataLiveData.value = pageDataLiveData.value ?: AttendeePageData(emptyList(), true, false)
    }

    fun retryOfflineAttendees() {
        loadOfflineAttendees()
    }

    fun muteAll() {
        YZJLog.error(TAG, "muteAll: room = $roomId")
        muteStateData.value = true
    }

    /**
     * Invites an offline attendee again: the row shows as inviting for the invite window.
     */
    fun invite(model: MeetingUserStatusModel) {
        YZJLog.error(TAG, "invite: room = $roomId")
        val page = pageDataLiveData.value ?: return
        val invited = model.clone()
        invited.setLocalInvite(System.currentTimeMillis())
        pageDataLiveData.value = AttendeePageData(
            page.list.map { if (it == model) invited else it }, page.isFirstPage, page.hasMore
        )
    }

    /**
     * Replaces the attendee in the online list with its new state.
     */
    private fun replaceOnline(model: MeetingUserStatusModel) {
        val page = onlinePageData.value ?: return
        onlinePageData.value = AttendeePageData(
            page.list.map { if (it == model) model else it }, page.isFirstPage, page.hasMore
        )
    }

    /**
     * Answers an attendee's application to speak.
     */
    inner class AttendeeActionViewModelAdapter {

        fun agree(model: MeetingUserStatusModel) {
            replaceOnline(model.copy(model.mikeStatus, model.cameraStatus, CON_MIKE))
        }

        fun disagree(model: MeetingUserStatusModel) {
            replaceOnline(model.copy(model.mikeStatus, model.cameraStatus, model.conMikeStatus))
        }
    }

    /**
     * Invites people to the meeting. Picking whom is the contact picker's, which the meeting
     * does not reach; the request is only logged.
     */
    inner class SocialViewModelAdapter {

        fun invite(single: Boolean) {
            YZJLog.error(TAG, "invite: single = $single, room = $roomId")
        }
    }
}
