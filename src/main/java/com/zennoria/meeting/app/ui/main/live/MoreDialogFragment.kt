/*
 * Shows a bottom sheet of extra meeting functions whose three slots are filled according to the
 * viewer's role. A host gets file list, share and settings. Other users get attendees and share,
 * with the file list in the first slot only when file sharing is enabled; otherwise that slot and
 * its spacer are hidden. Each button opens its target and then dismisses the sheet. Views are
 * looked up through a cache that onDestroyView clears.
 */
package com.zennoria.meeting.app.ui.main.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import com.galvonex.utils.ShakeViewUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.attendee.LiveAttendeeActivity
import com.zennoria.meeting.app.ui.file.ShareFileListActivity
import com.zennoria.meeting.app.ui.main.MeetingBottomSheetDialogFragment
import com.zennoria.meeting.app.ui.main.audio.ModeDialogFragment
import com.zennoria.meeting.app.ui.main.live.setting.SettingActivity
import com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView

class MoreDialogFragment : MeetingBottomSheetDialogFragment() {

    companion object {
        val TAG: String = ModeDialogFragment::class.java.simpleName

        /**
         * 创建实例
         */
        fun newInstance(): MoreDialogFragment {
            return MoreDialogFragment()
        }
    }

    override fun getTheme(): Int {
        return R.style.MeetingFcu1NavigationDialogStyle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.meeting_dialog_more_fun, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The buttons are set up only while the fragment has a context; otherwise the sheet stays
        // exactly as inflated.
        context?.let {
            if (meetingViewModel.isHost()) {
                initFileButton(findCachedView(R.id.meeting_dialog_more_bfv_0)!!)
                initShareButton(findCachedView(R.id.meeting_dialog_more_bfv_1)!!)
                initSettingButton(findCachedView(R.id.meeting_dialog_more_bfv_2)!!)
            } else {
                if (meetingViewModel.meetingModel.isFileShareEnabled()) {
                    initFileButton(findCachedView(R.id.meeting_dialog_more_bfv_0)!!)
                    initAttendeeButton(findCachedView(R.id.meeting_dialog_more_bfv_1)!!)
                    initShareButton(findCachedView(R.id.meeting_dialog_more_bfv_2)!!)
                } else {
                    // Setting both the slot and its spacer to GONE removes them from the layout,
                    // so they take up no space.
                    findCachedView<MeetingBottomFunctionView>(R.id.meeting_dialog_more_bfv_0)!!.visibility =
                        View.GONE
                    findCachedView<Space>(R.id.meeting_dialog_more_space_0)!!.visibility =
                        View.GONE
                    initAttendeeButton(findCachedView(R.id.meeting_dialog_more_bfv_1)!!)
                    initShareButton(findCachedView(R.id.meeting_dialog_more_bfv_2)!!)
                }
            }
        }
    }

    private fun initAttendeeButton(view: MeetingBottomFunctionView) {
        ShakeViewUtils.setAntiShakeClick(view) { openAttendee() }
        view.setText(R.string.meeting_function_attendee)
        view.setImageResource(R.drawable.meeting_bottom_attendee)
    }

    private fun initShareButton(view: MeetingBottomFunctionView) {
        ShakeViewUtils.setAntiShakeClick(view) { shareMeeting() }
        view.setText(R.string.meeting_function_share)
        view.setImageResource(R.drawable.meeting_bottom_share)
    }

    private fun initSettingButton(view: MeetingBottomFunctionView) {
        ShakeViewUtils.setAntiShakeClick(view) { openSettings() }
        view.setText(R.string.meeting_function_set)
        view.setImageResource(R.drawable.meeting_bottom_set)
    }

    /**
     * Only a click handler is attached here; unlike the other init methods, this one sets no text
     * or image.
     */
    private fun initFileButton(view: MeetingBottomFunctionView) {
        ShakeViewUtils.setAntiShakeClick(view) {
            openShareFileList()
        }
    }

    /**
     * Hands sharing to the model's social adapter and then closes the sheet.
     * dismissAllowingStateLoss still closes it even after the host's state has been saved.
     */
    private fun shareMeeting() {
        meetingViewModel.socialViewModelAdapter.share()
        dismissAllowingStateLoss()
    }

    /**
     * The activity is asserted non-null, so this and the two launchers below must run only while
     * the fragment is attached.
     */
    private fun openSettings() {
        SettingActivity.launch(activity!!)
        dismissAllowingStateLoss()
    }

    private fun openAttendee() {
        LiveAttendeeActivity.start(activity!!)
        dismissAllowingStateLoss()
    }

    private fun openShareFileList() {
        ShareFileListActivity.start(activity!!)
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private val views: MutableMap<Int, View> = mutableMapOf()

    /**
     * Overrides the base class hook and empties this class's own view cache.
     */
    override fun clearViewCache() {
        views.clear()
    }

    /**
     * Returns the cached view for the id, or else finds it in the root view and caches it when
     * found. A miss is not cached, so a later call tries again.
     */
    fun <T : View> findCachedView(id: Int): T? =
        views[id] as? T ?: let {
            val view = view?.findViewById<T>(id)
            if (view != null) {
                views[id] = view
            }
            view
        }
}
