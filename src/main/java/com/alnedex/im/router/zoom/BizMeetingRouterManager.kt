/*
 * Resolves the meeting-related providers from the router by interface type once, when the
 * companion is first used. It hands them out through getters whose return types are non-null.
 * Where the router found no provider for a type, the getter returns what the matching
 * DefaultMeetingRouterManager init call gives instead.
 */
package com.alnedex.im.router.zoom

import com.alibaba.android.arouter.launcher.ARouter

class BizMeetingRouterManager {

    companion object {
        /**
         * A lookup by class yields null when no provider implements the interface, and these
         * values stay fixed after companion initialization.
         */
        private val bizMeetingRouterService: BizMeetingRouterService? = ARouter.getInstance().navigation(BizMeetingRouterService::class.java)
        private val audioMeetingHelperRouterService: MeetingHelperRouterService? = ARouter.getInstance().navigation(MeetingHelperRouterService::class.java)
        private val zoomSdkRouterService: ZoomSdkRouterService? = ARouter.getInstance().navigation(ZoomSdkRouterService::class.java)
        private val zoomRouterService: ZoomRouterService? = ARouter.getInstance().navigation(ZoomRouterService::class.java)
        const val KEY_LIVE_MEETING = "liveMeeting"
        const val KEY_AUDIO_MEETING = "audioMeeting"
        const val MEETING_MANAGER_SERVICE = "/bizzoom/manager/service"
        const val MEETING_HELPER_SERVICE = "/bizzoom/helper/service"
        const val MEETING_ZOOM_SDK_SERVICE = "/bizzoom/zoomSdk/service"

        fun getBizMeetingService(): BizMeetingRouterService {
            return if (bizMeetingRouterService != null) {
                bizMeetingRouterService!!
            } else {
                // The fallback is not stored back, so every call made while the lookup is null
                // runs the init again.
                DefaultMeetingRouterManager.initBizMeetingService()
            }
        }

        fun getMeetingHelperRouterService(): MeetingHelperRouterService {
            return if (audioMeetingHelperRouterService != null) {
                audioMeetingHelperRouterService!!
            } else {
                DefaultMeetingRouterManager.initMeetingHelperService()
            }
        }
        fun getZoomSdkRouterService(): ZoomSdkRouterService {
            return if (zoomSdkRouterService != null) {
                zoomSdkRouterService!!
            } else {
                DefaultMeetingRouterManager.initZoomSdkService()
            }
        }

    }

}
