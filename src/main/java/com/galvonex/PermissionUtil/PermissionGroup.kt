/*
 * Supplies arrays of Android permission names for common features, picking them by the running API
 * level. From API 33 (TIRAMISU) the media getters return the specific READ_MEDIA_* permissions;
 * below that they fall back to the legacy read/write external storage pair. The manage-storage
 * variants switch earlier, at API 30 (R), to MANAGE_EXTERNAL_STORAGE. Fixed groups are @JvmField
 * arrays that Java sees as static fields, while version-dependent groups are getters or functions
 * that check Build.VERSION.SDK_INT on every call. The fallbacks return the same storagePermissions
 * array instance rather than a copy.
 */
package com.galvonex.PermissionUtil

import android.Manifest
import android.os.Build

object PermissionGroup {
    //常用的权限组
    //存储权限组
    @JvmField
    val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * 适配android 13 多媒体的类型
     */
    @JvmField
    val mediaPermissions = arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
    )

    //获取音频权限组合
    val audioPermissions: Array<String>
        get() {
            // Example: on API 33 this returns only READ_MEDIA_AUDIO, and on API 30 it returns the
            // two-entry storage pair.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(
                    Manifest.permission.READ_MEDIA_AUDIO
                )
            } else {
                storagePermissions
            }
        }

    //获取相机与麦克风权限组合
    val cameraAndMicPermissions: Array<String>
        get() {
            // From API 33 the write-storage entry is dropped; on API 29 the result has three
            // entries.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                )
            }
            return arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

    //相机权限组
    @JvmField
    val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA
    )

    //存储和相机通用
    @JvmField
    val storageAndCameraPermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    //定位权限
    @JvmField
    val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Builds a new one-element array on each call, while the cameraPermissions field is a single
     * shared array.
     */
    fun getCameraPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA)

    //获取存储权限组
    fun getStoragePermissions(): Array<String> = storagePermissions

    //图片视频权限
    fun getMediaImageVideoPermissions(): Array<String> {
        // Covers images and video only; audio has its own group.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            storagePermissions
        }
    }

    //图片权限
    fun getMediaImagePermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES
            )
        } else {
            storagePermissions
        }
    }

    //管理文件权限
    fun getManageStoragePermissions(): Array<String> {
        // The threshold is R, not TIRAMISU, so on API 30–32 this returns MANAGE_EXTERNAL_STORAGE
        // while the media getters still return the storage pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return arrayOf(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            )
        }

        return storagePermissions
    }

    //获取相机 音频 和存储权限组
    fun getCameraAudioStoragePermissions(): Array<String> {
        // Same R threshold; below it the result holds four entries, both read and write storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            )
        }

        return arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
    
    //视频权限
    fun getMediaVideoPermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            storagePermissions
        }
    }
}
