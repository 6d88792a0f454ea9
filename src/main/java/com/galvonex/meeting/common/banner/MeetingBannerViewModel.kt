/*
 * Holds the meeting banner's refresh logic for one fragment and delegates the actual refresh to
 * MeetingBannerHelper. Two events mark a refresh as pending: the foreground checker's callback and
 * a network change from disconnected to connected. A pending refresh runs only when the fragment
 * is resumed, not hidden and the receiver reports a connection; otherwise it waits for the next
 * state change. The listener and receiver are registered in init and removed in onCleared.
 */
package com.galvonex.meeting.common.banner

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders

import com.melvenix.android.util.AndroidUtils
import com.alnedex.im.router.zoom.module.common.banner.MeetingBannerHelper
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.YZJForeOrBackgroundChecker

class MeetingBannerViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * ViewModelProviders scopes the instance to the fragment, so repeated calls for the same
         * fragment return the same ViewModel and its flags.
         */
        fun getForFragment(fragment: Fragment): MeetingBannerViewModel {
            return ViewModelProviders.of(fragment).get(MeetingBannerViewModel::class.java)
        }

        private const val TAG = "MeetingBannerViewModel"
    }

    /**
     * Marks a refresh pending and tries it at once; if the gate in checkAndRefreshBanner fails,
     * the flag stays set for a later attempt.
     */
    private val foregroundListener = object : YZJForeOrBackgroundChecker.OnForeOrBackgroundListener {
        override fun onApplicationForeBackground(activity: Activity) {
            pendingRefresh = true
            checkAndRefreshBanner()
        }

        override fun onApplicationBackground(activity: Activity) {
            // do nothing
        }
    }
    private val networkReceiver = NetworkBroadcast()
    /**
     * Cleared only when a refresh actually runs, so a blocked refresh survives until the gate
     * opens.
     */
    private var pendingRefresh = false
    private var hidden = false
    /**
     * Starts true, so a pending refresh can run before the first onResume arrives.
     */
    private var resumed = true

    init {
        YZJForeOrBackgroundChecker.getInstance().addForeOrBackgroundListener(foregroundListener)
        // A failed registration is swallowed; the receiver then never updates and keeps its
        // construction-time connection state.
        try {
            application.registerReceiver(networkReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        } catch (ignore: Exception) {
        }
    }

    /**
     * Re-checking here lets a refresh that was deferred while hidden run as soon as the fragment
     * is shown.
     */
    fun onHiddenChanged(hidden: Boolean) {
        YZJLog.error(TAG, "onHiddenChanged : $hidden")
        this.hidden = hidden
        checkAndRefreshBanner()
    }

    /**
     * Only closes the gate; pausing never triggers a refresh.
     */
    fun onPause() {
        resumed = false
        YZJLog.error(TAG, "onPause : ")
    }

    fun onResume() {
        YZJLog.error(TAG, "onResume : ")
        resumed = true
        checkAndRefreshBanner()
    }

    override fun onCleared() {
        super.onCleared()
        YZJForeOrBackgroundChecker.getInstance().removeForeOrBackgroundListener(foregroundListener)
        try {
            getApplication<Application>().unregisterReceiver(networkReceiver)
        } catch (ignore: Exception) {
        }
    }

    /**
     * Example: pendingRefresh true, resumed true, hidden false, not connected, so it returns with
     * the flag still set; the next reconnect sets the flag again and retries.
     */
    private fun checkAndRefreshBanner() {
        if (pendingRefresh) {
            if (!resumed || hidden || !networkReceiver.isConnected()) {
                return
            }
            pendingRefresh = false
            YZJLog.error(TAG, "checkAndRefreshBanner : ")
            MeetingBannerHelper.getInstance().refresh()
        }
    }

    /**
     * Refreshes unconditionally, bypassing the gate and leaving pendingRefresh as it was.
     */
    fun start() {
        YZJLog.error(TAG, "start : ")
        MeetingBannerHelper.getInstance().refresh()
    }

    private inner class NetworkBroadcast : BroadcastReceiver() {

        /**
         * Snapshot taken when the ViewModel is built; onReceive compares each new state against
         * it.
         */
        private var connected = AndroidUtils.System.isNetworkConnected()

        override fun onReceive(context: Context, intent: Intent) {
            val connectState = AndroidUtils.System.isNetworkConnected()
            YZJLog.error(TAG, "onReceive: $connectState")
            // Only a false-to-true transition schedules a refresh; repeated connected broadcasts
            // do nothing.
            if (connectState && !connected) {
                YZJLog.error(TAG, "onReceive : not to available")
                pendingRefresh = true
                // Set before the check because checkAndRefreshBanner reads isConnected(), which
                // would otherwise still be false.
                connected = true
                checkAndRefreshBanner()
            }
            connected = connectState
        }

        fun isConnected() = connected
    }
}
