/*
 * Runs the bottom action bar of a contact detail page. It looks up the bar's views under an
 * activity or a given root view, then shows or hides the add-friend, message, call and
 * apply-review sections to fit the bound person, and handles their clicks. Callers store page
 * parameters with setOpenParams, then pass the loaded person to bindPersonData, which reads the
 * flags stored earlier and records the default phone that the call checks use. A click opens a
 * chat, starts a call through a lazily built ChatPhoneCallPresent, or sends an accept or refuse
 * request whose result goes back through the refresh listener.
 */
package com.galvonex.userdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.foldablescreen.activity.OtherFoldActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func.fold.bean.OpenChatFgEvent;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.chat.present.ChatPhoneCallPresent;
import com.galvonex.im.chat.present.IChatPhoneCall;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AcceptExtUserRequest;
import com.galvonex.request.RefuseExtUserRequest;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.utils.ContactCommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 作用：联系人 底部操作栏
 */
public class DetailBottomPresenter implements View.OnClickListener {

    /**
     * Host activity, kept by both constructors; used for toasts, strings, starting or finishing
     * pages, and the phone-call presenter.
     */
    private FragmentActivity activity;
    /**
     * 用户ID
     */
    private String userId;

    /**
     * 标题
     */
    private String title;

    /**
     * 来源
     */
    private int sourceType;

    /**
     * When true, openChat opens the chat even if sourceType is 1, instead of just finishing the
     * page.
     */
    private boolean isFromFold;

    /**
     * header信息，为空时使用 personDetail
     */
    private HeaderController.Header header;
    /**
     * 来自z1
     */
    private boolean flagFromZ1;

    private boolean showExtra;

    /**
     * Person bound by bindPersonData, or null before binding or when null was passed; each click
     * path checks it before use, and openChat sends it as the header when none was set.
     */
    private PersonDetail personDetail;

    private View bottomLayout;
    private View addExtFriendLayout;
    private View addRootLayout;
    private View applyOperationLayout;
    private TextView addExtFriendText;
    private ImageView addExtFriendIcon;

    private TextView joinText;

    private LinearLayout rejectLayout;
    private LinearLayout acceptLayout;
    private TextView acceptText, rejectText;
    private View applyDivider;

    private TextView callText, sendMsgText;
    private ImageView callIcon, sendMsgIcon;
    public View moveBtn, voipBtn;

    private LinearLayout freeCallLayout;
    private TextView freeCallText;

    private View contactDivider;

    /**
     * Copied from the bound person in bindPersonData; isContactable needs it non-blank, so call
     * checks made before binding see it as null.
     */
    private String defaultPhone;

    private PersonInfo personInfo;

    /**
     * 个人详情情况下用于刷新详情的回调
     */
    private OnRefreshXTUserInfoActivityListener listener = null;
    /**
     * 是否展示申请成为好友
     */
    private boolean showApplyOperation = false;
    /**
     * 添加为好友申请是否被处理
     */
    private boolean applyHandled = false;

    /**
     * When set, bindPersonData hides the add-friend root for an external person who is neither an
     * external friend nor a contact friend, instead of labelling it "add friend".
     */
    private boolean hideAddExtFriend;
    /**
     * Built on the first startPhoneCall and reused for later calls, so its constructor arguments
     * come from the person bound at that first call.
     */
    ChatPhoneCallPresent phoneCallPresent;

