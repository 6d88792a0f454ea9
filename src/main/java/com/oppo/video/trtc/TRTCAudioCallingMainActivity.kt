/*
 * Runs the screen for a one-to-one audio call, for both caller and callee. onCreate binds views,
 * reads the MeetingCtoModel from the intent and requests permissions; once they are granted, home
 * registers this activity as the CallVideoLifeCycleHelper event listener, and the user signature
 * from TRTCAudioCallingModel feeds TRTCRoomHelper.initRoom. The caller enters the room at once,
 * while the callee enters only after tapping accept, which then calls joinRoom and starts the call
 * timer. Call state such as joined and ended-by-self lives in the CallVideoLifeCycleHelper
 * singleton, and each ending path reaches disConnectChat, which leaves the room and finishes the
 * activity after a delay.
 */
package com.oppo.video.trtc

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider

import com.melvenix.android.image.ImageLoaderUtils
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.melvenix.android.ui.UIutils
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.oplus.ortc.engine.def.AuthInfo
import com.oplus.ortc.engine.def.UserInfo
import com.oppo.video.R
import com.oppo.video.entity.TRTCUserSigBean
import com.oppo.video.impl.LiveCallEventListener
import com.oppo.video.model.TRTCAudioCallingModel
import com.oppo.video.service.AvChatForegroundService
import com.oppo.video.util.BreenoMeetManager
import com.oppo.video.util.CallSoundHelper
import com.oppo.video.util.CallVideoLifeCycleHelper
import com.oppo.video.util.CallVideoUiHelp
import com.oppo.video.util.TRTCRoomHelper
import com.oppo.video.util.TRTCSingleChatHelper
import com.oppo.video.util.VideoCallCheckHelpTRTC
import com.oppo.video.util.VideoParamConfig
import com.oppo.video.view.CallIconView
import com.oppo.video.window.MeetingFloatBall
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.common.ui.widget.PressAlphaImageView
import com.galvonex.common.util.HandlerUtil
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.meeting.common.helper.MeetingToastHelper
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.galvonex.utils.ImageRequest
import com.galvonex.utils.TTPermissionUtils
import com.zennoria.meeting.app.request.JoinCtoModel
import com.zennoria.meeting.app.request.MeetingCtoModel

/**
 * Acts as the click handler for every call button and as the LiveCallEventListener that
 * CallVideoLifeCycleHelper reports call events to, once home has registered it.
 */
