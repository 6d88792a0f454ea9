/*
 * Fetches duid and ouid from the StdID service obtained through RouterManager and returns them to
 * the web page. handle runs fetchStdIds as an RxTask observable built with ofSlowDb, and
 * handleStdIds receives the single JSON object it emits.
 */
package com.galvonex.web.bridge.operation.other

import com.alnedex.im.router.RouterManager
import com.galvonex.concurrent.RxTask
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import io.reactivex.ObservableEmitter
import org.json.JSONObject

class MtpGetStdIdsOperation : BaseOperation() {
    private fun fetchStdIds(emitter: ObservableEmitter<JSONObject>) {
        val result = JSONObject()
        // Any failure is logged and the emitter still receives the possibly empty object, so the
        // page always gets an answer.
        try {
            val service = RouterManager.StdID.getStdIdService()
            if (service != null && service.isSupported) {
                val duid = service.duid
                val ouid = service.ouid
                result.put("duid", duid)
                result.put("ouid", ouid)
            }
        } catch (e: Exception) {
            YZJLog.errorDefault(e.message)
        }
        emitter.onNext(result)
        emitter.onComplete()
    }

    private fun handleStdIds(result: JSONObject?) {
        // An empty object means the service was absent, unsupported or threw, and it is reported
        // as FAILED.
        if (result != null && result.length() > 0) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, result)
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "not support std sdk")
        }
    }

    override fun handle() {
        RxTask.ofSlowDb<JSONObject>()
            .fromObservable { emitter -> fetchStdIds(emitter) }
            .setOnNext { json -> handleStdIds(json) }
            .subscribe()
    }
}
