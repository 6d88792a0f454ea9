/*
 * A bottom sheet of actions for one shared file. It fills two action slots based on upload state,
 * showing state and role. A failed upload that has a userId offers re-upload and delete, or only
 * delete if the file is unsupported. A file being shown adds stop for the host or the current
 * presenter; every other case offers only delete. Each action calls ShareFileListViewModel, taken
 * from the host activity, and then dismisses the sheet.
 */
package com.zennoria.meeting.app.ui.file

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ktexpands.hasContent
import com.galvonex.utils.ShakeViewUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel
import com.zennoria.meeting.app.ui.main.MeetingShowingInstance
import com.zennoria.meeting.app.ui.main.SingleBottomSheetDialogFragment

class FileMoreBottomDialog : SingleBottomSheetDialogFragment() {
    companion object {

        /**
         * The model goes into a plain field, not the fragment arguments, so it must be set through
         * this factory before the sheet is shown.
         */
        fun newInstance(shareFileCtoModel: ShareFileCtoModel): FileMoreBottomDialog {
            return FileMoreBottomDialog().apply {
                this.shareFileCtoModel = shareFileCtoModel
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.meeting_dialog_file_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment recreated by the system has no model, so it closes instead of showing.
        if (!::shareFileCtoModel.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        requireView().findViewById<TextView>(R.id.meeting_dialog_file_more_name).text =
                shareFileCtoModel.fileName
        ShakeViewUtils.setAntiShakeClick(requireView().findViewById<TextView>(R.id.meeting_dialog_file_more_cancel)) {
            dismissAllowingStateLoss()
        }
        // The failed-upload branch is checked first and returns early, so a failed file is never
        // offered stop.
        if (shareFileCtoModel.isFail && shareFileCtoModel.userId.hasContent()) {
            // For an unsupported file the first slot is hidden and no re-upload is offered; the
            // second slot deletes.
            if (shareFileCtoModel.isUnSupportFile) {
                requireView().findViewById<View>(R.id.meeting_dialog_file_more_tv0).visibility =
                        View.GONE
                requireView().findViewById<TextView>(R.id.meeting_dialog_file_more_tv1).bindDeleteButton()
                return
            }
            requireView().findViewById<TextView>(R.id.meeting_dialog_file_more_tv0).bindReUploadButton()
            requireView().findViewById<TextView>(R.id.meeting_dialog_file_more_tv1).bindDeleteButton()
            return
        }
        // The match is by file id. For example, a file that is not failed and is being shown,
        // viewed by a non-host who is presenting, gets stop in tv0 and delete in tv1.
        if (MeetingShowingInstance.getInstance().isShowing(shareFileCtoModel.id)) {

            // Someone who is neither host nor presenter sees only delete, even while the file is
            // showing.
            if (MeetingLifeCycleHelper.getInstance().isHost() || MeetingShowingInstance.getInstance().isSelfShowing()) {
                requireView().findViewById<TextView>(R.id.meeting_dialog_file_more_tv0).bindStopButton()
            } else {
                requireView().findViewById<View>(R.id.meeting_dialog_file_more_tv0).visibility =
                        View.GONE
            }
        } else {
            requireView().findViewById<View>(R.id.meeting_dialog_file_more_tv0).visibility = View.GONE
        }
        // Delete is offered in every case that is not a failed upload.
        requireView().findViewById<TextView>(R.id.meeting_dialog_file_more_tv1).bindDeleteButton()
    }

    /**
     * Each action runs its view model call first and then dismisses. The state-loss variant lets
     * the dismissal go through even after the fragment's state has been saved.
     */
    private fun TextView.bindDeleteButton() {
        text = getString(R.string.meeting_file_more_delete)
        ShakeViewUtils.setAntiShakeClick(this) {
            shareFileViewModel.deleteFile(shareFileCtoModel)
            dismissAllowingStateLoss()
        }
    }

    private fun TextView.bindReUploadButton() {
        text = getString(R.string.meeting_file_more_re_upload)
        ShakeViewUtils.setAntiShakeClick(this) {
            shareFileViewModel.reUploadFile(shareFileCtoModel)
            dismissAllowingStateLoss()
        }
    }

    private fun TextView.bindStopButton() {
        text = getString(R.string.meeting_file_more_stop)
        ShakeViewUtils.setAntiShakeClick(this) {
            shareFileViewModel.stopShareFile(shareFileCtoModel)
            dismissAllowingStateLoss()
        }
    }

    private lateinit var shareFileCtoModel: ShareFileCtoModel

    /**
     * Resolved on first use, which in practice is a click. activity!! throws if the sheet is
     * detached by then. The result is the activity-scoped instance shared with every other caller
     * using the same activity and class.
     */
    private val shareFileViewModelLazy = lazy {
        ChildMeetingViewModel.obtainViewModel(activity!!, ShareFileListViewModel::class.java)
    }

    private val shareFileViewModel: ShareFileListViewModel
            by shareFileViewModelLazy
}
