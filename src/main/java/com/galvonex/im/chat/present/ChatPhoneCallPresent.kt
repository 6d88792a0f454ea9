/*
 * Shows the call menu for a one-to-one chat and runs the phone-number reveal flow behind its
 * phone-call entry. A person detail is read from the local cache or fetched on a background
 * executor through one of three remote requests. Each load rebuilds a list of menu string ids,
 * which is posted to the UI thread and shown in either a phone or a tablet bottom dialog. A click
 * on a menu entry starts a meeting call, starts a voice call through a router service, or dials
 * the contact. Dialing first asks the server for an alarm level, which decides whether to call at
 * once, ask for confirmation, or offer a permission application. contactMobile, personDetail and
 * the dialog fields are shared between background callbacks and UI code.
 */
package com.galvonex.im.chat.present

import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.config.MelvenixConfiguration
import com.melvenix.android.dao.XTPersonDataHelper
import com.melvenix.android.data.prefs.UserGroupPrefs
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.message.UploadSensitiveRequest
import com.dornemex.eas.eclite.message.openserver.BatchGetPersonInfoByEidAndOpenIdRequest
import com.dornemex.eas.eclite.message.openserver.GetExtPersonsByExtIdsRequest
import com.dornemex.eas.eclite.message.openserver.GetExtPersonsByExtIdsResponse
import com.dornemex.eas.eclite.message.openserver.GetPersonInfoCardRequest
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.PersonInfo
import com.dornemex.eas.eclite.support.net.HttpRemoter
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.oppo.im.autosize.AutoApplication
import com.oppo.video.util.TRTCSingleChatHelper
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager
import com.alnedex.im.router.zoom.BizMeetingRouterManager
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.contact.request.GetRevealPhoneNumberRequest
import com.galvonex.contact.request.RecordRevealPhoneNumberRequest
import com.galvonex.contact.request.RevealPhoneApplyRequest
import com.galvonex.im.chat.utils.ImPermissionUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.INetCallback
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.ui.iview.ICallFreePhoneView
import com.galvonex.ui.presenter.CallFreePhonePresenter
import com.galvonex.userdetail.ui.UserCallDialog
import com.galvonex.userdetail.ui.UserCallPadDialog
import com.galvonex.utils.AppPackageNameUtils
import com.galvonex.utils.MMkvUtil
import com.galvonex.utils.RxUtils
import com.galvonex.utils.dialog.DialogFactory
import com.galvonex.utils.dialog.MyDialogBase
import com.galvonex.web.ui.LightAppUIHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * personDetail can be replaced after construction by a local lookup or a remote fetch. personId is
 * the id sent in every reveal request. callView is told when a detail loads and when the call
 * entry's visibility changes.
 */
