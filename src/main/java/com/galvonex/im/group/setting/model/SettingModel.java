/*
 * Loads the group shown on the settings screen and reports each result back to the
 * SettingPresenter passed in. loadGroupInfo picks a source: a non-empty groupId reads the group
 * from Cache, or else a non-empty userId builds a group marked isFake around that person. Both
 * paths end in one callback that hides progress, hands over the group and, for an external type-1
 * group, starts a network check whose answer is kept in the flag read by isLoaded.
 * requestGroupInfo fetches the group from the server, writes it to the local stores and reloads it
 * through Cache before passing it on.
 */
package com.galvonex.im.group.setting.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.concurrent.RxTask;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.galvonex.im.group.filter.cache.ClassifyTypeDataHelper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SettingModel {
    /**
     * Receives progress, classify entity and group results; every loading path calls it, so it
     * must not be null.
     */
    private SettingPresenter presenter;
    /**
     * Stays false until IsSpaceMainUserRequest succeeds, then holds the returned answer; a failed
     * request or a person with no derivable wbUserId leaves it unchanged.
     */
    private boolean loaded = false;

    public SettingModel(SettingPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Progress is shown before the task is queued; initGroupByGroupId runs inside the task and its
     * return value is passed to onNext.
     */
    @SuppressLint("CheckResult")
    private void loadGroupByGroupId(String groupId, Consumer<Group> onNext) {
        presenter.showProgress(FlutterMultiLangModel.getFormattedText("ext_getting_group_information", null));
        RxTask.<Group>ofUserFast()
                .fromCallable(() -> initGroupByGroupId(groupId))
                .setOnNext(onNext)
                .subscribe();
    }

    /**
     * 根据UserID 初始化群信息,个人聊天界面则根据传入的UserId获取群信息
     */
    private void initGroupByUserId(String userId, String username, String photoUrl, Consumer<Group> onNext) {
        presenter.showProgress(FlutterMultiLangModel.getFormattedText("ext_getting_group_information", null));
        // Three cases: a cached person, no cached person but a username, or neither. Only the
        // first two give the group a one-member participant list, a name, a header and status 35.
        ObservableOnSubscribe<Group> o = new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                // A cached person takes precedence, so the username and photoUrl arguments are
                // ignored in this branch.
                PersonDetail p = Cache.getPersonDetailByPersonId(userId);
                Group group;
                if (p != null) {
                    YZJLog.logToChannel("yzj-im", "SettingModel initGroupByUserId, person loaded, not null");
                    List<PersonDetail> plist = new ArrayList();
                    group = new Group();
                    group.groupType = 1;
                    group.groupId = p.id;
                    group.headerUrl = p.photoUrl;
                    plist.add(p);
                    group.isFake = true;
                    group.groupName = p.name;
                    if (plist.size() > 0) {
                        group.paticipant = plist;
                    }
                    group.status = 35;
                } else {
                    if (!TextUtils.isEmpty(username)) {
                        YZJLog.logToChannel("yzj-im", "SettingModel initGroupByUserId, db无人员数据，userName不空，构建一个假的群组并携带成员");
                        // With no cached record, the member is assembled from the caller's
                        // arguments and given status 3.
                        p = new PersonDetail();
                        p.id = userId;
                        p.name = username;
                        p.photoUrl = photoUrl;
                        p.status = 3;
                        List<PersonDetail> plist = new ArrayList();
                        group = new Group();
                        group.groupType = 1;
                        group.groupId = p.id;
                        group.headerUrl = p.photoUrl;
                        plist.add(p);
                        group.isFake = true;
                        group.groupName = p.name;
                        if (plist.size() > 0) {
                            group.paticipant = plist;
                        }
                        group.status = 35;
                    } else {
                        YZJLog.logToChannel("yzj-im", "SettingModel initGroupByUserId, db无人员数据，userName为空，构建一个假的无成员的群组");
                        // Only id, type 1 and isFake are set, so no participant is available for
                        // the external-group check in loadGroupInfo.
                        group = new Group();
                        group.groupId = userId;
                        group.groupType = 1;
                        group.isFake = true;
                    }
                }
                emitter.onNext(group);
            }
        };
        RxTask.<Group>ofUserFast()
                .fromObservable(o)
                .setOnNext(onNext)
                .subscribe();

    }

    /**
     * 检查人是否是空间主职
     *
     * @param mPersonDetail
     */
    private void checkSpaceMainUser(@NotNull PersonDetail mPersonDetail) {
        // Prefers the person's wbUserId; otherwise derives one from an id ending in "_ext".
        // String.replace removes every occurrence, so "a_ext" gives "a" and "a_extb_ext" gives
        // "ab".
        String wbUserId = null;
        if (!TextUtils.isEmpty(mPersonDetail.wbUserId)) {
            wbUserId = mPersonDetail.wbUserId;
        } else if (!TextUtils.isEmpty(mPersonDetail.id) && mPersonDetail.id.endsWith("_ext")) {
            wbUserId = mPersonDetail.id.replace("_ext", "");
        }
        if (wbUserId != null && !TextUtils.isEmpty(wbUserId)) {

            IsSpaceMainUserRequest request = new IsSpaceMainUserRequest(wbUserId, new Response.Listener<Boolean>() {
                @Override
                protected void onSuccess(Boolean data) {
                    // Success is the only path that changes loaded; SettingPresenter.isShowConfirm
                    // reads it through isLoaded.
                    setLoaded(data);
                }

                @Override
                protected void onFail(NetworkException e) {
                    YZJLog.error("SpacePersonInfo", "NetworkException");
                }
            });
            NetManager.getInstance().enqueue(request);
        } else {
            YZJLog.error("SpacePersonInfo", "WbUserId is null");
        }
    }

    /**
     * The response is read straight after HttpRemoter.request returns, so that call must have
     * filled it by then. A null group completes without a value, and onGroupFetched is then never
     * called.
     */
    private static void fetchGroupFromServer(String groupId, ObservableEmitter emitter) throws Exception {
        GroupInfoRequest req = new GroupInfoRequest();
        req.setGroupId(groupId);
        GroupInfoResponse res = new GroupInfoResponse();
        HttpRemoter.request(req, res);
        Group remoteGroup = res.getGroup();
        if (remoteGroup == null) {
            emitter.onComplete();
            return;
        } else {
            remoteGroup.newParticipantIds = res.getGroup().newParticipantIds;
            // The group is always written through the helper built with 0, and an external group
            // is written again through the helper built with 4.
            XTMessageDataHelper dbOp = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
            dbOp.upsertGroup(remoteGroup);
            if (remoteGroup.isExtGroup()) {
                XTMessageDataHelper extOpDb = new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null);
                extOpDb.upsertGroup(remoteGroup);
            }
            List<Group> groups = new ArrayList<>();
            groups.add(remoteGroup);
            dbOp.bulkUpsertGroups(groups, true);

            // The group is reloaded from Cache instead of using the response object directly, so
            // the presenter receives what the local store now holds.
            Group newGroup = Cache.loadGroupById(remoteGroup.groupId);
            emitter.onNext(newGroup);
            emitter.onComplete();
        }
    }

    private void onGroupFetched(Group group) throws Exception {
        presenter.setGroup(group);
    }

    /**
     * A cache miss gives an empty group of type 2 carrying only the id. SettingPresenter.setGroup
     * treats type 2 with no newParticipantIds as a reason to call requestGroupInfo.
     */
    private Group initGroupByGroupId(String groupId) throws Exception {
        Group group = Cache.loadGroupById(groupId);
        YZJLog.logToChannel("yzj-im", "SettingModel initGroupByGroupId, group loaded, group is null ? " + (group == null));
        if (group == null) {
            group = new Group();
            group.groupType = 2;
            group.groupId = groupId;
        }
        // The classify entity reaches the presenter from inside the task, before the group is
        // delivered through onNext.
        GroupClassifyEntity entity = ClassifyTypeDataHelper.getInstance().queryByGroupId(group.groupId);
        presenter.setClassifyEntity(entity);
        return group;
    }

    /**
     * An empty id is ignored. The result goes to presenter.setGroup, which sets a one-time flag
     * before calling back here, so the two cannot loop.
     */
    public void requestGroupInfo(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        RxTask.<Group>ofUserHttp()
                .fromObservable(emitter -> fetchGroupFromServer(groupId, emitter))
                .setOnNext(group -> {
                    onGroupFetched(group);
                })
                .subscribe();
    }

    public void clearGroupMessages(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // Deletes from both stores without checking whether the group is external.
        new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null).deleteGroupCascade(groupId);
        new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null).deleteGroupCascade(groupId);
    }

    /**
     * 加载群信息
     *
     * @param groupId  群ID
     * @param userId   用户ID
     * @param username 用户姓名
     * @param photoUrl 用户头像链接
     */
    public void loadGroupInfo(String groupId, String userId, String username, String photoUrl) {
        // Shared by both the groupId path and the userId path. It is the only place here that
        // dismisses the progress shown by either loader.
        Consumer<Group> onNext = new Consumer<Group>() {
            @Override
            public void accept(Group group) throws Exception {
                presenter.dismissProgress();
                presenter.setGroup(group);
                // 判断是不是外部群
                if (group != null && group.groupType == 1 && group.isExtGroup()) { // 个人聊天
                    List<PersonDetail> paticipant = group.paticipant;
                    if (paticipant != null && paticipant.size() > 0) {
                        checkSpaceMainUser(group.paticipant.get(0));
                    }
                }
            }
        };
        // 根据群ID or 用户ID
        if (!TextUtils.isEmpty(groupId)) {
            loadGroupByGroupId(groupId, onNext);
        } else if (!TextUtils.isEmpty(userId)) {
            initGroupByUserId(userId, username, photoUrl, onNext);
        }

    }

    public boolean isLoaded() {
        return loaded;
    }

    private void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
