/*
 * Shows a paged, horizontally scrolling grid of reply choices, where one page is one column of
 * spanCount (3) items. The paging state lives in currentPage and pageCount. The previous and next
 * buttons change currentPage and then scroll to it. The scroll listener reads the page back from
 * the snapped view once scrolling stops. Both paths then refresh the "n/total" label and the
 * button states. Picking an item dismisses the dialog and passes the item on to the listener set
 * through setOnItemClickListener.
 */
package com.galvonex.utils.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.galvonex.adapter.AIMessageReplyAdapter
import com.galvonex.bean.AIMessageReplyBean
import com.galvonex.core.foundation.R
import com.galvonex.logsdk.YZJLog

class AIMessageReplyDialog(context: Context) : MyDialogBase(context) {

    private lateinit var recyclerView: RecyclerView
    private lateinit var showLayout: LinearLayout
    private lateinit var tipLayout: LinearLayout
    private lateinit var closeButton: Button
    private lateinit var tvPageIndicator: TextView
    private lateinit var btnPrevious: Button
    private lateinit var btnNext: Button

    /**
     * Zero-based index of the page shown; both the button handlers and the idle-scroll listener
     * write it.
     */
    private var currentPage = 0
    /**
     * Number of pages, computed in setupRecycler from the adapter data; it stays 0 until then.
     */
    private var pageCount = 0
    private var itemClickListener: AIMessageReplyAdapter.OnItemClickListener? = null

    private val snapHelper = LinearSnapHelper()
    private val adapter = AIMessageReplyAdapter(mutableListOf())

    override fun getLayoutId(): Int = R.layout.ai_message_reply_dialog_main

    /**
     * bindViews must run first, because setupRecycler and updateButtonState use the lateinit
     * views. updateButtonState runs after setupRecycler so that it sees the computed pageCount.
     */
    override fun initViews() {
        bindViews()
        setupRecycler()
        updateButtonState()
    }

    private fun bindViews() {
        recyclerView = findViewById(R.id.ai_message_replay_recycler_view)
        showLayout = findViewById(R.id.ai_message_replay_show_layout)
        tipLayout = findViewById(R.id.ai_message_replay_tip_layout)
        closeButton = findViewById(R.id.ai_message_replay_close)
        tvPageIndicator = findViewById(R.id.tvPageIndicator)
        btnPrevious = findViewById(R.id.btnPrevious)
        btnNext = findViewById(R.id.btnNext)

        btnPrevious.setOnClickListener { onPrevClick(it) }
        btnNext.setOnClickListener { onNextClick(it) }
        closeButton.setOnClickListener { onCloseClick(it) }
    }

    private fun onPrevClick(view: View) {
        if (currentPage > 0) {
            currentPage--
            val lm = recyclerView.layoutManager as GridLayoutManager
            // A page starts at item currentPage * spanCount, so with span 3, going back to page 1
            // scrolls to item 3.
            val targetPos = currentPage * lm.spanCount
            recyclerView.smoothScrollToPosition(targetPos)
            refreshPageIndicator()
            updateButtonState()
        }
    }

    private fun onNextClick(view: View) {
        // Does nothing on the last page, and does nothing when pageCount is 0 because 0 < -1 is
        // false.
        if (currentPage < pageCount - 1) {
            currentPage++
            val lm = recyclerView.layoutManager as GridLayoutManager
            val targetPos = currentPage * lm.spanCount
            recyclerView.smoothScrollToPosition(targetPos)
            refreshPageIndicator()
            updateButtonState()
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * 更新总页数
     */
    private fun updatePageCount() {
        val lm = recyclerView.layoutManager as GridLayoutManager
        val items = adapter.data
        // Ceiling division: 7 items with span 3 give 7 / 3 + 1 = 3 pages, 6 items give exactly 2,
        // and no items give 0.
        pageCount = if (items.size % lm.spanCount == 0) {
            items.size / lm.spanCount
        } else {
            items.size / lm.spanCount + 1
        }
    }

    private fun setupRecycler() {

        // In a horizontal grid with 3 spans, items fill a column of three before the next column
        // starts, so each column is one page.
        val layoutManager = GridLayoutManager(context, 3,
            GridLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager

        recyclerView.adapter = adapter
        // The snap helper settles scrolling on a single view, which getCurrentPageIndex uses to
        // work out the current page.
        snapHelper.attachToRecyclerView(recyclerView)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Syncs only once scrolling stops, so a fling or a button-started smooth scroll
                // updates the label once. The page taken from the snapped view replaces
                // currentPage only when it differs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as GridLayoutManager
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    val page = getCurrentPageIndex()
                    if (firstVisibleItem != RecyclerView.NO_POSITION && page != currentPage) {
                        currentPage = page
                        refreshPageIndicator()
                        updateButtonState()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

        })

        adapter.onItemClickListener = object : AIMessageReplyAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, item: AIMessageReplyBean) {
                YZJLog.debug(
                    "AAA", "对话框3点击： position = $position,  id = ${item.id} , name = ${item.name} " +
                            ",description = ${item.description}"
                )

                // Dismisses before forwarding, so the outer listener runs with the dialog already
                // closed.
                dismiss()

                itemClickListener?.onItemClick(position, item)
            }
        }

        // The page count comes from whatever data the adapter holds at setup time.
        updatePageCount()
        refreshPageIndicator()
    }

    /**
     * 更新按钮状态
     */
    private fun updateButtonState() {
        btnPrevious.isEnabled = currentPage > 0
        // With pageCount 0, both buttons end up disabled.
        btnNext.isEnabled = currentPage < (pageCount - 1)

        // 改变按钮透明度表示禁用状态
        btnPrevious.alpha = if (btnPrevious.isEnabled) 1.0f else 0.5f
        btnNext.alpha = if (btnNext.isEnabled) 1.0f else 0.5f
    }

    /**
     * 刷新页码显示
     */
    private fun refreshPageIndicator() {
        // Shows the one-based page over the total, e.g. "2/3" for currentPage 1 of 3, and "0/0"
        // when there are no pages.
        tvPageIndicator.text = "${if (pageCount == 0) 0 else currentPage + 1}/$pageCount"
    }

    /**
     * 获取当前页
     */
    fun getCurrentPageIndex(): Int {
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        // Returns -1 when no view can be snapped, such as with an empty list. Otherwise returns
        // the snapped item's position divided by spanCount, e.g. position 5 with span 3 is page 1.
        val centerView = snapHelper.findSnapView(layoutManager) ?: return -1
        val pos = layoutManager.getPosition(centerView)
        return pos / layoutManager.spanCount
    }

    /**
     * item点击事件
     */
    fun setOnItemClickListener(listener: AIMessageReplyAdapter.OnItemClickListener?) {
        this.itemClickListener = listener
    }
}
