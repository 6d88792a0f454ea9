/*
 * Binds each guest cell in the main guest grid. It loads the avatar with the fragment as the image
 * request owner, and it animates a loading indicator while the user is being invited locally. It
 * also sets the name and the calling mark. Every rebind through convert recomputes all of this
 * from the model.
 */
package com.zennoria.meeting.app.ui.main.video

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageRequest
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel

class MainGuestAdapter(private val fragment: Fragment, datas: List<MeetingUserStatusModel>) :
    CommonAdapter<MeetingUserStatusModel>(fragment.context, R.layout.meeting_item_main_guest, datas) {

    companion object {}

    override fun convert(holder: ViewHolder, model: MeetingUserStatusModel, position: Int) {
        ImageRequest.fromFragment(fragment).loadUrl(model.personAvatar)
            .roundedCorner(R.dimen.meeting_dp_4)
            .placeholder(R.mipmap.meeting_rect_avatar, true)
            .into(holder.getView<ImageView>(R.id.meeting_item_main_guest_avatar))
        (holder.getView<ImageView>(R.id.meeting_item_main_guest_loading).drawable as AnimationDrawable).let {
            if (model.isLocalInviting) {
                if (!it.isRunning) {
                    it.start()
                }
                holder.getView<ImageView>(R.id.meeting_item_main_guest_loading).visibility = View.VISIBLE

            } else {
                if (it.isRunning) {
                    it.stop()
                }
                holder.getView<ImageView>(R.id.meeting_item_main_guest_loading).visibility = View.GONE
            }
        }
        holder.setText(R.id.meeting_item_main_guest_name, model.personName)
        holder.setVisible(R.id.meeting_item_main_guest_calling, model.isCalling)
    }

}
