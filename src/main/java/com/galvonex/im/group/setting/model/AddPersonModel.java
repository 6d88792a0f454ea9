/*
 * Turns the result of a person picker into either an add-members request for the current group or
 * a launch of the group-creation screen, and then turns that screen's result into a create-group
 * request. Both paths read the current group through IAddPersonPresenter and report outcomes
 * through ICallback, so the presenter's Group is shared state that this class reads, appends to
 * and replaces. Network replies arrive in callbacks; cache and database work runs on the DB
 * executor through RxUtils.runAsync, and UI updates are posted back with runOnUiThread. After a
 * group is created, its favorite flag is set first and the remaining classifications are saved
 * afterwards.
 */
package com.galvonex.im.group.setting.model;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.im.group.CreateGroupActivity;
import com.galvonex.im.group.filter.GroupClassifyManager;
import com.galvonex.im.group.filter.GroupFilterConstant;
import com.galvonex.im.group.filter.cache.ClassifyTypeDataHelper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.org.OrgPersonUpdateManager;
import com.galvonex.request.CreateGroupRequestV3;
import com.galvonex.request.SetGroupClassifyV2Request;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.dialog.DialogFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Keeps no state of its own beyond the three collaborators given to the constructor; the activity
 * serves both for starting screens and as the owner of async work.
 */
public class AddPersonModel {

    /**
     * Used to start the create-group screen for a result, to host dialogs and the loading view,
     * and to post results back to the main thread.
     */
    private Activity activity;
    /**
     * Source and owner of the current Group: addMembersToGroup reads it and appends participants,
     * and handleChooseOrCreateGroupResult replaces it.
     */
    private IAddPersonPresenter presenter;
    /**
     * Gets onFinished after members are added, and setInviteEnabled or onNoChange after a
     * create-group result.
     */
    private ICallback callback;

    public AddPersonModel(Activity context, IAddPersonPresenter presenter, ICallback callback) {
        this.activity = context;
        this.presenter = presenter;
        this.callback = callback;
    }

    /**
     * 添加人员的意图处理
     */
    public void handleAddPersonIntent(Intent data, Group group, int type, String selfId, boolean isGroupChat) {
        // Starts empty so that, without a personId extra, the length is 0 and the already-in-group
        // toast below is not shown.
        ComUserIds[] comUserIds = {};
        // A set, so a person picked twice is kept once; ComUserIds equality decides what counts as
        // the same person.
        Set<ComUserIds> personIds_others = new HashSet<ComUserIds>();
        if (data.hasExtra("personId")) {
            comUserIds = (ComUserIds[]) data.getSerializableExtra("personId");
            for (int i = 0; i < comUserIds.length; i++) {
                // Picked ids that are the current user are skipped here.
                if (!Me.get().isCurrentMe(comUserIds[i])) {
                    boolean isAdd = true;
                    // Scans every participant for each picked id; with no group or no participant
                    // list, each non-self id counts as new.
                    if (group != null && group.paticipant != null) {
                        for (PersonDetail user : group.paticipant) {
                            if (comUserIds[i].equals(user.getComUserIds())) {
                                isAdd = false;
                            }
                        }
                    }
                    //去掉已经在群的用户
                    if (isAdd) {
                        personIds_others.add(comUserIds[i]);
                    }
                }
            }
        }
        // Ids of people picked outside the contacts, passed along with the filtered ids on both
        // paths.
        ArrayList<String> outPersonIds = (ArrayList<String>) data
                .getSerializableExtra("personIdOutContact");
        // Person details come through the IntentExtraData singleton rather than the intent;
        // clearing right after reading keeps a later picker result from reusing them.
        List<PersonDetail> result = (List<PersonDetail>) IntentExtraData.getInstance().getData();
        IntentExtraData.getInstance().clear();
        // Example: picking two people who are both already members gives length 2 and an empty
        // set, so only a toast is shown; picking only the current user ends here too.
        if (personIds_others.size() == 0 && comUserIds.length > 0) {
            //此处表示已经在群组
            presenter.showToast(FlutterMultiLangModel.getFormattedText("ext_cannot_duplicated_add_member", null));
            return;
        }
        if (personIds_others.size() > 0) {
            // Type 2 adds to the current group unless the picker asked for a new group; type 1
            // creates a new group; any other type does nothing.
            if (type == 2) {
                if (data.hasExtra("intent_from_group_setting_need_create_group") && data.getBooleanExtra("intent_from_group_setting_need_create_group", false)) {
                    startCreateGroupActivity(group, selfId, personIds_others, outPersonIds, result);
                } else {
                    // Falls back to an empty cause when the extra is absent.
                    String inGroupCause = "";
                    if (data.hasExtra("inGroupCause")) {
                        inGroupCause = data.getStringExtra("inGroupCause");
                    }
                    // 往群组添加人
                    addMembersToGroup(personIds_others.toArray(new ComUserIds[]{}), outPersonIds, result, inGroupCause);
                }
            } else if (type == 1) {
                // 开始创建群
                startCreateGroupActivity(group, selfId, personIds_others, outPersonIds, result);
            }
        }

    }

