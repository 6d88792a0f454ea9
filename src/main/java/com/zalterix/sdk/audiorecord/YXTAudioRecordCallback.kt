/*
 * Lets a host hear when microphone permission is requested and when its result arrives.
 */
package com.zalterix.sdk.audiorecord

interface YXTAudioRecordCallback {
    fun onRequestPermission()

    fun onPermissionResult()
}
