/*
 * Binds ChatSettingData rows in a list. Each row gets localized text from FlutterMultiLangModel,
 * an icon resolved through SkinManager, and a red point that is shown or hidden. A click anywhere
 * on the row layout is forwarded to the listener passed in the constructor.
 */
package com.galvonex.im.group.setting.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder

class ChatSettingAdapter(
    context: Context?,
    layoutId: Int,
    datas: MutableList<ChatSettingData>?,
    private val listener: ItemClickListener
) :
    CommonAdapter<ChatSettingData>(context, layoutId, datas) {

override fun convert(holder: ViewHolder, chatSettingData: ChatSettingData, position: Int) {
    (holder.getView(R.id.chat_setting_search_item_tv) as TextView).text =
        FlutterMultiLangModel.getFormattedText(chatSettingData.tvText, null)
    (holder.getView(R.id.chat_setting_search_item_tv_img) as ImageView).setBackgroundResource(  SkinManager.resolveResourceId(chatSettingData.tvImgId))

    (holder.getView(R.id.chat_setting_search_item_layout) as View).setOnClickListener {
        // The item is captured on each bind, so a recycled view reports the row it currently
        // shows.
        listener.onItemClick(chatSettingData)
    }
    // Both branches set visibility, because a recycled view may still carry the last row's state.
    if (chatSettingData.showRedImg) {
        (holder.getView(R.id.chat_setting_search_item_red_point) as View).visibility =
            View.VISIBLE
    } else
    {
        (holder.getView(R.id.chat_setting_search_item_red_point) as View).visibility =
            View.GONE

    }
}

    interface ItemClickListener {
        fun onItemClick(chatSettingData: ChatSettingData)
    }
}