    /**
     * 跳转到创建群组的页面
     */
    private void startCreateGroupActivity(Group group, String selfId, Set<ComUserIds> personIds_others, ArrayList<String> outPersonIds, List<PersonDetail> result) {
        // For an existing group the new group gets all its current participants plus the picked
        // ones; with no group only selfId is added, and only when not blank. The caller's set is
        // changed in place.
        if (group != null) {
            if (group.paticipant != null) {
                for (PersonDetail person : group.paticipant) {
                    personIds_others.add(person.getComUserIds());
                }
            }
        } else {
            if (!StringUtils.isBlank(selfId)) {
                personIds_others.add(new ComUserIds(selfId));
            }
        }
        Intent intent_createGroup = CreateGroupActivity.getStartIntentByComUserIds(activity,
                new ArrayList<ComUserIds>(personIds_others), result);
        // Request code 118 identifies this launch when the activity receives its result.
        activity.startActivityForResult(intent_createGroup, 118);
    }

    /**
     * Builds one AddGroupUserRequest for the presenter's current group and, on success, mirrors
     * the new members into the local Group before calling onFinished. Returns without a request
     * when there is no current group.
     */
    private void addMembersToGroup(final ComUserIds[] personIds, final List<String> outPersonIds, final List<PersonDetail> result, String cause) {
        final Group group = presenter.getGroup();
        if (group == null) {
            return;
        }
        final AddGroupUserRequest addGroupUserRequest = new AddGroupUserRequest();
        addGroupUserRequest.setGroupId(group.groupId);
        addGroupUserRequest.setCause(cause);
        for (ComUserIds id : personIds) {
            // External people are sent by their converted open id and also carry their eid;
            // internal people are sent by personId only.
            if (id.isExtPerson()) {
                addGroupUserRequest.addUserId(EcoUtils.toExtId(id.getOpenId()));
                addGroupUserRequest.addUserEid(EcoUtils.toExtId(id.getOpenId()), id.getEid());
            } else {
                addGroupUserRequest.addUserId(id.getPersonId());
            }
        }
        NetInterface.sendRequest(activity, addGroupUserRequest, new AddGroupUserResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                // The reply can arrive after the screen has closed; nothing is shown or updated
                // then.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (response.isSuccess()) {
                    presenter.showToast(FlutterMultiLangModel.getFormattedText("ext_add_successfully", null));
                    // The loading dialog stays up until the background update below posts back and
                    // dismisses it.
                    LoadingDialog.getInstance().showLoading(activity, null, true, true);
                    RxUtils.runAsync(activity, OCDThreadUtils.INSTANCE.getDbExecutorService(), new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the DB executor, so the cache lookups and participant lists
                            // are handled off the main thread.
                            if (result != null && !result.isEmpty()) {
                                //同步服务回来的群人员信息
                                ActivityIntentTools.syncExtGroupPersons(result, presenter.getGroup());
                            }
                            //update group person info
                            for (ComUserIds id : personIds) {
                                // Prefers the cached PersonDetail; otherwise a minimal one with
                                // only id, openId and eid is built so the participant list still
                                // gets an entry.
                                PersonDetail person = Cache.getPersonDetailByComUserIds(id);
                                if (person == null) {
                                    person = new PersonDetail();
                                    person.id = id.getPersonId();
                                    person.setOpenId(id.getOpenId());
                                    person.eid = id.getEid();
                                }
                                // Both lists are created on demand because the group may lack
                                // them; each added person goes into paticipant and into
                                // newParticipantIds.
                                if (presenter.getGroup().paticipant == null) {
                                    presenter.getGroup().paticipant = new ArrayList<>();
                                }
                                presenter.getGroup().paticipant.add(person);
                                if (presenter.getGroup().newParticipantIds == null) {
                                    presenter.getGroup().newParticipantIds = new ArrayList<>();
                                }
                                EcoUtils.addPerson(presenter.getGroup().newParticipantIds, person);
                            }
                            // Refreshes these people's details; the returned Disposable is added
                            // to the activity's CompositeDisposable when it has one, so it is
                            // disposed with the screen.
                            Disposable disposable = OrgPersonUpdateManager.getInstance()
                                    .updateChatPersons(Arrays.asList(personIds), null);
                            if (activity instanceof BaseFragmentActivity
                                    && disposable != null && ((BaseFragmentActivity) activity).getCompositeDisposable() != null) {
                                ((BaseFragmentActivity) activity).getCompositeDisposable().add(disposable);
                            }
                            // The dialog is closed and onFinished is called on the main thread
                            // only after the local update has run.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.getInstance().dismissLoading();
                                    callback.onFinished();
                                }
                            });
                        }
                    });

                } else {
                    // An error code that isCreateExtGroup matches is only logged; any other error
                    // shows a confirm dialog with a localized message chosen by the error code and
                    // request path.
                    if (ExceptionCodeMessage.isCreateExtGroup(response.getErrorCode())) {
                        YZJLog.error("AddPersonModel", "add extUser in innerGroup: " +
                                response.getError());
                    } else {
                        DialogFactory.createActivityConfirmDialog(activity, null,
                                HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_chat_detail, null, response.getErrorCode(), addGroupUserRequest.getFullPath(), new ArrayList<String>()),
                                FlutterMultiLangModel.getFormattedText("confirm", null), null);
                    }
                }
            }
        });
    }


    /**
     * 处理创建群聊的回调
     */
    public void handleChooseOrCreateGroupResult(int resultCode, Intent data) {
        // Cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            int resultType = data.getIntExtra("resultType", -1);
            // Types 3 and 4 send a create-group request built from the extras; type 2 takes a
            // ready Group from the intent; any other type is ignored.
            if (resultType == 4 ||
                    resultType == 3) {
                final ArrayList<ComUserIds> ids = (ArrayList<ComUserIds>) data
                        .getSerializableExtra("personIds");
                final String groupName = data
                        .getStringExtra("groupName");
                final String groupClassifyId = data
                        .getStringExtra("groupClassifyId");
                final String customHeaderId = data
                        .getStringExtra("customHeaderId");
                boolean onlyManagerAtAll = data
                        .getBooleanExtra("onlyManagerAtAll", false);
                // History is visible to new members unless the extra says otherwise, while
                // onlyManagerAtAll defaults to false.
                boolean allowNewMemberViewHistory = data.getBooleanExtra(
                        "allowNewMemberViewHistory", true);
                final String originalGroupId = data
                        .getStringExtra("originalGroupId");
                final String chatUserId = data.getStringExtra("chatUserId");
                final HashMap<String, String> eids = (HashMap<String, String>) data.getSerializableExtra("personEids");
                final List<SetGroupClassifyV2Request.RequestBean> selectGroup = (List<SetGroupClassifyV2Request.RequestBean>) data.getSerializableExtra("select_group");
                YZJLog.logSilent("handleChooseOrCreateGroupResult",
                        "originalGroupId = " + originalGroupId
                                + ", chatUserId = " + chatUserId);
                // Converts the chosen ids into the string ids the create request is built with.
                final ArrayList<String> personIds = EcoUtils.toSendIds(ids);
                NetManager.getInstance().enqueue(new CreateGroupRequestV3(groupName, personIds, groupClassifyId, customHeaderId, onlyManagerAtAll, allowNewMemberViewHistory, null, originalGroupId, chatUserId, new Response.Listener<JSONObject>() {

                    @Override
                    protected void onSuccess(final JSONObject response) {
                        // A null body counts as failure, with an empty detail formatted into the
                        // failure message.
                        if (response == null) {
                            presenter.showToast(String.format(FlutterMultiLangModel.getFormattedText("ext_create_has_failed", null), ""));
                            return;
                        }
                        RxUtils.runAsync(activity, OCDThreadUtils.INSTANCE.getDbExecutorService(), new Runnable() {
                            @Override
                            public void run() {
                                // Parsing and caching run on the DB executor; the resulting Group
                                // is then handed to the main thread.
                                final Group group = CreateGroupRequestV3.parseAndCacheResponse(response);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Captured before setGroup so the check below can tell
                                        // whether a different group came back.
                                        final String beforeId = presenter.getGroup() != null ? presenter.getGroup().groupId : null;
                                        // Favorite and classification saving start before the
                                        // presenter gets the new group and run on their own.
                                        handleFavoriteAndClassify(selectGroup, group);
                                        presenter.setGroup(group);
                                        // A non-null group with a new id means a group was
                                        // created. Example: with 4 or more people invites are
                                        // disabled; with 3 they are enabled only for result type
                                        // 3. A null group or an unchanged id gives onNoChange.
                                        if (presenter.getGroup() != null && !presenter.getGroup().groupId.equals(beforeId)) {
                                            if (personIds.size() >= 4) {
                                                callback.setInviteEnabled(false);
                                            } else {
                                                callback.setInviteEnabled(resultType == 3);
                                            }
                                        } else {
                                            callback.onNoChange();
                                        }
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        presenter.showToast(exception.getErrorMessage());
                    }
                }, eids));
            } else if (resultType == 2) {
                // Takes the group passed back as it is and disables inviting.
                final Group group = (Group) data.getSerializableExtra("group");
                presenter.setGroup(group);
                callback.setInviteEnabled(false);
            }
        }
    }

    /**
     * 处理群分类
     */
    private void handleFavoriteAndClassify(final List<SetGroupClassifyV2Request.RequestBean> s, final Group group) {
        // Nothing is saved without selections or a created group.
        if (s == null || group == null) {
            return;
        }
        // Works on a copy so that removing the favorite entry leaves the caller's list unchanged.
        List<SetGroupClassifyV2Request.RequestBean> list = new ArrayList<>(s);

        //该操作单独处理，请求返回后再保存分类
        String isImportant = null;
        // Only the first entry whose source isImportant matches is taken out; its operation string
        // becomes the favorite status value.
        for (SetGroupClassifyV2Request.RequestBean bean : s) {
            if (GroupFilterConstant.isImportant(bean.source)) {
                isImportant = bean.operation;
                list.remove(bean);
                break;
            }
        }
        // With a favorite operation, the favorite status is set first and the other
        // classifications are saved once that request ends, whether it succeeds or fails; without
        // one they are saved at once.
        if (!TextUtils.isEmpty(isImportant)) {
            SetGroupStatusRequest request = new SetGroupStatusRequest(null);
            // The operation string must hold an integer; for example "1" sends status 1.
            request.setParams(group.groupId, "favorite", Integer.parseInt(isImportant));
            final List<SetGroupClassifyV2Request.RequestBean> finalList = list;
            NetManager.getInstance().observe(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        handleFavoriteResponse(finalList, group, response);
                    }, throwable -> saveGroupClassify(finalList, group));
        } else {
            saveGroupClassify(list, group);
        }
    }

    /**
     * An empty list sends no request and runs no callback.
     */
    private void saveGroupClassify(List<SetGroupClassifyV2Request.RequestBean> list, Group group) {
        if (list.size() > 0) {
            GroupClassifyManager.setGroupClassify(list, (success, msg) -> {
                    handleClassifyResult(list, success, msg);
            });
        }
    }

    /**
     * 处理群分类的回调
     */
    private void handleClassifyResult(List<SetGroupClassifyV2Request.RequestBean> list, boolean success, String msg) {
        // Only a successful server update is written to the local classification cache; a failure
        // shows the server message as a toast.
        if (success) {
            cacheGroupClassify(list);
        } else {
            ToastUtils.showShortToastText(MelvenixApplication.getContext(), msg);
        }
    }

    /**
     * 处理设置群 favorite 状态的回调
     */
    private void handleFavoriteResponse(List<SetGroupClassifyV2Request.RequestBean> list, Group group, Response<SetGroupStatusRequest.Response> response) throws Exception {
        saveGroupClassify(list, group);
    }

    /**
     * Stores the applied classifications through ClassifyTypeDataHelper, with null as the second
     * argument.
     */
    private void cacheGroupClassify(List<SetGroupClassifyV2Request.RequestBean> list) {
        ClassifyTypeDataHelper.getInstance().saveGroupClassify(list, null);
    }

    /**
     * Implemented by the owner of the current group; getGroup may return null, which
     * addMembersToGroup treats as nothing to do.
     */
    public interface IAddPersonPresenter {
        Group getGroup();

        void setGroup(Group group);

        void showToast(String str);
    }

    /**
     * setInviteEnabled is called with false for type 2 results and for new groups of 4 or more
     * people.
     */
    public interface ICallback {
        void onFinished();

        void onNoChange();

        void setInviteEnabled(boolean isInviateEnable);
    }
}
