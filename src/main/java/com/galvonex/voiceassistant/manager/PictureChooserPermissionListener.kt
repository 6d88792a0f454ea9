/*
 * Opens the media picker once permission is granted and shows the image no-permission toast when
 * it is denied. The picker uses the image cache path and the caller's maxCount, takes its byte
 * limit from VoiceAssistantInputController.maxAttachmentBytes, allows the original image, converts
 * HEIC to PNG and is tagged as coming from the voice assistant. Request code and permission lists
 * are ignored.
 */
package com.galvonex.voiceassistant.manager

import androidx.fragment.app.FragmentActivity

import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.logsdk.YZJLog
import com.galvonex.mediapicker.business.builder.MediaPicker
import com.galvonex.mediapicker.manage.PictureCacheConfig
import com.galvonex.mediapicker.manage.PictureLimitConfig
import com.galvonex.utils.TTPermissionUtils
import com.galvonex.utils.YZJFileUtils

/**
 * 图片选择器权限监听器，处理权限授予或拒绝。成功时打开 MediaPicker。
 */
internal class PictureChooserPermissionListener(
    private val activity: FragmentActivity,
    private val maxCount: Int,
) : PermissionListener {

    override fun onSucceed(requestCode: Int, perms: List<String>?) {
        // The cache config is built outside the try block, so an exception thrown here is not
        // caught by the handler below.
        val cacheConfig = PictureCacheConfig.getInstance(YZJFileUtils.getImageCachePath(), false)
        try {
            // Any Exception raised while building or launching the picker is caught and only
            // logged. In that case the user sees no picker and no message.
            MediaPicker.newInstance(activity)
                .setShowMode(0)
                .setPictureCacheConfig(cacheConfig)
                .setPictureLimitConfig(
                    PictureLimitConfig.getInstance(VoiceAssistantInputController.maxAttachmentBytes, 12000, 12000)
                )
                .setShowOrigin(true)
                .setMaxCount(maxCount)
                .setFromWhere("voice_assistant")
                .setTransformHeicPng(true)
                .launch(23042)
        } catch (e: Exception) {
            YZJLog.error("VoiceAssistantInputCtl", "openPictureChooser start failed: " + e.message)
        }
    }

    override fun onFailed(requestCode: Int, deniedPerms: List<String>?) {
        TTPermissionUtils.showNoPermissionToast(TTPermissionUtils.FileType.IMAGE)
    }
}
