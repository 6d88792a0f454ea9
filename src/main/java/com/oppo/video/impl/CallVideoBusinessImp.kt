/*
 * Implements CallVideoService for one-to-one video calls. It forwards each call to one of two
 * singletons: CallVideoLifeCycleHelper for call state and the suspended window, and
 * VideoCallCheckHelp for starting calls. The @Route annotation registers it with ARouter at
 * "/bizvideocall/singleChat". Push content only goes to LiveCallEventHandler.logPushAction, a
 * companion call that needs no handler instance.
 */
package com.oppo.video.impl

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dornemex.eas.eclite.model.PersonDetail
import com.oppo.video.util.CallVideoLifeCycleHelper
import com.oppo.video.util.VideoCallCheckHelp
import com.alnedex.im.router.ortc.breeno.CallVideoService

@Route(path = "/bizvideocall/singleChat", name = "ortc单聊接口")
class CallVideoBusinessImp : CallVideoService {
    /**
     * Does nothing; the helpers are reached through their getInstance singletons instead.
     */
    override fun init(context: Context) {

    }

    /**
     * True when the lifecycle helper holds no call id, which is taken to mean no call is active.
     */
    override fun isOver(): Boolean {
        return CallVideoLifeCycleHelper.getInstance().isCallIdEmpty
    }

    /**
     * Returns whatever tryShowSuspendedWindow reports for the given activity.
     */
    override fun isCallingIn(activity: Activity?): Boolean {
        return CallVideoLifeCycleHelper.getInstance().tryShowSuspendedWindow(activity)
    }

    override fun onKickClient() {
        CallVideoLifeCycleHelper.getInstance().notifyKickClient()
    }

    override fun parsePush(content: String?) {
        LiveCallEventHandler.logPushAction(content)
    }

    override fun bindFragmentActivity(activity: FragmentActivity?) {
        CallVideoLifeCycleHelper.getInstance().requestRoomStatus(activity)
    }

    override fun bindActivity(activity: Activity?) {
        // The suspended window is shown only while the helper says the call is joined; otherwise
        // binding the activity has no effect.
        if (CallVideoLifeCycleHelper.getInstance().isJoined) {
            CallVideoLifeCycleHelper.getInstance().showSuspendedWindow(activity)
        }
    }

    override fun startCall(activity: Activity?, callType: String?, personDetail: Any?, keyValue: Int) {
        // Casts the untyped person to PersonDetail. Null passes, but any other type throws
        // ClassCastException before the call starts.
        VideoCallCheckHelp.getInstance().startVideoCall(activity, callType, personDetail as PersonDetail?, keyValue)
    }

    override fun release() {
        VideoCallCheckHelp.getInstance().registerForegroundListener()
    }

    override fun startFromScheme(activity: FragmentActivity?, personOpenId: String?, toUserOpenId: String?) {
        VideoCallCheckHelp.getInstance().startVideoCallFromFragmentUser(activity, personOpenId, toUserOpenId)
    }
}
