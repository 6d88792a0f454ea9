/*
 * Renders the float list in a RecyclerView as two kinds of row, headers and entries, chosen per
 * item by isTitle. The caller hands in the list through setDatas and assigns itemClickListener.
 * Binding then fills each row and picks an icon source for entry rows. Clear and open taps on an
 * entry row are forwarded to that listener along with the row's bean.
 */
package com.galvonex.newfloatapp

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.image.ImageLoaderUtils
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog

/**
 * 浮窗列表适配器
 */
class NewFloatAppAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setDatas is called.
     */
    private var dataList: List<NewFloatAppItemBean> = ArrayList()

    /**
     * View type ids are 101 for header rows and 102 for entry rows; onCreateViewHolder checks only
     * for titleViewType, so any other value gets an entry row.
     */
    private val titleViewType = 101
    private val itemViewType = titleViewType + 1


    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in
     * whatever rows are bound next.
     */
    fun setDatas(datas: List<NewFloatAppItemBean>) {
        this.dataList = datas
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (dataList[position].isTitle) {
            titleViewType
        } else {
            itemViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val floatAppBean = dataList[position]

        //标题
        if (holder is TitleViewHolder) {
            holder.titleView.text = floatAppBean.title
        }

        //内容
        if (holder is ItemViewHolder) {
            YZJLog.debugDefault("float_log#url:" + floatAppBean.iconUrl)
            //图标
            if (!TextUtils.isEmpty(floatAppBean.fileExt)) {
                val fileIconRes = NewFloatImageUtils.getFileIconRes(floatAppBean.fileExt)
                holder.iconView.setImageResource(fileIconRes)
            } else {
                if (TextUtils.isEmpty(floatAppBean.iconUrl)) {
                    holder.iconView.setImageResource(R.drawable.workbench_default_icon)
                } else {
                    ImageLoaderUtils.loadAvatarWithPlaceholder(
                        MelvenixApplication.getContext(),
                        floatAppBean.iconUrl, holder.iconView,
                        R.drawable.workbench_default_icon
                    )
                }
            }

            //标题
            holder.titleView.text = floatAppBean.title

            //底部View
            holder.bottomView.visibility = if (floatAppBean.type == FloatAppType.BE_BROWSING) {
                // The bottom view is visible only for BE_BROWSING entries and gone for every other
                // type.
                View.VISIBLE
            } else {
                View.GONE
            }

            //清除
            holder.clearView.setOnClickListener {
                // itemClickListener is read when the tap happens, not at bind time, so a listener
                // assigned after binding is still used; with none set, the tap does nothing.
                if (itemClickListener != null) {
                    itemClickListener!!.onClear(floatAppBean)
                }
            }

            holder.rootView.setOnClickListener {
                if (itemClickListener != null) {
                    itemClickListener!!.onOpen(floatAppBean)
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //如果是title
        if (viewType == titleViewType) {
            // Rows are inflated with a null parent and not attached; RecyclerView attaches them
            // itself when it lays them out.
            val viewDataBanding: ViewDataBinding = DataBindingUtil.inflate(
                LayoutInflater.from(MelvenixApplication.getContext()),
                R.layout.fag_float_app_title_item, null, false
            )
            return TitleViewHolder(viewDataBanding.root)
        }
        val viewDataBanding1: ViewDataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(MelvenixApplication.getContext()),
            R.layout.fag_float_app_content_item, null, false
        )
        return ItemViewHolder(viewDataBanding1.root)
    }

    /**
     * 标题
     */
    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById<View>(R.id.textview) as TextView
    }

    /**
     * 内容
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById<View>(R.id.float_app_title) as TextView
        val iconView: ImageView = itemView.findViewById<View>(R.id.float_app_icon) as ImageView
        val clearView: View = itemView.findViewById(R.id.float_app_clear)
        val bottomView: View = itemView.findViewById(R.id.viewBottom)
        val rootView: View = itemView.findViewById(R.id.float_app_root)
    }

    /**
     * Public so the hosting screen can assign it; both callbacks receive the bean bound to the
     * tapped row.
     */
    var itemClickListener: ItemOnclickListener? = null

    interface ItemOnclickListener {
        fun onClear(bean: NewFloatAppItemBean?)

        fun onOpen(bean: NewFloatAppItemBean?)
    }

}
