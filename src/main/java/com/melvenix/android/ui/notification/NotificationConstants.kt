package com.melvenix.android.ui.notification

import android.content.ContentResolver
import android.net.Uri
import com.galvonex.core.YzjFoundationEnv
import com.ocrm.im.R

/**
 * Sounds and vibration shared by the app's notifications.
 */
class NotificationConstants {
    companion object {
        /**
         * Off 0 ms, then vibrate, pause and vibrate again (ms).
         */
        private val VIBRATION = longArrayOf(0, 300, 200, 300)

        /**
         * The sound of call and meeting invitations.
         */
        @JvmStatic
        fun getSoundUri(): Uri = rawUri(R.raw.notification_call)

        /**
         * The ring of an incoming meeting call.
         */
        @JvmStatic
        fun getCallSoundUri(): Uri = rawUri(R.raw.meeting_phone_ring)

        @JvmStatic
        fun getVibrationPattern(): LongArray = VIBRATION.copyOf()

        private fun rawUri(resId: Int): Uri {
            val packageName = YzjFoundationEnv.getApplication().packageName
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/" + resId)
        }
    }
}
