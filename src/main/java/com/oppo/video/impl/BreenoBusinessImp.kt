/*
 * Implements BreenoService by forwarding almost every call to the BreenoMeetManager singleton.
 * Meeting state therefore lives in the manager, and this class owns only one LiveCallEventHandler.
 * The @Route annotation registers it with ARouter under "/bizvideocall/breenoBusiness", so callers
 * can look it up by path. Parameters typed Any are cast to Group or MeetInfo before they are
 * forwarded.
 */
package com.oppo.video.impl

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dornemex.eas.eclite.model.Group
import com.galvonex.meeting.common.util.MeetingUtils
import com.oplus.ortc.meeting.bean.MeetInfo
import com.oppo.video.util.BreenoMeetManager
import com.alnedex.im.router.ortc.breeno.BreenoService
import com.alnedex.im.router.ortc.ortcInterface.OnRequestCallBack
import org.json.JSONObject

@Route(path = "/bizvideocall/breenoBusiness", name = "ortc会议接口")
class BreenoBusinessImp : BreenoService {

    /**
     * Does nothing; the manager receives the Application in setup instead.
     */
    override fun init(context: Context) {

    }

    override fun setup(application: Application?) {
        BreenoMeetManager.getInstance().initOMeet(application)
    }

    /**
     * Reports isInMeeting, which is a different manager flag from the isMeetingJoined used by
     * isRunning.
     */
    override fun isReady(): Boolean {
        return BreenoMeetManager.getInstance().isInMeeting
    }

    override fun attach(context: Context?) {
        BreenoMeetManager.getInstance().resumeMeetingPage2(context)
    }

    override fun getBreenoInfo(): Any? {
        return BreenoMeetManager.getInstance().meetInfo
    }

    override fun isRunning(): Boolean {
        return BreenoMeetManager.getInstance().isMeetingJoined
    }

    override fun requestStatus(breenoNum: String?, back: OnRequestCallBack?) {
        BreenoMeetManager.getInstance().queryBreenoStatus(breenoNum, back)
    }

    /**
     * Leaves the meeting described by the argument. Null passes the nullable cast, but any object
     * that is not a MeetInfo throws ClassCastException.
     */
    override fun onMessage(breenoInfo: Any?) {
        BreenoMeetManager.getInstance().leaveMeet2(breenoInfo as MeetInfo?)
    }

    override fun buildUrl(roomCode: String?, params: String?): String? {
        return BreenoMeetManager.getInstance().getUrlParam(roomCode, params)
    }

    override fun startCall(context: Context?, userID: String?, groupInfo: Any?, userName: String?, itemType: String?,
                           isInvite: Boolean, activityJoin: Boolean, mainAssistLive: Boolean) {
        // As with onMessage, null is allowed here, but a non-Group object throws
        // ClassCastException before the manager is called.
        val group = groupInfo as Group?
        BreenoMeetManager.getInstance().preEstablishCall(context, userID, group, userName, itemType, isInvite, activityJoin, mainAssistLive)
    }

    override fun startMeeting(context: String?,
                              type: String?,
                              mode: String?,
                              groupInfo: Any?,
                              reCall: Boolean,
                              tipType: String?,
                              showSuspend: Boolean,
                              roomCode: String?,
                              activityJoin: Boolean,
                              mainAssistLive: Boolean) {
        val group = groupInfo as Group?
        BreenoMeetManager.getInstance().checkAndJoinMeet(context, type, mode, group, reCall,
                tipType, showSuspend, roomCode, activityJoin, mainAssistLive)
    }

    /**
     * Created once when the service is constructed, and reused by every parseCommand call.
     */
    private val liveCallEventHandler = LiveCallEventHandler()

    override fun parseCommand(jsonObject: JSONObject) {
        // One handler serves every push, so its state carries over between calls.
        liveCallEventHandler.handlePush(jsonObject)
    }

    override fun checkScheme(scheme: String?, password: String?): Boolean {
        return BreenoMeetManager.getInstance().isExpiredBreenoMeeting(scheme, password)
    }

    override fun parseScheme(scheme: String?): String? {
        return BreenoMeetManager.getInstance().extractRoomCode(scheme)
    }

    /**
     * Returns the roomId of the manager's current meetInfo as the version string.
     */
    override fun getVersion(): String {
        return BreenoMeetManager.getInstance().meetInfo.roomId
    }

    override fun showOMeetFloatingView() {
        BreenoMeetManager.getInstance().showFloatingView()
    }

    /**
     * Negates the foreground check, so it is true whenever MeetingUtils reports that the app is
     * not in the foreground.
     */
    override fun isInBackground(): Boolean {
        return !MeetingUtils.isAppForeground()
    }

    /**
     * When the home screen is created, the floating meeting view is restored only if a meeting is
     * already joined; otherwise nothing happens.
     */
    override fun onHomeMainCreate(activity: FragmentActivity?) {
        if (BreenoMeetManager.getInstance().isMeetingJoined) {
            BreenoMeetManager.getInstance().showFloatingView()
        }
    }
}
