/*
 * Fills each item_miniapp_bottom_item row with the entity's text only; the dialog attaches the
 * click listener that maps positions back to ItemEntity callbackIds.
 */
package com.galvonex.web.miniapp.widget

import android.content.Context
import android.widget.TextView
import com.ocrm.im.R
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder

class MiniAppBottomItemdapter(context: Context, datas: List<ItemEntity>) :
  CommonAdapter<ItemEntity>(context, R.layout.item_miniapp_bottom_item, datas) {

  override fun convert(holder: ViewHolder, entity: ItemEntity, i: Int) {
    val textView = holder.getView<TextView>(R.id.tv_item_text)
    textView.text = entity.text
  }
}
