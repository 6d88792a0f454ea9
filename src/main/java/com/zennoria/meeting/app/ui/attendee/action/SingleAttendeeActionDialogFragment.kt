package com.zennoria.meeting.app.ui.attendee.action

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.zennoria.meeting.app.request.MeetingUserStatusModel

/**
 * Shows one attendee: name, company and department. Orders to an attendee (mute, remove) are the
 * server's, and no request of the tree sends them, so the dialog offers none.
 */
class SingleAttendeeActionDialogFragment : DialogFragment() {

    companion object {
        private const val KEY_MODEL = "KEY_MODEL"

        fun create(model: MeetingUserStatusModel): SingleAttendeeActionDialogFragment {
            return SingleAttendeeActionDialogFragment().apply {
                arguments = Bundle().apply { putSerializable(KEY_MODEL, model) }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val model = arguments?.getSerializable(KEY_MODEL) as? MeetingUserStatusModel
        val lines = listOfNotNull(model?.personCompanyName, model?.departmentName).filter { it.isNotEmpty() }
        return AlertDialog.Builder(requireContext())
            .setTitle(model?.personName)
            .setMessage(lines.joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
