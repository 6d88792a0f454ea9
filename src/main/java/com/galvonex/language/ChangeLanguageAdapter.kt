/*
 * Lists language names in a RecyclerView and marks one row as selected with a visible icon. The
 * starting selection is the saved AppLanguage's position in AppLanguage.values(), so dataList must
 * follow that same order. A tap calls the registered listener, moves the selection, sends a
 * changeLanguage analytics event and redraws every row.
 */
package com.galvonex.language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.view.emotion.RecyclerItemClickListener
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.core.YzjFoundationEnv

/**
 * @Description 设置语言
 */
class ChangeLanguageAdapter(
    private var dataList: List<String>
) : RecyclerView.Adapter<ChangeLanguageAdapter.MyViewHolder>() {

    private var itemClickListener: RecyclerItemClickListener.OnItemClickListener? = null

    private var selectedIndex: Int = 0

    init {
        // indexOf returns -1 when the saved language is not in values(); then no row shows the
        // icon.
        selectedIndex =
            (AppLanguage.values().toList()).indexOf(AppLanguageManager.getSavedLanguage())
    }

    /**
     * The listener is called before selectedIndex moves, and it gets an empty string as its third
     * argument.
     */
    private fun onLanguageClicked(position: Int, itemView: View) {
        (itemClickListener?.onItemClick(itemView, position, ""))
        //同步UI
        selectedIndex = position
        //埋点
        val changedLanguage = when (dataList[position]) {
            // Labels are matched against localized strings on each tap. For example, the row
            // reading "English" sends 英文, and any unmatched label sends an empty string.
            FlutterMultiLangModel.getFormattedText("translate_en", null) -> "英文"
            "English" -> "英文"
            FlutterMultiLangModel.getFormattedText("yzj_language_follow_sys", null) -> "跟随系统"
            FlutterMultiLangModel.getFormattedText("yzj_language_simple_chinese", null) -> "简体中文"
            else -> ""
        }
        SensorsManager.track2("changeLanguage", hashMapOf(
                "language_changed" to changedLanguage))
        // Both the old and the new selected rows need their icon visibility rebound, so the whole
        // list is refreshed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), R.layout.item_change_language_layout,
            parent, false
        ).root
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
        viewHolder.getNameView().text = dataList[position]

        // Visibility is set in both branches because a recycled holder keeps the state of the row
        // it last showed.
        if (selectedIndex == position) {
            viewHolder.getIconView().visibility = View.VISIBLE
        } else {
            viewHolder.getIconView().visibility = View.GONE
        }

        if (YzjFoundationEnv.getApplication().packageName == "") {
            viewHolder.getIconView().setBackgroundResource(R.drawable.oppo_lbs_choose_icon)
        }

        //点击事件（切换语言）
        viewHolder.itemView.setOnClickListener {
            // The bind-time position is captured here. This class never changes dataList, so the
            // position still matches the row.
            onLanguageClicked(position, it)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnItemClickListener(listener: RecyclerItemClickListener.OnItemClickListener) {
        itemClickListener = listener
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The lazy lookups run findViewById once per holder, on the first access from
         * onBindViewHolder.
         */
        private val nameTv by lazy { itemView.findViewById<TextView>(R.id.tv_change_language_name) }
        private val iconIv by lazy { itemView.findViewById<View>(R.id.iv_change_language_choose) }

        fun getIconView(): View {
            return iconIv
        }

        fun getNameView(): TextView {
            return nameTv
        }
    }
}
