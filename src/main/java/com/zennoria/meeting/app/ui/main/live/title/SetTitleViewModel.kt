package com.zennoria.meeting.app.ui.main.live.title

import android.app.Application
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel

/**
 * Renames the running meeting and closes the screen once saved.
 */
class SetTitleViewModel(application: Application) : ChildMeetingViewModel(application) {

    fun updateTitle(title: String) {
        MeetingLifeCycleHelper.getInstance().updateTitle(title)
        destroyedLiveData.value = true
    }
}
