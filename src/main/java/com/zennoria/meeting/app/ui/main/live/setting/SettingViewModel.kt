/*
 * Hands out MeetingLifeCycleHelper's titleData itself and holds no title of its own, so observers
 * see whatever the helper posts there.
 */
package com.zennoria.meeting.app.ui.main.live.setting

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel

/**
 * The settings screen shows the meeting's current title.
 */
class SettingViewModel(application: Application) : ChildMeetingViewModel(application) {

    fun titleLiveData(): ThreadMutableLiveData<String> = MeetingLifeCycleHelper.getInstance().titleData
}
