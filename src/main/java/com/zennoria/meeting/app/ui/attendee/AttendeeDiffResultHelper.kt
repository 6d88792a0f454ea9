/*
 * Diffs each page of attendees against the list handed over before it, makes the page the list
 * kept, and passes the diff, the list and the page's flags to the listener. An attendee is the
 * same row by equals and unchanged while user info and status both match. With no listener, as
 * after release, the kept list still moves on, so the next diff starts from this page.
 */
package com.zennoria.meeting.app.ui.attendee

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.app.request.MeetingUserStatusModel

/**
 * Turns each page of attendees into a diff against the list shown before it.
 */
class AttendeeDiffResultHelper {

    class DiffEntity(
        val diffResult: DiffUtil.DiffResult,
        val list: List<MeetingUserStatusModel>,
        val hasMore: Boolean,
        val isFirstPage: Boolean
    ) {
        val isEmpty: Boolean
            get() = list.isEmpty()
    }

    /**
     * Starts empty, so the first page diffs as every row inserted.
     */
    private var shown: List<MeetingUserStatusModel> = emptyList()
    private var listener: ((DiffEntity) -> Unit)? = null

    fun setOnDiffListener(listener: (DiffEntity) -> Unit) {
        this.listener = listener
    }

    fun update(pageData: AttendeePageData) {
        val oldList = shown
        // A copy, so later changes to the page's own list do not alter the list kept for the next
        // diff.
        val newList = ArrayList(pageData.list)
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldList.size

            override fun getNewListSize() = newList.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                oldList[oldItemPosition] == newList[newItemPosition]

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                oldList[oldItemPosition].equalUserInfo(newList[newItemPosition])
                        && oldList[oldItemPosition].equalStatus(newList[newItemPosition])
        })
        shown = newList
        listener?.invoke(DiffEntity(diffResult, newList, pageData.hasMore, pageData.isFirstPage))
    }

    fun release() {
        listener = null
    }
}
