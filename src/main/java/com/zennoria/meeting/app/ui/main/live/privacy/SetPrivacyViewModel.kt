package com.zennoria.meeting.app.ui.main.live.privacy

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingPrivacy
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel

/**
 * The privacy of the running meeting. No request of the tree reads or saves it on the server, so
 * it is the one MeetingLifeCycleHelper holds for this meeting.
 */
class SetPrivacyViewModel(application: Application) : ChildMeetingViewModel(application) {

    private val privacyData = ThreadMutableLiveData<MeetingPrivacy>()

    private val privacy: MeetingPrivacy
        get() = MeetingLifeCycleHelper.getInstance().privacy

    fun privacyLiveData(): ThreadMutableLiveData<MeetingPrivacy> = privacyData

    fun loadPrivacy() {
        privacyData.value = privacy
    }

    fun setLookAll(isAllStatus: Boolean) {
        privacy.isLookAll = isAllStatus
        privacyData.value = privacy
    }

    fun toggleForward() {
        privacy.forward = if (privacy.forward != 0) 0 else 1
        privacyData.value = privacy
    }

    fun toggleApply() {
        privacy.setApply(if (privacy.getApply() != 0) 0 else 1)
        privacyData.value = privacy
    }
}
