/*
 * Binds each OptionEntity into an icon-and-label cell for the dialog's horizontal option row,
 * setting every cell's width from the current screen width.
 */
package com.galvonex.web.miniapp.widget

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import badgeview.DisplayUtil
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder

class MiniAppBottomOptionAdapter(context: Context, datas: List<OptionEntity>) :
  CommonAdapter<OptionEntity>(context, R.layout.item_miniapp_bottom_option, datas) {

  override fun convert(holder: ViewHolder, entity: OptionEntity, i: Int) {
    val llItemView = holder.getView<LinearLayout>(R.id.ll_item_view)
    val spaceSize: Int = (DisplayUtil.dp2px(context, 48f))
    val params = llItemView.layoutParams
    // Width is (screen width − 48dp) / 4; for example, 1080px at 3x density gives (1080 − 144) / 4
    // = 234px per cell.
    params.width = (getScreenWidth(context) - spaceSize) / 4
    val title = holder.getView<TextView>(R.id.tv_option_text)
    val icon = holder.getView<ImageView>(R.id.iv_option_icon)
    title.setText(entity.optionText)
    // The icon id is passed through SkinManager.resolveResourceId before it is set.
    icon.setImageResource(SkinManager.resolveResourceId(entity.optionIcon))
  }

  /**
   * The context must be an Activity, because it is cast directly to reach windowManager.
   */
  fun getScreenWidth(context: Context): Int {
    val dm = DisplayMetrics()
    (context as Activity).windowManager.defaultDisplay.getMetrics(dm)
    return dm.widthPixels
  }
}
