/*
 * Resolves a device identifier by first asking the getter built by OAIDFactory and, when that
 * gives nothing, falling back to MSAHelper, then reports it through an OAIDUpdateListener.
 * getDeviceId starts a 5-second timer on the given Handler and runs the lookup chain on the given
 * Scheduler. The chain's subscriber writes deviceId, and the timer reads it. The listener can
 * therefore be called twice: with true from the chain and with false from the timer, in either
 * order.
 */
package com.galvonex.library.oaid.manager

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.alnedex.im.router.log.LogRouteManager
import com.galvonex.library.oaid.impl.OAIDFactory
import com.galvonex.library.oaid.inter.IGetter
import com.galvonex.library.oaid.present.MSAHelper
import com.galvonex.library.oaid.present.MSAHelper.OAIDUpdateListener
import io.reactivex.Observable
import io.reactivex.Scheduler

class OaidDeviceIdManager(app: Context) {

    companion object {

        /**
         * Holds the companion object's own toString() result and is used as the tag for every
         * debug log here.
         */
        val logTag = toString()
    }

    private val context: Context = app

    //用来存储获取到的deviceId
    var deviceId = ""

    /**
     * An exception thrown while starting the MSA lookup is reported as (false, ""), so the chain
     * waiting on this listener still receives a value.
     */
    private fun fetchOaidFromMsa(oaidUpdateListener: OAIDUpdateListener) {
        try {
            MSAHelper(oaidUpdateListener).getDeviceIds(context)
        } catch (e: Exception) {
            oaidUpdateListener.onOaidUpdate(false, "")
        }
    }


    /**
     * The timer fires whether or not the chain has finished, so callers should expect a second
     * callback whose first argument is false.
     */
    @SuppressLint("CheckResult")
    fun getDeviceId(oaidUpdateListener: OAIDUpdateListener, handler: Handler, scheduler: Scheduler) {

        //超时 5s 后发送当前的 deviceId
        handler.postDelayed({
            if (TextUtils.isEmpty(deviceId)) {
                oaidUpdateListener.onOaidUpdate(false, "")
            } else {
                oaidUpdateListener.onOaidUpdate(false, deviceId)
            }
            LogRouteManager.getLogService().debug(logTag, "post deviceId = $deviceId")
        }, 5000)

        Observable.create<String> {
            loadOaid(context, object : IGetter {
                override fun onResult(result: String?) {
                    LogRouteManager.getLogService().debug(logTag, "反射 oaid = $result")
                    // A null result becomes "", so the flatMap below treats it as missing and
                    // switches to MSA.
                    it.onNext(result ?: "")
                }

                override fun onError(error: java.lang.Exception?) {
                    LogRouteManager.getLogService().debug(logTag, "反射 oaid = $error")
                    it.onNext("")
                }
            })
        }.
                flatMap { t ->
                    Observable.create<String> {
                        //反射未取到时改用 MSA 获取
                        if (TextUtils.isEmpty(t)) {
                            // The isSupport flag is ignored; only the oaid, with null turned into
                            // "", is passed downstream.
                            fetchOaidFromMsa(OAIDUpdateListener { isSupport, oaid ->
                                LogRouteManager.getLogService().debug(logTag, "msa oaid = $oaid")
                                it.onNext(oaid ?: "")
                            })
                        } else {
                            it.onNext(t)
                        }
                    }
                }.
                map {
                    if (TextUtils.isEmpty(it)) ""
                    else it
                }
                .subscribeOn(scheduler)
                .subscribe {
                    LogRouteManager.getLogService().debug(logTag, "deviceId = $it")
                    // The field is set before the listener is notified, so a later timer callback
                    // reports this same value.
                    deviceId = it
                    oaidUpdateListener?.onOaidUpdate(true, it)
                }

    }

    /**
     * Builds a getter for the context through OAIDFactory and hands iGetter to it, which receives
     * either onResult or onError.
     */
    fun loadOaid(context: Context?, iGetter: IGetter?) {
        val oaidHelper = OAIDFactory.create(context)
        oaidHelper.getOaid(iGetter)
    }

}
