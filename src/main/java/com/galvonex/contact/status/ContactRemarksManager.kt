/*
 * Fetches remark changes from the server on the HTTP scheduler, writes them into local person
 * storage, records a sync marker under "personRemarkUpdateTime" in user preferences, and posts a
 * PersonUpdateEvent listing the affected person ids. updateRemarks wraps the blocking request in
 * an Observable so that the work runs off the calling thread.
 */
package com.galvonex.contact.status

import com.melvenix.android.dao.XTPersonDataHelper
import com.melvenix.android.data.prefs.GlobalPrefs
import com.melvenix.android.util.BusProvider
import com.galvonex.concurrent.OCDSchedulers
import com.galvonex.contact.event.PersonUpdateEvent
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.RemarkUpdateRequest

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers

object ContactRemarksManager {


    fun updateRemarks(pullTime: Long, locTime: Long) {
        Observable.create<Any> {
            requestRemarkUpdates(pullTime, locTime, it)
        }.subscribeOn(OCDSchedulers.httpScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    private fun requestRemarkUpdates(
        pullTime: Long,
        locTime: Long,
        it: ObservableEmitter<Any>
    ) {
        // A zero pull time is skipped once a marker exists, and otherwise stored as 1. For
        // example, a first call with pullTime 0 and no marker runs and stores 1, so a second call
        // with pullTime 0 returns here.
        var lastTime = pullTime
        if (lastTime == 0L && GlobalPrefs.getUserFeature().getLong("personRemarkUpdateTime") != 0L) {
            return
        }
        if (lastTime == 0L) {
            lastTime = 1L
        }
        val response = NetManager.getInstance().executeSync(RemarkUpdateRequest(locTime, null))
        // A null or empty result returns before the marker is written, so a later zero-time call
        // still runs the request.
        if (response.result.isNullOrEmpty()) {
            return
        }
        YZJLog.debug("im-msg", "resp = ${response.result}")
        XTPersonDataHelper.getInstance().updatePersonRemarks(response.result)
        GlobalPrefs.getUserFeature().putLong("personRemarkUpdateTime", lastTime)

        val pids = arrayListOf<String>()
        response.result.forEach {
            pids.add(it.personId)
        }
        BusProvider.post(
            PersonUpdateEvent(pids)
        )
    }
}
