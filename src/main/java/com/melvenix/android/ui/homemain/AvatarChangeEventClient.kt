/*
 * Reloads a home-screen avatar ImageView as a cached circle image whenever an Otto bus delivers an
 * AvatarChangeEvent. The instance must be registered on a bus for onEvent to run.
 */
package com.melvenix.android.ui.homemain

import android.app.Activity
import android.widget.ImageView
import com.melvenix.android.image.ImageLoaderUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent
import com.ocrm.im.R
import com.squareup.otto.Subscribe
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.ui.titlebar.CommonTitleBar

/**
 * 首页框架头像变更事件处理
 */
class AvatarChangeEventClient {

    private val avatarView: ImageView
    private val activity: Activity?

    constructor(activity: Activity?, ivAvatar: ImageView) {
        this.activity = activity
        this.avatarView = ivAvatar
    }

    constructor(activity: Activity?, commonTitleBar: CommonTitleBar) {
        this.activity = activity
        avatarView = commonTitleBar.titleIcon
    }

    @Subscribe
    fun onEvent(event: AvatarChangeEvent?) {
        // The event payload is not read; the URL comes from Me.get().photoUrl with a 180 size spec
        // added, and a null activity falls back to the application context.
        val url = ImageLoaderUtils.addSpecToUrl(Me.get().photoUrl, 180)
        ImageLoaderUtils.loadCircleAvatarCached(
            activity ?: YzjFoundationEnv.getApplication(),
            url,
            avatarView,
            R.drawable.common_img_people,
            false
        )
    }
}
