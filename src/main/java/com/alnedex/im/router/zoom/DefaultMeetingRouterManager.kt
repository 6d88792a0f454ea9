/*
 * Hands out fallback implementations of the three meeting router interfaces, whose methods do
 * nothing and answer with fixed values. Each accessor returns the one instance held in a lazy
 * property, so no object is built until first asked for and every later call gets the same one.
 * With these answers a caller sees no meeting running, may start calls, and finds no meeting
 * links, pages or banners.
 */
package com.alnedex.im.router.zoom

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alnedex.im.router.zoom.module.audio.IAudioConfig
import com.alnedex.im.router.zoom.module.audio.IAudioResource
import com.alnedex.im.router.zoom.module.audio.IAudioWps
import com.alnedex.im.router.zoom.module.audio.IRecord
import com.alnedex.im.router.zoom.module.common.banner.AbsBanner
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
import com.alnedex.im.router.zoom.module.common.init.biz.IMeetingLocalScheme
import com.alnedex.im.router.zoom.module.create.IAbsCreateMeeting
import com.alnedex.im.router.zoom.module.live.IShareScreen
import org.json.JSONObject

/**
 * The meeting services used when the app holds no meeting module: no meeting is running or can be
 * started, no link is a meeting link, and nothing is shown for meetings.
 */
object DefaultMeetingRouterManager {

    /**
     * Kotlin's default lazy is synchronized, so two threads asking at once for the first time
     * still share a single instance.
     */
    private val bizMeetingService: BizMeetingRouterService by lazy { NoBizMeetingService() }
    private val meetingHelperService: MeetingHelperRouterService by lazy { NoMeetingHelperService() }
    private val zoomSdkService: ZoomSdkRouterService by lazy { NoZoomSdkService() }

    /**
     * Does no set-up despite its name; it only returns the cached instance, so calling it
     * repeatedly is cheap.
     */
    fun initBizMeetingService(): BizMeetingRouterService = bizMeetingService

    fun initMeetingHelperService(): MeetingHelperRouterService = meetingHelperService

    fun initZoomSdkService(): ZoomSdkRouterService = zoomSdkService

    private class NoBizMeetingService : BizMeetingRouterService {
        override fun init(context: Context?) {}
        override fun createMeeting(activity: FragmentActivity?) {}
        /**
         * Starts nothing and returns an empty, non-null String, so callers never have to handle
         * null here.
         */
        override fun createMeetingWithHost(
            activity: Activity, from: String?, to: String?, type: String?, id: String?,
            password: String?, mimetype: String?, embeddedScheme: String?,
        ): String = ""
        override fun goToJoinMeeting(activity: FragmentActivity?) {}
        override fun goToMeetingInfo(context: Activity?, meetingId: String?, from: String?, to: String?) {}
        /**
         * Always true, so any question of whether a meeting is over is answered yes.
         */
        override fun isOver(): Boolean = true
        override fun onKickClient() {}
        override fun callVideoLifeCycleHelperOnForeground(activity: FragmentActivity?) {}
        override fun meetingControlHelperParsePush(content: String?) {}
        /**
         * Both link checks answer false without reading their arguments, so no scheme or URL is
         * taken as a meeting's and the caller sees it as not handled.
         */
        override fun isMeetingScheme(scheme: String?): Boolean = false
        override fun checkAndParseUrl(context: Context?, uri: String?): Boolean = false
        override fun parseCmd(cmd: JSONObject?) {}
        override fun parsePush(content: String?) {}
        override fun startFromScheme(activity: FragmentActivity?, scheme: String?, source: String?) {}
        override fun initZoomInterface(
            iShareScreen: IShareScreen?, record: IRecord?, iAudioWps: IAudioWps?,
            iAudioResource: IAudioResource?, iAudioConfig: IAudioConfig?,
        ) {}
        override fun initZoomModule(
            context: Context?, iSelectPerson: ISelectPerson?, iPerson: IPerson?,
            iMeetingMute: IMeetingMute?, iGroupPersonSize: IGroupPersonSize?, iRing: IRing?,
            iChat: IChat?, iApp: IApp?, iShare: IShare?, iLightApp: ILightApp?,
            iSelectFile: ISelectFile?, iupmDelegate: IUPMDelegate?,
        ) {}
        /**
         * Reports that no Zoom module is present, which agrees with every other answer in this
         * class.
         */
        override fun isHasZoom(): Boolean = false
    }

    private class NoMeetingHelperService : MeetingHelperRouterService {
        /**
         * The versions are empty strings, which the interface documents as meaning there is no
         * such meeting type.
         */
        override val audioVersion: String = ""
        override val videoVersion: String = ""
        override val liveVersion: String = ""
        override fun init(context: Context?) {}
        override fun checkAndLogout() {}
        override fun destroy() {}
        /**
         * True because no meeting here can hold the audio, so nothing blocks a call from starting.
         */
        override fun isCanCall(): Boolean = true
        override fun checkIsJoinChannel(): Boolean = false
        override fun jumpToLiveAct(activity: Activity?, groupJson: String?) {}
        override fun getiAudioWps(): IAudioWps? = null
        override fun getiAudioResource(): IAudioResource? = null
        /**
         * An empty set rather than null, so callers can iterate over it without a check.
         */
        override fun getMeetingLocalSchemes(): Set<IMeetingLocalScheme> = emptySet()
        /**
         * Null is the documented answer for no banner; the items passed in are ignored.
         */
        override fun newMultiMeetingBanner(items: List<*>?): AbsBanner? = null
        override fun newCreateCallVideoMeetingImpl(): IAbsCreateMeeting? = null
        override fun getAgoraVoiceActivityClass(): Class<out Activity>? = null
    }

    /**
     * returnToMeeting takes a non-null Context but ignores it.
     */
    private class NoZoomSdkService : ZoomSdkRouterService {
        override fun init(context: Context?) {}
        override fun hideMiniMeetingWindow() {}
        override fun returnToMeeting(context: Context) {}
    }
}
