/*
 * Hosts the offline-attendee list screen. When the view is created it sets the empty layout, the
 * invite-all action and a page-data observer, then starts loading offline attendees. Each
 * page-data emission is passed to a lazily built AttendeeDiffResultHelper. Its diff callback
 * applies the result to loadMoreAssist and ends the load-more state. The helper is released when
 * the view is destroyed, and per-row invite taps go straight to attendeeViewModel.invite.
 */
package com.zennoria.meeting.app.ui.attendee.offline

import android.os.Bundle
import android.view.View
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.utils.ShakeViewUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AbsSingleAttendeeFragment
import com.zennoria.meeting.app.ui.attendee.AttendeeDiffResultHelper
import com.zennoria.meeting.app.ui.attendee.AttendeePageData
import com.zennoria.meeting.app.ui.social.SingleTipDialogFragment
import com.zennoria.meeting.app.ui.widget.EmptyDataLayout

class SingleOfflineAttendeeFragment : AbsSingleAttendeeFragment() {

    companion object {

        fun newInstance(): SingleOfflineAttendeeFragment {
            return SingleOfflineAttendeeFragment()
        }

        /**
         * Needs the fragment to be attached, since fragmentManager is asserted non-null.
         */
        private fun showInviteTipDialog(fragment: SingleOfflineAttendeeFragment) {
            val tipDialog = SingleTipDialogFragment.newInstance()
            tipDialog.show(fragment.fragmentManager!!, SingleTipDialogFragment.TAG)
        }

        /**
         * All page data goes through the diff helper instead of replacing the adapter list
         * directly.
         */
        private fun onPageDataChanged(fragment: SingleOfflineAttendeeFragment, data: AttendeePageData) {
            fragment.diffResultHelper.update(data)
        }
    }

    /**
     * Built on first use. If no data ever arrived, the release in onDestroyView creates the helper
     * just to release it.
     */
    private val diffResultHelper by lazy {
        AttendeeDiffResultHelper().apply {
            setOnDiffListener {
                // Applies the computed diff together with the new list and hasMore flag, then ends
                // the load-more state so further pages can be requested.
                loadMoreAssist.applyDiff(it.diffResult, it.list, it.hasMore)
                loadMoreAssist.finishLoadMore()
            }
        }
    }

    override fun isSingleSelection(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing after super stops diff callbacks from reaching a view hierarchy that is gone.
        diffResultHelper.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty layout is registered before any load so an empty first page can display it.
        loadMoreAssist.setEmptyLayout(view.findViewById<EmptyDataLayout>(R.id.meeting_fra_attendee_empty))
        tvAction.setText(R.string.meeting_attendee_invite_all)
        // The invite-all action only opens a tip dialog and does not invite anyone itself.
        ShakeViewUtils.setAntiShakeClick(tvAction) {
            showInviteTipDialog(this)
        }
        // The observer is bound to this fragment's lifecycle and registered before the first load
        // request is issued.
        attendeeViewModel.pageDataLiveData.observeEntity(this) {
            onPageDataChanged(this, it)
        }
        attendeeViewModel.loadOfflineAttendees()
    }

    override fun createUserAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel> {
        // Needs an attached activity. The list starts empty and is filled only through diffs.
        return OfflineAttendeeAdapter(activity!!, ArrayList()) {
            attendeeViewModel.invite(it)
        }
    }

    override fun onRetryClick() {
        // Retries the offline-list load through the view model, which reports back via the same
        // page-data observer.
        attendeeViewModel.retryOfflineAttendees()
    }
}
