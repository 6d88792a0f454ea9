/*
 * Takes users into Zoom meetings. It asks the server for meeting details through ZoomRequestUtils
 * and picks the host start link or the participant join link. The link is then handed to
 * AndroidUtils.openUrl through openUrlIfAllowed, which can limit links to a fixed host list. Each
 * lookup shows a loading dialog first and dismisses it in the listener's onFinish. register wires
 * the two zoomMeeting scheme handlers and ZoomHelper's lifecycle callbacks into the shared meeting
 * setup.
 */
package com.zennoria.meeting.zoom

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.LoadingDialog
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.model.Me
import com.ktexpands.hasValue
import com.alnedex.im.router.zoom.module.common.init.MeetingCommonHelper
import com.alnedex.im.router.zoom.module.common.request.DefaultListener
import com.galvonex.core.YzjFoundationEnv
import com.zennoria.meeting.zoom.join.EditJoinMeetingActivity
import com.zennoria.meeting.zoom.request.ZoomInfoModel
import com.zennoria.meeting.zoom.request.ZoomRequestUtils

object ZoomMeetingHelper {
    private val tag = ZoomMeetingHelper::class.java.simpleName
    /**
     * Hosts that openUrlIfAllowed accepts when its host check is on; contains compares whole host
     * strings exactly, so a subdomain of these does not match.
     */
    private val zoomHosts = listOf("oppo.zoom.com.cn", "myoas.zoom.us", "myoas.zoom.com.cn")


    fun joinMeeting(fragmentActivity: Activity, zoomMeetingId: String, password: String?,
                     invokeZoomSDK: Boolean = true, usePersonalMeetingId: Boolean = true, displayName: String? = null,
                     enableJoinBeforeHost: Boolean = false) {
        joinZoomMeeting(fragmentActivity, zoomMeetingId, password)
    }

    fun joinFromUri(fragmentActivity: FragmentActivity, uri: Uri) {
        val zoomMeetingId = uri.getQueryParameter("zoomMeetingId")
        // Both zoomMeetingId and meetingId must be non-blank, or it returns before any dialog is
        // shown; only meetingId is sent in the lookup.
        if (zoomMeetingId.isNullOrBlank()) {
            return
        }
        val meetingId = uri.getQueryParameter("meetingId")
        if (meetingId.isNullOrBlank()) {
            return
        }
        val hostUserId = uri.getQueryParameter("hostUserId")
        // Dismissed in the listener's onFinish below, so the dialog covers the lookup.
        LoadingDialog.getInstance().showLoading(fragmentActivity, "")

        ZoomRequestUtils.getZoomInfoByMeetingId(meetingId,
                object : DefaultListener<ZoomInfoModel>() {
                    override fun onSuccess(t: ZoomInfoModel) {
                        super.onSuccess(t)
                        // The start link needs both a hostUserId in the URI and the signed-in
                        // user's jobNo equal to the meeting's hostEmployeeNo; otherwise the join
                        // link is used.
                        val joinMeetingResult = if (hostUserId.hasValue() && Me.get().jobNo == t.oppoMeeting?.hostEmployeeNo) {
                            t.startUrl
                        } else {
                            t.joinUrl
                        }
                        // Uses the default flag, so the host list is not checked and any non-null
                        // link from the response is opened.
                        openUrlIfAllowed(fragmentActivity, joinMeetingResult)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        LoadingDialog.getInstance().dismissLoading()
                    }
                }
        )


    }

    /**
     * @return 是否可以处理
     */
    fun openZoomUrl(activity: Context, joinMeetingResult: String?): Boolean {
        // Passes false so the host list applies: a link whose host is not in zoomHosts returns
        // false and nothing is opened.
        return openUrlIfAllowed(activity, joinMeetingResult, false)
    }

    fun openEditJoinMeeting(fragmentActivity: FragmentActivity) {
        EditJoinMeetingActivity.start(fragmentActivity)
    }

    fun register(context: Context) {
        MeetingCommonHelper.getInstance().addNormalScheme(ZoomMeetingNormalScheme())
                .addChatScheme(ZoomMeetingChatScheme())
        YzjFoundationEnv.getApplication().registerActivityLifecycleCallbacks(ZoomHelper.getLifecycleCallbacks())
    }

    fun isZoomMeetingUrl(joinMetingUrl: String?): Boolean {
        val uri = joinMetingUrl?.let { Uri.parse(it) }
        // True only for a URI whose host is exactly zoomMeeting; null input leaves uri null, so
        // the host is null and the result false.
        return TextUtils.equals(uri?.host, "zoomMeeting")
    }

    fun joinZoomMeeting(fragmentActivity: Activity, zoomMeetingId: String, password: String?): Boolean {
        LoadingDialog.getInstance().showLoading(fragmentActivity, "")
        // The lookup finishes asynchronously, so the true returned below is given at once and does
        // not mean the meeting was joined.
        ZoomRequestUtils.getZoomInfoByZoomMeetingId(zoomMeetingId, object : DefaultListener<ZoomInfoModel>() {
            override fun onSuccess(t: ZoomInfoModel) {
                super.onSuccess(t)
                // TextUtils.equals counts two nulls as equal, so a null password passes only if
                // the server's password is also null; a mismatch shows a toast and opens nothing.
                if (!TextUtils.equals(password, t.password)) {
                    ToastUtils.showShortToastText(fragmentActivity, fragmentActivity.getString(R.string.meeting_zoom_check_pwd_error))
                } else {
                    openUrlIfAllowed(fragmentActivity,
                            if (Me.get().jobNo == t.oppoMeeting?.hostEmployeeNo) {
                                t.startUrl
                            } else {
                                t.joinUrl
                            })
                }
            }

            override fun onFinish() {
                super.onFinish()
                LoadingDialog.getInstance().dismissLoading()
            }
        })
        return true
    }

    /**
     * A null link returns false. With the default true flag, any non-null link is opened and true
     * returned. With false, the link's host must be one of zoomHosts.
     */
    fun openUrlIfAllowed(activity: Context, joinMeetingResult: String?, noWhiteListNeedChangeVersion: Boolean = true): Boolean {
        joinMeetingResult?.let {
            if (!noWhiteListNeedChangeVersion && !zoomHosts.contains(Uri.parse(it)?.host)) {
                //不在白名单内的域名不处理
                return false
            }
            AndroidUtils.openUrl(activity, joinMeetingResult)
            return true
        } ?: kotlin.run {
            return false
        }
    }



    /**
     * Uses the same host job-number check as joinZoomMeeting to pick startUrl or joinUrl. activity
     * must be assigned before onSuccess runs, or reading the lateinit throws.
     */
    private class CheckAndJoinMeetingWithHostListener : DefaultListener<ZoomInfoModel>() {
        lateinit var activity: FragmentActivity

        override fun onSuccess(t: ZoomInfoModel) {
            super.onSuccess(t)
            openUrlIfAllowed(activity, if (Me.get().jobNo == t.oppoMeeting?.hostEmployeeNo) {
                t.startUrl
            } else {
                t.joinUrl
            })
        }

        override fun onFinish() {
            super.onFinish()
        }
    }
}
