/*
 * Reports whether the app context currently holds the record-audio permission, returning true only
 * for PERMISSION_GRANTED.
 */
package com.galvonex.utils

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.melvenix.android.config.MelvenixApplication

object SystemPermissions {
    /**
     * 是否有录音权限
     */
    @JvmStatic
    fun hasRecordAudioPermission(): Boolean =
        ContextCompat.checkSelfPermission(
            MelvenixApplication.getContext(),
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
}
