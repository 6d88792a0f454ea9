/*
 * Turns the people picked on a selection screen, delivered as Intent extras, into either an
 * add-members request for an existing group or a create-group request, then reports the outcome to
 * the view. handleSelectedPersons filters and deduplicates the picks and, depending on source,
 * calls addUsersToGroup or createGroupWithUsers. Both send through NetInterface with the view cast
 * to an Activity, so setView must first be given an Activity that implements the view. The group
 * field is shared state: handleSelectedPersons sets it, a successful add extends its participant
 * lists, and both the create callback and the member sync task replace it.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.ui.contract.IAddPersonInGroupPresenter;
import com.galvonex.ui.iview.IAddPersonInGroupView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddPersonInGroupPresenter implements IAddPersonInGroupPresenter {

    private IAddPersonInGroupView view;

    private Group group;

    /**
     * Holds the id returned by TaskManager.runTask for the latest member sync; it is only written.
     */
    private int taskId = 1;

    @Override
    public void setView(IAddPersonInGroupView view) {
        this.view = view;
    }

    @Override
    public void handleSelectedPersons(Intent data, Group group, int source,
                                      String groupName, boolean isCreate) {
        // Stored before any request so the async callbacks and addParticipantIds work on this
        // group.
        this.group = group;
        // The empty default keeps the later all-picks-filtered check false when the intent has no
        // personId extra.
        ComUserIds[] personIds = new ComUserIds[0];
        // Collects the ids of every kept pick, internal and external alike; the next set holds
        // only external picks joined with their eid.
        Set<String> outerPersonIds = new HashSet<String>();
        Set<String> outerPersonOpenIds = new HashSet<String>();
        if (data.hasExtra("personId")) {
            personIds = (ComUserIds[]) data.getSerializableExtra("personId");
            // 删除重复的好友
            for (ComUserIds id : personIds) {
                // Null entries and the current user are skipped.
                if (id == null || Me.get().isCurrentMe(id.getPersonId())) {
                    continue;
                }
                // A pick whose person id matches a current participant is dropped, e.g. picks A, B
                // and me, with B already in the group, leave only A.
                boolean add = true;
                if (group != null && group.newParticipantIds != null) {
                    for (PersonDetail item : group.paticipant) {
                        if (TextUtils.equals(id.getPersonId(), item.id)) {
                            add = false;
                            break;
                        }
                    }
                }
                if (add) {
                    // External people are keyed by EcoUtils.toExtId of their open id, internal ones by
                    // person id. The sets drop duplicate picks.
                    if (id.isExtPerson()) {
                        outerPersonIds.add(EcoUtils.toExtId(id.getOpenId()));
                        // 构建openId列表
                        outerPersonOpenIds.add(CooperationHelper.joinExtIdAndEid(EcoUtils.toExtId(id.getOpenId()),id.getEid()));
                    } else {
                        outerPersonIds.add(id.getPersonId());
                    }
                }
            }
        }

        // Cast to ArrayList, so the extra must be an ArrayList or absent; a null list is checked
        // before each use.
        List<String> outPersonContactList = (ArrayList<String>) data
                .getSerializableExtra("personIdOutContact");

        // May be null; it is only used on the add path, to sync the group cache.
        List<PersonDetail> selectedPersons = (List<PersonDetail>) data
                .getSerializableExtra("intent_from_selectReplyContact_addGroupUsers");
        // Picks were made but every one was filtered out as null, self or already a member, so a
        // toast is shown and nothing is sent.
        if (outerPersonIds.size() == 0 && personIds.length > 0) {
            view.showToast(AndroidUtils
                    .getStringRes(R.string.ext_214));
            return;
        }

        if (isCreate && outerPersonIds.size() == 0) {
            //没有新建群时  跳转到聊天界面
            view.gotoChatActivity(null, true);
        }
        // Source 2 adds to the existing group and source 1 creates a new one; any other value
        // sends nothing.
        if (outerPersonIds.size() > 0) {
            if (source == 2) {
                // 添加人到群组
                addUsersToGroup(outerPersonIds.toArray(new String[outerPersonIds.size()]),
                        outerPersonOpenIds.toArray(new String[outerPersonOpenIds.size()]), outPersonContactList, selectedPersons);
            } else if (source == 1) {
                // 从联系人发起组群
                if (group != null) {
                    // Starting from an existing chat, its current members join the new group too,
                    // and the external ones are also added to the open id list.
                    for (PersonDetail item : group.paticipant) {
                        outerPersonIds.add(item.id);
                        ComUserIds id = new ComUserIds(item);
                        if (id.isExtPerson()) {
                            // 构建openId列表
                            outerPersonOpenIds.add(CooperationHelper.joinExtIdAndEid(EcoUtils.toExtId(id.getOpenId()),id.getEid()));
                        }
                    }
                } else {
                    // With no group, a non-empty groupName is put into the same set that is sent
                    // as user ids.
                    if (!StringUtils.isEmpty(groupName)) {
                        outerPersonIds.add(groupName);
                    }
                }
                createGroupWithUsers(outerPersonIds.toArray(new String[outerPersonIds.size()]),
                        outerPersonOpenIds.toArray(new String[outerPersonOpenIds.size()]), outPersonContactList);
            }
        }
    }

    /**
     * 添加到群组
     */
    private void addUsersToGroup(String[] outn, String[] outopenids,
                                 final List<String> outContacts, List<PersonDetail> persons) {
        // Without a group there is no group id to add to, so nothing is sent.
        if (null == group) {
            return;
        }
        AddGroupUserRequest aguRequest = new AddGroupUserRequest();
        aguRequest.setGroupId(group.groupId);
        for (int i = 0; i < outn.length; i++) {
            aguRequest.addUserId(outn[i]);
        }
        // 添加openIds的构建列表
        if(outopenids != null && outopenids.length>0){
            // Set only when there are external picks.
            aguRequest.setUserEidList(Arrays.asList(outopenids));
        }
        final List<PersonDetail> addPersons = persons;
        NetInterface.sendRequest((Activity) view, aguRequest, new AddGroupUserResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                // The reply may arrive after the screen has closed; then the view is not touched.
                if (null == view || view.isActivityFinishing()) {
                    return;
                }
                if (response.isSuccess()) {
                    // 添加成功
                    view.showToast(AndroidUtils.getStringRes(R.string.ext_215));
                    if (outContacts != null) {
                        outContacts.isEmpty();
                    }
                    if (addPersons != null) {
                        // Starts the cache sync before participants are appended below; the task
                        // may later replace group with the reloaded cached copy.
                        syncGroupMembers(addPersons);
                    }
                    // Updates the in-memory group with the new ids before the chat is opened with
                    // it.
                    addParticipantIds(outn);
                    view.gotoChatActivity(group, false);
                } else if (ExceptionCodeMessage.isCreateExtGroup(response
                        .getErrorCode())) {
                    // 代表缺少外部联系人，需要创建一个外部组，将内部，外部联系人一起添加入内
                    AccountUtil.createExtGroup(group, outn, outopenids, new AccountUtil.CreateGroupListener() {

                        @Override
                        public void onSuccess(Group group) {
                            // Reached when the server's error code says an external group is
                            // needed: AccountUtil builds one from the same ids and open ids, and
                            // once it exists, pending outside contacts get an invite to it.
                            if (outContacts != null) {
                                if (!outContacts.isEmpty()) {
                                    //邀请外部联系人
                                    AccountUtil.sendInvite((Activity) view, null,
                                            outContacts, group.groupId, null);
                                }
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            // Shows the error text supplied by createExtGroup.
                            view.showToast(error);
                        }

                    });
                } else {
                    // Any other failure shows a generic toast and leaves the group unchanged.
                    view.showToast(AndroidUtils
                            .getStringRes(R.string.ext_216));
                }
            }
        });
    }

    /**
     * Each id is added both to the request and to the response object that NetInterface fills with
     * the reply.
     */
    private void createGroupWithUsers(String[] ids, String[] openIds, final List<String> outContacts) {
        CreateGroupRequest request = new CreateGroupRequest();
        CreateGroupResponse response = new CreateGroupResponse();
        for (int i = 0; i < ids.length; i++) {
            request.addUserId(ids[i]);
            response.addUserId(ids[i]);
        }
        if(openIds != null && openIds.length > 0){
            request.setUserEids(Arrays.asList(openIds));
        }
        NetInterface.sendRequest((Activity) view, request, response, new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                if (null == view || view.isActivityFinishing()) {
                    return;
                }
                if (r.isSuccess()) {
                    if (group != null) {
                        String gId = group.groupId;
                    }
                    // On success the presenter's group becomes the newly created group, whose id
                    // the invite below uses.
                    group = ((CreateGroupResponse) r).getGroup();

                    if (outContacts != null) {
                        if (!outContacts.isEmpty()) {
                            //邀请外部联系人
                            AccountUtil.sendInvite((Activity) view, null,
                                    outContacts, group.groupId, null);
                        }
                    }
                } else {
                    // The failure toast is the ext_217 string formatted with the server's error.
                    view.showToast(String.format(
                            AndroidUtils.getStringRes(R.string.ext_217),
                            r.getError()));
                }
            }

        });
    }

    /**
     * 添加集合user到Group缓存
     */
    private void syncGroupMembers(final List<PersonDetail> addPersons) {
        // A null or empty list starts no task.
        if (addPersons == null || addPersons.size() <= 0) {
            return;
        }
        taskId = TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            // Loaded in run and read in onSuccess; it shadows the presenter's field, hence the
            // qualified AddPersonInGroupPresenter.this.group.
            Group group;

            @Override
            public void onFail(Object result, AbsException e) {

            }

            @Override
            public void onSuccess(Object result) {
                // Keeps the current group when the cache lookup returned nothing.
                if (null != group) {
                    AddPersonInGroupPresenter.this.group = group;
                }
            }

            @Override
            public void run(Object result) throws AbsException {
                // Writes the added persons into the stored group, then reloads that group by id so
                // onSuccess can swap it in.
                ActivityIntentTools.syncExtGroupPersons(addPersons, AddPersonInGroupPresenter.this.group);
                group = Cache.loadGroupById(AddPersonInGroupPresenter.this.group.groupId);
            }
        });
    }

    /**
     * 把新添加的id更新到Group缓存
     */
    private void addParticipantIds(String[] ids) {
        for (int i = 0; i < ids.length; i++) {
            // An id unknown to the cache gets a placeholder PersonDetail carrying only that id, so
            // every added id still appears in the participant list.
            PersonDetail p = Cache.getPersonDetailByAnyId(ids[i]);
            if (p == null) {
                p = new PersonDetail();
                p.id = ids[i];
            }
            // Appends to the participant list and, through EcoUtils.addPerson, to the new
            // participant ids; group is non-null here because addUsersToGroup returns early
            // without it.
            group.paticipant.add(p);
            EcoUtils.addPerson(group.newParticipantIds, p);
        }
    }
}
