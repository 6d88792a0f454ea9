package com.alnedex.im.router.zoom

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.alnedex.im.router.zoom.module.audio.IAudioResource
import com.alnedex.im.router.zoom.module.audio.IAudioWps
import com.alnedex.im.router.zoom.module.common.banner.AbsBanner
import com.alnedex.im.router.zoom.module.common.init.biz.IMeetingLocalScheme
import com.alnedex.im.router.zoom.module.create.IAbsCreateMeeting

/**
 * What the app asks of the audio, video and live meeting module (registered with ARouter under
 * BizMeetingRouterManager.MEETING_HELPER_SERVICE): its state, its versions and the pieces the app
 * shows for it.
 */
interface MeetingHelperRouterService : IProvider {

    /** The versions of the module's audio, video and live meetings ("" when there is none). */
    val audioVersion: String
    val videoVersion: String
    val liveVersion: String

    /** Leaves any meeting the user is in (on logout). */
    fun checkAndLogout()

    /** Releases the module (on unregistering the device). */
    fun destroy()

    /** Whether a call can start now (no meeting holds the audio). */
    fun isCanCall(): Boolean

    /** Whether the user is in a meeting's channel. */
    fun checkIsJoinChannel(): Boolean

    /** Opens the live meeting of a group (given as JSON). */
    fun jumpToLiveAct(activity: Activity?, groupJson: String?)

    fun getiAudioWps(): IAudioWps?

    fun getiAudioResource(): IAudioResource?

    /** The meeting links the chat recognises. */
    fun getMeetingLocalSchemes(): Set<IMeetingLocalScheme>

    /** The chat banner for several running meetings, or null for none. */
    fun newMultiMeetingBanner(items: List<*>?): AbsBanner?

    /** The page that creates a call-video meeting, or null when the module has none. */
    fun newCreateCallVideoMeetingImpl(): IAbsCreateMeeting?

    /** The voice meeting page, or null when the module has none. */
    fun getAgoraVoiceActivityClass(): Class<out Activity>?
}
