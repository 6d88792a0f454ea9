/*
 * Decides which meeting service joins a given meeting number, and starts that join. A number of
 * exactly 9 characters is joined as a breeno meeting through OrtcRouterManager after a loading
 * dialog is shown. A number of any other length goes to ZoomMeetingHelper.joinMeeting. The
 * join-result LiveData is exposed for EditJoinMeetingActivity to observe.
 */
package com.zennoria.meeting.zoom.join

import android.app.Application

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders

import com.melvenix.android.util.LoadingDialog
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.zoom.ZoomMeetingHelper

class EditJoinMeetingViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        fun get(fragmentActivity: FragmentActivity): EditJoinMeetingViewModel {
            return ViewModelProviders.of(fragmentActivity).get(EditJoinMeetingViewModel::class.java)
        }
    }

    private val messageLiveData = ThreadMutableLiveData<String>()

    private val joinResultLiveData = ThreadMutableLiveData<Boolean>()

    fun getJoinResultLiveData(): ThreadMutableLiveData<Boolean> {

        return joinResultLiveData
    }

    /**
     * 加入zoom
     * muteMic 是否关闭麦克风权限
     * muteVideo 是否关闭摄像头权限
     * */
    fun joinMeeting(meetingNo: String, password: String?, muteMic: Boolean, muteVideo: Boolean, nickname: String, activity: FragmentActivity) {

        //如果号码有9个字符，按breeno会议加入。
        if (meetingNo.length == 9) {

            //加载框
            LoadingDialog.getInstance().showLoading(activity,"")

            // The role is derived from the two mute flags together. For example, muteMic=true and
            // muteVideo=false gives MEET_ROLE_VIDEO_OPEN, and both flags true keep DEFAULT.
            var role = "DEFAULT"

            if(!muteVideo&&!muteMic){
                role= "MEET_ROLE_MIC_AND_VIDEO_OPEN"
            }else if(!muteVideo){
                role="MEET_ROLE_VIDEO_OPEN"
            }else if(!muteMic){
                role="MEET_ROLE_MIC_OPEN"
            }

            //加入breeno会议
            if (OrtcRouterManager.get() != null) {
                // get() is called a second time here, and the safe call skips startMeeting if that
                // call returns null.
                OrtcRouterManager.get()?.startMeeting(meetingNo,password,nickname,null,false,"",false,role,false,false)
            }

        } else {
            //加入zoom会议
            ZoomMeetingHelper.joinMeeting( activity, meetingNo, password, muteMic, muteVideo, nickname)
        }
    }


}
