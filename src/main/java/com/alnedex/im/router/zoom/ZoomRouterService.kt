package com.alnedex.im.router.zoom

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The Zoom meeting module, found through ARouter. The app asks nothing of it yet.
 */
interface ZoomRouterService : IProvider