    /**
     * Looks up every bar view in the activity's own content and then wires the listeners, so all
     * these IDs must exist in the activity layout or initClickListeners will fail on a null view.
     */
    public DetailBottomPresenter(FragmentActivity activity) {
        this.activity = activity;
        bottomLayout = activity.findViewById(R.id.bottom_ll);
        addExtFriendLayout = activity.findViewById(R.id.ll_add_extraf);
        addRootLayout = activity.findViewById(R.id.ll_add_root);
        applyOperationLayout = activity.findViewById(R.id.layout_bottom_apply_operation);

        addExtFriendText = (TextView) activity.findViewById(R.id.tv_add_extfriend);
        addExtFriendIcon = (ImageView) activity.findViewById(R.id.iv_add_extfriend);
        joinText = (TextView) activity.findViewById(R.id.tv_show_join_text);

        rejectLayout = (LinearLayout) activity.findViewById(R.id.ll_extfriend_apply_reject);
        acceptLayout = (LinearLayout) activity.findViewById(R.id.ll_extfriend_apply_accept);
        acceptText = (TextView) activity.findViewById(R.id.tv_extfriend_apply_accep);
        rejectText = (TextView) activity.findViewById(R.id.tv_extfriend_apply_reject);
        applyDivider = activity.findViewById(R.id.divider_extfriend_apply);

        callText = (TextView) activity.findViewById(R.id.tv_call);
        sendMsgText = (TextView) activity.findViewById(R.id.tv_sendmsg);
        callIcon = (ImageView) activity.findViewById(R.id.im_call);
        sendMsgIcon = (ImageView) activity.findViewById(R.id.im_sendmsg);
        moveBtn = activity.findViewById(R.id.move_btn);
        voipBtn = activity.findViewById(R.id.voip_btn);

        freeCallLayout = (LinearLayout) activity.findViewById(R.id.ll_extperson_free_call);
        freeCallText = (TextView) activity.findViewById(R.id.tv_extperson_free_call);

        contactDivider = activity.findViewById(R.id.add_contact_divider);

        initClickListeners();
    }

    /**
     * Same lookups as the activity constructor, but searched under the given root view; the
     * activity is still kept for toasts, strings and navigation.
     */
    public DetailBottomPresenter(FragmentActivity activity, View view) {
        this.activity = activity;
        bottomLayout = view.findViewById(R.id.bottom_ll);
        addExtFriendLayout = view.findViewById(R.id.ll_add_extraf);
        addRootLayout = view.findViewById(R.id.ll_add_root);
        applyOperationLayout = view.findViewById(R.id.layout_bottom_apply_operation);

        addExtFriendText = (TextView) view.findViewById(R.id.tv_add_extfriend);
        addExtFriendIcon = (ImageView) view.findViewById(R.id.iv_add_extfriend);
        joinText = (TextView) view.findViewById(R.id.tv_show_join_text);

        rejectLayout = (LinearLayout) view.findViewById(R.id.ll_extfriend_apply_reject);
        acceptLayout = (LinearLayout) view.findViewById(R.id.ll_extfriend_apply_accept);
        acceptText = (TextView) view.findViewById(R.id.tv_extfriend_apply_accep);
        rejectText = (TextView) view.findViewById(R.id.tv_extfriend_apply_reject);
        applyDivider = view.findViewById(R.id.divider_extfriend_apply);

        callText = (TextView) view.findViewById(R.id.tv_call);
        sendMsgText = (TextView) view.findViewById(R.id.tv_sendmsg);
        callIcon = (ImageView) view.findViewById(R.id.im_call);
        sendMsgIcon = (ImageView) view.findViewById(R.id.im_sendmsg);
        moveBtn = view.findViewById(R.id.move_btn);
        voipBtn = view.findViewById(R.id.voip_btn);

        freeCallLayout = (LinearLayout) view.findViewById(R.id.ll_extperson_free_call);
        freeCallText = (TextView) view.findViewById(R.id.tv_extperson_free_call);

        contactDivider = view.findViewById(R.id.add_contact_divider);

        initClickListeners();
    }

    /**
     * 接受外部联系人申请
     */
    private void acceptExtUser(String id) {
        // A blank ID sends no request and gives no feedback.
        if (StringUtils.isBlank(id)) {
            return;
        }

        AcceptExtUserRequest request = new AcceptExtUserRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void response) {
                // Layouts are not changed here, unlike the refuse path; the listener is told about
                // the accepted person first and then that the apply status changed.
                listener.onExtFriendAccepted(personDetail);
                listener.onApplyStatusChanged(true);
            }

