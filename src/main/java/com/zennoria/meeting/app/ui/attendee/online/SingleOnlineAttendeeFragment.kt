/*
 * Shows the meeting's online attendees in a single-selection list with a "mute all" action. When
 * the view is created, the fragment sets the action label and a debounced click, observes the view
 * model's online page data and mute state, and then asks the view model to load the list. Each
 * page update passes through the diff helper, whose listener applies the diff to loadMoreAssist,
 * marks the load state and ends load-more. Tapping an item opens an action dialog, while agree and
 * disagree taps go to the view model's action adapter.
 */
package com.zennoria.meeting.app.ui.attendee.online

import android.os.Bundle
import android.view.View
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.utils.ShakeViewUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AbsSingleAttendeeFragment
import com.zennoria.meeting.app.ui.attendee.AttendeeDiffResultHelper
import com.zennoria.meeting.app.ui.attendee.AttendeePageData
import com.zennoria.meeting.app.ui.attendee.action.SingleAttendeeActionDialogFragment

/**
 * 功能：使用单Fragment实现在线成员页面
 *
 */
class SingleOnlineAttendeeFragment : AbsSingleAttendeeFragment() {

    companion object {

        private val TAG = SingleOnlineAttendeeFragment::class.java.simpleName

        fun create(): SingleOnlineAttendeeFragment {
            return SingleOnlineAttendeeFragment()
        }

    }

    /**
     * Lazily created on first use. For each computed diff, the listener first applies the new
     * list, then updates the first-page, has-more and empty flags, and only then calls
     * finishLoadMore, so load-more ends after the list and its state are in place.
     */
    private val onlineDiffResultHelper by lazy {
        AttendeeDiffResultHelper().apply {
            setOnDiffListener { loadCompleteEntity ->
                loadMoreAssist.applyDiff(loadCompleteEntity.diffResult, loadCompleteEntity.list, loadCompleteEntity.hasMore)
                //加载完成后标记界面
                loadMoreAssist.updateLoadState(
                        loadCompleteEntity.isFirstPage,
                        loadCompleteEntity.hasMore,
                        loadCompleteEntity.isEmpty
                )
                loadMoreAssist.finishLoadMore()
            }
        }
    }

    /**
     * Because the helper is lazy, this call creates it and then releases it if no page data ever
     * arrived.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        onlineDiffResultHelper.release()
    }

    /**
     * Built on the first call to createUserAdapter and starting from an empty list. The activity!!
     * call throws if the fragment is not attached at that moment.
     */
    private val onlineAttendeeAdapter by lazy {
        OnlineAttendeeAdapter(
                activity!!,
                ArrayList()
        ).apply {
            setOnAttendeeClickListener(object : OnlineAttendeeAdapter.OnAttendeeClickListener {
                override fun onItemClick(
                        position: Int,
                        meetingUserStatusModel: MeetingUserStatusModel
                ) {
                    // The fragmentManager!! call throws if the fragment has been detached when the
                    // item is clicked.
                    SingleAttendeeActionDialogFragment.create(meetingUserStatusModel)
                            .show(fragmentManager!!, "AttendeeActionDialogFragment")
                }

                override fun onAgree(
                        position: Int,
                        meetingUserStatusModel: MeetingUserStatusModel
                ) {
                    attendeeViewModel.attendeeActionViewModelAdapter.agree(
                            meetingUserStatusModel
                    )
                }

                override fun onDisagree(
                        position: Int,
                        meetingUserStatusModel: MeetingUserStatusModel
                ) {
                    attendeeViewModel.attendeeActionViewModelAdapter.disagree(
                            meetingUserStatusModel
                    )
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvAction.setText(R.string.meeting_mute_all)
        ShakeViewUtils.setAntiShakeClick(tvAction) { this.muteAll() }

        // Both observers are registered before loadOnlineAttendees is called, so they are already
        // in place when the first page or mute state is delivered.
        val obj = this
        attendeeViewModel.onlinePageData
                .observeEntity(obj) { attendeePageData -> obj.onPageDataChanged(attendeePageData) }

        attendeeViewModel.muteStateData
                .observeEntity(obj) { muted -> obj.onMuteStateChanged(muted) }
        attendeeViewModel.loadOnlineAttendees()
    }

    /**
     * Tells the base fragment that the list allows only one selected attendee at a time.
     */
    override fun isSingleSelection() = true

    override fun createUserAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel> {
        return onlineAttendeeAdapter;
    }
    

    /**
     * A refresh reloads the online attendees through the view model, and the result comes back
     * through the onlinePageData observer.
     */
    override fun refreshData() {
        attendeeViewModel.refreshOnlineAttendees()
    }

    private fun muteAll() {
        attendeeViewModel.muteAll()
    }

    private fun onPageDataChanged(pageData: AttendeePageData) {
        onlineDiffResultHelper.update(pageData)
    }

    /**
     * Whatever the new value of muted, the adapter is told to redraw its link state through
     * notifyLinkChanged.
     */
    private fun onMuteStateChanged(muted: Boolean) {
        onlineAttendeeAdapter.notifyLinkChanged()
    }
}
