/*
 * Lets the user choose one attendee from a paged list and hand the host role to them, optionally
 * also leaving the meeting. Page data from the view model goes through AttendeeDiffResultHelper,
 * whose listener applies each diff to the adapter via LoadMoreAssist. Pulling to load more asks
 * the view model for the next page. The right-hand confirm button stays grey and unclickable until
 * the adapter's selection listener enables it. Tapping it opens a confirmation dialog whose
 * confirm action calls transferHostAndQuit or transferHost, depending on the IS_QUIT extra.
 */
package com.zennoria.meeting.app.ui.transfer

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.util.AndroidUtils
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.galvonex.utils.ShakeViewUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.adapter.LoadMoreAssist
import com.zennoria.meeting.app.ui.attendee.AttendeeDiffResultHelper
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity

class TransferHostActivity : ChildMeetingActivity<TransferHostViewModel>() {
    companion object {
        const val IS_QUIT = "IS_QUIT"
        /**
         * Opens the screen; quit is stored under IS_QUIT and later decides which transfer call the
         * confirmation dialog makes.
         */
        fun start(activity: Activity, quit: Boolean) {
            val intent = Intent(activity, TransferHostActivity::class.java)
            intent.putExtra(IS_QUIT, quit)
            activity.startActivity(intent)
        }
    }

    /**
     * Each diff result is applied to the list first and the load-more state finished after, so the
     * loading indicator stops for the first page and for every later page.
     */
    private val diffResultHelper by lazy {
        AttendeeDiffResultHelper().apply {
            setOnDiffListener {
                loadMoreAssist.applyDiff(it.diffResult, it.list, it.hasMore)
                loadMoreAssist.finishLoadMore()
            }
        }
    }
    /**
     * Defaults to false when the extra is absent, so the screen then only transfers the host role
     * without leaving.
     */
    private val isQuit by lazy {
        intent.getBooleanExtra(IS_QUIT, false)
    }
    /**
     * Looks up the refresh layout when first accessed, so it must not be touched before the
     * content layout is in place; onViewCreated is its first user.
     */
    private val loadMoreAssist by lazy {
        LoadMoreAssist(findViewById<TwinklingRefreshLayout>(R.id.meeting_dialog_transfer_twink), transferHostAdapter)
    }
    /**
     * Starts with an empty list; the selection listener's boolean switches the confirm button
     * between fcu6 (true) and fcu5 (false) and makes it clickable only when true.
     */
    private val transferHostAdapter: TransferHostAdapter by lazy {
        TransferHostAdapter(this, arrayListOf()).apply {
            setOnSelectedChangedListener {
                rightTextView.apply {
                    setTextColor(
                        ContextCompat.getColor(
                            YzjFoundationEnv.getApplication(),
                            if (it) R.color.fcu6 else R.color.fcu5
                        )
                    )
                    setClickable(it)
                }
            }
        }
    }

    override fun getVsLayoutResId(): Int {
        return R.layout.meeting_dialog_vs_transfer_host
    }

    override fun getNavigationBarColorRes() = R.color.meeting_dialog_content_bg

    override fun getTitleResId() = R.string.meeting_transfer_host_title

    override fun viewModelClass() = TransferHostViewModel::class.java

    override fun onDestroy() {
        super.onDestroy()
        // Accessing the lazy helper here creates it if onViewCreated never ran, and only then
        // releases it.
        diffResultHelper.release()
    }

    override fun onViewCreated() {
        val meeting_dialog_transfer_rv = findViewById<RecyclerView>(R.id.meeting_dialog_transfer_rv)
        // The confirm button starts grey and unclickable, matching an adapter with no selection.
        setRightVisible(View.VISIBLE)
        setRightText(R.string.btn_dialog_ok)
        rightTextView.apply {
            setTextColor(ContextCompat.getColor(YzjFoundationEnv.getApplication(), R.color.fcu5))
            setClickable(false)
        }
        meeting_dialog_transfer_rv.apply {
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@TransferHostActivity)
                    .marginResId(R.dimen.meeting_dp_54, R.dimen.meeting_dp_0)
                    .colorResId(R.color.fcu3)
                    .sizeResId(R.dimen.meeting_dp_divider)
                    .build()
            )
            adapter = transferHostAdapter
        }
        viewModel.run {
            // Every page emission goes to the diff helper; the list only changes when its listener
            // fires.
            pageDataLiveData.observeEntity(this@TransferHostActivity) {
                diffResultHelper.update(it)
            }
        }
        ShakeViewUtils.setAntiShakeClick(rightTextView) {
            val currentSelectedPosition = transferHostAdapter.getSelectedPosition()
            // -1 means no row is selected, so the tap does nothing.
            if (currentSelectedPosition != -1) {
                // The cast requires the selected data row to be a MeetingUserStatusModel,
                // otherwise a ClassCastException is thrown.
                val item =
                    transferHostAdapter.dataList[currentSelectedPosition] as MeetingUserStatusModel
                // The message is formatted with the meeting name, and only the dialog's right
                // button starts the transfer.
                MeetingDialogFragment.Builder()
                    .setTitle(AndroidUtils.getStringRes(R.string.meeting_dialog_transfer_title))
                    .setTip(AndroidUtils.getFormattedString(R.string.meeting_dialog_transfer_msg, viewModel.meetingCtoModel.meetingName))
                    .setOnRightClickListener {
                        if (isQuit) {
                            // hand over the host role and leave the meeting
                            viewModel.transferHostAndQuit(item.userId)
                        } else {
                            // This path also passes the person name, unlike the quit path, which
                            // sends only the user id.
                            viewModel.transferHost(item.userId, item.personName)
                        }
                    }
                    .create()
                    .show(supportFragmentManager, MeetingDialogFragment.TAG)
            }
        }
        loadMoreAssist.setOnLoadMoreListener {
            viewModel.loadMore()
        }
        // The first load starts last, after the observer and the load-more listener are
        // registered.
        viewModel.loadData()
    }
}
