/*
 * Shows the meeting's shared files in a list and turns view-model events into confirmation dialogs
 * and view-model calls. Each new file list from the view model goes to diffHelper. Its listener
 * swaps the contents of files, sends the computed changes to the adapter and switches between the
 * list and the empty group. The adapter is backed by the same files list, so item indices here
 * match the adapter's rows. Every observer and click listener is registered in onViewCreated
 * before loadData starts loading.
 */
package com.zennoria.meeting.app.ui.file

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flyco.roundview.RoundTextView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.galvonex.utils.ShakeViewUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity

/**
 * 文件列表
 */
class ShareFileListActivity : ChildMeetingActivity<ShareFileListViewModel>() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ShareFileListActivity::class.java))
        }
    }

    /**
     * The listener refills files in place rather than assigning a new list, because the adapter
     * was built on this same list object. The diff result is dispatched only after the refill, so
     * rebinding reads the new contents. Because this is lazy, files and adapter, declared below,
     * already exist when it first runs.
     */
    private val diffHelper by lazy {
        FileDiffResultHelper().apply {
            this.setOnDiffResultListener {
                files.clear()
                files.addAll(it.getFiles())
                it.getDiffResult().dispatchUpdatesTo(adapter)

                // An empty result hides the list with INVISIBLE, which keeps its layout space, and
                // shows the empty-state group; a non-empty result does the reverse.
                if (files.isEmpty()) {
                    findViewById<Group>(R.id.meeting_vs_file_list_empty).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.meeting_vs_file_list_rv).visibility = View.INVISIBLE
                } else {
                    findViewById<Group>(R.id.meeting_vs_file_list_empty).visibility = View.INVISIBLE
                    findViewById<RecyclerView>(R.id.meeting_vs_file_list_rv).visibility = View.VISIBLE
                }
            }
        }
    }

    private val files = mutableListOf<ShareFileCtoModel>()
    private val adapter by lazy {
        ShareFileListAdapter(this, files)
    }

    override fun getVsLayoutResId(): Int {
        return R.layout.meeting_act_vs_file_list
    }

    override fun viewModelClass(): Class<ShareFileListViewModel> {
        return ShareFileListViewModel::class.java
    }

    override fun getTitleResId(): Int {
        return R.string.meeting_file_title
    }

    override fun getNavigationBarColorRes(): Int {
        return R.color.meeting_dialog_content_bg
    }

    /**
     * Every activity result is passed on unfiltered; request codes are interpreted by the view
     * model.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        diffHelper.release()
    }

    override fun onViewCreated() {
        findViewById<RecyclerView>(R.id.meeting_vs_file_list_rv).layoutManager = LinearLayoutManager(this)
        // The divider is inset by meeting_dp_68 on the left and zero on the right, and one is also
        // drawn after the last row.
        findViewById<RecyclerView>(R.id.meeting_vs_file_list_rv).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.meeting_normal_item_divider)
                .sizeResId(R.dimen.meeting_dp_divider)
                .marginResId(R.dimen.meeting_dp_68, R.dimen.meeting_dp_0)
                .showLastDivider()
                .build()
        )
        findViewById<RecyclerView>(R.id.meeting_vs_file_list_rv).adapter = adapter
        // Each emitted list is diffed rather than replacing the adapter data, so only the changed
        // rows are rebound.
        viewModel.getFileListData().observeEntity(this) {
            diffHelper.calculateDiff(it)
        }
        // A sharing change only affects the tip line, so every row is notified with the sharing
        // payload and the adapter reruns just bindShareTip. Nothing is notified when the list is
        // empty.
        viewModel.getSharingChangedData().observeEntity(this) {
            val count = files.size
            if (count > 0) {
                adapter.notifyItemRangeChanged(0, count, ShareFileListAdapter.createSharingPayload())
            }
        }
        // deleteFile runs only from the right-hand button; closing the dialog any other way leaves
        // the file alone.
        viewModel.getDeleteFileData().observeEntity(this) {
            MeetingDialogFragment.Builder()
                .setTitle(R.string.meeting_file_delete_dialog_title)
                .setTip(R.string.meeting_file_delete_dialog_tip)
                .setOnRightClickListener { _ ->
                    viewModel.deleteFile(it)
                }
                .create()
                .show(supportFragmentManager, MeetingDialogFragment.TAG)
        }
        // The event is a pair: second becomes the dialog title, and first is what confirmFile
        // receives.
        viewModel.getConfirmFileData().observeEntity(this) {
            MeetingDialogFragment.Builder()
                .setTitle(it.second)
                .setOnRightClickListener { _ ->
                    viewModel.confirmFile(it.first)
                }
                .create()
                .show(supportFragmentManager, MeetingDialogFragment.TAG)
        }

        viewModel.getSwitchFileData().observeEntity(this) {
            MeetingDialogFragment.Builder()
                .setTitle(R.string.meeting_file_switch_dialog_title)
                .setTip(R.string.meeting_file_switch_dialog_tip)
                .setOnRightClickListener { _ ->
                    viewModel.switchFile(it)
                }
                .setLeft(R.string.meeting_file_switch_dialog_left)
                .create()
                .show(supportFragmentManager, MeetingDialogFragment.TAG)
        }
        // A single-button dialog showing the emitted message as its tip; it calls nothing on the
        // view model.
        viewModel.getShareErrorData().observeEntity(this) {
            MeetingDialogFragment.Builder()
                .setTitle(R.string.meeting_dialog_share_file_error)
                .setTip(it)
                .setSure(R.string.meeting_dialog_i_known)
                .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                .create()
                .show(supportFragmentManager, MeetingDialogFragment.TAG)
        }

        // The title and tip wording depend on isLiveMeeting; the right button passes the emitted
        // value to applyShare.
        viewModel.getApplyShareData().observeEntity(this) {
            MeetingDialogFragment.Builder()
                .setTitle(
                    if (viewModel.meetingCtoModel.isLiveMeeting) {
                        R.string.meeting_dialog_apply_title_live
                    } else {
                        R.string.meeting_dialog_apply_title
                    }
                )
                .setTip(
                    if (viewModel.meetingCtoModel.isLiveMeeting) {
                        R.string.meeting_dialog_apply_msg_live
                    } else {
                        R.string.meeting_dialog_apply_msg
                    }
                )
                .setRight(R.string.meeting_dialog_apply_right)
                .setOnRightClickListener { _ ->
                    viewModel.applyShare(it)
                }
                .create()
                .show(supportFragmentManager, MeetingDialogFragment.TAG)
        }

        // Each click accepted by ShakeViewUtils.setAntiShakeClick hands this activity to
        // uploadFile.
        ShakeViewUtils.setAntiShakeClick(findViewById<RoundTextView>(R.id.meeting_vs_file_list_upload)) {
            viewModel.uploadFile(this)
        }

        adapter.setOnMoreClickListener {
            FileMoreBottomDialog.newInstance(it).show(supportFragmentManager, "FileMoreBottomDialog")
        }

        // i indexes files directly, because the adapter shares that list.
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.SimpleOnItemClickListener() {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, i: Int) {
                super.onItemClick(view, holder, i)
                viewModel.onFileClick(files[i])
            }
        })

        // Loading starts last, after every observer and listener above is in place.
        viewModel.loadData()
    }
}
