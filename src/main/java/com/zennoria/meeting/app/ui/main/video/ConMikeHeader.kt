package com.zennoria.meeting.app.ui.main.video

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.adapter.ConMikeAdapterHelper
import kotlin.math.ceil
import kotlin.math.min

/**
 * The head of the video meeting's list: the attendees on the mike in a grid of square cells that
 * fills the height it is given (one cell alone, two columns up to four, three beyond). A tap on a
 * cell shows that attendee in the full-screen video view; dragging the full-screen video back
 * flies it to the attendee's cell.
 */
class ConMikeHeader(activity: Activity, private val fullVideoView: FullVideoView) : RecyclerView(activity) {

    private val models = mutableListOf<MeetingUserStatusModel>()
    private val conMikeAdapter = MainConMikeAdapter(activity, models)
    private val adapterHelper = ConMikeAdapterHelper(conMikeAdapter, models)
    private val gridManager = GridLayoutManager(activity, 1)
    private var headerHeight = 0

    init {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutManager = gridManager
        adapter = conMikeAdapter
        conMikeAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.SimpleOnItemClickListener() {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                models.getOrNull(position)?.let { fullVideoView.showUser(it, view) }
            }
        })
        fullVideoView.onDragListener = object : FullVideoView.OnDragListener {
            override fun findDragTarget(statusModel: MeetingUserStatusModel): View? {
                val index = models.indexOf(statusModel)
                return if (index < 0) null else gridManager.findViewByPosition(index)
            }

            override fun onDragFinished(statusModel: MeetingUserStatusModel) {
            }
        }
    }

    fun bind(viewModel: MeetingViewModel, owner: LifecycleOwner, height: Int) {
        headerHeight = height
        layoutParams = layoutParams.apply { this.height = height }
        viewModel.meetingLiveData.conList.observe(owner) { list ->
            val newList = list ?: emptyList()
            resize(newList.size)
            adapterHelper.calculateDiff(newList).dispatchUpdatesTo(conMikeAdapter)
        }
        viewModel.meetingLiveData.volumeMap.observeEntity(owner) { adapterHelper.updateVolume(it) }
        viewModel.meetingLiveData.payloads.observeEntity(owner) { adapterHelper.updatePayloads(it) }
    }

    /**
     * Sets the columns and the cell size for this many attendees; the cells shown take the new
     * size at once.
     */
    private fun resize(count: Int) {
        val columns = when {
            count <= 1 -> 1
            count <= 4 -> 2
            else -> 3
        }
        val rows = ceil(count.coerceAtLeast(1) / columns.toDouble()).toInt()
        val width = resources.displayMetrics.widthPixels
        val size = if (headerHeight > 0) min(width / columns, headerHeight / rows) else width / columns
        if (gridManager.spanCount != columns) {
            gridManager.spanCount = columns
        }
        conMikeAdapter.setItemSize(size)
        conMikeAdapter.refreshSpan()
    }
}
