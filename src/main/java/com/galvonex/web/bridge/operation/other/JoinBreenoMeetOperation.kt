/*
 * Joins a video meeting from a web-page request carrying url, roomId and pwd. handle checks args
 * and moves to the main thread. There, joinBreenoMeet checks the router service and the three
 * values, then picks one of three paths. It reattaches when a running meeting's getVersion equals
 * roomId, offers a conflict dialog when a different meeting runs, and otherwise starts the
 * requested meeting. Only the two failure checks send a callback; the join paths report nothing
 * back to the page.
 */
package com.galvonex.web.bridge.operation.other

import android.view.View
import com.melvenix.android.util.LoadingDialog
import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.utils.RxUtils
import com.galvonex.utils.dialog.DialogFactory
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * Breeno加入会议
 *
 * args={"url":"...","roomId":"...","pwd":"..."}
 */
class JoinBreenoMeetOperation : BaseOperation() {
    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler?.sendCallback(
                model, JSCallbackCode.PARAMS_ERROR, null, null, null, false
            )
            return
        }
        val url = args.optString("url")
        val roomId = args.optString("roomId")
        val pwd = args.optString("pwd")
        // Runs on the main thread because the later steps show dialogs, toasts and a loading
        // indicator.
        RxUtils.runOnMainThread {
            joinBreenoMeet(url, roomId, pwd, this)
        }
    }

    private fun joinBreenoMeet(
        url: String, roomId: String, pwd: String, joinBreenoMeetOperation: JoinBreenoMeetOperation
    ) {
        // Both this check and the next answer FAILED rather than PARAMS_ERROR, so the page cannot
        // tell a missing service from a missing value.
        if (OrtcRouterManager.iBreenoRouterService() == null) {
            joinBreenoMeetOperation.webJSCallHandler?.sendCallback(
                joinBreenoMeetOperation.model, JSCallbackCode.FAILED, null, null, null, false
            )

            return
        }
        // optString returns an empty string for a missing key, so any absent field ends here.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(roomId) || StringUtils.isEmpty(pwd)) {
            joinBreenoMeetOperation.webJSCallHandler?.sendCallback(
                joinBreenoMeetOperation.model, JSCallbackCode.FAILED, null, null, null, false
            )

            return
        }
        // 是否已在breeno会议中
        if (OrtcRouterManager.iBreenoRouterService()!!.isReady()) {
            val breenoInfo = OrtcRouterManager.iBreenoRouterService()!!.getBreenoInfo()
            if (breenoInfo != null) {
                // Room identity is compared with getVersion, not with a field of breenoInfo. When
                // they are equal it is the same meeting, so the existing screen is attached to
                // this activity instead of starting again.
                if (roomId == OrtcRouterManager.iBreenoRouterService()!!.getVersion()) {
                    //同一会议
                    OrtcRouterManager.iBreenoRouterService()!!
                        .attach(joinBreenoMeetOperation.activity)
                } else {// 不是同一会议弹窗提示
                    // Cancel calls ignoreConflict, which does nothing and leaves the running
                    // meeting in place; the confirm button calls replaceMeetAndJoin.
                    DialogFactory.createNormalDialogWithFlags(
                        joinBreenoMeetOperation.activity,
                        FlutterMultiLangModel.getFormattedText("breeno_meet_conflict_title", null),
                        FlutterMultiLangModel.getFormattedText("create_breeno_meet_exit", null),
                        FlutterMultiLangModel.getFormattedText("cancel", null), { view ->
                            ignoreConflict(
                                view
                            )
                        },
                        FlutterMultiLangModel.getFormattedText("breeno_meet_conflict_btn_text", null),
                        { view ->
                            replaceMeetAndJoin(
                                breenoInfo, joinBreenoMeetOperation, roomId, pwd, view
                            )
                        },
                        false, false
                    )
                }
            } else {
                // When a meeting is ready but has no info, the user only sees a toast and the page
                // gets no callback.
                ToastUtils.showShortToastById(YzjFoundationEnv.getApplication(), R.string.create_breeno_meet_exit)
            }
        } else {
            // The loading indicator is shown before startMeeting; nothing in this class hides it.
            LoadingDialog.getInstance().showLoading(joinBreenoMeetOperation.activity, "")
            if (OrtcRouterManager.iBreenoRouterService() != null) {
                OrtcRouterManager.iBreenoRouterService()!!.startMeeting(
                    roomId, pwd, Me.get().name, null, false, "", false, "DEFAULT", false, false
                )
            }
        }
    }

    private fun ignoreConflict(view: View) {

    }

    /**
     * Hands the running meeting's info to onMessage, then starts the requested meeting with the
     * same arguments as the fresh-join path.
     */
    private fun replaceMeetAndJoin(
        breenoInfo: Any, joinBreenoMeetOperation: JoinBreenoMeetOperation, roomId: String, pwd: String, view: View
    ) {

        OrtcRouterManager.iBreenoRouterService()!!.onMessage(breenoInfo)
        LoadingDialog.getInstance().showLoading(joinBreenoMeetOperation.activity, "")
        OrtcRouterManager.iBreenoRouterService()!!.startMeeting(
            roomId, pwd, Me.get().name, null, false, "", false, "DEFAULT", false, false
        )
    }
}
