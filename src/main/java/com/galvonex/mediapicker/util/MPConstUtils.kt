/*
 * Maps a picker type code to a permission group and a file type: 0 means images, 1 images and
 * video, 2 video.
 */
package com.galvonex.mediapicker.util

import com.galvonex.PermissionUtil.PermissionGroup
import com.galvonex.utils.TTPermissionUtils

/**
 * 媒体选择的常量
 */
object MPConstUtils{

    /**
     * 获取对应的权限组别
     */
    fun getPermissionGroups(type: Int): Array<String>{
        // Unknown codes fall back to image-only permissions. For example, type 5 asks only for
        // image access.
        val permissionGroups: Array<String> = when (type) {
            0 -> PermissionGroup.getMediaImagePermissions()
            1 -> PermissionGroup.getMediaImageVideoPermissions()
            2 -> PermissionGroup.getMediaVideoPermissions()
            else -> PermissionGroup.getMediaImagePermissions()
        }
        return permissionGroups
    }

    fun getFileType(type: Int) : TTPermissionUtils.FileType {
        // Unknown codes fall back to IMAGE_AND_VIDEO here. getPermissionGroups falls back to
        // images, so type 5 gives IMAGE_AND_VIDEO here but image-only permissions there.
        val fileType: TTPermissionUtils.FileType = when (type) {
            0 -> TTPermissionUtils.FileType.IMAGE
            1 -> TTPermissionUtils.FileType.IMAGE_AND_VIDEO
            2 -> TTPermissionUtils.FileType.VIDEO
            else -> TTPermissionUtils.FileType.IMAGE_AND_VIDEO
        }
        return fileType
    }

}
