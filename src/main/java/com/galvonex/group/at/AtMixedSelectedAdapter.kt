/*
 * Shows the selected people as a row of avatars and reports which avatar was tapped so it can be
 * removed. The adapter only reads its list and never changes it. onRemove receives the tapped
 * position, and any update to the data or the adapter is left to the caller.
 */
package com.galvonex.group.at

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.image.ImageLoaderUtils
import com.ocrm.im.R

internal class AtMixedSelectedAdapter(
    private val data: List<AtMixedSelectedItem>,
    private val onRemove: (Int) -> Unit
) : RecyclerView.Adapter<AtMixedSelectedAdapter.MixedSelectedHolder>() {

    override fun onBindViewHolder(holder: MixedSelectedHolder, position: Int) {
        val item = data[position]
        // Requests the photo with size spec 180 before loading it into the holder's avatar view.
        ImageLoaderUtils.loadPeopleAvatar(
            holder.itemView.context,
            ImageLoaderUtils.addSpecToUrl(item.personDetail.photoUrl, 180),
            holder.avatarView
        )
        holder.itemView.setOnClickListener {
            onItemRemoveClick(holder, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MixedSelectedHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bottom_selected, parent, false)
        return MixedSelectedHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * 点击删除已选栏头像
     * holder 此 holder 的点击关系是在 onBindViewHolder 中绑定，所以始终为最新的，不需要对其检验数据更新
     */
    private fun onItemRemoveClick(holder: MixedSelectedHolder, view: View) {
        // Reads the position when the avatar is tapped rather than when it was bound, so removals
        // made since binding don't change which item is reported.
        val position = holder.bindingAdapterPosition
        // 位置可能发生变化应重新检验
        if (position == RecyclerView.NO_POSITION) return
        onRemove.invoke(position)
    }

    internal class MixedSelectedHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: ImageView = itemView.findViewById(R.id.item_bottom_selected_avatar)
    }
}
