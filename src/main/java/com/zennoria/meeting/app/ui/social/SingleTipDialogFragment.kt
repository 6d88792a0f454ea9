/*
 * Builds an OK/Cancel alert. OK calls invite once for each attendee in the AttendeeViewModel's
 * current page data, and Cancel only dismisses.
 */
package com.zennoria.meeting.app.ui.social

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.attendee.AttendeeViewModel
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel

/**
 * Asks before inviting every offline attendee again; on yes each of them is invited.
 */
class SingleTipDialogFragment : DialogFragment() {

    companion object {
        /**
         * The simple class name, usable as the tag when the dialog is shown.
         */
        val TAG: String = SingleTipDialogFragment::class.java.simpleName

        fun newInstance(): SingleTipDialogFragment {
            return SingleTipDialogFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view model is looked up once when the dialog is built. The OK handler reads its page
        // data later, when the button is tapped.
        val attendeeViewModel = ChildMeetingViewModel.obtainViewModel(requireActivity(), AttendeeViewModel::class.java)
        // If the page data or its list is null when OK is tapped, no one is invited.
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.meeting_attendee_invite_all)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                attendeeViewModel.pageDataLiveData.value?.list?.forEach { attendeeViewModel.invite(it) }
            }
            .create()
    }
}
