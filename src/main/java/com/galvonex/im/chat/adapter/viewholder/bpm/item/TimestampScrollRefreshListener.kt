/*
 * Scroll listener with the same captured arguments as TimestampScrollListener, but it routes each
 * view-tree scroll event to CardTimestampItem.dispatchYearScroll.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.view.ViewTreeObserver
import android.widget.ScrollView
import android.widget.TextView
import kotlin.jvm.internal.Ref

class TimestampScrollRefreshListener(
    val sl: ScrollView,
    val hourColSdkWidth: Int,
    val textViews: Array<TextView>,
    val offsets: IntArray,
    val hours: List<String>,
    val selected: Ref.ObjectRef<String>,
    val item: CardTimestampItem
) : ViewTreeObserver.OnScrollChangedListener {
    /**
     * The event carries no source, so the dispatcher must read the scroll position from sl.
     */
    override fun onScrollChanged() {
        CardTimestampItem.dispatchYearScroll(
            sl, hourColSdkWidth,
            textViews, offsets,
            hours, selected,
            item
        )
    }
}
