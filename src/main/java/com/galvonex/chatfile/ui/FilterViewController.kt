/*
 * Holds the views of a search filter bar: a container layout, four tag TextViews and a reset
 * TextView. It restyles them through SkinManager resources. bindViews fills every lateinit field
 * from a root view, so it must run before any other method, or reading a field throws.
 * updateTagState shows a tag as selected or normal and keeps that state in the view's own tag.
 * enableReset and disableReset switch the reset button's color and clickability together.
 */
package com.galvonex.chatfile.ui

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.common.util.ViewFindUtils

class FilterViewController(private val fragmentActivity: FragmentActivity, private val callback: FilterCallback) {
    lateinit var mFilterLayout: View
    lateinit var filterTag0: TextView
    lateinit var filterTag1: TextView
    lateinit var filterTag2: TextView
    lateinit var filterTag3: TextView
    lateinit var filterReset: TextView

    companion object

    /**
     * 点击过滤条件布局（屏蔽事件下发）
     *
     * @param v view
     */
    private fun onLayoutClick(v: View) {}

    /**
     * 更新tag状态
     *
     * @param tv tag
     * @param select 是否选中
     */
    fun updateTagState(tv: TextView, select: Boolean) {
        // A selected tag gets the selected background drawable and green text; an unselected one
        // falls back to the normal background and base text color.
        if (select) {
            tv.setBackgroundResource(SkinManager.resolveResourceId(R.drawable.condition_filter_btn_selected_bg))
            tv.setTextColor(SkinManager.getColor(R.color.green_common_2))
        } else {
            tv.setBackgroundResource(SkinManager.resolveResourceId(R.drawable.condition_filter_btn_normal_bg))
            tv.setTextColor(SkinManager.getColor(R.color.text_common_base_2))
        }
        // The Boolean stored in the view's tag lets the selection state be read back from the
        // TextView itself.
        tv.tag = select
    }

    fun bindViews(rootView: View) {
        mFilterLayout = ViewFindUtils.find(rootView, R.id.search_filter_lay)
        // A click listener makes the container consume taps, and the handler is empty, so taps on
        // the filter bar stop there.
        mFilterLayout.setOnClickListener { v ->
            onLayoutClick(v)
        }
        // Each cast throws ClassCastException if the id resolves to a view that is not a TextView.
        filterTag0 = ViewFindUtils.find(rootView, R.id.search_filter_condition_tag0) as TextView
        filterTag1 = ViewFindUtils.find(rootView, R.id.search_filter_condition_tag1) as TextView
        filterTag2 = ViewFindUtils.find(rootView, R.id.search_filter_condition_tag2) as TextView
        filterTag3 = ViewFindUtils.find(rootView, R.id.search_filter_condition_tag3) as TextView
        filterReset = ViewFindUtils.find(rootView, R.id.search_filter_condition_reset) as TextView
    }

    /**
     * disable 重置按钮
     */
    @SuppressLint("UseCompatLoadingForColorStateLists")
    fun disableReset() {
        // Setting isEnabled to false makes the button ignore clicks; the disabled color only
        // signals that state.
        filterReset.setTextColor(SkinManager.getColor(R.color.background_button_disable))
        filterReset.isEnabled = false
    }

    /**
     * enable 重置按钮
     */
    fun enableReset() {
        filterReset.setTextColor(SkinManager.getColor(R.color.green_common_2))
        filterReset.isEnabled = true
    }

    /**
     * Takes one of the View visibility constants (VISIBLE, INVISIBLE, GONE) and applies it to the
     * whole filter container.
     */
    fun setFilterVisibility(visibility: Int) {
        mFilterLayout.visibility = visibility
    }

    private var initialized = true
}
