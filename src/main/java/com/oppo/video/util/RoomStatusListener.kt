/*
 * Handles a room-status result. If the room's id matches the room id held by
 * CallVideoLifeCycleHelper, it stops. Otherwise it passes the current activity, the room creator,
 * the room id and the callKit flag to the helper's call check.
 */
package com.oppo.video.util

import android.text.TextUtils
import com.oppo.video.entity.RoomStatusModel
import com.alnedex.im.router.zoom.module.common.request.DefaultListener
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog

class RoomStatusListener : DefaultListener<RoomStatusModel?>(){

    /**
     * Lateinit, so it must be assigned before onSuccess gets a non-null value, or the access
     * throws.
     */
    lateinit var helper: VideoCallCheckHelpTRTC

    var callKit: Boolean = false

    override fun onSuccess(value: RoomStatusModel?) {
        super.onSuccess(value)
        YZJLog.error("VideoCallCheckHelpTRTC","VideoCallCheckHelpTRTC onSuccess $value")
        value?.run {
            if (TextUtils.equals(CallVideoLifeCycleHelper.getInstance().getRoomId(), id)) {
                //刚刚挂断的房间不再弹框。
                return
            }
            helper.checkAndPushRoomInfoTRTC(
                YzjFoundationEnv.getCurrentActivity(),
                creatorUserId, id, callKit
            )
        }
    }

}
