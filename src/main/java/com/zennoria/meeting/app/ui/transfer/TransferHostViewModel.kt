package com.zennoria.meeting.app.ui.transfer

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.logsdk.YZJLog
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.ui.attendee.AttendeePageData
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel

/**
 * The attendees the host role may go to, and the handover itself. The attendee list is the
 * server's and no request of the tree loads it, so the pages hold no one; the handover is told to
 * the running meeting's listeners, which close the meeting's child screens.
 */
class TransferHostViewModel(application: Application) : ChildMeetingViewModel(application) {

    companion object {
        private const val TAG = "TransferHostViewModel"
    }

    val pageDataLiveData = ThreadMutableLiveData<AttendeePageData>()

    fun loadData() {
        pageDataLiveData.value = AttendeePageData(emptyList(), true, false)
    }

    fun loadMore() {
        YZJLog.debug(TAG, "loadMore: no further page")
        pageDataLiveData.value = pageDataLiveData.value ?: AttendeePageData(emptyList(), true, false)
    }

    fun transferHost(userId: String, personName: String?) {
        YZJLog.debug(TAG, "transferHost: to $personName")
        MeetingLifeCycleHelper.getInstance().transferHost(userId, false)
    }

    fun transferHostAndQuit(userId: String) {
        MeetingLifeCycleHelper.getInstance().transferHost(userId, true)
    }
}