            @Override
            protected void onFail(NetworkException exception) {
                // Shows the server's error text; the apply buttons stay visible so the user can
                // retry.
                ToastUtils.showShortToastText(activity, exception.getErrorMessage());
            }
        });

        request.setUserId(id);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 拒绝外部联系人申请
     */
    private void refuseExtUser(String id) {
        if (StringUtils.isBlank(id)) {
            return;
        }

        RefuseExtUserRequest request = new RefuseExtUserRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void response) {
                ToastUtils.showShortToastText(activity,
                        FlutterMultiLangModel.getFormattedText("userinfo_extfriend_refuse_tips", null));
                // Swaps the accept/reject bar back to the add-friend root without rebinding the
                // person.
                applyOperationLayout.setVisibility(View.GONE);
                addRootLayout.setVisibility(View.VISIBLE);
                // Marks the application as handled so a later bindPersonData will not show the
                // accept/reject bar again for this presenter.
                applyHandled = true;
                listener.onApplyStatusChanged(true);
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showShortToastText(activity, exception.getErrorMessage());
            }
        });

        request.setUserId(id);
        NetManager.getInstance().enqueue(request);
    }


    private void setGender(int sex) {
    }

    private void initClickListeners() {
        // The message and call buttons start disabled and the divider hidden; bindPersonData only
        // shows the divider together with the free-call entry.
        contactDivider.setVisibility(View.GONE);
        moveBtn.setEnabled(false);
        voipBtn.setEnabled(false);

        addExtFriendLayout.setOnClickListener(this);
        moveBtn.setOnClickListener(this);
        voipBtn.setOnClickListener(this);
        acceptLayout.setOnClickListener(this);
        rejectLayout.setOnClickListener(this);
        freeCallLayout.setOnClickListener(this);
    }

    private void openChat() {
        Intent localIntent = new Intent();
        localIntent.putExtra("userId", userId);
        // The header from setOpenParams wins; without one the bound person is sent instead, and
        // both the intent and the bundle carry the same value.
        localIntent.putExtra("header", this.header != null ? this.header : this.personDetail);
        localIntent.putExtra("title", this.title);
        localIntent.putExtra("defaultPhone", this.defaultPhone);

        // 来源为 1 且不在折叠屏页面时，直接关闭当前页面
        if (1 == sourceType && !isFromFold && !FoldJumpUtils.isAFoldActivity(activity)) {
            activity.finish();
            return;
        }
        // The bundle repeats the intent extras because the fold-screen path delivers them through
        // an event rather than an intent.
        Bundle extrals = new Bundle();
        extrals.putString("userId", userId);
        extrals.putSerializable("header", this.header != null ? this.header : this.personDetail);
        extrals.putString("title", this.title);
        extrals.putString("defaultPhone", this.defaultPhone);
        // Company IDs are only added when a person is bound.
        if (personDetail != null) {
            localIntent.putExtra("comUserIds", new ComUserIds(personDetail.id, personDetail.getOpenId(), personDetail.eid));
            extrals.putSerializable("comUserIds", new ComUserIds(personDetail.id, personDetail.getOpenId(), personDetail.eid));
        }

        // On a fold phone the chat is opened by posting an event with the bundle, with show set to
        // true, rather than starting an activity; the inited flag on OtherFoldActivity is cleared
        // first.
        if (FoldUIConfigUtils.isFoldPhone(activity)) {
            OtherFoldActivity.inited = false;
            OpenChatFgEvent event = new OpenChatFgEvent();
            event.bundle = extrals;
            event.show = true;
            EventBus.getDefault().post(event);
            // The detail page closes after posting, except when it is the home activity itself.
            if (!FoldUtils.isHomeActivity(activity)) {
                activity.finish();
            }
        } else {
            // Other devices start ChatActivity with the intent built above.
            localIntent.setClass(activity, ChatActivity.class);
            activity.startActivity(localIntent);
        }

    }

    /**
     * 开启通话
     */
    private void startPhoneCall() {
        // No bound person means no call and no feedback.
        if (personDetail == null) {
            return;
        }
        // The callback reads the personDetail field when it is called, so getTargetId follows a
        // person rebound after the presenter was created.
        if (phoneCallPresent == null) {
            phoneCallPresent = new ChatPhoneCallPresent(null, personDetail, activity, personDetail.eid, personDetail.id, new IChatPhoneCall() {

                @Override
                public @Nullable
                String getTargetId() {
                    // Prefers wbUserId, then userId, then id: for example wbUserId "" and userId
                    // "" returns id, while a non-empty wbUserId is returned even if userId is set.
                    String targetId = personDetail.userId;
                    if (!TextUtils.isEmpty(personDetail.wbUserId)) {
                        targetId = personDetail.wbUserId;
                    } else if (TextUtils.isEmpty(targetId)) {
                        targetId = personDetail.id;
                    }
                    return targetId;
                }

                @Override
                public void onStateChanged(int value) {

                }

                @Override
                public void onPersonDetailLoaded(@Nullable PersonDetail detail) {

                }
            });
        }
        // Runs on every call, including when the presenter already exists.
        phoneCallPresent.loadPersonDetail();
    }

    private boolean hasContactPermission(PersonInfo personInfo) {
        // Video permission alone is enough; otherwise the person must pass isContactable.
        return UPMPermUtil.hasVideo() || isContactable(personInfo);
    }

    /**
     * 电话开关
     */
    private boolean isContactable(PersonInfo personInfo) {
        // Needs a non-blank defaultPhone, which is only set by bindPersonData, as well as the same
        // organization.
        return ContactCommonUtils.isSameOrganization(personInfo)
                && !StringUtils.isBlank(defaultPhone);
    }


    public void bindPersonData(PersonDetail personDetail, PersonInfo personInfo) {
        this.personDetail = personDetail;
        this.personInfo = personInfo;

        // Both start hidden on each bind so that a rebind does not leave stale add-friend or
        // join-hint views from the previous person.
        addExtFriendLayout.setVisibility(View.GONE);
        joinText.setVisibility(View.GONE);

        // With a null person only the resets above and the apply-bar check below take effect; the
        // other sections keep their last visibility.
        if (this.personDetail != null) {
            setGender(this.personDetail.gender);
            defaultPhone = this.personDetail.defaultPhone;
            voipBtn.setVisibility(View.VISIBLE);
            // 外部联系人
            if (this.personDetail.getComUserIds().isExtPerson()) {
                // 非外部好友
                if (!this.personDetail.isExtFriend()) {
                    addRootLayout.setVisibility(View.VISIBLE); //显示添加外部好友的布局
                    addExtFriendLayout.setVisibility(View.VISIBLE);

                    bottomLayout.setVisibility(View.GONE); // 隐藏消息、电话栏
                    // The join hint appears only for a person who has not opened an account.
                    if (!this.personDetail.hasOpened()) {
                        joinText.setVisibility(View.VISIBLE);
                        joinText.setText(FlutterMultiLangModel.getFormattedText("act_xtuserinfo_layout_main_show_unopen_tips", null));// 显示未开通提示
                    } else {
                        joinText.setVisibility(View.GONE);
                    }

                    // 通讯录拨打电话
                    if (this.personDetail.isContactFriend && hasContactPermission(personInfo)) {
                        contactDivider.setVisibility(View.VISIBLE);
                        freeCallLayout.setVisibility(View.VISIBLE);
                    } else {
                        contactDivider.setVisibility(View.GONE);
                        freeCallLayout.setVisibility(View.GONE);
                    }
                }
                // 外部好友
                else {
                    addRootLayout.setVisibility(View.GONE);
                    addExtFriendLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    joinText.setVisibility(View.GONE);
                }
                // Both events are logged for every external person, whether friend or not.
                TrackUtil.logReport("ptner_detail_open");
                TrackUtil.logReport("exfriend_detail_open");
            }
            // 非外部联系人
            else {
                // 已激活
                if (this.personDetail.isAcitived()) {
                    // Viewing your own card keeps the message bar but drops the call button.
                    if (Me.get().isCurrentMe(this.personDetail.id)) {
                        voipBtn.setVisibility(View.GONE);
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
                addRootLayout.setVisibility(View.GONE);
            }
            // 外部联系人 && 非外部好友 && 非通讯录好友
            if (this.personDetail.getComUserIds().isExtPerson() && !this.personDetail.isExtFriend()
                    && !this.personDetail.isContactFriend) {
                // This branch is reached only by external non-friends who are not contact friends,
                // so hiding here can override the add-friend root that the earlier branch made
                // visible.
                if (hideAddExtFriend) {
                    addRootLayout.setVisibility(View.GONE);
                } else {
                    addExtFriendText.setText(FlutterMultiLangModel.getFormattedText("contact_add_extfriend", null));
                    addExtFriendIcon.setImageResource(R.drawable.profile_btn_phone_normal);
                }
            }
            // 外部好友、通讯录好友或内部联系人
            else {
                // Everyone else gets the send-message label and icon on the same add-friend entry.
                addExtFriendText.setText(FlutterMultiLangModel.getFormattedText("act_xtuserinfo_view_bottom_tv_sendmsg_text", null));
                addExtFriendIcon.setImageResource(R.drawable.profile_tip_message_male_bg);
            }
            // Gender value 2 selects one wording for both the call and free-call labels; any other
            // value, including unknown, selects the other.
            if (this.personDetail.gender == 2) {
                callText.setText(FlutterMultiLangModel.getFormattedText("contact_xtuserinfo_bottom_contact_ta", null));
                freeCallText.setText(FlutterMultiLangModel.getFormattedText("contact_xtuserinfo_bottom_contact_ta", null));
            } else {
                callText.setText(FlutterMultiLangModel.getFormattedText("contact_xtuserinfo_bottom_contact_ta_man", null));
                freeCallText.setText(FlutterMultiLangModel.getFormattedText("contact_xtuserinfo_bottom_contact_ta_man", null));
            }
        }
        // The accept/reject bar needs showApplyOperation from setOpenParams, an unhandled
        // application, a bound external non-friend, and a person who is not the current user; it
        // then replaces both the message bar and the add-friend root.
        if (showApplyOperation) {
            if (!applyHandled && this.personDetail != null && !Me.get().isCurrentMe(this.personDetail.id)
                    && this.personDetail.getComUserIds().isExtPerson() && !this.personDetail.isExtFriend()) {
                bottomLayout.setVisibility(View.GONE);
                addRootLayout.setVisibility(View.GONE);
                applyOperationLayout.setVisibility(View.VISIBLE);
            } else {
                applyOperationLayout.setVisibility(View.GONE);
            }
        } else {
            applyOperationLayout.setVisibility(View.GONE);
        }
    }

    public void trackCardOperation(String operationType) {
        // Without an activity the map stays empty, but the event is still sent.
        Map properties = new HashMap<>();
        if (activity != null) {
            properties.put("card_type", activity.getString(R.string.sensors_card_type_app));
            int flushCount = SensorsManager.flushCount;
            // Maps SensorsManager.flushCount to the card's entry point: 0 is chat, 1 is group
            // member avatar, 2 is search, 3 is recent, 4 is organization; any other value gives an
            // empty string.
            String click_location = flushCount == 0 ? activity.getString(R.string.sensors_person_card_from_chat) :
                    flushCount == 1 ? activity.getString(R.string.sensors_person_card_from_group_member_ava) :
                            flushCount == 2 ? activity.getString(R.string.sensors_person_card_from_search) :
                                    flushCount == 3 ? activity.getString(R.string.sensors_person_card_from_coll_recently) :
                                            flushCount == 4 ? activity.getString(R.string.sensors_person_card_from_coll_org) : "";
            properties.put("click_location", click_location);
            properties.put("card_operation_type", operationType);
        }
        SensorsManager.track2("clickPersonalcard", properties);
    }

    /**
     * Must run before bindPersonData and before any click, since binding reads showApplyOperation
     * and hideAddExtFriend and openChat reads the rest.
     */
    public void setOpenParams(String userId, HeaderController.Header mHeader, String title, int sourceType,
                              boolean isFromFold, boolean flagFromZ1, boolean showApplyOperation,
                              boolean hideAddExtFriend) {
        this.userId = userId;
        this.flagFromZ1 = flagFromZ1;
        this.title = title;
        this.sourceType = sourceType;
        this.isFromFold = isFromFold;
        this.header = mHeader;
        this.showApplyOperation = showApplyOperation;
        this.hideAddExtFriend = hideAddExtFriend;

    }

    /**
     * Leaves the accept/reject bar, free-call entry and divider as they are.
     */
    public void hideAllLayouts() {
        bottomLayout.setVisibility(View.GONE);
        addRootLayout.setVisibility(View.GONE);
        addExtFriendLayout.setVisibility(View.GONE);
    }

    /**
     * Controls only the message and call bar; a later bindPersonData may set it again.
     */
    public void setBottomVisibility(int visibility) {
        bottomLayout.setVisibility(visibility);
    }

    /**
     * Digital users cannot be added as external friends or reached through the free call entry,
     * so those parts of the bar are hidden for them.
     */
    public void setDigitalUserMode(boolean digitalUser) {
        // Passing false restores nothing, and bindPersonData can show these views again, so call
        // this after binding.
        if (digitalUser) {
            addRootLayout.setVisibility(View.GONE);
            contactDivider.setVisibility(View.GONE);
            freeCallLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks are sent by view ID; views not wired in initClickListeners never reach here.
        switch (v.getId()) {
            case R.id.move_btn:
                TrackUtil.logReport("contact_info_sendmsg");
                trackCardOperation("发送消息");
                if (personDetail != null && personDetail.isExtFriend()) {
                    TrackUtil.logReport("ptner_detail_msg");
                    TrackUtil.logReport("exfriend_detail_msg");
                }
                // On your own card the message button opens the operation guide instead of a chat.
                if (personDetail != null && Me.get().isCurrentMe(personDetail.id)) {
                    DocFileUtil.openOperationGuide(activity);
                } else {
                    openChat();
                }
                break;
            case R.id.voip_btn:
            // The call button and the free-call entry share one path and one tracking label.
            case R.id.ll_extperson_free_call:
                trackCardOperation("联系TA");
                startPhoneCall();
                break;

            case R.id.ll_extfriend_apply_accept:
                if (personDetail != null) {
                    // Accept and reject both use wbUserId, so a person without one sends no
                    // request.
                    acceptExtUser(personDetail.wbUserId);
                }
                break;
            case R.id.ll_extfriend_apply_reject:
                if (personDetail != null) {
                    refuseExtUser(personDetail.wbUserId);
                }
                break;

            default:
                break;
        }
    }

    public void setShowExtra(boolean showExtra) {
        this.showExtra = showExtra;
    }

    // 刷新activity，更新数据
    public void setRefreshListener(OnRefreshXTUserInfoActivityListener listener) {
        // The accept and refuse success callbacks call this listener without a null check, so set
        // it before those buttons can be clicked.
        this.listener = listener;
    }

    // Accessors used by PhoneChooserListener.
    static void callContactFor(DetailBottomPresenter presenter) {
        // Package-private static helpers let a class in the same package start a call and read the
        // presenter's private state.
        presenter.startPhoneCall();
    }

    static String getDefaultPhone(DetailBottomPresenter presenter) {
        return presenter.defaultPhone;
    }

    static FragmentActivity getActivity(DetailBottomPresenter presenter) {
        return presenter.activity;
    }

    /**
     * Both accept and refuse report onApplyStatusChanged(true) on success; only accept also calls
     * onExtFriendAccepted, and it does so first.
     */
    public interface OnRefreshXTUserInfoActivityListener {
        void onApplyStatusChanged(boolean success);

        void onExtFriendAccepted(PersonDetail personDetail);
    }

}
