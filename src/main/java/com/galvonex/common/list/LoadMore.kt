package com.galvonex.common.list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Items from the end at which the next page is asked for.
 */
private const val LOAD_MORE_THRESHOLD = 3

/**
 * Calls [onLoadMore] when the list is scrolled down to within a few items of its end.
 */
fun RecyclerView.attachLoadMoreListener(onLoadMore: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy <= 0) return
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val last = manager.findLastVisibleItemPosition()
            if (last != RecyclerView.NO_POSITION && last >= manager.itemCount - 1 - LOAD_MORE_THRESHOLD) {
                onLoadMore()
            }
        }
    })
}
