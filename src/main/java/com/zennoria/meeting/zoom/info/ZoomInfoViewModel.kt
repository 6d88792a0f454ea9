/*
 * Holds the meeting data behind ZoomInfoActivity in two LiveData streams and performs its join and
 * copy actions. Zoom links go through parseScheme, which publishes the id and password at once.
 * When a meetingId parameter exists, it then replaces them with the full record fetched by
 * ZoomRequestUtils. Breeno rooms go through requestBreenoStatus via the ORTC service. The copy
 * methods read whatever those streams hold at the time, and currentScheme, stored only by
 * parseScheme, is what openMeetingLink later joins from.
 */
package com.zennoria.meeting.zoom.info

import android.app.Application
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.LoadingDialog
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.alnedex.im.router.ortc.bean.BreenoStatusModel
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager
import com.alnedex.im.router.ortc.ortcInterface.OnRequestCallBack
import com.alnedex.im.router.zoom.module.common.request.DefaultListener
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.PatternUtils
import com.zennoria.meeting.zoom.R
import com.zennoria.meeting.zoom.ZoomMeetingHelper
import com.zennoria.meeting.zoom.request.ZoomInfoModel
import com.zennoria.meeting.zoom.request.ZoomRequestUtils

class ZoomInfoViewModel(application: Application) : AndroidViewModel(application) {

    companion object {

        /**
         * Scoped to the given activity, so every caller passing the same activity gets one shared
         * instance.
         */
        fun get(activity: FragmentActivity): ZoomInfoViewModel {
            return ViewModelProviders.of(activity).get(ZoomInfoViewModel::class.java)
        }

    }
    /**
     * Set only by parseScheme; openMeetingLink does nothing while it is null, as in Breeno mode.
     */
    private var currentScheme: String? = null

    val zoomInfoLiveData = ThreadMutableLiveData<ZoomInfoBean>()

    val breenoStatusLiveData = ThreadMutableLiveData<BreenoStatusModel>()

    /**
     * On success the whole bean is replaced with all six fields, overwriting the partial one from
     * parseScheme. The value is set only in onSuccess, so after a failed request the partial bean
     * stays.
     */
    private fun requestZoomInfo(id: String) {
        ZoomRequestUtils.queryZoomInfo(id, object : DefaultListener<ZoomInfoModel>() {
            override fun onSuccess(zoomInfoModel: ZoomInfoModel) {
                super.onSuccess(zoomInfoModel)
                zoomInfoLiveData.setValue(
                    ZoomInfoBean(
                        zoomInfoModel.meetingNo, zoomInfoModel.password, zoomInfoModel.hostName,
                        zoomInfoModel.joinUrl, zoomInfoModel.hostKey, zoomInfoModel.copyContent
                    )
                )
            }
        })
    }

    /**
     * Builds the text from the current Breeno status, using an empty string for each missing
     * field. It joins room name, web link, a blank line, room id, password, a blank line and two
     * tip lines, then shows a toast. The room id regex adds a space after each three-character
     * group that still has at least three characters after it, so 1234567 becomes 123 4567 and
     * 123456789 becomes 123 456 789.
     */
    fun copyInvitation(activity: FragmentActivity) {
        AndroidUtils.copyToClipboard(
            getApplication(), "${
                FlutterMultiLangModel.getFormattedArgs(
                    "breeno_join",
                    null,
                    breenoStatusLiveData.value?.roomName ?: ""
                )}" + "\n" + "${
                FlutterMultiLangModel.getFormattedArgs(
                    "breeno_meet_link",
                    null,
                    breenoStatusLiveData.value?.webLink ?: ""
                )}" + "\n" + "" + "\n" + "${
                FlutterMultiLangModel.getFormattedArgs(
                    "breeno_meet_room_id",
                    null,
                        // Group the room id in blocks of three digits
                        PatternUtils.toRegex("(.{3})(?=.{3})").replace(breenoStatusLiveData.value?.id ?:""
                            ,"$1 ")
                )}\n" + "${FlutterMultiLangModel.getFormattedArgs("breeno_meet_room_password", null, breenoStatusLiveData.value?.passWord ?: "")}" + "\n" + "\n${FlutterMultiLangModel.getFormattedText("breeno_meet_info_tip1", null)}" +
                    "\n" + "${FlutterMultiLangModel.getFormattedText("breeno_meet_info_tip2",null)}"
        )
        ToastUtils.showShortToastText(getApplication(), FlutterMultiLangModel.getFormattedText("zoom_meeting_info_copied", null))
    }

    /**
     * Does nothing, not even the toast, while no bean or no copyContent is present; copyHostKey
     * below follows the same rule for hostKey.
     */
    fun copyLinkContent() {
        zoomInfoLiveData.value?.copyContent?.let{
            AndroidUtils.copyToClipboard(getApplication(),it)
            ToastUtils.showShortToastById(getApplication(), R.string.zoom_meeting_info_copied)
        }
    }

    fun copyHostKey() {
        zoomInfoLiveData.value?.hostKey?.let{
            AndroidUtils.copyToClipboard(getApplication(),it)
            ToastUtils.showShortToastById(getApplication(), R.string.zoom_meeting_info_copied)
        }
    }


    /**
     * The callback stores the result as is, so a null result clears the status and copyInvitation
     * then falls back to empty fields. Without an ORTC service no request is made.
     */
    fun requestBreenoStatus(meetingNum: String?) {
        if (OrtcRouterManager.getOrtcService() != null) {
            OrtcRouterManager.getOrtcService()?.requestStatus(
                meetingNum,
                object : OnRequestCallBack {
                    override fun onResult(result: BreenoStatusModel?) {
                        breenoStatusLiveData.value = result
                    }

                })
        }
    }


    /**
     * Joins from the raw scheme saved by parseScheme rather than from the bean fields.
     */
    fun openMeetingLink(activity: FragmentActivity) {
        currentScheme?.let {
            ZoomMeetingHelper.joinFromUri(activity, Uri.parse(it))
        }

    }

    /**
     * Joins under the current user's name from Me.get(); the remaining arguments are fixed flags
     * and strings.
     */
    fun startBreenoMeeting(activity: FragmentActivity, meetingNo: String?, meetingPassword: String?) {
        LoadingDialog.getInstance().showLoading(activity,"")
        if (OrtcRouterManager.getOrtcService() != null) {
            OrtcRouterManager.getOrtcService()?.startMeeting(meetingNo, meetingPassword,
                Me.get().name, null, false, "", false, "DEFAULT", false, false
            )
        }
    }


    /**
     * Example: a scheme with zoomMeetingId=9, pwd=x and meetingId=m first publishes
     * ZoomInfoBean(9, x), with host, link, host key and copyContent null. It then requests the
     * full info for m, and the result replaces that bean.
     */
    fun parseScheme(scheme: String) {
        currentScheme = scheme
        val uri = Uri.parse(scheme)
        val zoomMeetingId: String? = uri.getQueryParameter("zoomMeetingId")
        val zoomPassword: String? = uri.getQueryParameter("pwd")
        zoomInfoLiveData.value =
            ZoomInfoBean(
                zoomMeetingId,
                zoomPassword
            )

        val meetingId: String? = uri.getQueryParameter("meetingId")
        meetingId?.let {
            requestZoomInfo(meetingId)
        }
    }


}
