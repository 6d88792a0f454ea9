/*
 * Click listener that forwards the clicked view and its captured offsets, value, selection holder,
 * hour text view, start and end positions and ScrollView to CardTimestampItem.dispatchMinuteClick.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import kotlin.jvm.internal.Ref

class TimestampTapListener(
    val offsets: IntArray,
    val value: String,
    val selected: Ref.ObjectRef<String>,
    val item: CardTimestampItem,
    val hourTextView: TextView,
    val hourStartPosition: Int,
    val hourEndPosition: Int,
    val sl: ScrollView
) : View.OnClickListener {
    /**
     * The same arguments as TimestampClickListener are passed, and only the dispatcher differs.
     */
    override fun onClick(v: View) {
        CardTimestampItem.dispatchMinuteClick(
            offsets, value,
            selected, item,
            hourTextView, hourStartPosition,
            hourEndPosition, sl,
            v
        )
    }
}
