/*
 * Keeps paging state for attendee lists on top of a thread helper named by threadName. Subclasses
 * hold the loaded users, pass each fetched page to updatePageState, and report changes through
 * listener.
 */
package com.zennoria.meeting.app.ui.attendee

import com.zennoria.meeting.app.helper.AbsThreadHelper
import com.zennoria.meeting.app.helper.PageData
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel

abstract class AttendeeDataHelper(
    protected val meetingCtoModel: MeetingCtoModel,
    private val pageSize: Int,
    threadName: String
) : AbsThreadHelper(threadName) {

    protected val users = mutableListOf<MeetingUserStatusModel>()

    /**
     * Built from the last user of the latest full page. It stays null until a full page arrives
     * and is kept unchanged after a short page.
     */
    var pageCursor: PageData? = null
        private set

    var hasMore: Boolean = false
        private set

    /**
     * With pageSize 20, a page of 20 users sets hasMore and takes the cursor from the 20th user. A
     * page of 15 clears hasMore and leaves the cursor as it was.
     */
    protected fun updatePageState(currentData: List<MeetingUserStatusModel>) {
        if (currentData.size >= pageSize) {
            hasMore = true
            // 确保取的是加载到的数据中最后一位的游标，而不是整个列表的末尾
            val lastUser = currentData.last()
            pageCursor = PageData(lastUser.id, lastUser.lastJoinTime)
        } else {
            hasMore = false
        }
    }

    interface OnDataChangedListener {
        fun onDataChanged(data: AttendeePageData)
    }

    var listener: OnDataChangedListener? = null

}
