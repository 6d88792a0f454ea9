/*
 * Screen where the user types a phone number and an optional name, then either invites that
 * number, looks up its user, or hands it back to the caller, depending on intent flags. onCreate
 * copies the extras into fields, initViews binds and prefills the views, and bindListeners wires
 * the invite button, whose click picks one path by testing the flags in a fixed order. Network
 * callbacks dismiss the shared LoadingDialog and either finish with a result or post messages to
 * handler, whose handleMessage shows errors and the invite outcome. A Timer field is shared with
 * the dialog listener and timer task classes through static accessors and is cancelled in
 * onDestroy.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastFeature;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.message.openserver.SendInviteResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactoryDelegate;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.net.message.mcloud.GetUserIdByPhoneRequest;
import com.dornemex.emp.net.message.mcloud.GetUserIdByPhoneResponse;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.utils.KdConstantUtil;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

// 邀请：手机通讯录邀请
public class InvitesPhoneNumberActivity extends SwipeBackActivity {

    public static final int OPERATION_SMS_OBSERVER = 21;


    public static final String EXTRA_CONTENT = "extra_f_content";
    public static final String EXTRA_FROM_EXTRAFRIEND = "extra_is_from_extraf";
    public static final String INTENT_IS_FROM_MOBILECONTACTSELECTOR = "intent_is_from_mobilecontactselector";
    public static final String INTENT_INVITE_RESOURCE = "intent_invite_resource";
    /**
     * RESULT_NAME_BACK and RESULT_PHONE_BACK carry the trimmed name and the dash-free phone back
     * to the caller when the screen was opened from the mobile selector.
     */
    public static final String RESULT_PHONE_BACK = "result_phone_back";
    public static final String RESULT_NAME_BACK = "result_name_back";
    /**
     * Alias of this, so anonymous listeners can pass the activity without a qualified this.
     */
    private Activity activity = this;
    private Button inviteButton;
    private View departmentSelectView;
    private TextView departmentNameView;
    private TextView inviteTipsView;
    LinearLayout inputNameLayout;
    /**
     * Both department fields start empty and are filled only by a successful result for request
     * code 0.
     */
    private String departmentName = "";
    private String departmentId = "";
    private String fromWhere = "";
    private boolean fromCreate = false;
    /**
     * Passed as the first argument to getInviteModel. onCreate overwrites it with the
     * key_isinvitation_approve extra, which getStringExtra returns as null when the caller did not
     * supply it.
     */
    private String invitationApprove = "1";
    private String pendingValue = null;
    private String defaultType = "1";

    private EditText phoneInput, nameInput;
    private boolean fromExtraFriend = false;
    private String extraContent = null;
    private boolean fromChatting = false;
    private String groupId;
    private boolean fromDeptAddPeople = false;
    private boolean fromLightApp = false;
    private String inviteResource; // 邀请来源
    //是否来自于手机号选择
    private boolean fromMobileSelector = false;

    private ShellContextParamsModule shellContextParams = ShellContextParamsModule.getInstance();

    /**
     * Read and cleared by the dialog listener classes and cancelled in onDestroy. A null value
     * means there is nothing to cancel.
     */
    private Timer timer;


    /**
     * Opens this screen in extra-friend mode for a result under request code 101, with fromCreate
     * forced to false. content becomes extraContent, which initViews puts into the phone field if
     * it is a phone number and into the name field otherwise.
     */
    public static void actionJumpAddExtraFs(Activity context, String content, String groupId, boolean fromChatting,
            boolean isFromDeptAddPeople, boolean isFromLightApp, String fromWhere) {
        Intent intent = new Intent();
        intent.setClass(context, InvitesPhoneNumberActivity.class);
        intent.putExtra("extra_is_from_extraf", true);
        intent.putExtra("intent_extra_groupid", groupId);
        intent.putExtra("intent_extra_from_chatting", fromChatting);
        intent.putExtra("BUNDLE_FROMCREATE", false);
        intent.putExtra("extra_f_content", content);
        intent.putExtra("show_et_name", isFromDeptAddPeople);
        intent.putExtra("intent_extra_from_lightapp", isFromLightApp);
        intent.putExtra("fromwhere", fromWhere);
        context.startActivityForResult(intent, 101);
        // Called right after the launch so that the slide-in-from-right animation applies to this
        // start.
        context.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every extra is read before setContentView and initViews, because initViews checks
        // fromExtraFriend, fromChatting and extraContent and needs their final values.
        invitationApprove = getIntent().getStringExtra(
                "key_isinvitation_approve");//获取是否要审核
        fromCreate = getIntent().getBooleanExtra("BUNDLE_FROMCREATE", false);
        fromExtraFriend = getIntent().getBooleanExtra("extra_is_from_extraf", false);
        extraContent = getIntent().getStringExtra("extra_f_content");
        groupId = getIntent().getStringExtra("intent_extra_groupid");
        fromChatting = getIntent().getBooleanExtra("intent_extra_from_chatting", false);
        fromDeptAddPeople = getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
        fromLightApp = getIntent().getBooleanExtra("intent_extra_from_lightapp", false);
        fromWhere = getIntent().getStringExtra("fromwhere");

        fromMobileSelector = getIntent().getBooleanExtra(INTENT_IS_FROM_MOBILECONTACTSELECTOR, false);
        inviteResource = getIntent().getStringExtra(INTENT_INVITE_RESOURCE);

        // The layout must be set before initViews looks up views, and initViews must run before
        // bindListeners, which dereferences the view fields it assigns.
        setContentView(R.layout.invites_phone_number);
        initActionBar(this);
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending timer so that its task cannot post a dismissal to handler after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        try {
            // Request code 0 is the DepartmentSelectActivity started from departmentSelectView. On
            // an OK result with data, the chosen name is shown and both the name and the id are
            // kept.
            if (requestCode == 0) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    departmentName = data.getStringExtra("department_name");
                    departmentId = data.getStringExtra("department_id");
                    departmentNameView.setText(departmentName);
                }
            } else if (requestCode == 5) {
                // 选择联系人 扩展好友
                if (resultCode == RESULT_OK) {
                    // Request code 5 returns a picked contact. Both inputs are cleared first, and
                    // only in light-app mode with a non-null PhonePeople is the contact turned
                    // into a one-element PersonDetail list.
                    nameInput.setText("");
                    phoneInput.setText("");
                    if (fromLightApp) {
                        PhonePeople phonePeople = (PhonePeople) data.getSerializableExtra("EXTFRIEND_REMARK_PHONEPEOPLE");
                        String extId = data.getStringExtra("extfriend_extid");
                        String remarkName = data.getStringExtra("EXTFRIEND_REMARK_NAME");
                        String remarkCompany = data.getStringExtra("EXTFRIEND_REMARK_COMPANY");
                        if (phonePeople != null && fromLightApp) {
                            PersonDetail personDetail = new PersonDetail();
                            personDetail.id = extId;
                            personDetail.defaultPhone = phonePeople.getNumberFixed();
                            personDetail.name = phonePeople.getName();
                            // pinyin gets MelvenixConfiguration.INVITE_CODE, the same value
                            // returnInviteResult sets, so both ways of returning a person fill the
                            // same fields.
                            personDetail.pinyin = MelvenixConfiguration.INVITE_CODE;
                            personDetail.remark_name = StringUtils.isEmpty(remarkName) ? "" : remarkName;
                            personDetail.remark_companyname = StringUtils.isEmpty(remarkCompany) ? "" : remarkCompany;
                            List<PersonDetail> personDetails = new ArrayList<>();
                            personDetails.add(personDetail);
                            Intent intent = new Intent();
                            // The list travels through the IntentExtraData singleton rather than
                            // the result intent, which stays empty, so the caller has to read the
                            // person from there.
                            IntentExtraData.getInstance().setData(personDetails);
                            setResult(RESULT_OK, intent);
                            super.finish();
                        }
                    }
                }
            }
            // Runs for every request code, including after the code 5 branch has already finished
            // the screen.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {

        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(getString(R.string.invite_item_mobile));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In department-add mode, backing out still reports RESULT_OK with an empty
                // intent, one without the intent_selected_from extra that selectUserByPhone would
                // add.
                if (isFromDeptAddPeople()) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    private void bindListeners() {
        // 邀请
        inviteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The trimmed phone text must be non-empty before any path runs; the name stays
                // optional on every path.
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    ToastUtils.showShortToastText(activity, activity.getString(R.string.contact_error_invitenumber_input_empty));
                    return;
                }
                // The modes are tested in this order, so department-add wins over the mobile
                // selector, which wins over extra-friend or light-app, and the plain colleague
                // invite is the fallback.
                if (isFromDeptAddPeople()) {
                    selectUserByPhone(DeviceTool.getTextWithoutDashes(phoneInput), nameInput.getText().toString());
                } else {
                    if (isFromMobileSelector()) {
                        Intent i = new Intent();
                        i.putExtra(RESULT_NAME_BACK, nameInput.getText().toString().trim());
                        // The returned phone is the field text with dashes removed, and the
                        // returned name is trimmed. No network call is made on this path.
                        i.putExtra(RESULT_PHONE_BACK, DeviceTool.getTextWithoutDashes(phoneInput));
                        setResult(RESULT_OK, i);
                        finish();
                    } else if (isFromExtraFriend() || isFromLightApp()) {
                        // This only asks the server whether the number may be added; the invite
                        // itself is sent by sendPhoneInvite from that request's success callback.
                        // The tracking events fire at click time, before the outcome is known.
                        checkCanAddExtFriend();
                        TrackUtil.reportKeyValue("ptner_add","phone");
                        KdConstantUtil.trackEvent("exfriend_invite_Contacts");
                        KdConstantUtil.trackEvent("exfriend_invite_mobile");
                    } else {
                        requestInviteByPhone();
                        KdConstantUtil.trackEvent("invite_colleague_phonenum_invite");
                    }
                }
            }
        });
        // 选择部门
        departmentSelectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 0 ties this launch to the department branch of onActivityResult.
                ActivityIntentTools.startActivityForResult2(activity,
                        DepartmentSelectActivity.class, 0);
            }
        });
        // 选择部门 end
        phoneInput.addTextChangedListener(new TextWatcher() {
            // Every change is normalised in place. An edit made by formatPhoneInput fires this
            // watcher again, so it must leave already-clean text unchanged or it would keep
            // re-entering.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onPhoneChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 手机号码输入是否符合规范监听 end
    }

    private boolean isFromDeptAddPeople() {
        return fromDeptAddPeople;
    }

    private boolean isFromExtraFriend() {
        return fromExtraFriend;
    }

    private boolean isFromLightApp() {
        return fromLightApp;
    }

    private boolean isFromMobileSelector() {
        return fromMobileSelector;
    }

    /**
     * Package-level accessors that let the separate dialog listener and timer task classes reach
     * the private handler and timer fields.
     */
    static Handler getHandler(InvitesPhoneNumberActivity activity) {
        return activity.handler;
    }

    static Timer getTimer(InvitesPhoneNumberActivity activity) {
        return activity.timer;
    }

    static void setTimer(InvitesPhoneNumberActivity activity, Timer timer) {
        activity.timer = timer;
    }

    /**
     * 清理手机号输入
     *
     */
    private void onPhoneChanged() {
        DeviceTool.formatPhoneInput(phoneInput);
    }

    private void initViews() {
        phoneInput = (EditText) this.findViewById(R.ViewId.input_phone);
        nameInput = (EditText) this.findViewById(R.ViewId.input_name);
        inviteButton = (Button) this.findViewById(R.ViewId.btn_invites);
        departmentSelectView = this.findViewById(R.ViewId.rl_department_select);
        departmentNameView = (TextView) this.findViewById(R.ViewId.tv_department_name);
        inviteTipsView = (TextView) this.findViewById(R.ViewId.invite_btn_tips);
        inputNameLayout = (LinearLayout) findViewById(R.ViewId.ll_input_name);
        // 扩展好友 tips
        if (fromExtraFriend && !fromChatting) {
            inviteTipsView.setText(R.string.invites_extraf_content);
        }
        if (UserPrefs.isInviteTipsHidden()) {
            inviteTipsView.setVisibility(View.GONE);
        } else {
            inviteTipsView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(extraContent)) {
            // Utils.isPhoneNumber decides which field the prefilled content goes into; empty or
            // null content leaves both fields untouched.
            if (Utils.isPhoneNumber(extraContent)) {
                phoneInput.setText(extraContent);
            } else {
                nameInput.setText(extraContent);
            }
        }
    }



    /**
     * Runs after checkCanAddExtFriend succeeds, while that method's loading dialog is still up, so
     * each callback here dismisses the dialog if it is showing. An empty phone is reported through
     * handler message 20 rather than by a direct call.
     */
    private void sendPhoneInvite() {
        final String phone = DeviceTool.getTextWithoutDashes(phoneInput);
        final String name = nameInput.getText().toString();

        if (StringUtils.isEmpty(phone)) {
            handler.obtainMessage(20, getString(R.string.contact_invite_is_empty_phone_number_input)).sendToTarget();
            return;
        }

        // When opened from chatting, the number is resolved to a user id, saved locally as a
        // person with status 1, and returned with the phone as extras. Otherwise a real invite is
        // sent.
        if (fromChatting) {

            final GetUserIdByPhoneRequest request = new GetUserIdByPhoneRequest();
            request.phone = phone;
            request.name = name;
            NetInterface.sendRequest(this, request, new GetUserIdByPhoneResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response response) {
                    if (LoadingDialog.getInstance().isShowing()) {
                        LoadingDialog.getInstance().dismissLoading();
                    }
                    if (response.isSuccess()) {
                        String userId = ((GetUserIdByPhoneResponse) response).userId;

                        if (!StringUtils.isEmpty(userId)) {
                            PersonDetail user = new PersonDetail();
                            user.id = userId;
                            user.defaultPhone = phone;
                            // The name falls back to the phone, so the stored person does not get
                            // an empty name when the name field was blank.
                            user.name = TextUtils.isEmpty(name) ? phone : name;
                            user.status = 1;
                            List<PersonDetail> array = new ArrayList<PersonDetail>(1);
                            array.add(user);
                            XTPersonDataHelper.getInstance().insertOrUpdatePersons(array, true, true);
                            Intent intent = new Intent();
                            intent.putExtra("userid", userId);
                            intent.putExtra("phone", phone);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // A successful response with an empty user id is handled like a server
                            // error.
                            String error = InvitesPhoneNumberActivity.this.getString(R.string.contact_error_server);
                            T.showToast(activity, error);
                        }
                    } else {
                        String error = InvitesPhoneNumberActivity.this.getString(R.string.contact_error_server);
                        // Server error text, when present, replaces the generic
                        // contact_error_server message; the same fallback is used in every failure
                        // branch of this class.
                        if (!StringUtils.isEmpty(response.getError())) {
                            error = response.getError();
                        }
                        T.showToast(activity, error);
                    }
                }
            });
        } else {
            // sendInvite takes a phone-to-name map, which here has one entry. The invite is typed
            // "PHONE" and tagged with inviteResource, which is null when the intent lacked that
            // extra.
            Map<String, String> map = new HashMap<>();
            map.put(phone,name);
            AccountUtil.sendInvite(this, map, null, inviteResource, "PHONE", new AsynCallback<Response>() {
                @Override
                public void callback(final Response response) {
                    if (LoadingDialog.getInstance().isShowing()) {
                        LoadingDialog.getInstance().dismissLoading();
                    }
                    if (response.isSuccess()) {
                        SendInviteResponse res = (SendInviteResponse) response;
                        ToastFeature.show(activity, getString(R.string.contact_have_invited),
                                getResources().getString(R.string.invite_colleague_invite_havd_send));
                        // Light-app callers get the invited person back and the screen closes.
                        // Otherwise a chat showing the invite results opens and both inputs are
                        // cleared for another invite.
                        if(isFromLightApp()){
                            returnInviteResult(res);
                        }
                        else {
                            ActivityIntentTools.openChatWithInviteResult(InvitesPhoneNumberActivity.this, res.results);
                            nameInput.setText("");
                            phoneInput.setText("");
                        }

                        // This extra event is reported only when fromWhere equals the
                        // contact_extfriends string; an empty or null fromWhere skips it.
                        if (!StringUtils.isEmpty(fromWhere)
                                && getString(R.string.contact_extfriends).equals(fromWhere)) {
                            TrackUtil.reportEventSingleParam(getResources().getString(R.string.extfriend_invite_umengkey), "成功添加人次：" + getResources().getString(R.string.extrafriend_input_phone_invite), "exfriend_invite");
                        }

                    } else {
                        String error = InvitesPhoneNumberActivity.this.getString(R.string.contact_error_server);
                        if (!StringUtils.isEmpty(response.getError())) {
                            error = response.getError();
                        }
                        T.showToast(activity, error);
                    }
                }
            });
        }
    }

    /**
     * Shows the loading dialog, then asks the server through NetManager's queue whether the
     * dash-free number may be added as an external friend.
     */
    private void checkCanAddExtFriend() {
        LoadingDialog.getInstance().showLoading(InvitesPhoneNumberActivity.this, "");
        final String phone = DeviceTool.getTextWithoutDashes(phoneInput);
        CanAddRequestNew request =
                new CanAddRequestNew(new com.galvonex.networksdk.network.Response.Listener<Void>() {
                    @Override
                    protected void onFail(NetworkException e) {
                        LoadingDialog.getInstance().dismissLoading();
                        String error = e.getErrorMessage();
                        // Error code 1001 opens the friend-apply dialog for this phone, 1000 opens
                        // a permission dialog, and any other code is shown as a message. Each
                        // branch falls back to a resource string when the server message is empty.
                        if (e.getErrorCode() == 1001) {
                            DialogFactoryDelegate.createFriendApplyDialog(InvitesPhoneNumberActivity.this, null, phone,
                                    AndroidUtils.getStringRes(R.string.dialog_extfriend_apply_cancel), null,
                                    AndroidUtils.getStringRes(R.string.dialog_extfriend_apply_send), null, false, false);
                            return;
                        } else if (e.getErrorCode() == 1000) {
                            error = StringUtils.isEmpty(error) ? AndroidUtils.getStringRes(R.string.contact_add_extfriend_permission_error) : error;
                            DialogFactory.createSimpleDialog(
                                    InvitesPhoneNumberActivity.this,
                                    AndroidUtils.getStringRes(R.string.contact_add_extfriend_permission_error_title),
                                    error,
                                    AndroidUtils.getStringRes(R.string.contact_iknow),
                                    null);
                        } else {
                            error = StringUtils.isEmpty(error) ? AndroidUtils.getStringRes(R.string.request_server_error) : error;
                            T.showToast(InvitesPhoneNumberActivity.this, error);
                        }
                    }

                    @Override
                    protected void onSuccess(Void result) {
                        // Success has no body. The loading dialog stays up for sendPhoneInvite's
                        // callbacks to dismiss.
                        sendPhoneInvite();
                    }
                });
        // The account must be set before enqueue, since the queued request carries it as built.
        request.setAccount(phone);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 通过手机号查询用户信息并回传
     */
    private void selectUserByPhone(final String phone, final String name) {

        // Avoids stacking a second loading dialog when one is already showing.
        if (!LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().showLoading(this, getResources().getString(R.string.invite_phone_number_loading));
        }
        GetUserIdByPhoneRequest request = new GetUserIdByPhoneRequest();
        request.phone = phone;
        request.name = name;
        request.source = "mc_mobile_add";
        NetInterface.sendRequest(this, request, new GetUserIdByPhoneResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(final Response response) {
                // The invite is tracked as soon as the request succeeds, before the returned user
                // id is checked.
                if (response.isSuccess()) {
                    if (LoadingDialog.getInstance().isShowing()) {
                        LoadingDialog.getInstance().dismissLoading();
                    }
                    // 收集 添加手机通讯录人员
                    TrackUtilCompat.trackInviteSuccess(Me.get().isAdmin(),
                                        ShellSPConfigModule.getInstance().getInviteApprove(),
                                        fromWhere,getResources().getString(R.string.invite_way_phone));
                    // 收集结束
                    String wbUserId = ((GetUserIdByPhoneResponse) response).userId;
                    // Ids of four characters or fewer are rejected. Longer ids lose their last
                    // four characters: for example, "abcdef12" (8 characters) becomes "abcd", and
                    // that is returned as wbUserId.
                    if (StringUtils.isEmpty(wbUserId) || wbUserId.length() <= 4) {
                        T.showToast(InvitesPhoneNumberActivity.this, InvitesPhoneNumberActivity.this.getString(R.string.contact_error_server));
                        return;
                    }
                    wbUserId = wbUserId.substring(0, wbUserId.length() - 4);
                    PersonDetail people = new PersonDetail();
                    people.wbUserId = wbUserId;
                    people.name = name;
                    people.defaultPhone = phone;
                    people.status = 1;
                    Intent intent = new Intent();
                    // The caller receives the person under intent_selected_from, along with a
                    // Finish flag set to true.
                    intent.putExtra("intent_selected_from", people);
                    intent.putExtra("Finish", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (LoadingDialog.getInstance().isShowing()) {
                        LoadingDialog.getInstance().dismissLoading();
                    }
                    String error = InvitesPhoneNumberActivity.this.getString(R.string.contact_error_server);
                    if (!StringUtils.isEmpty(response.getError())) {
                        error = response.getError();
                    }
                    T.showToast(InvitesPhoneNumberActivity.this, error);
                }
            }
        });
    }

    // 选择回传邀请结果到前台界面
    private void returnInviteResult(SendInviteResponse res) {
        // At least one result is required and only the first result's extId is used. With a null
        // or empty list nothing is returned and the screen stays open.
        if (res != null && res.results != null && res.results.size() > 0) {
            PersonDetail personDetail = new PersonDetail();
            personDetail.id = res.results.get(0).extId;
            // The phone here is the raw field text, not the getTextWithoutDashes value that was
            // sent with the invite.
            personDetail.defaultPhone = phoneInput.getText().toString();
            personDetail.name = nameInput.getText().toString();
            personDetail.pinyin = MelvenixConfiguration.INVITE_CODE;
            List<PersonDetail> personDetails = new ArrayList<>();
            personDetails.add(personDetail);
            Intent intent = new Intent();
            IntentExtraData.getInstance().setData(personDetails);
            setResult(RESULT_OK, intent);
            super.finish();
        }
    }

    /**
     * Reports an invite_send event with a single parameter keyed by a localised resource string,
     * whose value is the invite way passed in.
     */
    private void trackInviteSent(String resId) {
        HashMap<String, String> param = new HashMap<>();
        param.put(AndroidUtils.getStringRes(R.string.contact_invited_success_type), resId);
        TrackUtil.reportEventMap(
                "invite_send",param
        );
    }

    /**
     * 通过手机号发送邀请
     */
    private void requestInviteByPhone() {
        // The plain colleague invite goes through getInviteModel with invitationApprove and a
        // fixed second argument of "1". Outcomes reach the UI as handler messages 18 or 20.
        String inviteNo = DeviceTool.getTextWithoutDashes(phoneInput);
        String inviteName = null;
        // Guards against a null Editable; inviteName stays null in that case and is passed on as
        // such.
        if (nameInput.getText() != null) {
            inviteName = nameInput.getText().toString().trim();
        }
        try {

            if (StringUtils.isEmpty(inviteNo)) {

                handler.obtainMessage(20, getString(R.string.contact_invite_not_input_inviter_numbers)).sendToTarget();
                return;
            }

            LoadingDialog.getInstance().showLoading
                    (this,
                            R.string.ext_256, true, false);

            AccountUtil.getInstance().getInviteModel
                    (invitationApprove,
                            "1",
                            inviteNo,
                            inviteName,
                            new AccountUtil.OnGetInviteModelListener() {
                                @Override
                                public void onInviteError
                                        (String errorCode, String errorMsg) {
                                }

                                @Override
                                public void onInviteSuccess(InviteInfo inviteInfo) {
                                    // The server's errorCode travels in arg1 of message 18, which
                                    // handleMessage reads to choose a follow-up dialog.
                                    LoadingDialog.getInstance().dismissLoading();
                                    Message msg = handler.obtainMessage();
                                    msg.arg1 = inviteInfo.errorCode;
                                    msg.what = 18;
                                    handler.sendMessage(msg);
                                    TrackUtilCompat.trackInviteSuccess(Me.get().isAdmin(),
                                            ShellSPConfigModule.getInstance().getInviteApprove(),
                                            fromWhere,getResources().getString(R.string.invite_way_phone));
                                }

                                @Override
                                public void onFailed
                                        (String error) {
                                    LoadingDialog.getInstance().dismissLoading();
                                    handler.obtainMessage(20, error).sendToTarget();
                                }
                            }
                    );
        } catch (Exception ex) {
            // Any exception thrown while starting the request closes the loading dialog and is
            // logged with its throwable.
            LoadingDialog.getInstance().dismissLoading();
            YZJLog.errorWithThrowable("InvitesPhone", "InvitesPhone:" + ex.getMessage(), ex);
        }
    }


    /**
     * 默认handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving while the activity is finishing are dropped, so no message or
            // dialog is opened on a closing screen.
            if (ActivityUtils.isActivityFinishing(InvitesPhoneNumberActivity.this)) {
                return;
            }
            switch (msg.what) {
                // Message 20 carries a ready String in obj and only displays it.
                case 20:
                    String message = (String) msg.obj;
                    T.showToast(activity,
                            message);
                    break;


                // Message 18 means the invite went through. Both inputs are cleared, and arg1
                // selects a dialog: 5018 and 5019 each open their own informational dialog, and
                // any other value opens none.
                case 18:
                    // 邀请成功--以手机邀请的形式
                    trackInviteSent(AndroidUtils.getStringRes(R.string.invite_way_phone));
                    phoneInput.setText("");
                    nameInput.setText("");
                    int errorCode = msg.arg1;
                    if (errorCode == 5018) {
                        DialogFactory.createDialog(
                                InvitesPhoneNumberActivity.this,
                                activity.getResources().getString(R.string.invite_colleague_invite_send),
                                activity.getResources().getString(R.string.invite_colleague_errorCode5018),
                                activity.getResources().getString(R.string.invite_colleague_invite_iknow),
                                null, true, false);
                    } else if (errorCode == 5019) {
                        DialogFactory.createDialog(
                                InvitesPhoneNumberActivity.this,
                                activity.getResources().getString(R.string.invite_colleague_add_success),
                                activity.getResources().getString(R.string.invite_colleague_errorCode5019),
                                activity.getResources().getString(R.string.invite_colleague_invite_iknow),
                                null, true, false);
                    }
                    break;
            }
        }
    };

}
