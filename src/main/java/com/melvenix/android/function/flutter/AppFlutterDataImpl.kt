/*
 * Refreshes data that the Flutter side depends on. It optionally starts the Tencent permission
 * task, then builds the permission map on a slow database RxTask and sends it to Flutter as the
 * loadPermissionConfig data event.
 */
package com.melvenix.android.function.flutter

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvenix.android.data.prefs.UserGroupPrefs
import com.melvenix.android.flutter.channel.ChannelManager
import com.melvenix.android.flutter.channel.handler.biz.FoundationChannelMethod
import com.alnedex.im.app.controllers.AppTimeTaskControllers
import com.alnedex.im.app.timetask.UpdateTencentPermissionTask
import com.alnedex.im.router.app.IAppFlutterDataService
import com.galvonex.concurrent.RxTask

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

@Route(name = "AppFlutterData接口", path = "/app/flutterData")
class AppFlutterDataImpl : IAppFlutterDataService {

    /**
     * Emits exactly one map and then completes, so the subscriber receives one permission map per
     * refresh.
     */
    private fun emitPermissionConfig(e: ObservableEmitter<Map<String?, Any?>?>) {
        e.onNext(FoundationChannelMethod.buildPermissionMap())
        e.onComplete()
    }

    private fun notifyPermissionConfig(maps: Map<String?, Any?>?) {
        ChannelManager.getInstance().sendDataEvent("loadPermissionConfig", maps)
    }

    override fun init(context: Context?) {
    }

    override fun refreshFlutterData() {
        // Runs only when single-chat voice uses Tencent; the permission map below is built whether
        // or not this runs.
        if (UserGroupPrefs.getInstance().isSingleChatVoiceUseTencent) {
            AppTimeTaskControllers.runTask(UpdateTencentPermissionTask::class.java)
        }

        RxTask.ofSlowDb<Map<String?, Any?>?>().fromObservable(ObservableOnSubscribe<Map<String?, Any?>?>
        { emitter ->
            emitPermissionConfig(emitter)
        }).setOnNext { maps ->
            notifyPermissionConfig(maps)
        }.subscribe()
    }
}
