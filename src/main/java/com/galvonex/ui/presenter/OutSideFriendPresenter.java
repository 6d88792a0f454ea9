/*
 * Presenter for the outside-friend screen. It reads launch options from the intent, loads group
 * participants or already chosen leaders so those people can be disabled, deletes outside friends
 * on the server and then locally, loads list section letters, and builds share messages for group
 * QR codes and WeChat invites. setIntent must be called before start, or start only creates the
 * lists. The view must be attached before any task reports back. Work runs either as TaskManager
 * tasks (run on a worker, then onSuccess or onFail) or as NetInterface requests answered through
 * AsynCallback. The qrRequesting flag is shared with OutSideFriendPresenter$5.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataContentProviderHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.ExtraFriendWechatInviteInfo;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.CreateQRCodeRequest;
import com.dornemex.eas.eclite.message.CreateQRCodeResponse;
import com.dornemex.eas.eclite.message.DelGroupRequest;
import com.dornemex.eas.eclite.message.DelGroupResponse;
import com.dornemex.eas.eclite.message.openserver.DeleXTContactRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.ocrm.im.R;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.contract.IOutSideFriendPresenter;
import com.galvonex.ui.iview.IOutSideFriendView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class OutSideFriendPresenter implements IOutSideFriendPresenter {

    /**
     * Created empty by start; deleteExtFriend removes deleted friends from it.
     */
    List<PersonDetail> personList;
    List<PersonDetail> candidatePersons = null;
    List<RecommendPartnerInfo> recommendPartners;
    /**
     * Attached through setView. Callbacks call it directly, and handleGroupResult casts it to
     * Activity.
     */
    IOutSideFriendView view;
    /**
     * deleteOutSideFriend and createGroupQrCode cast this to Activity, so it is expected to be
     * one.
     */
    Context context;
    private int contactsTaskId = -1;
    /**
     * Holds the id of the section-loading task so cancelTasks can cancel it; -1 until
     * loadListSection runs.
     */
    private int refreshTaskId = -1;
    private boolean fromChatting = false;
    private boolean fromAssignLeader = false;
    /**
     * Participants of the chat group when opened from chatting. isPersonDisabled checks these
     * before leaderIds.
     */
    private List<PersonDetail> disablePersons;
    ArrayList<String> leaderIds;
    private String groupId;
    private SharedUtil sharedUtil = null;
    private boolean editMode = false;
    XTPersonDataContentProviderHelper contentProviderHelper = null;
    private Intent intent;
    /**
     * Marks a group QR code request in flight. It is reset to false when the request fails or
     * after the QR link has been shared.
     */
    AtomicBoolean qrRequesting = new AtomicBoolean(false);

    public OutSideFriendPresenter(Context context) {
        this.context = context;
    }

    /**
     * Runs only in edit mode. It reads the group id, participants and leader list from the intent
     * on a worker thread, then tells the view which people or ids to disable.
     */
    private void loadGroupInfo() {
        if (!editMode) return;
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            // Failures are ignored, so the view keeps whatever disabled set it had.
            @Override
            public void onFail(Object input, AbsException exception) {
            }

            @Override
            public void run(Object param) throws AbsException {
                // Participants are loaded only when opened from chat. Otherwise disablePersons
                // stays null and leaderIds alone decides.
                if (fromChatting) {
                    groupId = intent.getStringExtra("intent_extra_groupid");
                    disablePersons = Cache.getGroupParticipants(groupId);
                }
                fromAssignLeader = intent.getBooleanExtra("intent_is_from_assign_leader", false);
                leaderIds = (ArrayList<String>) intent.getSerializableExtra("intent_leaderid_list"); //拿到已经选择过的领导人
            }

            @Override
            public void onSuccess(Object result) {
                view.refreshDisablePersonOrPersonIds(disablePersons, leaderIds);
            }
        });
    }


    /**
     * A non-empty disablePersons takes precedence, and leaderIds is consulted only when
     * disablePersons is null or empty. Example: with disablePersons=[A] and leaderIds=[B.id], B is
     * not disabled.
     */
    @Override
    public boolean isPersonDisabled(PersonDetail pdetail) {
        if (disablePersons != null && disablePersons.size() > 0) {
            if (disablePersons.contains(pdetail))
                return true;
        } else if (leaderIds != null && leaderIds.size() > 0) {
            if (leaderIds.contains(pdetail.id))
                return true;
        }
        return false;
    }

    /**
     * With isClear set or no group, it only re-enables the confirm button. Otherwise it marks the
     * group deleted in local message data (type 0, and also type 4 for external groups), clears
     * the first participant's last-use time and broadcasts a recent-contacts refresh. Only then
     * does it ask the server to delete the group. These local changes happen before and regardless
     * of the server reply.
     */
    @Override
    public void handleGroupResult(boolean isClear, Group group) {
        if (view == null) return;
        if (isClear || group == null) {
            view.setConfirmBtnCanClick();
            return;
        }
        Activity act = (Activity) view;
        new XTMessageDataHelper(act, 0,
                null).markGroupDeleted(group);

        if (group.isExtGroup()) {
            new XTMessageDataHelper(act, 4,
                    null).markGroupDeleted(group);
        }
        if (group.paticipant != null && group.paticipant.size() > 0) {
            XTPersonDataHelper.getInstance().clearLastUseTime(group.paticipant.get(0).id);
        }
        act.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
        DelGroupRequest delGroupReq = new DelGroupRequest();
        delGroupReq.setGroupId(group.groupId);

        NetInterface.executeAsync(delGroupReq, new DelGroupResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response res) {
                // Runs for any reply, success or failure, so the view always drops its group.
                view.setGroup(null);

            }
        });
    }

    @Override
    public void cancelTasks() {
        TaskManager.getInstance().getExecutor().cancel(contactsTaskId, true);
        TaskManager.getInstance().getExecutor().cancel(refreshTaskId, true);
    }

    /**
     * Shows a loading dialog and asks the server to delete the contact by person id. On success it
     * continues with deleteExtFriend, which updates local data and dismisses the dialog. On
     * failure it only dismisses the dialog, with no message.
     */
    @Override
    public void deleteOutSideFriend(final PersonDetail pd) {
        if (pd == null) return;
        LoadingDialog.getInstance().showLoading(context, context.getString(R.string.userinfo_delete_extfriend));
        String phone = pd.id;
        DeleXTContactRequest req = new DeleXTContactRequest();
        req.personId = phone;
        NetInterface.sendRequest((Activity) context, req, new OpenResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isSuccess()) {
                    deleteExtFriend(pd);
                } else {
                    LoadingDialog.getInstance().dismissLoading();
                }
            }
        });
    }

    @Override
    public void start() {
        initData();
        readIntent();
    }

    private void initData() {
        personList = new ArrayList<PersonDetail>();
        recommendPartners = new ArrayList<RecommendPartnerInfo>();
        sharedUtil = new SharedUtil(context);
    }

    private void readIntent() {
        // Without an intent, fromChatting and editMode stay false and no group info is loaded.
        if (intent == null) return;
        fromChatting = intent.getBooleanExtra("intent_extra_from_chatting", false);
        editMode = intent.getBooleanExtra("isEditModle", false);
        loadGroupInfo();
    }

    /**
     * On a worker thread it removes the person from personList, sets the cached person's extstatus
     * to 0, and writes the record through both the person helper and the content provider.
     * onSuccess then dismisses the dialog and confirms with a toast.
     */
    private void deleteExtFriend(final PersonDetail pd) {
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void onFail(Object input, AbsException exception) {
                // The dialog is dismissed only if still showing, so a failure never dismisses
                // twice.
                if (LoadingDialog.getInstance().isShowing())
                    LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            public void run(Object param) throws AbsException {
                personList.remove(pd);
                PersonDetail pdt = Cache.getPersonDetailByPersonId(pd.id);
                pdt.extstatus = 0;
                XTPersonDataHelper.getInstance().insertOrUpdate(pdt);
                // The content provider helper is created once, on the first deletion, and reused
                // afterwards.
                if (contentProviderHelper == null)
                    contentProviderHelper = new XTPersonDataContentProviderHelper(context, true);

                contentProviderHelper.updatePerson(pdt);
            }

            @Override
            public void onSuccess(Object result) {
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showShortToastText(context, context.getString(R.string.userinfo_delete_extfriend_success));
            }
        });
    }

    @Override
    public void loadListSection() {
        refreshTaskId = TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            String section;

            @Override
            public void run(Object param) throws AbsException {
                section = XTPersonDataHelper.getInstance().getSections(true);
            }

            @Override
            public void onSuccess(Object data) {
                if (!TextUtils.isEmpty(section)) {
                    view.refreshListViewSection(section);
                }
            }

            @Override
            public void onFail(Object arg0, AbsException arg1) {
                YZJLog.error("outsidefriendAcivity error==", arg1.getMessage());
            }
        });
    }

    @Override
    public void setView(IOutSideFriendView mView) {
        this.view = mView;
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Requests a QR code for the group under the current user's ext id. On success the view keeps
     * the group and the QR link is shared. On failure the view's group is cleared and qrRequesting
     * is reset.
     */
    void createGroupQrCode(final Group group) {
        if (group == null || StringUtils.isBlank(group.groupId))
            return;

        CreateQRCodeRequest req = new CreateQRCodeRequest();
        req.groupId = group.groupId;
        req.extId = Me.get().getExtId();
        CreateQRCodeResponse response = new CreateQRCodeResponse();
        NetInterface.sendRequest((Activity) context, req, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isSuccess()) {
                    view.setGroup(group);
                    shareQrCode((CreateQRCodeResponse) response);
                } else {
                    view.setGroup(null);
                    qrRequesting.set(false);
                }
            }
        });
    }

    /**
     * Builds a share message from the QR response's url, title and content, using the user's photo
     * at size 180 as the icon. After handing it to SharedUtil it clears qrRequesting, ending the
     * QR flow. sharedUtil is created here if start has not run.
     */
    private void shareQrCode(CreateQRCodeResponse qrResponse) {
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(context);
        }

        MediaMessage msg = new MediaMessage();
        msg.shareTarget = 2;
        msg.isShareToFriendCircle = false;
        msg.shareType = 3;
        msg.shareUrl = qrResponse.url;
        msg.shareTitle = qrResponse.title;
        msg.shareContent = qrResponse.content;
        msg.shareIconUrl = ImageLoaderUtils.addSpecToUrl(Me.get().photoUrl, 180);
        sharedUtil.share(msg);
        qrRequesting.set(false);
    }

    /**
     * Non-empty server title and content are used as they are. Otherwise localized defaults apply,
     * with the title filled from the user's name, company and job title. The contact screen is
     * recorded as the WeChat share source before sharing.
     */
    void shareWechatInvite(ExtraFriendWechatInviteInfo info) {
        if (info == null) {
            return;
        }

        MediaMessage msg = new MediaMessage();
        msg.shareTitle = TextUtils.isEmpty(info.getTitle()) ?
                context.getResources().getString(R.string.extrafriend_wechat_invite_title, Me.get().name, Me.get().getCurrentCompanyName(), Me.get().jobTitle) : info.getTitle();
        msg.shareUrl = info.getUrl();
        msg.shareContent = TextUtils.isEmpty(info.getContent()) ?
                context.getString(R.string.extrafriend_wechat_invite_content) : info.getContent();
        msg.shareType = 3;
        msg.shareStatisticsType = 3;
        msg.shareTarget = 2;
        msg.shareIconUrl = ImageLoaderUtils.addSpecToUrl("https://static.example/home/logo.png", 180);
        AppPrefs.setWeChatShareFromWhere(context.getString(R.string.contact_business_friend));
        sharedUtil.share(msg);
    }
}
