/*
 * Drives the incoming call screen for one bound calling. bindCalling stores it, marks its room as
 * pending in MeetingHelper and registers a close listener; accept or reject then acts at most once
 * per view model. The ringtone plays from onResume until onPause or any answer, and each path out
 * stops it first. The screen learns of the end through closeLiveData: true after accepting or a
 * close from MeetingHelper, false after rejecting. A close with a reason also posts that reason to
 * toastLiveData. onCleared stops the ring and removes the listener.
 */
package com.galvonex.meeting.common.call

import android.app.Activity
import android.app.Application
import android.media.Ringtone
import android.media.RingtoneManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.logsdk.YZJLog
import com.galvonex.meeting.common.helper.MeetingHelper

/**
 * State of the incoming meeting call screen: rings while the screen is shown, answers or rejects
 * through the calling, and closes the screen when the meeting closes elsewhere.
 */
class MeetingCallingViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "MeetingCallingViewModel"

        /**
         * Scoped to the activity, so callers with the same activity share one instance and its
         * handled flag.
         */
        @JvmStatic
        fun obtain(activity: FragmentActivity): MeetingCallingViewModel {
            return ViewModelProviders.of(activity).get(MeetingCallingViewModel::class.java)
        }
    }

    private val closeLiveData = ThreadMutableLiveData<Boolean>()
    private val toastLiveData = MutableLiveData<String>()
    private var calling: IMeetingCalling? = null
    /**
     * Set by the first accept or reject; later taps return early and onResume no longer starts a
     * ring.
     */
    private var handled = false
    private var ringtone: Ringtone? = null

    fun getCloseLiveData(): ThreadMutableLiveData<Boolean> = closeLiveData

    /** The call shown, null before one is bound. */
    fun getCalling(): IMeetingCalling? = calling

    fun getToastLiveData(): MutableLiveData<String> = toastLiveData

    fun bindCalling(calling: IMeetingCalling?) {
        this.calling = calling
        MeetingHelper.getInstance().setPendingRoomId(calling?.roomId)
        MeetingHelper.getInstance().setCloseListener { reason ->
            YZJLog.error(TAG, "calling closed: $reason")
            stopRing()
            if (!reason.isNullOrEmpty()) {
                toastLiveData.postValue(reason)
            }
            closeLiveData.postValue(true)
        }
    }

    fun accept(activity: Activity) {
        val current = calling ?: return
        if (handled) {
            return
        }
        handled = true
        stopRing()
        current.accept(activity)
        closeLiveData.value = true
    }

    fun reject(activity: Activity) {
        val current = calling ?: return
        if (handled) {
            return
        }
        handled = true
        stopRing()
        current.reject(activity)
        // Only rejecting clears the pending room; after accepting it stays set.
        MeetingHelper.getInstance().clearPendingRoomId()
        closeLiveData.value = false
    }

    fun onPause() {
        stopRing()
    }

    fun onResume() {
        // Skipped once answered or while a ring is playing, so returning to the screen does not
        // start a second ringtone on top of the first.
        if (!handled && ringtone?.isPlaying != true) {
            val app = getApplication<Application>()
            ringtone = RingtoneManager.getRingtone(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            ringtone?.play()
        }
    }

    private fun stopRing() {
        ringtone?.stop()
        ringtone = null
    }

    override fun onCleared() {
        super.onCleared()
        stopRing()
        MeetingHelper.getInstance().clearCloseListener()
    }
}