class ChatPhoneCallPresent(
    private val group: Group?,
    private var personDetail: PersonDetail?,
    private val activity: FragmentActivity,
    openEid: String?,
    private val personId: String?,
    private var callView: IChatPhoneCall?
) {
    /**
     * Only the dialog that matches the device type is created by ensureDialogCreated.
     * dismissDialogs sets both fields back to null, so the next show builds a fresh instance.
     */
    private var callDialog: UserCallDialog? = null
    private var padCallDialog: UserCallPadDialog? = null
    /**
     * Set only when fetchPersonInfo takes the batch or external-person path, from the first entry
     * of the response.
     */
    private var personInfo: PersonInfo? = null
    /**
     * Created on the first call that goes ahead and reused after that, by both the direct path and
     * the confirmation-dialog path.
     */
    private var freePhonePresenter: CallFreePhonePresenter? = null
    /**
     * An empty or null argument falls back to the current user's open_eid. Later checks of
     * `Me.get().open_eid != openEid` therefore treat "no enterprise given" as the user's own
     * enterprise.
     */
    private var openEid: String? = if (TextUtils.isEmpty(openEid)) {
        Me.get().open_eid
    } else {
        openEid
    }

    /**
     * Coroutines launched here are cancelled when the activity's lifecycle is destroyed.
     */
    private val scope: LifecycleCoroutineScope = activity.lifecycleScope


    /**
     * Only the card-request path of fetchPersonInfo fills this, with null stored as "". An empty
     * value is how dialPhone and the menu click tell that no number has been fetched yet.
     */
    private var contactMobile = ""

    /**
     * 单挑底部菜单点击事件
     */
    private val bottomItemListener = UserCallDialog.DialogBottomItemListener {
        // Receives the string resource id of the clicked entry, which onBottomItemClick uses as
        // the action key.
        onBottomItemClick(it)
    }

    /**
     * 等待刷新的底部菜单列表
     */
    private var pendingItems = mutableListOf<Int>()
    /**
     * Kept apart from pendingItems. It only drives the visibility that updateFreeCallVisibility
     * reports, and it never feeds a dialog.
     */
    private var callItems = mutableListOf<Int>()

    /**
     * 显示等待刷新的底部菜单列表
     */
    private fun showPendingItems() {
        showCallDialogs(pendingItems)
    }

    /**
     * 展示是否刷新底部菜单
     */
    private fun shouldRefreshDialogs(dialogItems: List<Int>): Boolean {
        // With no dialog showing, the answer is always true. With one showing, only the item
        // counts are compared: a showing list of two entries and a new list of two different
        // entries count as unchanged, so no refresh happens.
        return when {
            // 如果平板弹框正在显示
            padCallDialog?.dialog?.isShowing == true -> {
                // isSizeMismatch is also true when the dialog's data is not a List, for example
                // when it is still null, so a dialog without data always refreshes.
                padCallDialog!!.data.isSizeMismatch(dialogItems)
            }
            // 如果手机弹框正在显示
            callDialog?.dialog?.isShowing == true -> {
                callDialog!!.data.isSizeMismatch(dialogItems)
            }

            else -> true
        }
    }

    // OPPO语音通话
    private fun preEstablishCall(personInfo: PersonDetail?, activity: Activity) {
        // Holds exactly one id, the person's wbUserId, or "" when the detail or the id is missing.
        // It is passed to the version check below.
        val list = arrayListOf<String>()
        list.add(personInfo?.wbUserId ?: "")
        scope.launch {
            val userSig = TRTCSingleChatHelper.getUserSigTRTC()
            //这里我们判断对方是renew版本还是老版本
            if (TRTCSingleChatHelper.getUserVersion(list)) {
                TRTCSingleChatHelper.preEstablishTRTC(group?.groupId,
                    personInfo,
                    activity,
                    userSig.sdkAppId ?: "",
                    userSig.userSig ?: "")
            } else {
                val oppoRouter = OrtcRouterManager.routerService()!!
                // The activity passed to this method is handed on, not the field, so the caller
                // decides which activity hosts the call.
                oppoRouter.startCall(
                    activity,
                    group?.groupId,
                    personInfo,
                    4
                )
                trackCallType("OPPO语音")
            }
        }
    }

    /**
     * 根据用户属性显示对应的语音和视频通话菜单
     */
    private fun showCallDialogs(callItems: List<Int>) {
        // An empty list (no mobile and no voice option allowed) shows a no-permission toast and
        // closes any open dialog instead of showing an empty menu.
        if (callItems.size <= 0) {
            ToastUtils.showShortToastText(
                activity, FlutterMultiLangModel.getFormattedText(
                    "contact_xtuserinfo_bottom_freecall_no_permission_all", null
                )
            )
            dismissDialogs()
            return
        } else if (!shouldRefreshDialogs(callItems)) {
            // 如果视频弹框已经数据显示，但是数据无变化，则不进行刷新
            return
        }
        // Creating or showing a fragment dialog can throw, for example when the activity's state
        // is already saved. Such exceptions are logged and the menu is simply not shown.
        try {
            //为空就重新创建一次
            ensureDialogCreated()
            // Normally only one of the two dialogs exists, so at most one of these blocks runs. A
            // dialog that is already showing is refreshed in place rather than added a second
            // time.
            padCallDialog?.let {
                it.setCallValue(-2)
                it.withData(callItems)
                if (it.dialog?.isShowing == true) {
                    it.refreshActions()
                } else {
                    // showNow commits at once, so the next isShowing check in shouldRefreshDialogs
                    // already sees this dialog. The class name serves as the fragment tag.
                    it.showNow(activity.supportFragmentManager, UserCallPadDialog::class.java.canonicalName)
                }
            }
            callDialog?.let {
                it.setCallValue(-2)
                it.withData(callItems)
                if (it.dialog?.isShowing == true) {
                    it.refreshActions()
                } else {
                    it.showNow(activity.supportFragmentManager, UserCallDialog::class.java.canonicalName)
                }
            }
        } catch (e: Exception) {
            YZJLog.errorException(e)
        }
    }

    /**
     * Records on the server that this person's number was revealed. The consumer runs on the main
     * thread, and the callers only log it.
     */
    fun recordRevealPhone(consumer: Consumer<Response<Boolean>>, personId: String) {
        val request = RecordRevealPhoneNumberRequest(personId)
        NetManager.getInstance().observe(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer)
    }

    /**
     * The result carries alarmLevel, the view count and the permission-application fields, which
     * dialPhone passes to handleRecordRevealPhone.
     */
    fun getRevealPhoneNumber(
        consumer: Consumer<Response<GetRevealPhoneNumberRequest.RevealPhoneNumResult>>,
        personId: String
    ) {
        val request = GetRevealPhoneNumberRequest(personId)
        NetManager.getInstance().observe(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer)
    }

    /**
     * Sends a permission application with no arguments. It is used only by the alarm-level-2
     * dialog when that dialog offers to apply.
     */
    fun applyRevealPhone(consumer: Consumer<Response<RevealPhoneApplyRequest.ApplyResult>>) {
        val request = RevealPhoneApplyRequest()
        NetManager.getInstance().observe(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer)
    }

    fun setPersonDetail(personDetail: PersonDetail?) {
        this.personDetail = personDetail
    }

    fun getActivity(): FragmentActivity {
        return activity
    }

    fun getOpenEid(): String? {
        return openEid
    }

    fun getGroup(): Group? {
        return group
    }

    fun getPersonDetail(): PersonDetail? {
        return personDetail
    }
    
    fun getPersonId(): String? {
        return personId
    }

    /**
     * Order matters. A missing detail is first taken from the local cache and reported to the
     * view. Then a remote fetch starts in the background, and the menu is built at once from
     * whatever detail is present. When the fetch succeeds, it rebuilds the menu again through
     * updatePersonInfo.
     */
    fun loadPersonDetail() {
        if (personDetail == null) {
            setPersonDetail(XTPersonDataHelper.getInstance().findByIdOrExt(personId))
            callView?.onPersonDetailLoaded(personDetail)
        }
        updatePersonInfo(false)
        updateCallItems(personDetail)
    }

    /**
     * Rebuilds the item list on the calling thread, then posts the visibility update to the UI
     * thread.
     */
    fun updateFreeCallItems(personDetail: PersonDetail?) {
        callItems = buildCallItems(personDetail)
        activity.runOnUiThread {
            updateFreeCallVisibility()
        }
    }

    /**
     * Runs on the HTTP executor, and netCallback is invoked on that background thread. A failed
     * card request, or a null batch or external response, ends without calling netCallback at all.
     */
    fun fetchPersonInfo(netCallback: INetCallback) {
        RxUtils.subscribeOnService<Any>(
            { emitter ->
                if (personDetail == null) {
                    //如果传过来personDetail为空就去请求后台
                    personDetail = PersonDetail()
                    // A placeholder detail that holds only the id, so the paths below always have
                    // an id to request.
                    personDetail?.id = personId
                }
                // A one-element JSON array of the id, used by both the batch request and the
                // external-id request.
                val ids = arrayListOf(personDetail?.id)
                val extJsonArr = JSONArray(ids)
                // A missing eid defaults to openEid, which is itself the user's own eid when none
                // was given. Such a person then takes the card path unless the id has the external
                // suffix.
                if (TextUtils.isEmpty(personDetail?.eid)) {
                    personDetail?.eid = openEid
                }
                var personsByIdsResponse: PersonsByIdsResponse? = null
                // 本企业的人员直接请求名片信息
                val useCardRequest: Boolean
                // The path is chosen in this order: a non-external id in the user's own enterprise
                // uses the card request; a known openEid plus openId uses the batch request; any
                // other non-external id uses the card request; an external id without an openId
                // uses the external-person request. Example: an id ending in extSuffix with no
                // openId takes the last branch.
                if (!personDetail!!.id.endsWith(MelvenixConfiguration.extSuffix)
                    && personDetail?.eid == Me.get().open_eid
                ) {
                    useCardRequest = true
                } else if (!TextUtils.isEmpty(openEid) && !TextUtils.isEmpty(personDetail?.getOpenId())) {
                    personDetail?.eid = openEid
                    val list = arrayListOf(
                        personDetail
                    )
                    // Only the first element of the returned array is read, cast to
                    // PersonsByIdsResponse.
                    personsByIdsResponse =
                        BatchGetPersonInfoByEidAndOpenIdRequest.requestSync(extJsonArr,
                            list,
                            null)[0] as PersonsByIdsResponse
                    useCardRequest = false
                } else if (!personDetail!!.id.endsWith(MelvenixConfiguration.extSuffix)) {
                    useCardRequest = true
                } else {
                    val getExtPersonsByExtIdsRequest: GetExtPersonsByExtIdsRequest =
                            GetExtPersonsByExtIdsRequest().apply {
                                extIds = extJsonArr.toString()
                                includeCrm = true
                            }
                    personsByIdsResponse =
                        GetExtPersonsByExtIdsResponse()
                    // The response object is passed in and filled by the request, and is read
                    // afterwards through personInfos.
                    HttpRemoter.request(getExtPersonsByExtIdsRequest, personsByIdsResponse)
                    useCardRequest = false
                }

                // On success, the fetched detail replaces the field, its mobile becomes
                // contactMobile, and the detail is cached. The flag passed to the cache is true
                // when openEid is not the user's own enterprise. The callback then receives the
                // new detail.
                if (useCardRequest) {
                    //获取通讯录里的手机号
                    val getPersonInfoCardRequest = GetPersonInfoCardRequest(personDetail!!.id)
                    val result = NetManager.getInstance().executeSync(getPersonInfoCardRequest)
                    if (result.isSuccess) {
                        personDetail = result.result as PersonDetail
                        //获取手机号接口返回
                        val mobile = (result.result as PersonDetail).mobile
                        contactMobile = mobile ?: ""
                        XTPersonDataHelper.getInstance()
                            .updateDetail(personDetail, Me.get().open_eid != openEid)
                        netCallback.onResult(true, personDetail)
                    }
                    // Leaves only the lambda, so the batch and external-person handling below is
                    // skipped for the card path.
                    return@subscribeOnService
                }

                if (personsByIdsResponse != null) {
                    // An empty personInfos list reports a null detail, which updatePersonInfo
                    // treats as having no permission.
                    if (personsByIdsResponse.personInfos?.isNotEmpty() == true) {
                        personInfo = personsByIdsResponse.personInfos[0]
                        // The first PersonInfo is merged into the current detail by
                        // parserToPerson, and the merged result becomes the new field value.
                        personDetail = personInfo?.parserToPerson(personDetail)
                        netCallback.onResult(true, personDetail)

                    } else {
                        netCallback.onResult(true, null)
                    }
                }
            },
            OCDThreadUtils.httpExecutorService
        )

    }

    /**
     * isShowToast true means the user tapped the call entry before any number was known. A null
     * result then shows a toast, and a success dials right away. With false, a success only
     * rebuilds the menu.
     */
    private fun updatePersonInfo(isShowToast: Boolean) {
        fetchPersonInfo(object : INetCallback {
            override fun onResult(isSuccess: Boolean, reqCode: Any?) {
                // This callback arrives on the executor thread, so onPersonDetailLoaded below is
                // called off the UI thread.
                if (reqCode == null) {
                    if (isShowToast) {
                        ToastUtils.showShortToastText(
                            activity, FlutterMultiLangModel.getFormattedText(
                                "contact_xtuserinfo_bottom_freecall_no_permission", null
                            )
                        )
                    }
                    return
                }

                // Any non-PersonDetail result is ignored. The view gets the field, which
                // fetchPersonInfo has already set to the same detail.
                if (reqCode !is PersonDetail) {
                    return
                } else {
                    callView?.onPersonDetailLoaded(personDetail)
                }

                XTPersonDataHelper.getInstance()
                    .updateDetail(personDetail, Me.get().open_eid != openEid)
                if (isShowToast) {
                    dialPhone(true, true)
                } else {
                    updateCallItems(personDetail)
                }
            }
        })
    }

    /**
     * 在线程池中上报拨打电话的敏感日志
     *
     * @param inquiredUserNo
     */
    private fun reportCallSensitive(inquiredUserNo: String?) {
        // Nothing is reported when the person has no job number.
        if (TextUtils.isEmpty(inquiredUserNo)) {
            return
        }
        // doReportSensitive makes a synchronous request, so it is submitted to the executor to
        // keep it off the UI thread.
        OCDThreadUtils.httpExecutorService.submit {
            doReportSensitive(inquiredUserNo)
        }
    }

    private fun dialPhone(isDirectCall: Boolean, isHideNumber: Boolean) {
        // Three outcomes. An empty contactMobile shows a permission-failed toast. A person the
        // user cannot access, or one with no defaultPhone, shows an "empty" or "no permission"
        // toast. Otherwise the server is asked for the reveal level before any call is made.
        if (!TextUtils.isEmpty(contactMobile)) {
            //手机号码展示控制
            if (!(ImPermissionUtils.canAccess(personDetail)) || TextUtils.isEmpty(personDetail?.defaultPhone)) {
                // An empty defaultPhone is checked first, so a person who is both inaccessible and
                // without a number gets the "empty" toast.
                if (TextUtils.isEmpty(personDetail?.defaultPhone)) {
                    //如果手机号返回为空
                    ToastUtils.showShortToastText(
                        activity, FlutterMultiLangModel.getFormattedText(
                            "contact_xtuserinfo_bottom_freecall_empty", null
                        )
                    )
                } else {
                    ToastUtils.showShortToastText(
                        activity, FlutterMultiLangModel.getFormattedText(
                            "contact_xtuserinfo_bottom_freecall_no_permission", null
                        )
                    )
                }
                return
            }

            getRevealPhoneNumber(
                Consumer {
                    // A null or failed response shows the no-permission toast, and
                    // handleRecordRevealPhone is not reached.
                    val isSuccess = it != null && it.isSuccess
                    if (isSuccess) {
                        handleRecordRevealPhone(
                            personId!!,
                            it.result?.alarmLevel,
                            it.result?.views,
                            isDirectCall,
                            it.result?.needUpmSubmit,
                            it.result?.upmDetailMobileUrl,
                            it.result?.mobileUpmAppId,
                            it.result?.crossDepartmental
                        )
                    } else {
                        ToastUtils.showShortToastText(
                            activity, FlutterMultiLangModel.getFormattedText(
                                "contact_xtuserinfo_bottom_freecall_no_permission", null
                            )
                        )
                    }
                },
                personId!!
            )
        } else {
            ToastUtils.showShortToastText(
                activity, FlutterMultiLangModel.getFormattedText(
                    "contact_xtuserinfo_bottom_freecall_permission_failed", null
                )
            )
        }
    }

    /**
     * 底部菜单点击
     */
    private fun onBottomItemClick(viewId: Int) {
        // viewId is the string resource id of the entry's title, as built by buildCallItems. Ids
        // that match no branch do nothing.
        when (viewId) {
            R.string.contact_xtuserinfo_bottom_voice_call -> {
                // 语音通话
                trackCallType("语音通话")
                val meetingHelper = BizMeetingRouterManager.getMeetingHelperRouterService()
                // The call is skipped when no implementation is returned. The target is the view's
                // targetId, not personId.
                meetingHelper.newCreateCallVideoMeetingImpl()?.createFromGroup(
                    activity,
                    group,
                    callView?.targetId
                )
            }

            R.string.contact_xtuserinfo_bottom_freecall_no_free -> {
                // 存在手机号则走免费电话
                if (contactMobile.isNotEmpty()) {
                    dialPhone(isDirectCall = true, isHideNumber = true)
                } else {
                    updatePersonInfo(true)
                }
                // The click is tracked whatever the outcome of dialing.
                trackCallType("打电话")
            }

            R.string.contact_xtuserinfo_bottom_oppo_call -> {
                // OPPO语音通话
                preEstablishCall(personDetail, activity)
            }
        }
    }

    private fun trackCallType(callType: String) {
        val maps = HashMap<String, String?>()
        // The event always records the chat screen as its location, with the call type given by
        // the caller.
        maps["click_location"] = activity.getString(R.string.sensors_chat_call_im_chat)
        maps["call_type"] = callType
        SensorsManager.track2("clickCall", maps)
    }

    private fun doReportSensitive(inquiredUserNo: String?) {
        try {
            // Reports that the inquired user's phone number was viewed. This must run off the UI
            // thread because executeSync blocks. Failures and exceptions are only logged.
            val request = UploadSensitiveRequest(null)
            request.setmInquiredUserNo(inquiredUserNo)
            request.setmKeyInfo("phoneNumber")
            val response = NetManager.getInstance().executeSync(request)
            if (response != null && response.isSuccess && response.result != null) {
                YZJLog.debug("UploadSensitiveRequest", "单聊拨打电话敏感日志上报成功: " + response.result)
            } else {
                YZJLog.error("UploadSensitiveRequest", "单聊拨打电话敏感日志上报失败")
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("UploadSensitiveRequest", "单聊拨打电话敏感日志上报异常", e)
        }
    }

    private fun Any?.isSizeMismatch(dialogItems: List<Int>): Boolean {
        // True when the receiver is null, is not a List, or has a different size. Example: [a, b]
        // against a two-item list gives false, and the same list against three items gives true.
        return this !is List<*> || this.size != dialogItems.size
    }

    /**
     * 销毁弹框
     */
    private fun dismissDialogs() {
        // Only a showing dialog is dismissed, but both fields are always set to null, so
        // ensureDialogCreated builds new dialogs next time.
        if (padCallDialog?.dialog?.isShowing == true)
            padCallDialog?.dismiss()
        padCallDialog = null

        if (callDialog?.dialog?.isShowing == true)
            callDialog?.dismiss()
        callDialog = null
    }

    /**
     * 准备 底部菜单数据
     */
    private fun buildCallItems(personDetail: PersonDetail?): ArrayList<Int> {
        // At most two entries. The phone-call entry comes first when the person has a mobile; then
        // one voice entry follows, chosen by the group preference. Example: a person with a
        // mobile, the preference off and the ortc service present gives the phone-call id followed
        // by the router voice-call id.
        val callItems = arrayListOf<Int>()
        // 存在手机号则走免费电话
        if (!personDetail?.mobile.isNullOrEmpty()) {
            callItems.add(R.string.contact_xtuserinfo_bottom_freecall_no_free)
        }
        if(UserGroupPrefs.getInstance().isSingleChatVoiceUseTencent()){
            // The meeting entry needs all three: the person is in the user's own enterprise, the
            // stored permission flag is set, and the package check passes.
            if (Me.get().open_eid == personDetail?.eid && MMkvUtil.hasTencentPermission() && AppPackageNameUtils.isNullPackage(
                    MelvenixApplication.getContext())
            ) {
                callItems.add(R.string.contact_xtuserinfo_bottom_tencent_meeting_call)
            }
        }else{
            // The router voice entry is offered only when the ortc service can be resolved.
            if (OrtcRouterManager.ortcService() != null) {
                callItems.add(R.string.contact_xtuserinfo_bottom_oppo_call)
            }
        }

        return callItems

    }

    /**
     * 确保 底部菜单弹框 被创建
     */
    private fun ensureDialogCreated() {
        // 手机与平板判断
        if (AutoApplication.isPad(activity)) {
            // The tablet dialog is built with the activity; the phone dialog is built without it.
            // Each is made only once until dismissDialogs clears it.
            if (padCallDialog == null) {
                padCallDialog = UserCallPadDialog.newInstance(activity).apply {
                    setBottomItemListener(bottomItemListener)
                }
            }
        } else {
            if (callDialog == null) {
                callDialog = UserCallDialog.newInstance().apply {
                    // The qualified this is needed because inside apply the receiver is the dialog
                    // itself.
                    setBottomItemListener(this@ChatPhoneCallPresent.bottomItemListener)
                }
            }
        }
    }

    //更新通话管理
    fun updateCallItems(personDetail: PersonDetail?) {
        // The list is assigned on the calling thread and shown on the UI thread. runOnUiThread
        // runs the block at once when the caller is already on the UI thread.
        pendingItems = buildCallItems(personDetail)
        activity.runOnUiThread {
            showPendingItems()
        }
    }

    /**
     * alarmLevel 0 calls at once, 1 asks for confirmation showing the view count, and 2 shows the
     * permission dialog. A null or any other level does nothing.
     */
    fun handleRecordRevealPhone(
        personId: String,
        alarmLevel: Int?,
        revealPhoneNum: Int?,
        directCall: Boolean,
        callUpmSDK: Boolean?,
        upmDetailMobileUrl: String?,
        mobileUpmAppId: String?,
        crossDepartmental: Boolean?
    ) {

        when (alarmLevel) {
            0 -> {
                showContinueSeeDialog(directCall, personId)
            }
            1 -> {
                // A single "views" pair with the count is handed to the text formatter. A null
                // count becomes the text "null" through the string template.
                val items = arrayListOf(listOf("views", "${revealPhoneNum}"))
                showFrequentSeeDialog(items, directCall, crossDepartmental, personId)
            }
            2 -> {
                val items = arrayListOf(listOf("views", "${revealPhoneNum}"))
                // When callUpmSDK is true, the dialog offers to apply for permission. Otherwise it
                // offers to view the requisition.
                val title = if (callUpmSDK == true) "mobile_phone_security_apply_for_cancellation_tips"
                else "mobile_phone_security_permission_application_in_progress_tips"
                val okBtnText =
                    if (callUpmSDK == true) "apply_for_cancellation" else "view_requisitions"
                var element = if (callUpmSDK == true) "取消申请权限" else "取消查询申请单"
                // Cancel only records a tracking event with the person's job number, name and
                // department.
                val cancelLister = object : MyDialogBase.onBtnClickListener {
                    override fun onBtnClick(view: View?) {
                        SensorsManager.ViewPhoneNumber.trackViewPhoneNumber(
                            element,
                            crossDepartmental == true,
                            getPersonDetail()?.jobNo,
                            getPersonDetail()?.userName,
                            getPersonDetail()?.fullDepartment
                        )
                    }
                }
                val okLister = object : MyDialogBase.onBtnClickListener {
                    override fun onBtnClick(view: View?) {
                        // Only an explicit false opens the requisition page. A true or null value
                        // sends a new application.
                        if (callUpmSDK == false) {
                            LightAppUIHelper.startWebWithTitle(
                                activity, mobileUpmAppId, upmDetailMobileUrl!!
                            )
                            //查看申请单
                            SensorsManager.ViewPhoneNumber.trackViewPhoneNumber(
                                "查看申请单",
                                crossDepartmental == true,
                                getPersonDetail()?.jobNo,
                                getPersonDetail()?.userName,
                                getPersonDetail()?.fullDepartment
                            )
                        } else {
                            applyRevealPhone(Consumer {
                                val isApplySuccess = it != null && it.isSuccess
                                // Success needs both a successful response and applyResult ==
                                // true. Anything else shows the failure toast and tracks a
                                // failure.
                                if (isApplySuccess && it.result?.applyResult == true) {
                                    ToastUtils.showShortToastText(
                                        getActivity(),
                                        FlutterMultiLangModel.getFormattedText("apply_success_tip", null)
                                    )
                                    SensorsManager.ViewPhoneNumber.trackViewPhoneNumber(
                                        "申请权限成功",
                                        crossDepartmental == true,
                                        getPersonDetail()?.jobNo,
                                        getPersonDetail()?.userName,
                                        getPersonDetail()?.fullDepartment
                                    )
                                } else {
                                    ToastUtils.showShortToastText(
                                        getActivity(),
                                        FlutterMultiLangModel.getFormattedText("apply_failed_tip", null)
                                    )
                                    SensorsManager.ViewPhoneNumber.trackViewPhoneNumber(
                                        "申请权限失败",
                                        crossDepartmental == true,
                                        getPersonDetail()?.jobNo,
                                        getPersonDetail()?.userName,
                                        getPersonDetail()?.fullDepartment
                                    )
                                }
                            })
                        }
                        return
                    }
                }
                DialogFactory.createNormalDialog(
                    activity,
                    "",
                    FlutterMultiLangModel.getFormattedText(title, items),
                    FlutterMultiLangModel.getFormattedText("cancel", null),
                    cancelLister,
                    FlutterMultiLangModel.getFormattedText(okBtnText, null),
                    okLister,
                    false,
                    false
                )
            }
        }
    }

    private fun showContinueSeeDialog(
        directCall: Boolean,
        personId: String
    ) {
        // The view is an empty ICallFreePhoneView, so it relies on the interface's default
        // methods.
        if (freePhonePresenter == null) {
            freePhonePresenter = CallFreePhonePresenter().apply {
                setView(object : ICallFreePhoneView {})
                setActivity(this@ChatPhoneCallPresent.activity)
            }
        }
        // The call uses contactMobile rather than defaultPhone. Once the call is started, the view
        // is reported for the job number and the reveal is recorded for personId.
        freePhonePresenter?.callFreePhone(contactMobile, directCall)
        reportCallSensitive(personDetail?.jobNo)
        recordRevealPhone(Consumer {
            YZJLog.debug("im-meeting", "揭露手机号成功")
        }, personId)
    }

    private fun showFrequentSeeDialog(
        items: ArrayList<List<String>>,
        directCall: Boolean,
        crossDepartmental: Boolean?,
        personId: String
    ) {
        // Cancel only tracks. Continue tracks, then runs the same three steps as
        // showContinueSeeDialog: dial, report, record.
        DialogFactory.createNormalDialog(activity,
            "",
            FlutterMultiLangModel.getFormattedText("mobile_phone_security_tips", items),
            FlutterMultiLangModel.getFormattedText("cancel", null),
            object : MyDialogBase.onBtnClickListener {
                override fun onBtnClick(view: View?) {
                    SensorsManager.ViewPhoneNumber.trackViewPhoneNumber(
                        "取消查看",
                        crossDepartmental == true,
                        getPersonDetail()?.jobNo,
                        getPersonDetail()?.userName,
                        getPersonDetail()?.fullDepartment
                    )
                }
            },
            FlutterMultiLangModel.getFormattedText("continue_access", null),
            object : MyDialogBase.onBtnClickListener {
                override fun onBtnClick(view: View?) {
                    // The presenter may not exist yet when the user confirms, so it is created
                    // here the same way.
                    if (freePhonePresenter == null) {
                        freePhonePresenter = CallFreePhonePresenter().apply {
                            setView(object : ICallFreePhoneView {})
                            setActivity(this@ChatPhoneCallPresent.activity)
                        }
                    }
                    SensorsManager.ViewPhoneNumber.trackViewPhoneNumber(
                        "继续查看",
                        crossDepartmental == true,
                        getPersonDetail()?.jobNo,
                        getPersonDetail()?.userName,
                        getPersonDetail()?.fullDepartment
                    )
                    freePhonePresenter?.callFreePhone(contactMobile, directCall)
                    reportCallSensitive(personDetail?.jobNo)
                    recordRevealPhone(Consumer {
                        YZJLog.debug("im-meeting", "揭露手机号成功")
                    }, personId)
                }
            },
            false, false)
    }

    private fun updateFreeCallVisibility() {
        // GONE when the last updateFreeCallItems built an empty list. Before any such call, the
        // list is empty too.
        val visibility = if (callItems.isNotEmpty()) View.VISIBLE else View.GONE
        callView?.onStateChanged(visibility)
    }

    /**
     * Closes any showing call dialog and drops both dialog instances. It is the only public
     * teardown.
     */
    fun dismiss() {
        dismissDialogs()
    }

}
