/*
 * Runs person data updates for the organization on background executors through one shared
 * instance. External persons and internal person ids each follow their own chain: a public entry
 * method, a subscribe method that schedules work on the database executor through
 * RxUtils.subscribeOnService, and a sync step that may refresh the local person store through
 * XTRelatedPersonDataHelper before handing the batch and its callbacks to RelatedPersonConsumer.
 * updateChatPersons sorts chat members into the two kinds and chains the internal update before
 * the external one, merging both results into a single callback. refreshMyInfo separately fetches
 * the current user's changed info on the HTTP executor.
 */
package com.galvonex.org;

import com.melvenix.android.dao.XTRelatedPersonDataHelper;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.message.UpdatePersonInfoUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RelatedPerson;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.RelatedPersonConsumer;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetChangePersonInfoRequest;
import com.galvonex.utils.GsonBuilders;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员数据更新管理类
 * <p>
 * 此单例类作为组织架构人员数据更新的入口
 * <pre>
 *
 * MAIN(发起任务->任务分发->数据合并->结果回调)
 * |-Task1(更新外部人员相关数据... {@link #updateExtPersons(List, PersonUpdateImpl, PersonUpdateImpl, PersonUpdateFromWhere)} )
 *
 * |-Task2(更新内部人员... {@link #updatePersonIds(List, PersonUpdateImpl, PersonUpdateImpl, PersonUpdateFromWhere, boolean)} )
 * </pre>
 */

public class OrgPersonUpdateManager {

    /**
     * volatile is needed for the double-checked locking below, so that another thread never sees a
     * reference to an instance that is only partly built.
     */
    private static volatile OrgPersonUpdateManager _instance;

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static OrgPersonUpdateManager getInstance() {
        if (_instance == null) {
            synchronized (OrgPersonUpdateManager.class) {
                if (_instance == null) {
                    _instance = new OrgPersonUpdateManager();
                }
            }
        }
        return _instance;
    }

    private void updateRelatedPersonsAsync(final List<RelatedPerson> persons, final PersonUpdateImpl updateImpl, final PersonUpdateImpl fallbackUpdateImpl, final PersonUpdateFromWhere fromWhere, ObservableEmitter<?> emitter) throws Exception {
        saveRelatedPersons(persons, updateImpl, fallbackUpdateImpl, fromWhere);
    }

    private Disposable subscribeRelatedUpdate(final List<RelatedPerson> persons, final PersonUpdateImpl updateImpl, final PersonUpdateImpl fallbackUpdateImpl, final PersonUpdateFromWhere fromWhere) {
        // The returned Disposable belongs to work queued on the database executor, so the caller
        // gets it back before any data is saved.
        return RxUtils.subscribeOnService(emitter -> updateRelatedPersonsAsync(persons, updateImpl, fallbackUpdateImpl, fromWhere, emitter), OCDThreadUtils.INSTANCE.getDbExecutorService());
    }

    private void saveRelatedPersons(final List<RelatedPerson> persons, PersonUpdateImpl updateImpl, PersonUpdateImpl fallbackUpdateImpl, final PersonUpdateFromWhere fromWhere) {
        // A null or empty list returns at once, so neither the local store nor
        // RelatedPersonConsumer is touched and no callback is invoked.
        if (persons == null || persons.size() == 0) {
            return;
        }
        // The local store is initialized if it is empty, then existing rows are updated from these
        // persons, and only after that does RelatedPersonConsumer receive the batch.
        XTRelatedPersonDataHelper.getInstance().initIfEmpty(1, 100);
        XTRelatedPersonDataHelper.getInstance().updateExistingByRelatedPersons(persons, 1, 100);
        RelatedPersonConsumer.getInstance().updateExtPersons(persons, updateImpl, fallbackUpdateImpl, fromWhere);
    }

    private Disposable subscribeInnerUpdate(final List<String> ids, final PersonUpdateImpl updateImpl, final PersonUpdateImpl fallbackUpdateImpl, final PersonUpdateFromWhere fromWhere, boolean fetchForceIncrement) {
        return RxUtils.subscribeOnService(emitter -> applyInnerPersonsAsync(ids, updateImpl, fallbackUpdateImpl, fromWhere, fetchForceIncrement, emitter), OCDThreadUtils.INSTANCE.getDbExecutorService());
    }

    private void applyInnerPersonsAsync(final List<String> ids, final PersonUpdateImpl updateImpl, final PersonUpdateImpl fallbackUpdateImpl, final PersonUpdateFromWhere fromWhere, boolean fetchForceIncrement, ObservableEmitter<?> emitter) throws Exception {
        applyInnerPersons(ids, updateImpl, fallbackUpdateImpl, fromWhere, fetchForceIncrement);
    }

    private void applyInnerPersons(final List<String> ids, final PersonUpdateImpl updateImpl, final PersonUpdateImpl fallbackUpdateImpl, final PersonUpdateFromWhere fromWhere, boolean fetchForceIncrement) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        // The local store is refreshed by id only when fetchForceIncrement is true. Otherwise the
        // ids go straight to RelatedPersonConsumer.
        if (fetchForceIncrement) {
            XTRelatedPersonDataHelper.getInstance().initIfEmpty(1, 100);
            XTRelatedPersonDataHelper.getInstance().updateByPersonIds(ids, 1, 100);
        }
        RelatedPersonConsumer.getInstance().updateInnerPersons(ids, updateImpl, fallbackUpdateImpl, fromWhere);
    }


    public Disposable updateExtPersons(final List<RelatedPerson> persons, final PersonUpdateImpl updateImpl, PersonUpdateImpl fallbackUpdateImpl, final PersonUpdateFromWhere fromWhere) {
        return subscribeRelatedUpdate(persons, updateImpl, fallbackUpdateImpl, fromWhere);
    }

    /**
     * @param fetchForceIncrement 为true时先更新本地数据库中的人员数据
     */
    public Disposable updatePersonIds(final List<String> ids, final PersonUpdateImpl updateImpl, PersonUpdateImpl fallbackUpdateImpl, final PersonUpdateFromWhere fromWhere, boolean fetchForceIncrement) {
        // Logs the enum constant's name, not its value string.
        YZJLog.debug("RelatedPersonConsumer", "来源 = " + fromWhere);
        return subscribeInnerUpdate(ids, updateImpl, fallbackUpdateImpl, fromWhere, fetchForceIncrement);
    }


    /**
     * Sorts members into internal ids and external persons, then chains the updates. For example,
     * members A (internal), B (external) and C (internal) give ids [A, C] and persons [B]; the
     * internal update runs first, and its callback starts the external update for B and merges the
     * results. Only the first stage's Disposable is returned, and an empty list returns null.
     */
    public Disposable updateChatPersons(List<ComUserIds> members, PersonUpdateImpl updateImpl) {
        if (members.isEmpty()) {
            return null;
        }
        List<RelatedPerson> extPersons = new ArrayList();
        List<String> innerPersonIds = new ArrayList<>();
        for (ComUserIds member : members) {
            if (!member.isExtPerson()) {
                innerPersonIds.add(member.getPersonId());
                continue;
            }
            // An external member is identified by its eid and openId rather than by a person id.
            RelatedPerson relatedPerson = new RelatedPerson(member.getEid(), member.getOpenId());
            extPersons.add(relatedPerson);
        }
        if (!innerPersonIds.isEmpty()) {
            // Internal members always refresh the local store first. There is no fallback
            // callback, and updateImpl is reached only through dispatchExtPersons.
            return updatePersonIds(innerPersonIds, innerPersons -> dispatchExtPersons(extPersons, updateImpl, innerPersons), null, PersonUpdateFromWhere.CHAT_UPDATE_GROUP, true);
        } else if (!extPersons.isEmpty()) {
            // With no internal members, the caller's callback is passed straight to the external
            // update.
            return updateExtPersons(extPersons, updateImpl, null, PersonUpdateFromWhere.CHAT_UPDATE_GROUP);
        }
        return null;
    }

    /**
     * Runs as the callback of the internal update. With no external persons the internal results
     * go straight to the caller.
     */
    private void dispatchExtPersons(List<RelatedPerson> extPersons, PersonUpdateImpl updateImpl, List<SynPerson> innerPersons) {
        if (extPersons.isEmpty()) {
            updateImpl.onPersonsUpdated(innerPersons);
        } else {
            updateExtPersons(extPersons, persons -> addAndNotify(innerPersons, updateImpl, persons), null, PersonUpdateFromWhere.CHAT_UPDATE_GROUP);
        }
    }

    /**
     * Appends the external results to the internal result list, so that list must be mutable, and
     * reports the combined list once.
     */
    private static void addAndNotify(List<SynPerson> innerPersons, PersonUpdateImpl updateImpl, List<SynPerson> persons) {
        innerPersons.addAll(persons);
        updateImpl.onPersonsUpdated(innerPersons);
    }

    /**
     * Runs synchronously on the HTTP executor and asks for the changed info of the current user
     * only.
     */
    private static void fetchChangedPersonInfo(ObservableEmitter<?> emitter) throws Exception {
        List<String> ids = new ArrayList<>();
        ids.add(Me.get().id);
        GetChangePersonInfoRequest getChangePersonInfoRequest = new GetChangePersonInfoRequest(ids, null);
        Response response = NetManager.getInstance().executeSync(getChangePersonInfoRequest);
        // A failed response ends the method without changing anything.
        if (response.isSuccess()) {
            JSONObject jsonObject = (JSONObject) response.getResult();
            JSONArray array = null;
            try {
                // If the result has no "list" array, array stays null and the loop below is
                // skipped.
                array = jsonObject.getJSONArray("list");
            } catch (JSONException e) {
            }
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject jsonObjectTmp = array.getJSONObject(i);
                        String json = jsonObjectTmp.toString();
                        SynPerson synPerson = GsonBuilders.getSyncPersonGson().fromJson(json, SynPerson.class);
                        // Only the entry whose id matches the current user updates the stored own
                        // info and posts an AvatarChangeEvent. Any other entry is parsed and then
                        // ignored.
                        if (Me.get().id.equals(synPerson.id)) {
                            //更新自己的信息并通知头像变化
                            UpdatePersonInfoUtil.updateOwnInfo(synPerson);
                            AvatarChangeEvent event = new AvatarChangeEvent();
                            BusProvider.post(event);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    public void refreshMyInfo() {
        // The Disposable is not returned, so callers cannot cancel this refresh.
        RxUtils.subscribeOnService(emitter -> fetchChangedPersonInfo(emitter), OCDThreadUtils.INSTANCE.getHttpExecutorService());
    }

}
