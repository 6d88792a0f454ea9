/*
 * Shows the portrait video screen as a five-column grid, with the top and bottom control bars
 * bound to the activity's MeetingViewModel. The grid's first item is a header holding the full
 * video view, and guest cells from MainGuestAdapter follow it. Data flows from the view model's
 * user status LiveData into VideoGuestDiffResultHelper. Its result listener replaces models,
 * dispatches the diff to the header wrapper, and scrolls back to the top if the top was visible
 * before. The lazy header and wrapper need the view, so they are first read in onViewCreated, and
 * onDestroyView detaches the layout manager and releases the diff helper.
 */
package com.zennoria.meeting.app.ui.main.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.UIutils
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper
import com.galvonex.logsdk.YZJLog
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.adapter.MyGridDividerItemDecoration
import com.zennoria.meeting.app.ui.widget.MeetingBottomControlLayout
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout

class VideoNormalFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = VideoNormalFragment()
    }

    private val models = mutableListOf<MeetingUserStatusModel>()
    /**
     * Wraps MainGuestAdapter over models with a single header, so the header sits at adapter
     * position 0 and the guests follow. It is first read in initRecyclerView, which also forces
     * conMikeHeader.
     */
    private val headerWrapper: HeaderAndFooterWrapper<MeetingUserStatusModel>
            by lazy {
                HeaderAndFooterWrapper<MeetingUserStatusModel>(MainGuestAdapter(this, models)).apply {
                    addHeaderView(conMikeHeader)
                }
            }

    private val conMikeHeader by lazy {
        // A ViewStub can be inflated only once, and the lazy delegate runs this block a single
        // time. The full video view inside the stub is bound first, then ConMikeHeader, the value
        // this block yields, is built around it.
        requireView().findViewById<ViewStub>(R.id.meeting_fra_portrait_normal_vs).inflate()
        requireView().findViewById<FullVideoView>(R.id.meeting_vs_video_full_fvv).bind(
            requireView().findViewById(R.id.meeting_vs_video_full_root),
            this@VideoNormalFragment,
            viewModel
        )
        ConMikeHeader(
            activity!!, requireView().findViewById(R.id.meeting_vs_video_full_fvv)
        )

    }

    /**
     * Column count comes from conMikeCount. The manager is kept in a field so that the diff
     * listener can read the scroll position.
     */
    private val layoutManager by lazy { GridLayoutManager(activity, conMikeCount) }

    private val diffHelper = VideoGuestDiffResultHelper()


    private fun initRecyclerView(view: View) {
        val ss: RecyclerView.ItemDecoration
        ss = MyGridDividerItemDecoration(
            view.resources.getDimension(R.dimen.meeting_video_guest_item_divider).toInt(),
            view.resources.getDimension(R.dimen.meeting_video_guest_item_space).toInt(),
            view.resources.getDimension(R.dimen.meeting_video_guest_vertical_margin).toInt(),
            view.resources.getDimension(R.dimen.meeting_video_guest_top_margin).toInt(), conMikeCount
        ).apply {
            // Marks one leading item as the header, matching the wrapper's single header view.
            setHeaderCount(1)
        }

        requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv)
            .addItemDecoration(ss)
        requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv).layoutManager =
            layoutManager
        requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv).adapter = headerWrapper
        requireView().findViewById<MeetingTopControlLayout>(R.id.meeting_fra_portrait_normal_top_control)
            .setPadding(0, UIutils.getStatusBarHeight(activity), 0, 0)
    }

    private val conMikeCount = 5

    private val viewModel: MeetingViewModel by lazy {
        MeetingViewModel.obtain(activity)
    }

    private fun initViewModel() {
        requireView().findViewById<MeetingBottomControlLayout>(R.id.meeting_fra_portrait_normal_bottom_control)
            .bind(viewModel, this)
        requireView().findViewById<MeetingTopControlLayout>(R.id.meeting_fra_portrait_normal_top_control)
            .bind(viewModel, this, true)
        requireView().findViewById<MeetingTopControlLayout>(R.id.meeting_fra_portrait_normal_top_control)
            .setTitle(viewModel.title)

        diffHelper.setOnResultListener {
            val newData = it.list
            val diffResult = it.diffResult
            // Read before the list changes, since positions shift after the dispatch. NO_POSITION
            // (-1), returned when no item is fully visible, also passes the check and counts as
            // being at the top.
            val isTopVisible = layoutManager.findFirstCompletelyVisibleItemPosition() <= 0
            models.clear()
            // models is the same list MainGuestAdapter holds, so it is replaced before
            // dispatchUpdatesTo notifies the wrapper.
            models.addAll(newData)

            diffResult.dispatchUpdatesTo(headerWrapper)
            if (isTopVisible && headerWrapper.itemCount > 0) {
                YZJLog.error("VideoNormalFragment", "initViewModel : autoScrollToTop")
                layoutManager.scrollToPositionWithOffset(0, 0)
            }
        }

        // Posting waits until the RecyclerView is laid out so its height is known. For example,
        // 1800 px minus a 168 px bottom control gives 1632 px for the header. The observer uses
        // viewLifecycleOwner, so it stops when the view is destroyed.
        requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv).post {
            val height = requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv).height -
                    resources.getDimension(R.dimen.meeting_bottom_control_height)
            conMikeHeader.bind(viewModel, this, height.toInt())

            // 养成先设置数据，再写监听的好习惯
            viewModel.meetingLiveData.userStatusListLiveData.observe(viewLifecycleOwner) { data ->
                diffHelper.calculateDiff(data)
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.meeting_fra_portrait_normal, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecyclerView(view)
        // initRecyclerView must run first because it creates headerWrapper, and that inflates the
        // stub whose header initViewModel's posted block binds.
        initViewModel()
    }

    override fun onDestroyView() {
        // Detaches the fragment-held GridLayoutManager from this RecyclerView, since a layout
        // manager cannot be attached to two RecyclerViews at once.
        view?.findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv)?.layoutManager = null
        super.onDestroyView()
        diffHelper.release()
        // Clears the callback held by the shared MeetingLifeCycleHelper instance after the diff
        // helper is released.
        MeetingLifeCycleHelper.getInstance().setCallback(null)
    }

}