class TRTCAudioCallingMainActivity : MelveNixFragmentActivity(), View.OnClickListener,
    LiveCallEventListener {
    //视频时间显示
    private var textTime: TextView? = null

    //好友详情信息
    private var mPeerDetail: PersonDetail? = null

    //通信token
    private var mAuthInfo: AuthInfo? = null

    //欢迎是否预先开启
    private var mIsWelcome = false

    //TRTC信令获取
    private var callingModel: TRTCAudioCallingModel? = null

    //后台保活
    private var foregroundServiceStarted = false
    /**
     * Set only in the permission success callback; onPause starts the foreground service only
     * while this is true.
     */
    private var permissionsAlreadyGranted = false
    /**
     * Set when the permission request fails without naming any denied permission, so onResume
     * retries the request once.
     */
    private var permissionsPending = false

    /**
     * Always hidden by initData; nothing else in this class shows it.
     */
    private var trtcTips: TextView? = null

    //昵称、
    private var tv_name: TextView? = null

    /**
     * Shows the department of the person from CallVideoLifeCycleHelper.getPerson.
     */
    private var tv_part: TextView? = null

    //头像
    private var mHeaderView: ImageView? = null

    //背景图
    private var bgView: ImageView? = null

    //待接听页面
    private var groupCallingInside: Group? = null

    //默认开启页面
    private var groupCallingNormal: Group? = null

    //悬浮窗按钮
    private var suspendButton: PressAlphaImageView? = null

    //麦克风
    private var phoneMike: CallIconView? = null

    //挂断
    private var phoneHandOff: CallIconView? = null

    //扬声器
    private var phoneSpeaker: CallIconView? = null

    //拒绝通话
    private var phoneReject: CallIconView? = null

    //接听TRTC音频通话
    private var phoneAccept: CallIconView? = null

    /**
     * Taken from the MeetingCtoModel extra; it is null only when that extra is missing, and calls
     * fall back to an empty string then.
     */
    private var roomId: String? = null
    /**
     * initData fills this with the current user's own id, not the other party's, and initRoom
     * passes it on as is.
     */
    private var peerId: String? = null
    /**
     * The call description from the intent; when it is null, initData finishes the activity and
     * onCreate skips the permission request.
     */
    private var meetCtoModel: MeetingCtoModel? = null

    //是否为发起人
    private var isMaster = false

    /**
     * Cleared in disposeFinish, so toasts asked for after that point are silently skipped by the
     * safe calls.
     */
    private var toastHelper: MeetingToastHelper? = null

    companion object {
        private const val TAG = "TRTCAudioCallingMainActivity"

        /**
         * Passes no extras, so an activity started this way finds no MeetingCtoModel in initData
         * and finishes itself right away.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, TRTCAudioCallingMainActivity::class.java))
        }
    }

    /**
     * Only the caller reports the unanswered call with the "no_answer" reason; the callee just
     * tears down locally.
     */
    override fun onCallBackTimeOut() {
        YZJLog.error(TAG, "onCallBackTimeOut()")
        if (isMaster) {
            VideoCallCheckHelpTRTC.getInstance()
                .destroyTRTC(roomId ?: "", "no_answer")
        }
        disConnectChat()
    }

    /**
     * 初始化UI
     */
    private fun initView() {
        groupCallingNormal = findViewById(R.id.meeting_fra_phone_group_normal)
        groupCallingInside = findViewById(R.id.meeting_fra_phone_group_calling)
        tv_name = findViewById(R.id.meeting_fra_phone_name)
        tv_part = findViewById(R.id.meeting_fra_phone_part)
        bgView = findViewById(R.id.meeting_fra_phone_bg)
        mHeaderView = findViewById(R.id.meeting_fra_phone_avatar)
        textTime = findViewById(R.id.meeting_fra_phone_time)
        phoneMike = findViewById(R.id.meeting_fra_phone_mike)
        phoneHandOff = findViewById(R.id.meeting_fra_phone_hand_off)
        phoneSpeaker = findViewById(R.id.meeting_fra_phone_speaker)
        phoneReject = findViewById(R.id.meeting_fra_phone_reject)
        phoneAccept = findViewById(R.id.meeting_fra_phone_accept)
        suspendButton = findViewById(R.id.meeting_fra_phone_sus)
        trtcTips = findViewById(R.id.meeting_fra_trtc)
        // Runs after onCreate made the window full screen, so the suspend button gets pushed below
        // the status bar; calling it a second time would add the height twice.
        adjustTopMargin()
        suspendButton?.setOnClickListener(this)
        phoneMike?.setOnClickListener(this)
        phoneSpeaker?.setOnClickListener(this)
        phoneReject?.setOnClickListener(this)
        phoneHandOff?.setOnClickListener(this)
        phoneAccept?.setOnClickListener(this)
        // Both buttons start from the shared state in TRTCRoomHelper, so reopening the screen
        // mid-call shows the current speaker and mute state.
        updateSpeakerView(TRTCRoomHelper.isSpeakerOn)
        updateMicView(!TRTCRoomHelper.isMuted)
        toastHelper = MeetingToastHelper(
            this,
            R.dimen.meeting_common_toast_margin_bottom_phone
        )
    }

    /**
     * 初始化房间
     */
    private fun initRoom(userSigBean: TRTCUserSigBean) {
        // Runs each time the user-signature LiveData emits, once the permissions have been
        // granted.
        YZJLog.error(TAG, "initRoom() isMaster = $isMaster , userSigBean = $userSigBean")
        TRTCRoomHelper.initRoom(
            this@TRTCAudioCallingMainActivity.applicationContext,
            userSigBean,
            isMaster,
            mIsWelcome,
            peerId ?: "",
            roomId ?: ""
        )
        // The caller enters with capture off, while the callee enters later through onAcceptCheck
        // with capture on. Before the call is joined, the caller's audio is routed to the speaker.
        if (isMaster) {
            enterRoom(false)
            if (!CallVideoLifeCycleHelper.getInstance().isJoined()) {
                TRTCRoomHelper.setAudioRoute(true)
                updateSpeakerView(true)
            }
        }
    }

    /**
     * The request is sent before observing, and a LiveData emission is still delivered to the
     * observer once it is attached, so initRoom runs with the fetched bean either way.
     */
    private fun loadSigTRTC() {
        callingModel?.requestUserSig()
        callingModel?.userSigLiveData?.observe(this) { bean ->
            initRoom(bean)
        }
    }

    /**
     * 进入音频通道
     */
    private fun enterRoom(needStartCaptrue: Boolean = true) {
        // The flag is passed straight to TRTCRoomHelper.enterRoom; the default of true is what the
        // accept path uses.
        YZJLog.error(TAG, "enterRoom startCapture = $needStartCaptrue")
        TRTCRoomHelper.enterRoom(needStartCaptrue)
    }

    /**
     * 离开音视频通道
     */
    private fun leaveRoom() {
        TRTCRoomHelper.exitRoom()
    }

    /**
     * Moving the live call to the background starts the foreground service, but only after
     * permissions were granted and only while not finishing, so a screen closing after hang-up
     * starts nothing.
     */
    override fun onPause() {
        super.onPause()
        if (permissionsAlreadyGranted && meetCtoModel != null && !isFinishing) {
            startCallService()
        }
    }

    /**
     * Coming back stops the service again. It also retries a permission request that ended with no
     * denied list, after clearing the flag so a retry happens only once per failure.
     */
    override fun onResume() {
        super.onResume()
        stopCallService()
        if (permissionsPending && !permissionsAlreadyGranted && !isFinishing) {
            permissionsPending = false
            ensurePermissionsAndSetup()
        }
    }

    /**
     * Picks a toast from three facts: whether a non-empty end source was given, whether this side
     * is the caller, and the joined and ended-by-self flags. Example: from is non-empty, caller,
     * joined, not ended by self, which shows hand_off_end_by_other. With an empty source, a callee
     * that never joined sees hand_off_cancel. Every branch then disconnects.
     */
    override fun onCallDestroy(from: String) {
        YZJLog.error(TAG, "onCallDestroy")
        // 根据发起方、通话状态和结束方提示
        if (!TextUtils.isEmpty(from)) {
            if (isMaster) {
                if (CallVideoLifeCycleHelper.getInstance().isJoined()) {
                    if (CallVideoLifeCycleHelper.getInstance().isEndedBySelf()) {
                        toastHelper?.showToast(getString(R.string.meeting_phone_toast_hand_off_end))
                    } else {
                        toastHelper?.showToast(getString(R.string.meeting_phone_toast_hand_off_end_by_other))
                    }
                } else if (CallVideoLifeCycleHelper.getInstance().isEndedBySelf()) {
                    toastHelper?.showToast(getString(R.string.meeting_phone_toast_hand_off_cancel))
                } else {
                    toastHelper?.showToast(getString(R.string.meeting_phone_toast_hand_off_refused))
                }
            } else if (CallVideoLifeCycleHelper.getInstance().isJoined()) {
                if (CallVideoLifeCycleHelper.getInstance().isEndedBySelf()) {
                    toastHelper?.showToast(getString(R.string.meeting_phone_toast_hand_off_end))
                } else {
                    toastHelper?.showToast(getString(R.string.meeting_phone_toast_hand_off_end_by_other))
                }
            } else if (CallVideoLifeCycleHelper.getInstance().isEndedBySelf()) {
                toastHelper?.showToast(getString(R.string.meeting_phone_toast_hand_off_end))
            } else {
                toastHelper?.showToast(getString(R.string.meeting_phone_toast_hand_off_end_by_other))
            }
        } else if (isMaster) {
            if (CallVideoLifeCycleHelper.getInstance().isJoined()) {
                toastHelper?.showToast(getString(R.string.meeting_phone_toast_hand_off_end_by_other))
            } else {
                toastHelper?.showToast(getString(R.string.meeting_phone_toast_hand_off_refused))
            }
        } else if (CallVideoLifeCycleHelper.getInstance().isJoined()) {
            toastHelper?.showToast(getString(R.string.meeting_phone_toast_hand_off_end))
        } else {
            toastHelper?.showToast(getString(R.string.meeting_phone_toast_hand_off_cancel))
        }
        disConnectChat()
    }

    /**
     * Reacts to another client joining before this side has joined. For a callee, when the joining
     * id is the current user and sound is not open, the call was answered on another device, and
     * TRTCSingleChatHelper handles that.
     */
    override fun onOtherJoinCmd(userId: String) {
        YZJLog.error(TAG, "onOtherJoinCmd() userId=$userId")
        // 如果通话中，忽略处理
        if (CallVideoLifeCycleHelper.getInstance().isJoined()) {
            return
        }
        // 发起人忽略处理
        if (isMaster) {
            return
        }

        // 自己在其他端接听
        if (Me.get().isCurrentMe(userId) && !CallVideoLifeCycleHelper.getInstance().getIsOpenSound()) {
            TRTCSingleChatHelper.onAnsweredOnOtherTerminal(roomId ?: "")
        }
    }

    /**
     * 检测别人进了房间
     */
    override fun onOtherJoin(user: UserInfo) {
        YZJLog.error(TAG, "onOtherJoin()")
    }

    /**
     * ortc参数初始化
     */
    private fun initOrtc() {
        // 需要通信token
        mAuthInfo = AuthInfo(
            "YOUR_APP_ID",
            "YOUR_APP_SECRET"
        )
        // The params are built from the current user, and the auth info is attached to them.
        val userInfo = UserInfo()
        userInfo.mUserId = Me.get().userId
        userInfo.mUserName = Me.get().userName
        val params = VideoParamConfig.createParams(
            userInfo,
            false,
            "signal.example"
        )
        params.setAuthInfo(mAuthInfo)
        // Must run before initObserver, which reads liveCallModel from this same singleton.
        CallVideoUiHelp.getInstance().init(null, this, meetCtoModel)
        // The caller always sees the in-call controls. A callee with a pending call sees the
        // answer and reject group with the speaker hidden, and a callee already joined sees the
        // in-call controls. Any other state leaves the layout as it is.
        if (isMaster) {
            groupCallingNormal?.setVisibility(View.VISIBLE)
            groupCallingInside?.setVisibility(View.GONE)
            phoneSpeaker?.setVisibility(View.VISIBLE)
        } else {
            if (CallVideoLifeCycleHelper.getInstance().isCallPending()) {
                groupCallingNormal?.setVisibility(View.GONE)
                groupCallingInside?.setVisibility(View.VISIBLE)
                phoneSpeaker?.setVisibility(View.GONE)
            } else {
                if (CallVideoLifeCycleHelper.getInstance().isJoined()) {
                    groupCallingNormal?.setVisibility(View.VISIBLE)
                    groupCallingInside?.setVisibility(View.GONE)
                    phoneSpeaker?.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    /**
     * callDate 更新
     */
    private fun initObserver() {
        // Each emission is the formatted call time from the UI helper's timer.
        CallVideoUiHelp.getInstance().apply {

            liveCallModel.getTimeLiveData().observe(this@TRTCAudioCallingMainActivity) { value ->

                if (!CallVideoLifeCycleHelper.getInstance().isJoined()) {
                    CallSoundHelper.getInstance().release()
                    CallVideoLifeCycleHelper.getInstance().setJoined(true)
                    updateSpeakerView(TRTCRoomHelper.isSpeakerOn)
                }

                textTime?.text = value
                // The suspend button is hidden for an incoming call in initData and is shown again
                // by the first timer tick.
                if (suspendButton?.getVisibility() == View.INVISIBLE) {
                    suspendButton?.setVisibility(View.VISIBLE)
                }

                // Once the call is live, the hardware volume keys act on the call stream instead
                // of the ring stream.
                setVolumeControlStream(AudioManager.STREAM_VOICE_CALL)
                // If the callee is still showing the answer controls when time starts counting,
                // switches to the in-call controls.
                if (groupCallingNormal?.getVisibility() == View.GONE && groupCallingInside?.getVisibility() == View.VISIBLE) {
                    groupCallingNormal?.setVisibility(View.VISIBLE)
                    groupCallingInside?.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Runs before the permission request and the room setup. It fills the call fields, the peer's
     * avatar, name and department, and the starting ring and route state.
     */
    private fun initData() {
        trtcTips?.visibility = View.GONE
        //获得intent数据
        meetCtoModel = intent.getSerializableExtra("org.oppo.ortc.CALL") as? MeetingCtoModel
        peerId = Me.get().userId
        if (meetCtoModel != null) {
            // Marks the call active right away, before any permission or room step.
            isMaster = meetCtoModel!!.isCreator
            roomId = meetCtoModel!!.roomId
            CallVideoLifeCycleHelper.getInstance().setActive(true)
        } else {
            // finish does not return from this method, so the code below still runs with null call
            // fields.
            finish()
        }

        //获取好友详情
        mPeerDetail = CallVideoLifeCycleHelper.getInstance().getPerson()
        if (mPeerDetail != null) {
            // 加载头像
            val url = ImageLoaderUtils.addSpecToUrl(
                mPeerDetail!!.photoUrl, 180
            )
            ImageLoaderUtils.loadImageLegacy(
                this,
                url,
                mHeaderView,
                R.drawable.common_img_people,
                false,
                "",
                12,
                20,
                35
            )
            //背景图设置
            bgView?.apply {
                val request: ImageRequest =
                    ImageRequest.fromActivity(this@TRTCAudioCallingMainActivity)
                        .blur()
                        .placeholder(R.drawable.common_img_people)
                request.loadUrl(mPeerDetail?.photoUrl).into(this)
            }
            // name
            if (tv_name != null)
                tv_name!!.text = mPeerDetail!!.name
            //part
            if (tv_part != null)
                tv_part!!.text = mPeerDetail!!.department
        }
        //获得欢迎数据
        mIsWelcome = intent.getBooleanExtra("org.oppo.ortc.WELCOME", false)

        // 是否通话中
        val isMeal = CallVideoLifeCycleHelper.getInstance().isJoined()
        // Before joined, the volume keys drive the ring stream; onKeyDown handles them by hand in
        // that case.
        setVolumeControlStream(if (isMeal) AudioManager.STREAM_VOICE_CALL else AudioManager.STREAM_RING)
        // Reopening a joined call shows the running time and the suspend button instead of the
        // waiting text.
        if (isMeal) {
            textTime?.text = CallVideoLifeCycleHelper.getInstance().getCallTime()
            suspendButton?.visibility = View.VISIBLE
        } else {
            // Both roles start on the speaker, and the ring plays only when the welcome extra is
            // false. The boolean given to startCallRing tells the caller (true) from the callee
            // (false).
            if (isMaster) {
                // 等待对方接听
                textTime?.setText(R.string.meeting_phone_waiting_join)
                TRTCRoomHelper.setAudioRoute(true)
                updateSpeakerView(TRTCRoomHelper.isSpeakerOn)
                if (!mIsWelcome) CallSoundHelper.getInstance().startCallRing(roomId, true)
            } else {
                // 来电邀请
                textTime?.apply {
                    setText(R.string.meeting_phone_invite_call)
                }
                // Hidden until the callee answers; onAcceptCheck or the first timer tick shows it
                // again.
                suspendButton?.visibility = View.INVISIBLE
                TRTCRoomHelper.setAudioRoute(true)
                updateSpeakerView(TRTCRoomHelper.isSpeakerOn)//开启扬声器
                if (!mIsWelcome) CallSoundHelper.getInstance().startCallRing(roomId, false)
            }
        }
    }

    /**
     * 接听电话
     */
    private fun onAcceptCheck() {
        // Refuses to answer while BreenoMeetManager reports a meeting in progress, and leaves the
        // call state unchanged.
        if (BreenoMeetManager.getInstance().isInMeeting()) {
            ToastUtils.showShortToastById(
                YzjFoundationEnv.getApplication(), R.string.join_breeno_meet_exit
            )
            return
        }
        YZJLog.error(TAG, "onAcceptCheck time = ${CallVideoLifeCycleHelper.getInstance().getCallTime()}")
        CallVideoLifeCycleHelper.getInstance().setAnswered(true)
        suspendButton?.visibility = View.VISIBLE
        textTime?.visibility = View.VISIBLE
        textTime?.text = CallVideoLifeCycleHelper.getInstance().getCallTime()
        // Goes through onClick, so it toggles the route that initData set to the speaker and turns
        // the speaker off on answer, redrawing the button too.
        phoneSpeaker?.performClick()
        //进入房间
        enterRoom()

        //显示正常页面
        showNormalGroup()

        //自己加入房间
        onSelfUserJoin()
    }

    /**
     * 自己加入(需要展示通话时间)
     */
    private fun onSelfUserJoin() {
        // Order matters here: the UI helper is told about the room first, then the server join is
        // sent, and only its success stops the ring, cancels the hangup timer and starts the call
        // timer.
        YZJLog.error(TAG, "onSelfUserJoin = $roomId")
        CallVideoUiHelp.getInstance().onEnterRoom(roomId)

        VideoCallCheckHelpTRTC.getInstance().joinRoom(
            roomId ?: "",
            object : Response.Listener<JoinCtoModel>() {
                override fun onSuccess(response: JoinCtoModel) {
                    YZJLog.error(TAG, "onSelfUserJoin ，  initTimerText()")
                    CallSoundHelper.getInstance().release()
                    CallVideoUiHelp.getInstance().cancelHangupTimer()
                    CallVideoUiHelp.getInstance().startCallTimer()
                    CallVideoLifeCycleHelper.getInstance().setRoomId(roomId)
                }

                override fun onFail(exception: NetworkException) {
                    YZJLog.error(
                        TAG,
                        "TRTCAudioCallingMainActivity#joinRoom 1" + "error:" + exception.errorMessage
                    )
                    // A failed join ends the whole call rather than leaving the callee in a room
                    // with no timer.
                    disConnectChat()
                }
            })
    }

    override fun onKickClient() {}

    //页面关闭
    override fun onFinish() {
        YZJLog.error(TAG, "onFinish()")
        finish()
    }

    //网络差界面展示
    override fun poorNetWork(tip: String) {
        toastHelper?.showToast(tip)

    }

    /**
     * Only this one code ends the call; any other error code is ignored here.
     */
    override fun onError(errorCode: String) {
        if ("69001" == errorCode) {
            disConnectChat()
        }
    }

    override fun onDeviceChange(deviceName: String) {

    }

    /**
     * Unlike the other ending paths, this one also cancels the hangup timer and logs the call
     * duration first.
     */
    override fun disConnect() {
        YZJLog.error(TAG, "disConnect()")
        CallVideoUiHelp.getInstance().cancelHangupTimer()
        endCallCommendWithLogTRTC()
        disConnectChat()
    }

    /**
     * 通话时长大于0时上报埋点
     */
    private fun endCallCommendWithLogTRTC() {
        val callTime = parseDurationSeconds(CallVideoLifeCycleHelper.getInstance().getCallTime())
        if (callTime <= 0) {
            return
        }
        // One label for the caller side and another for the answer side, sent as start_type.
        val mode = if (isMaster) "发起" else "接听"
        val info = mapOf(
            "call_time" to convertToSeconds(CallVideoLifeCycleHelper.getInstance().getCallTime()),
            "sdk_type" to "TRTC",
            "start_type" to mode
        )
        // 埋点
        SensorsManager.TRTCClick.trackEndVoiceCall(info)
    }

    /**
     * The mic and speaker branches change TRTCRoomHelper state first and then redraw from that
     * state, so the button always matches the engine flag.
     */
    override fun onClick(v: View) {
        val actId = v.id
        if (actId == R.id.meeting_fra_phone_mike) {
            YZJLog.error(TAG, "TRTC click phone_mike")
            toggleMic()
            updateMicView(!TRTCRoomHelper.isMuted)
        } else if (actId == R.id.meeting_fra_phone_speaker) {
            YZJLog.error(TAG, "TRTC click phone_speaker")
            toggleSpeaker()
            updateSpeakerView(TRTCRoomHelper.isSpeakerOn)
        } else if (actId == R.id.meeting_fra_phone_hand_off) {
            YZJLog.error(TAG, "TRTC click phone_hand_off")
            hangUp()
        } else if (actId == R.id.meeting_fra_phone_reject) {
            YZJLog.error(TAG, "TRTC click phone_reject")
            rejectCall()
        } else if (actId == R.id.meeting_fra_phone_accept) {
            YZJLog.error(TAG, "TRTC click phone_accept")
            onAcceptCheck()
        } else if (actId == R.id.meeting_fra_phone_sus) {
            YZJLog.error(TAG, "TRTC click phone_sus")
            // The floating window is handled entirely by CallVideoLifeCycleHelper; the call is not
            // ended here.
            CallVideoLifeCycleHelper.getInstance().showSuspendedWindow(this)
        }
    }

    /**
     * Gives the duration as a number of seconds followed by the seconds suffix. Null gives "0"
     * with the suffix, and so does any text that parseDurationSeconds cannot read.
     */
    fun convertToSeconds(timeString: String?): String {
        if (timeString == null) {
            return "0秒"
        }

        val seconds = parseDurationSeconds(timeString)
        return "$seconds"+"秒"
    }

    /**
     * Splits on colons and drops the parts that are not integers, then reads two numbers as m:s
     * and three as h:m:s. Examples: "05:30" gives 330, "01:02:03" gives 3723 and "1:x:3" gives 63,
     * because "x" is dropped. A single number or four numbers gives 0.
     */
    private fun parseDurationSeconds(timeString: String?): Int {
        if (timeString.isNullOrBlank()) {
            return 0
        }
        val parts = timeString.split(":")
        val numbers = parts.mapNotNull { it.toIntOrNull() }
        return when (numbers.size) {
            2 -> numbers[0] * 60 + numbers[1]
            3 -> numbers[0] * 3600 + numbers[1] * 60 + numbers[2]
            else -> 0
        }
    }

    /**
     * The caller sees cancel if it ended the call itself and refused otherwise; the callee always
     * sees the plain end text.
     */
    override fun onOtherReject(roomId: String) {
        YZJLog.error(TAG, "onOtherReject()")
        if (isMaster) {
            if (CallVideoLifeCycleHelper.getInstance().isEndedBySelf()) {
                toastHelper?.showToast(getString(R.string.meeting_phone_toast_hand_off_cancel))
            } else {
                toastHelper?.showToast(getString(R.string.meeting_phone_toast_hand_off_refused))
            }
        } else {
            toastHelper?.showToast(getString(R.string.meeting_phone_toast_hand_off_end))
        }
        disConnectChat()
    }

    /**
     * 终止通话，延迟关闭页面
     */
    private fun disConnectChat() {
        YZJLog.error(TAG, "disConnectChat()")
        stopCallService()
        resetCallView()
        CallVideoLifeCycleHelper.getInstance().leaveCall()
        MeetingFloatBall.getInstance().dismiss()
        val activity: TRTCAudioCallingMainActivity = this
        HandlerUtil.getMainHandler().postDelayed(Runnable {
            finishDelayed(activity)
        }, 300)
        leaveRoom()
    }

    /**
     * 停止通话，复位页面
     */
    private fun resetCallView() {
        CallVideoUiHelp.getInstance().release()
    }

    /**
     * The ended-by-self flag is set before the destroy request, so onCallDestroy and onOtherReject
     * pick the self-ended toast. The reason sent is "end" once joined and "cancel" before.
     */
    private fun hangUp() {
        CallVideoLifeCycleHelper.getInstance().setEndedBySelf(true)
        if (CallVideoLifeCycleHelper.getInstance().isJoined()) {
            VideoCallCheckHelpTRTC.getInstance()
                .destroyTRTC(roomId ?: "", "end")

        } else {
            VideoCallCheckHelpTRTC.getInstance()
                .destroyTRTC(roomId ?: "", "cancel")
        }
        disConnectChat()
    }

    /**
     * Back is always consumed, so the call screen cannot be left with the back key. Before joined,
     * the volume keys change the ring stream and show the system volume UI; after joining they
     * fall through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            if (CallVideoLifeCycleHelper.getInstance().isJoined()) return super.onKeyDown(
                keyCode,
                event
            )
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val flag =
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) AudioManager.ADJUST_RAISE else AudioManager.ADJUST_LOWER
            audioManager.adjustStreamVolume(
                AudioManager.STREAM_RING,
                flag, AudioManager.FLAG_SHOW_UI
            )
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * initView must come before initData, which writes into the views. The ViewModel is obtained
     * before the permission request, whose success path uses it in loadSigTRTC.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trtc_audio_calling_layout)
        UIutils.setFullScreen(this)
        //状态栏透明
        UIutils.setStatusBarColorSkin(this, android.R.color.transparent, false)
        initView()
        initData()
        callingModel = ViewModelProvider(this).get(TRTCAudioCallingModel::class.java)
        if (meetCtoModel != null) ensurePermissionsAndSetup()
    }

    /**
     * Asks for the microphone and phone-state permissions together.
     */
    private fun ensurePermissionsAndSetup() {
        TTPermissionUtils.getInstance().requestPermissions(
            this,
            object : PermissionListener {
                override fun onFailed(requestCode: Int, deniedPermissions: List<String>?) {
                    YZJLog.error(
                        TAG,
                        "TTPermissionUtils.requestPermission onFailed denied=$deniedPermissions"
                    )
                    // A failure with no denied list is treated as not yet answered and retried
                    // from onResume; a real denial rejects the call.
                    if (deniedPermissions.isNullOrEmpty()) {
                        // 未返回被拒权限，等待后续重试
                        permissionsPending = true
                        return
                    }
                    rejectCall()
                }

                override fun onSucceed(requestCode: Int, grantedPermissions: List<String>?) {
                    YZJLog.error(
                        TAG,
                        "TTPermissionUtils.requestPermission onSucceed"
                    )
                    // The pending flag is cleared here, and the setup runs in this order: home,
                    // then the room id, then establishTRTC, then the signature request.
                    permissionsAlreadyGranted = true
                    permissionsPending = false
                    home()
                    CallVideoLifeCycleHelper.getInstance().setRoomId(roomId)
                    VideoCallCheckHelpTRTC.getInstance().establishTRTC(roomId ?: "")
                    loadSigTRTC()
                }
            },
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
        )
    }

    //入口界面选择主叫还是被叫，创建音视频引擎
    private fun home() {
        // The call model is handed to the lifecycle helper only when one was passed in.
        if (meetCtoModel != null) {
            // The lifecycle helper needs the call model before initOrtc hands it to the UI helper.
            CallVideoLifeCycleHelper.getInstance().setMeetingModel(meetCtoModel)
        }
        // initOrtc must run before initObserver, because it calls init, which creates the call model, and
        // initObserver observes that model's time.
        initOrtc()
        initObserver()
        // From here on, call events from CallVideoLifeCycleHelper reach the overrides of this
        // activity.
        CallVideoLifeCycleHelper.getInstance().setEventListener(this)
        CallVideoUiHelp.getInstance().startAudioManager(applicationContext)
        // Only the caller starts the hangup timer; when it fires, the timeout arrives through
        // onCallBackTimeOut.
        if (isMaster) CallVideoUiHelp.getInstance().startHangupTimer(applicationContext, true)
        MeetingFloatBall.getInstance().dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Adds the status bar height to the existing top margin, because the layout is drawn under the
     * transparent status bar.
     */
    private fun adjustTopMargin() {
        if (suspendButton == null) {
            return
        }

        val layoutParams = suspendButton!!.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin += UIutils.getStatusBarHeight(this)
            suspendButton!!.setLayoutParams(layoutParams)
        }
    }

    private fun finishDelayed(activity: TRTCAudioCallingMainActivity) {
        activity.disposeFinish()
    }

    /**
     * 完全关闭
     */
    private fun disposeFinish() {
        YZJLog.error(TAG, "disposeFinish()")
        toastHelper = null
        CallVideoLifeCycleHelper.getInstance().resetState()
        CallVideoLifeCycleHelper.getInstance().resetCall()
        finish()
    }

    private fun showNormalGroup() {
        groupCallingNormal?.setVisibility(View.VISIBLE)
        groupCallingInside?.setVisibility(View.GONE)
    }

    /**
     * Sets ended-by-self and sends leaveRoom for the room id, then runs the shared teardown.
     * finish is called at once here, and disposeFinish still runs 300 ms later to reset the helper
     * state.
     */
    private fun rejectCall() {
        CallVideoLifeCycleHelper.getInstance().setEndedBySelf(true)
        // 通话reject
        VideoCallCheckHelpTRTC.getInstance().leaveRoom(roomId ?: "")
        disConnectChat()
        finish()
    }

    /**
     * 启动前台服务保活
     */
    private fun startCallService() {
        // Starts at most one service per start and stop cycle. The intent carries the call model
        // and a flag so the service can return to this call screen.
        if (foregroundServiceStarted || meetCtoModel == null) {
            return
        }

        try {
            val intent = Intent(this, AvChatForegroundService::class.java)
            intent.putExtra("meet_cto_model", meetCtoModel)
            intent.putExtra("open_trtc_call_ui", true)
            startForegroundService(intent)
            foregroundServiceStarted = true
            YZJLog.error(TAG, "startCallForegroundService success")
        } catch (e: Exception) {
            YZJLog.error(TAG, "startCallForegroundService failed: $e")
        }
    }

    private fun stopCallService() {
        if (!foregroundServiceStarted) {
            return
        }

        try {
            stopService(Intent(this, AvChatForegroundService::class.java))
        } finally {
            foregroundServiceStarted = false
            YZJLog.error(TAG, "stopCallForegroundService")
        }
    }

    private fun toggleMic() {
        // Double negation leaves the current mute state as it is, so passing its negation flips
        // it: muted becomes unmuted, and the other way round.
        val newValue = !!TRTCRoomHelper.isMuted
        TRTCRoomHelper.muteAudio(!(newValue))
    }

    /**
     * The describe text names the action a tap would take, so an enabled mic shows the mute label.
     */
    private fun updateMicView(isMicEnable: Boolean) {
        if (isMicEnable) {
            phoneMike?.setImageResource(R.drawable.call_mike_on)
            phoneMike?.setBackground(getDrawable(R.drawable.call_action_round_on))
            phoneMike?.setDescribe(getString(R.string.meeting_function_mike_mute))
        } else {
            phoneMike?.setImageResource(R.drawable.call_mike_off)
            phoneMike?.setBackground(getDrawable(R.drawable.call_action_round))
            phoneMike?.setDescribe(getString(R.string.meeting_function_mike_mute_off))
        }
    }

    private fun toggleSpeaker() {
        // Flips the route from the current TRTCRoomHelper flag; the caller redraws from that flag
        // afterwards.
        val newValue = !TRTCRoomHelper.isSpeakerOn
        TRTCRoomHelper.setAudioRoute(newValue)
    }

    /**
     * As with the mic, the label shows the action a tap would take, so speaker on shows the
     * speaker-off text.
     */
    private fun updateSpeakerView(isSpeakerEnable: Boolean) {
        if (isSpeakerEnable) {
            phoneSpeaker?.setImageResource(R.drawable.call_speaker_on)
            phoneSpeaker?.setBackground(getDrawable(R.drawable.call_action_round_on))
            phoneSpeaker?.setDescribe(getString(R.string.meeting_function_speaker_off))
        } else {
            phoneSpeaker?.setImageResource(R.drawable.call_speaker_off)
            phoneSpeaker?.setBackground(getDrawable(R.drawable.call_action_round))
            phoneSpeaker?.setDescribe(getString(R.string.meeting_function_speaker_on))
        }
    }

}
