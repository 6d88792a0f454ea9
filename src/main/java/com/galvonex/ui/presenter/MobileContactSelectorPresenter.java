/*
 * Drives a screen for picking outside contacts and then inviting them, chatting with them or
 * grouping them. loadData builds the empty lists and the SharedUtil, loads locally stored external
 * persons on a background task, converts them to PhonePeople for the list, and then runs one
 * server sync with a reload if nothing was stored. Picked people become unverified users on the
 * server; the returned ext ids then open a single chat, join the stored group, or seed a new
 * group. The group field, phonePeoples, sharedUtil and the creatingGroup flag are shared across
 * these callbacks. Both context and view are cast to Activity, and setView plus loadData or
 * resetData must run before the other calls.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melvenix.android.dao.XTContactExtPersonDataHelper;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.ExtraFriendWechatInviteInfo;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.WXUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.CreateQRCodeRequest;
import com.dornemex.eas.eclite.message.CreateQRCodeResponse;
import com.dornemex.eas.eclite.message.DelGroupRequest;
import com.dornemex.eas.eclite.message.DelGroupResponse;
import com.dornemex.eas.eclite.message.openserver.ExtraFriendWechatInviteRequest;
import com.dornemex.eas.eclite.message.openserver.ExtraFriendWechatInviteResponse;
import com.dornemex.eas.eclite.message.openserver.SendInviteResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactoryDelegate;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.contact.ctutils.UpdateContactExtPersonsUtils;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.domain.UnverifiedUserBean;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.request.CreateBatchUnverifiedUserRequest;
import com.galvonex.request.CreateSingleGroupRequest;
import com.galvonex.response.CreateBatchUnverifiedUserInfo;
import com.galvonex.ui.contract.IMobileContactSelectorPresenter;
import com.galvonex.ui.iview.IMobileContactSelectorView;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileContactSelectorPresenter implements IMobileContactSelectorPresenter {
    /**
     * Target group for added people; when non-null, createUnverifiedUsers adds the new ext ids to
     * it instead of opening a chat, and addMembersToGroup may replace it with a reloaded copy.
     */
    private Group group;
    private Context context;
    private IMobileContactSelectorView view;
    /**
     * Built by initData and lazily by shareQrCode; shareWechatInvite uses it directly, so initData
     * must have run first.
     */
    private SharedUtil sharedUtil = null;

    /**
     * Holds the id returned for the last addMembersToGroup background task; only that method
     * writes it.
     */
    private int taskId = -1;

    private boolean inviteMode = false;
    private boolean selectMode = false;
    /**
     * Master contact list that search filters; it stays null until initData, and loadContacts
     * refills it in place rather than replacing it.
     */
    private List<PhonePeople> phonePeoples;
    private List<PersonDetail> personDetails;
    /**
     * Set while a group is being created for QR sharing; it is cleared on creation failure, on a
     * null group, on a failed QR request, or after shareQrCode hands the message off.
     */
    private AtomicBoolean creatingGroup = new AtomicBoolean(false);

    /**
     * Most flows cast this context to Activity, start activities from it or finish it, so it must
     * be the hosting Activity.
     */
    public MobileContactSelectorPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setView(IMobileContactSelectorView view) {
        this.view = view;
    }

    @Override
    public void setInviteMode(boolean inviteMode) {
        this.inviteMode = inviteMode;
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public void removeTempGroup(final boolean success, final Group g) {
        if (view == null) {
            return;
        }
        if (!success && g != null) {
            // The view is cast here, so it must be implemented by an Activity.
            Activity pActivity = (Activity) view;
            new XTMessageDataHelper(pActivity, 0, null).deleteGroup(g);
            if (g.isExtGroup()) {
                // External groups are also held in a second store, so they are deleted there as
                // well.
                new XTMessageDataHelper(pActivity, 4, null).deleteGroup(g);
            }
            if (g.paticipant != null && g.paticipant.size() > 0) {
                XTPersonDataHelper.getInstance().clearLastUseTime(g.paticipant.get(0).id);
            }

            // Tells recent-contact lists to refresh now that the local group and the last-use time
            // are gone.
            pActivity.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));

            // 向服务器发送删除群组请求
            DelGroupRequest request = new DelGroupRequest();
            request.setGroupId(g.groupId);
            NetInterface.executeAsync(request, new DelGroupResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response result) {
                    // Runs for any server response, so the view drops its group whether or not the
                    // server-side delete succeeded.
                    view.setGroup(null);
                }
            });
        }
    }

    @Override
    public void search(String inputText) {
        if (phonePeoples != null && phonePeoples.size() > 0) {
            if (StringUtils.isBlank(inputText)) {
                // For blank input the full list is shown first; the loop still runs after it, and
                // an empty string matches every entry, so the same list is shown again.
                view.refreshListView(phonePeoples, true);
            }

            List<PhonePeople> resultList = new ArrayList<>();
            for (int i = 0; i < phonePeoples.size(); i++) {
                String name = StringUtils.isBlank(phonePeoples.get(i).getName()) ? "" : phonePeoples.get(i).getName();
                String number = StringUtils.isBlank(phonePeoples.get(i).getNumberFixed()) ? "" : phonePeoples.get(i).getNumberFixed();
                // Case-sensitive substring match on either field, with blank fields treated as
                // empty; for example "138" matches the number "13800001111".
                if (name.contains(inputText) || number.contains(inputText)) {
                    resultList.add(phonePeoples.get(i));
                }
            }
            view.refreshListView(resultList, true);
        }
    }

    @Override
    public boolean isPhonePeopleSelected(PhonePeople member, List<PhonePeople> members) {
        if (member != null && members != null && members.size() > 0) {
            String phone = StringUtils.isBlank(member.getId()) ? null : member.getId();
            if (phone == null) {
                return false;
            }

            for (int i = 0; i < members.size(); i++) {
                String phone2 = StringUtils.isBlank(members.get(i).getId()) ? null : members.get(i).getId();
                if (phone2 == null) {
                    continue;
                }

                if (phone2.equals(phone)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void invitePhonePeople(final PhonePeople phonePeople) {
        CanAddRequestNew request = new CanAddRequestNew(new com.galvonex.networksdk.network.Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void result) {
                inviteExtFriend(phonePeople);
            }

            @Override
            protected void onFail(NetworkException exception) {
                String resultMsg = exception.getErrorMessage();
                // Code 1000 shows a simple dialog with the server message or a fallback text, code
                // 1001 shows the friend-apply dialog for the number, and any other code reports
                // through view.onInviteFail.
                if (exception.getErrorCode() == 1000) {
                    resultMsg = StringUtils.isBlank(resultMsg) ? AndroidUtils.getStringRes(R.string.contact_add_extfriend_permission_error) : resultMsg;
                    DialogFactory.createSimpleDialog((Activity) context, AndroidUtils.getStringRes(R.string.contact_add_extfriend_permission_error_title), resultMsg, AndroidUtils.getStringRes(R.string.contact_iknow), null);
                } else if (exception.getErrorCode() == 1001) {
                    DialogFactoryDelegate.createFriendApplyDialog((Activity) context, "", phonePeople.getNumberFixed(),
                            AndroidUtils.getStringRes(R.string.dialog_extfriend_apply_cancel), null,
                            AndroidUtils.getStringRes(R.string.dialog_extfriend_apply_send), null, false, false);
                } else {
                    resultMsg = StringUtils.isBlank(resultMsg) ? AndroidUtils.getStringRes(R.string.request_server_error) : resultMsg;
                    view.onInviteFail(resultMsg);
                }
            }
        });
        request.setAccount(phonePeople.getNumberFixed());
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public boolean isPersonSelected(PersonDetail member, List<PersonDetail> members) {
        if (member != null && members != null && members.size() > 0) {
            String id = StringUtils.isBlank(member.id) ? null : member.id;
            if (id == null) {
                return false;
            }

            for (int i = 0; i < members.size(); i++) {
                String id2 = StringUtils.isBlank(members.get(i).id) ? null : members.get(i).id;
                if (id2 == null) {
                    continue;
                }

                if (id2.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setGroup(Group group) {
        this.group = group;
    }

    @Override
    public PersonDetail toPersonDetail(PhonePeople phonePeople) {
        if (phonePeople == null) {
            return null;
        }
        PersonDetail pd = new PersonDetail();
        pd.defaultPhone = phonePeople.getNumberFixed();
        pd.name = StringUtils.isBlank(phonePeople.getName()) ? phonePeople.getNumberFixed() : phonePeople.getName();
        pd.id = phonePeople.getId();
        return pd;
    }

    @Override
    public void openInvitePhoneNumber() {
        Intent intent = new Intent();
        intent.setClass(context, InvitesPhoneNumberActivity.class);
        intent.putExtra("extra_is_from_extraf", true);
        intent.putExtra("BUNDLE_FROMCREATE", false);
        context.startActivity(intent);
    }

    @Override
    public void loadData() {
        initData();

        loadContacts(true);
    }

    @Override
    public void inviteWechatFriend() {
        ExtraFriendWechatInviteRequest request = new ExtraFriendWechatInviteRequest();
        request.userId = Me.get().id;
        ExtraFriendWechatInviteResponse response = new ExtraFriendWechatInviteResponse();
        NetInterface.sendRequest((Activity) context, request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response result) {
                if (result.isSuccess()) {
                    ExtraFriendWechatInviteResponse resp = (ExtraFriendWechatInviteResponse) result;
                    ExtraFriendWechatInviteInfo info = resp.info;
                    if (info != null) {
                        shareWechatInvite(info);
                    }
                } else {
                    ToastUtils.showShortToastText(context, result.getError());
                }
            }
        });
    }

    @Override
    public void resetData(boolean disposableFinish) {
        initData();
    }

    @Override
    public void addPersons(List<PersonDetail> details) {
        createUnverifiedUsers(details);
    }

    @Override
    public void shareGroupQrCode(Group group) {
        if (creatingGroup.get() || group != null) {
            showGroupQrCode(group);

        } else {
            // Set before enqueueing so a second call made while the request is running does not
            // start another creation.
            creatingGroup.set(true);
            CreateSingleGroupRequest request = new CreateSingleGroupRequest(new com.galvonex.networksdk.network.Response.Listener<Group>() {
                @Override
                protected void onSuccess(Group group) {
                    // A null group shares nothing and releases the creation flag.
                    if (group == null) {
                        creatingGroup.set(false);
                        return;
                    }
                    showGroupQrCode(group);
                }

                @Override
                protected void onFail(NetworkException exception) {
                    ToastUtils.showShortToastText((Activity) view, "" + exception.getErrorMessage());
                    creatingGroup.set(false);
                }

                @Override
                protected boolean handledBefore() {
                    return view.isActivityFinishing();
                }
            });
            NetManager.getInstance().enqueue(request);
        }
    }

    private void createUnverifiedUsers(final List<PersonDetail> details) {
        // Returns null only for a null or empty list; a list whose entries all lack phones still
        // yields "[]", which is not blank and is sent.
        String userStr = buildInviteJson(details);
        if (StringUtils.isBlank(userStr)) return;

        CreateBatchUnverifiedUserRequest request = new CreateBatchUnverifiedUserRequest(new com.galvonex.networksdk.network.Response.Listener<CreateBatchUnverifiedUserInfo>() {
            @Override
            protected void onSuccess(CreateBatchUnverifiedUserInfo info) {
                // The returned ext ids decide the next step: with a stored group they are added to
                // it; one id opens a single chat, given the detail only when exactly one was
                // picked; several ids create a new group. For example, three picked phones
                // returning three ids lead to createGroup. An empty result does nothing.
                List<UnverifiedUserBean> members = info.getExtIds();
                if (members != null && members.size() > 0) {
                    String[] extIds = new String[members.size()];
                    ArrayList<String> idList = new ArrayList<>();
                    for (int i = 0; i < members.size(); i++) {
                        extIds[i] = members.get(i).getExtId();
                        idList.add(members.get(i).getExtId());
                    }
                    if (group != null) {
                        addGroupUsers(group, extIds, details);
                        return;
                    }
                    if (members.size() == 1) {
                        //在个人资料页过来的
                        if (details.size() == 1) {
                            openSingleChat(members.get(0).getExtId(), details.get(0));
                        } else {
                            openSingleChat(members.get(0).getExtId(), null);
                        }
                    } else {
                        //建群
                        createGroup(extIds, (Activity) context, idList);
                    }
                }
            }

            // Failures are shown as a toast.
            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showShortToastText(context, "" + exception.getErrorMessage());
            }
        });
        // The JSON text is sent as Base64 of its bytes in the default charset.
        request.setUserStr(new String(Base64.getEncoder().encode(userStr.getBytes())));
        NetManager.getInstance().enqueue(request);
    }

    /**
     * @param mem     目标群组
     * @param extIds  需要添加的人员的extId
     * @param details 需要添加的人员
     */
    public void addGroupUsers(final Group mem, final String[] extIds, final List<PersonDetail> details) {
        // Each ext id is added to the add-user request; the callback is dropped if the view is
        // gone or its activity is finishing.
        if (mem == null) return;

        AddGroupUserRequest request = new AddGroupUserRequest();
        request.setGroupId(mem.groupId); // set id
        for (int i = 0; i < extIds.length; i++) {
            request.addUserId(extIds[i]);
        }

        NetInterface.sendRequest((Activity) view, request, new AddGroupUserResponse(), new AsynCallback<Response>() {
            public void callback(Response result) {
                if (view == null || view.isActivityFinishing()) return;

                if (result.isSuccess()) {
                    // Runs in order on success: a background sync of the details into the stored
                    // group, then the ids are appended to the stored group's participants, so the
                    // chat opened next sees the new members. addParticipants and addMembersToGroup
                    // use the group field, which is the same object as mem when
                    // createUnverifiedUsers calls this.
                    if (details != null) {
                        addMembersToGroup(details);
                    }

                    // 把新添加的人加入群参与人
                    addParticipants(extIds);

                    // 打开群聊界面
                    openGroupChat((Activity) context, mem, null);

                } else if (ExceptionCodeMessage.isCreateExtGroup(result.getErrorCode())) {
                    // 需要改为创建外部群
                    AccountUtil.createExtGroup(mem, extIds, null, new AccountUtil.CreateGroupListener() {
                        @Override
                        public void onFail(String errorCode) {

                        }

                        @Override
                        public void onSuccess(Group group) {

                        }
                    });
                }
            }
        });
    }

    /**
     * 分享二维码
     */
    private void shareQrCode(CreateQRCodeResponse response) {
        // The message is built from the server's url, title and content, with the app icon
        // compressed to JPEG as the thumbnail when it decodes.
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(context);
        }
        MediaMessage msg = new MediaMessage();
        msg.shareTarget = 2;
        msg.isShareToFriendCircle = false;
        msg.shareType = 3;
        msg.shareUrl = response.url;
        msg.shareTitle = response.title;
        msg.shareContent = response.content;

        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
        if (null != thumb) {
            msg.thumbData = WXUtil.compressBitmapToJpeg(thumb, true);
        }
        sharedUtil.share(msg);
        // Releases the creation flag once the share has been handed to SharedUtil.
        creatingGroup.set(false);
    }

    private void shareWechatInvite(ExtraFriendWechatInviteInfo info) {
        if (info == null) return;
        MediaMessage msg = new MediaMessage();
        // Empty server fields fall back to local texts; the fallback title is formatted with the
        // current user's name, company name and job title.
        msg.shareTitle = TextUtils.isEmpty(info.getTitle()) ? context.getResources().getString(R.string.extrafriend_wechat_invite_title, Me.get().name, Me.get().getCurrentCompanyName(), Me.get().jobTitle) : info.getTitle();
        msg.shareUrl = info.getUrl();
        msg.shareContent = TextUtils.isEmpty(info.getContent()) ? context.getString(R.string.extrafriend_wechat_invite_content) : info.getContent();
        msg.shareType = 3;
        msg.shareStatisticsType = 3;
        msg.shareTarget = 2;
        // The icon is the current user's photo URL with an image-size spec of 180 added.
        msg.shareIconUrl = ImageLoaderUtils.addSpecToUrl(Me.get().photoUrl, 180);
        // Records the share's origin before sharing.
        AppPrefs.setWeChatShareFromWhere(context.getString(R.string.contact_business_friend));
        sharedUtil.share(msg);
    }

    private void inviteExtFriend(final PhonePeople contact) {
        // Contacts that are null or do not need adding as an external friend are skipped without
        // notifying the view.
        if (contact == null) return;
        if (!contact.isNeedAddExtF()) return;
        Map<String, String> account = new HashMap<>();
        account.put(contact.getNumberFixed(), contact.getName());
        // Sends a one-entry map of fixed number to name with the source tag "CONTACT".
        AccountUtil.sendInvite((Activity) context, account, null, "", "CONTACT", new AsynCallback<Response>() {
            @Override
            public void callback(Response result) {
                if (result.isSuccess()) {
                    // On success the view is told first, then the invite results are passed on to
                    // open a chat.
                    view.onInviteSuccess(contact);
                    SendInviteResponse response = (SendInviteResponse) result;
                    //发送邀请请求成功
                    ActivityIntentTools.openChatWithInviteResult(context, response.results);
                } else {
                    String resultMsg = context.getString(R.string.contact_error_server);
                    // The server error is used when present, otherwise a local server-error text.
                    resultMsg = StringUtils.isBlank(result.getError()) ? resultMsg : result.getError();
                    view.onInviteFail(resultMsg);
                }
            }
        });
    }

    /**
     * 添加参与人员id标识
     *
     * @param ids
     */
    private void addParticipants(String ids[]) {
        // Each id becomes a cached person, or a placeholder holding only the id, and is appended
        // to both participant collections of the group field, which must therefore be non-null.
        for (int i = 0; i < ids.length; i++) {
            // Coding：PersonDetail 可存在为null的情况
            PersonDetail pd = Cache.getPersonDetailByAnyId(ids[i]);
            if (pd == null) {
                pd = new PersonDetail();
                pd.id = ids[i];
            }
            group.paticipant.add(pd);
            EcoUtils.addPerson(group.newParticipantIds, pd);
        }
    }

    /**
     * 获取群二维码并分享
     *
     * @param group
     */
    private void showGroupQrCode(final Group group) {
        // Returns without clearing creatingGroup, which is what turns away repeated taps while a
        // creation is running.
        if (group == null || StringUtils.isBlank(group.groupId)) return;
        CreateQRCodeRequest request = new CreateQRCodeRequest();
        request.groupId = group.groupId;
        // The QR code is requested for the group and the current user's extId.
        request.extId = Me.get().getExtId();
        CreateQRCodeResponse response = new CreateQRCodeResponse();
        NetInterface.sendRequest((Activity) context, request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response result) {
                if (result.isSuccess()) {
                    // On success the view keeps the group and shareQrCode clears the flag; on
                    // failure the view's group is dropped and the flag is cleared here.
                    view.setGroup(group);
                    CreateQRCodeResponse response = (CreateQRCodeResponse) result;
                    shareQrCode(response);
                } else {
                    view.setGroup(null);
                    creatingGroup.set(false);
                }
            }
        });
    }

    /**
     * memberPhones is not read; the group travels as the "header" extra, and a lone participant's
     * id is added as "userId".
     */
    private void openGroupChat(Activity activity, Group group, ArrayList<String> memberPhones) {
        Intent intent = new Intent();
        intent.setClass(activity, ChatActivity.class);
        // CLEAR_TOP reuses an existing chat activity on the stack instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isCreate", true);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("header", group);
        intent.putExtra("title", group.groupName);
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.paticipant.get(0).id);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
        ((Activity) context).finish();
    }

    /**
     * 打开单聊界面
     */
    private void openSingleChat(String id, PersonDetail detail) {
        // A blank id opens nothing.
        if (StringUtils.isBlank(id)) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("userId", id);
        intent.putExtra("extra_group_type", 1);
        if (detail != null) {
            // Overwrites the caller's detail id with the server ext id before it is passed on as
            // the chat header.
            detail.id = id;
            intent.putExtra("header", detail);
            intent.putExtra("title", detail.name);
            intent.putExtra("hasOpened", detail.hasOpened);
            intent.putExtra("defaultPhone", detail.defaultPhone);
            intent.putExtra("comUserIds", new ComUserIds(detail.id, detail.getOpenId(), detail.eid));
        }
        intent.setClass(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) context).startActivity(intent);
        ((Activity) context).finish();
    }

    private void initData() {
        // Fresh empty lists; loadContacts later clears and refills this same phonePeoples
        // instance.
        phonePeoples = new ArrayList<>();
        personDetails = new ArrayList<>();
        sharedUtil = new SharedUtil(context);
    }

    private void createGroup(String groupMems[], final Activity activity, final ArrayList<String> memberIds) {
        CreateGroupRequest request = new CreateGroupRequest();
        // Marks the request as having members only when the id list is non-empty; each ext id goes
        // into both the request and the response.
        request.setHasMembers(memberIds != null && memberIds.size() > 0);
        CreateGroupResponse response = new CreateGroupResponse();
        for (int i = 0; i < groupMems.length; i++) {
            request.addUserId(groupMems[i]);
            response.addUserId(groupMems[i]);
        }
        NetInterface.sendRequest(activity, request, response, new AsynCallback<Response>() {
            public void callback(Response result) {
                if (result.isSuccess()) {
                    CreateGroupResponse response = (CreateGroupResponse) result;
                    Group group = response.getGroup();
                    //操作成功
                    openGroupChat((Activity) context, group, memberIds);
                } else {
                    // A failure shows the local create-failed text followed by the server error.
                    AndroidUtils.showToast(context.getString(R.string.personcontactselect_create_fail) + result.getError());
                }
            }
        });
    }

    private void loadContacts(final boolean needShowLoading) {
        // The dialog opened on the first load stays up through syncExtPersons, which dismisses it
        // or reloads without showing it again.
        if (needShowLoading) {
            LoadingDialog.getInstance().showLoading(context, "");
        }

        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            // These task fields shadow the presenter's fields; the worker thread fills them and
            // onSuccess copies them over.
            List<PhonePeople> phonePeoples;
            List<PersonDetail> details;
            String refreshKey = "";

            @Override
            public void run(Object param) throws AbsException {
                details = XTContactExtPersonDataHelper.getInstance().queryAll();

                // The sort-letter key is computed before the empty check, so it is set even when
                // no persons are stored.
                refreshKey = PersonUtils.getSortLetters(details);

                // With nothing stored, the shadowing list stays null and onSuccess leaves the
                // presenter list untouched.
                if (details == null || details.isEmpty()) {
                    return;
                }

                phonePeoples = new ArrayList<>();
                for (int i = 0; i < details.size(); i++) {
                    final PhonePeople data = toPhonePeople(details.get(i));
                    if (data == null) continue;
                    phonePeoples.add(data);
                }
            }

            @Override
            public void onFail(Object param, AbsException exception) {
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            public void onSuccess(Object param) {
                // Results are dropped if the screen is already finishing.
                if (ActivityUtils.isActivityFinishing(context)) {
                    return;
                }

                if (phonePeoples != null) {
                    // Refills in place, which requires initData to have created the list.
                    MobileContactSelectorPresenter.this.phonePeoples.clear();
                    MobileContactSelectorPresenter.this.phonePeoples.addAll(phonePeoples);
                    view.refreshListView(phonePeoples, false);
                    view.refreshListScroller(refreshKey);
                }

                // Only the first load triggers a server sync; syncExtPersons calls back with
                // false, which dismisses the dialog instead, so at most one reload follows.
                if (needShowLoading) {
                    syncExtPersons();
                } else {
                    LoadingDialog.getInstance().dismissLoading();
                }
            }
        });
    }

    private PhonePeople toPhonePeople(PersonDetail in) {
        if (in == null) return null;
        PhonePeople out = new PhonePeople();
        // 设置姓名
        String name = TextUtils.isEmpty(in.contactName) ? in.defaultPhone
                + "" : in.contactName + "";
        out.setName(name);
        // The id joins the phone, the name's hashCode and a fixed suffix; for phone "555" and name
        // "Ann" (hash 65985) it is "55565985_yzjend". Equal phone and name always give equal ids,
        // which isPhonePeopleSelected relies on.
        out.setId(in.defaultPhone + name.hashCode() + "_yzjend");
        // 设置号码
        out.setNumber(in.defaultPhone);
        // 设置显示的字母
        out.setSort_key(in.sortLetter);
        return out;
    }

    private void addMembersToGroup(final List<PersonDetail> details) {
        // Does nothing for a null or empty list; otherwise the group field must be non-null,
        // because the task reads its groupId.
        if (details != null && details.size() > 0) {
            TaskManager.TaskRunnable<Object> runnable = new TaskManager.TaskRunnable<Object>() {
                Group group;

                @Override
                public void onFail(Object param, AbsException exception) {

                }

                @Override
                public void run(Object param) throws AbsException {
                    // After the details are synced into the group, the group is reloaded from the
                    // cache by id; onSuccess replaces the field only when the reload found one.
                    ActivityIntentTools.syncExtGroupPersons(details, MobileContactSelectorPresenter.this.group);
                    group = Cache.loadGroupById(MobileContactSelectorPresenter.this.group.groupId);
                }

                @Override
                public void onSuccess(Object param) {
                    if (null != group) {
                        MobileContactSelectorPresenter.this.group = group;
                    }
                }

            };
            // The id of the running task is kept in taskId.
            taskId = TaskManager.runTask(null, runnable);
        }
    }

    private String buildInviteJson(List<PersonDetail> datas) {
        // Null or empty input gives null, which createUnverifiedUsers treats as nothing to send.
        if (datas == null || datas.size() <= 0) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            JSONObject object = new JSONObject();
            PersonDetail contact = datas.get(i);
            // Entries without a phone are skipped, and any entry whose JSON building throws is
            // dropped; for example, two details where one phone is blank yield a one-element
            // array.
            if (StringUtils.isBlank(contact.defaultPhone)) continue;

            try {
                object.put("phone", contact.defaultPhone);
                object.put("name", contact.name);
                // Each entry carries the current user's id and two fixed registration-source
                // strings alongside the phone and name.
                object.put("ctxUserId", Me.get().getUserId());
                object.put("regSourceType", "TXLSHOUQUAN");
                object.put("regSource", "CHAT_ADD_CONTACT");
                array.put(object);
            } catch (final JSONException e) {

            }
        }
        return array.toString();
    }

    private void syncExtPersons() {
        // Runs only after the first load; the background task pulls external-person updates from
        // the server, starting from the stored time.
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void onFail(Object param, AbsException exception) {
                ToastUtils.showShortToastText(context, exception.getMessage());

                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            public void run(Object param) throws AbsException {

                final String extFriendTime = UserPrefs.getContactExtFriendUpdateTime();

                // A null or empty stored time is passed as "", otherwise the stored time is passed
                // unchanged.
                if (TextUtils.isEmpty(extFriendTime)) {
                    UpdateContactExtPersonsUtils.getInstance().update("");
                } else {
                    UpdateContactExtPersonsUtils.getInstance().update(extFriendTime);
                }
            }

            @Override
            public void onSuccess(Object param) {
                // This reads the presenter's list: if the first load found nothing locally, the
                // contacts are reloaded once from the freshly synced store, and that reload
                // dismisses the dialog; otherwise the dialog is dismissed here.
                if (phonePeoples == null || phonePeoples.isEmpty()) {
                    loadContacts(false);
                } else {
                    LoadingDialog.getInstance().dismissLoading();
                }
            }
        });
    }
}
