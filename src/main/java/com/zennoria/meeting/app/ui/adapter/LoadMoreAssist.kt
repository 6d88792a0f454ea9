package com.zennoria.meeting.app.ui.adapter

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.zennoria.meeting.app.ui.widget.EmptyDataLayout

/**
 * Ties a paged list to its refresh layout: pulling up asks the listener for the next page, each
 * page arrives as a diff against the rows shown, and loading more is offered while the last page
 * said there is more.
 */
class LoadMoreAssist<T>(
    private val refreshLayout: TwinklingRefreshLayout,
    private val adapter: MultiItemTypeAdapter<T>
) {

    /**
     * Pull-up asks for the next page, pull-down for the list again, a retry tap for the page that
     * failed.
     */
    interface OnLoadMoreListener {
        fun onLoadMore() {}

        fun refreshData() = onRetryClick()

        fun onRetryClick() {}
    }

    private var listener: OnLoadMoreListener? = null
    private var emptyLayout: EmptyDataLayout? = null

    init {
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadmore(false)
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                listener?.refreshData()
            }

            override fun onLoadmore(refreshLayout: TwinklingRefreshLayout) {
                listener?.onLoadMore()
            }
        })
    }

    /**
     * A listener of this form also takes pull-down: it loads the list again.
     */
    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        this.listener = listener
        refreshLayout.setEnableRefresh(true)
    }

    fun setOnLoadMoreListener(block: () -> Unit) {
        this.listener = object : OnLoadMoreListener {
            override fun onLoadMore() {
                block()
            }
        }
    }

    /**
     * The layout shown while the list has no rows; a tap on it retries.
     */
    fun setEmptyLayout(emptyLayout: EmptyDataLayout) {
        this.emptyLayout = emptyLayout
        emptyLayout.setOnClickListener { listener?.onRetryClick() }
    }

    /**
     * After a page: more can be loaded while hasMore, and the empty layout shows while the list
     * is empty.
     */
    fun updateLoadState(isFirstPage: Boolean, hasMore: Boolean, isEmpty: Boolean) {
        refreshLayout.setEnableLoadmore(hasMore)
        if (isFirstPage) {
            emptyLayout?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        }
    }

    /**
     * Shows list in place of the rows shown, diffResult being the diff from those rows to list.
     */
    fun applyDiff(diffResult: DiffUtil.DiffResult, list: List<T>, hasMore: Boolean) {
        val data = adapter.dataList
        data.clear()
        data.addAll(list)
        diffResult.dispatchUpdatesTo(adapter)
        refreshLayout.setEnableLoadmore(hasMore)
        emptyLayout?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Ends the pull-up or pull-down that is showing.
     */
    fun finishLoadMore() {
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
    }
}
