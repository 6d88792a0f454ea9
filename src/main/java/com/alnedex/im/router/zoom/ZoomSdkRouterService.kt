package com.alnedex.im.router.zoom

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The Zoom SDK module (registered with ARouter under
 * BizMeetingRouterManager.MEETING_ZOOM_SDK_SERVICE). The app asks nothing of it yet.
 */
interface ZoomSdkRouterService : IProvider
