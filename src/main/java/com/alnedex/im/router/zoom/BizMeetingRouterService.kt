/*
 * Router-provided contract for the meeting module, which BizMeetingRouterManager locates by
 * interface type. It creates and joins meetings, opens meeting info, and handles schemes, URLs,
 * commands and pushes. It also reports whether a meeting is over. The host hands in its
 * capabilities as interface objects through the two init methods.
 */
package com.alnedex.im.router.zoom

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider
import com.alnedex.im.router.zoom.module.audio.IAudioConfig
import com.alnedex.im.router.zoom.module.audio.IAudioResource
import com.alnedex.im.router.zoom.module.audio.IAudioWps
import com.alnedex.im.router.zoom.module.audio.IRecord
import com.alnedex.im.router.zoom.module.common.init.IApp
import com.alnedex.im.router.zoom.module.common.init.IChat
import com.alnedex.im.router.zoom.module.common.init.IGroupPersonSize
import com.alnedex.im.router.zoom.module.common.init.ILightApp
import com.alnedex.im.router.zoom.module.common.init.IMeetingMute
import com.alnedex.im.router.zoom.module.common.init.IPerson
import com.alnedex.im.router.zoom.module.common.init.IRing
import com.alnedex.im.router.zoom.module.common.init.ISelectFile
import com.alnedex.im.router.zoom.module.common.init.ISelectPerson
import com.alnedex.im.router.zoom.module.common.init.IShare
import com.alnedex.im.router.zoom.module.common.init.IUPMDelegate
import com.alnedex.im.router.zoom.module.live.IShareScreen
import org.json.JSONObject

interface BizMeetingRouterService : IProvider {

    companion object {
        /**
         * These constants live in the interface's companion, so callers reach them as
         * BizMeetingRouterService.SCHEME_… without a provider instance.
         */
        const val SCHEME_OPPO_CALL_MEETING = "createVoiceMeeting"
        const val SCHEME_TENCENT_MEETING = "tencentMeeting"
        const val SCHEME_BREENO_MEETING = "breenoMeeting"
        const val SCHEME_CALL_MEETING = "createCallMeeting"
    }

    fun createMeeting(activity: FragmentActivity?)
    /**
     * Unlike the other creation entry points, this one needs a non-null activity and returns a
     * String.
     */
    fun createMeetingWithHost(
        activity: Activity,
        from: String?,
        to: String?,
        type: String?,
        id: String?,
        password: String?,
        mimetype: String?,
        embeddedScheme: String?,
    ): String

    fun goToJoinMeeting(activity: FragmentActivity?)


    fun goToMeetingInfo(context: Activity?, meetingId: String?, from: String?, to: String?)

    fun isOver(): Boolean

    fun onKickClient()

    fun callVideoLifeCycleHelperOnForeground(activity: FragmentActivity?)
    fun meetingControlHelperParsePush(content: String?)
    fun isMeetingScheme(scheme: String?): Boolean
    /**
     * Both arguments are nullable, so the implementation has to answer for a missing context or
     * uri.
     */
    fun checkAndParseUrl(
        context: Context?,
        uri: String?
    ): Boolean

    fun parseCmd(cmd: JSONObject?)
    fun parsePush(content: String?)
    fun startFromScheme(
        activity: FragmentActivity?,
        scheme: String?,
        source: String?
    )

    /**
     * Every capability argument is nullable, so an implementation sees null for any feature the
     * host leaves out.
     */
    fun initZoomInterface(
        iShareScreen: IShareScreen?,
        record: IRecord?,
        iAudioWps: IAudioWps?,
        iAudioResource: IAudioResource?,
        iAudioConfig: IAudioConfig?
    )

    /**
     * Takes a Context alongside eleven capability objects, and the same nullability holds for each
     * of them.
     */
    fun initZoomModule(
        context: Context?,
        iSelectPerson: ISelectPerson?,
        iPerson: IPerson?,
        iMeetingMute: IMeetingMute?,
        iGroupPersonSize: IGroupPersonSize?,
        iRing: IRing?,
        iChat: IChat?,
        iApp: IApp?,
        iShare: IShare?,
        iLightApp: ILightApp?,
        iSelectFile: ISelectFile?,
        iupmDelegate: IUPMDelegate?
    )

    fun isHasZoom(): Boolean
}
