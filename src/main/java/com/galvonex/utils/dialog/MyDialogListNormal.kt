/*
 * Lists text items in a dialog and reports the tapped index. showList shows the dialog, sets or
 * hides the title, then rebuilds the list container with one inflated row per item and a divider
 * between neighbours. Tapping a row closes the dialog before calling the listener.
 */
package com.galvonex.utils.dialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.galvonex.core.foundation.R
import com.galvonex.logsdk.YZJLog

class MyDialogListNormal(context: Context) : MyDialogBase(context) {

    private var listContainer: LinearLayout? = null

    override fun getLayoutId(): Int = R.layout.mydialog_list_normal

    override fun initViews() {
        titleView = findViewById(R.id.mydialog_title)
        listContainer = findViewById(R.id.mydialog_list_container)
    }

    /**
     * 显示列表对话框
     *
     * @param title    标题，可为空
     * @param items    列表项数组
     * @param listener 点击回调
     */
    fun showList(title: String?, items: Array<String>?, listener: onItemClickListener?) {
        // A failure to show is only logged, and the title and list are still filled in.
        try {
            show()
        } catch (e: Exception) {
            YZJLog.infoWithTag("MyDialog", "mydialog list error：" + e.message)
        }

        if (TextUtils.isEmpty(title)) {
            setTitleVisibility(View.GONE)
        } else {
            setTitleVisibility(View.VISIBLE)
            setTitleText(title)
        }

        val container = listContainer
        // With null or empty items the container is left as it is, so rows from an earlier call
        // stay.
        if (container != null && !items.isNullOrEmpty()) {
            container.removeAllViews()
            val inflater = LayoutInflater.from(getContext())
            for (i in items.indices) {
                // 在项之间添加分隔线（不加顶部和底部，留空白）
                if (i > 0) {
                    val divider = inflater.inflate(
                        R.layout.mydialog_list_divider,
                        container,
                        false
                    )
                    container.addView(divider)
                }
                val item = inflater.inflate(
                    R.layout.mydialog_list_item,
                    container,
                    false
                ) as TextView
                item.text = items[i]
                // The lambda captures i, so each row reports its index in items, not its child
                // index among the dividers. For example, 3 items make 5 children, and the rows
                // report indexes 0, 1 and 2.
                item.setOnClickListener { v -> onItemClick(listener, i, v) }
                container.addView(item)
            }
        }
    }

    private fun onItemClick(listener: onItemClickListener?, position: Int, v: View?) {
        // The dialog is dismissed before the listener runs.
        dismiss()
        listener?.onItemClick(position)
    }

    /**
     * 列表项点击回调
     */
    interface onItemClickListener {
        fun onItemClick(position: Int)
    }
}
