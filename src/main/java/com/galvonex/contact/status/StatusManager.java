/*
 * Keeps the locally cached work status of contacts in step with the server. syncUserStatus fetches
 * statuses changed since a given time on the HTTP scheduler and writes them to the person cache;
 * for a placeholder reply it instead fills empty statuses of synced contacts with one shared
 * value. On the main thread it records the new update time only if saving succeeded.
 * refreshUserStatus fetches one person's status in the background, saves it through the same
 * saveStatusList and posts a StatusChangeEvent. A static flag keeps a second bulk sync from
 * starting while one runs, and the class is a lazily created singleton.
 */
package com.galvonex.contact.status;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.StatusChangeEvent;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.Me;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.concurrent.RxTask;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.status.requests.GetOneUserStatusRequest;
import com.galvonex.contact.status.requests.GetUserStatusRequest;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 状态数据管理类
 */
public class StatusManager {
    /**
     * Shared by every call to syncUserStatus; set before the work starts and cleared only when its
     * result reaches the main thread.
     */
    private static AtomicBoolean syncing = new AtomicBoolean(false);
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile StatusManager instance = null;

    private StatusManager() {
    }

    public static StatusManager getInstance() {
        if (instance == null) {
            synchronized (StatusManager.class) {
                if (instance == null) {
                    instance = new StatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * 占位符判断，只看第一条数据
     */
    private boolean isPlaceholderStatus(List<StatusInfo> list) {
        // Callers pass a non-empty list, since an empty one would throw here. Example: a first
        // entry with personId "000000" gives true, a null first entry or one with an empty
        // personId gives false, and later entries are never looked at.
        final StatusInfo infoFirst = list.get(0);
        if (infoFirst == null || TextUtils.isEmpty(infoFirst.getPersonId())) {
            return false;
        }
        return infoFirst.getPersonId().equals("000000");
    }

    private void fetchOneUserStatus(String personId, String eid) throws Exception {
        // Runs synchronously on the calling thread; a null or failed response is dropped without
        // saving anything or posting an event.
        final GetOneUserStatusRequest request = new GetOneUserStatusRequest(null);
        request.setPersonIds(personId);
        request.setEid(eid);
        Response<List<StatusInfo>> response = NetManager.getInstance().executeSync(request);
        if (response == null || !response.isSuccess()) {
            return;
        }
        List<StatusInfo> statusList = response.getResult();
        if (statusList != null && !statusList.isEmpty()) {
            saveStatusList(statusList);
            // The event carries only the requested personId, even when the returned list holds
            // entries for others.
            BusProvider.post(new StatusChangeEvent(personId));
        }
    }

    /**
     * 把 workStatusJson 为空的已同步联系人更新为给定的状态
     */
    private boolean updateEmptyWorkStatusJson(String workStatusJson) {
        boolean isSuccess = true;
        // An empty value counts as success without opening the database.
        if (TextUtils.isEmpty(workStatusJson)) {
            return true;
        }
        SQLiteDatabase db = PersonalDatabase.getInstance().getDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("workStatusJson", workStatusJson);
            // Only rows other than 'XT-10000' whose status has its lowest bit set, whose sychFlag
            // is 1 and whose workStatusJson is null or empty are changed; rows that already hold a
            // status keep it.
            db.update("PersonCacheItem", values,
                    "personId != 'XT-10000' and ((status)&1)==1 and sychFlag=1 and (workStatusJson is null or workStatusJson = '')",
                    null);
            // Without this mark, endTransaction rolls the update back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            isSuccess = false;
        } finally {
            try {
                // The transaction is ended even after a failure, which then rolls back because it
                // was never marked successful; errors while ending are swallowed so the method
                // still returns its flag.
                if (db != null && db.inTransaction())
                    db.endTransaction();
            } catch (Exception e) {
            }
        }
        return isSuccess;
    }

    public void syncUserStatus(final long updateTime, final long lastUpdateTime, final String type) {
        // A call made while a sync is in flight returns at once and is not queued or retried.
        if (syncing.get()) {
            return;
        }
        syncing.set(true);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                boolean saveSuccess = false;
                final GetUserStatusRequest request = new GetUserStatusRequest(null);
                request.setLastUpdateTime(lastUpdateTime);
                request.setType(type);
                final Response<List<StatusInfo>> mIndex = NetManager.getInstance().executeSync(request);
                if (mIndex != null && mIndex.isSuccess()) {
                    List<StatusInfo> statusList = mIndex.getResult();
                    if (statusList != null && !statusList.isEmpty()) {
                        // A placeholder reply supplies one status, taken from its first entry, for
                        // every contact still lacking one, instead of per-person entries.
                        if (isPlaceholderStatus(statusList)) {
                            final StatusInfo info = statusList.get(0);
                            if (info != null && !TextUtils.isEmpty(info.getJsonObject())) {
                                saveSuccess = updateEmptyWorkStatusJson(info.getJsonObject());
                            }
                        } else {
                            saveSuccess = saveStatusList(statusList);
                        }
                    }
                }
                // saveSuccess stays false for a failed request, an empty list or a placeholder
                // without JSON, so the stored update time is then left unchanged.
                e.onNext(saveSuccess);
                e.onComplete();
            }
        }).subscribeOn(OCDSchedulers.getHttpScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean saveSuccess) throws Exception {
                        syncing.set(false);
                        if (saveSuccess) {
                            // The caller's updateTime, not the lastUpdateTime sent to the server,
                            // becomes the stored value.
                            UserPrefs.setStatusLastUpdateTime(updateTime);
                        }
                    }
                });
    }

    /**
     * 请求某个人的状态并更新联系人数据
     */
    public Disposable refreshUserStatus(final String personId, String openId, String eid) {
        final StatusManager statusManager = this;
        // Empty ids and ids ending in MelvenixConfiguration.extSuffix are skipped and null is
        // returned, so callers must check before disposing.
        if (!TextUtils.isEmpty(personId) && !personId.endsWith(MelvenixConfiguration.extSuffix)) {
            return RxTask
                    .ofHttp()
                    .fromAction(() -> statusManager.fetchOneUserStatus(personId, eid))
                    .subscribe();
        }
        return null;
    }

    public Disposable refreshUserStatusByPersonId(String personId) {
        // The eid passed on comes from the current user's open_eid.
        return refreshUserStatus(personId, Me.get().openId, Me.get().open_eid);
    }

    /**
     * 保存状态列表，包括更新自己的状态和本地联系人数据
     */
    public boolean saveStatusList(List<StatusInfo> statusList) {
        boolean isSave = true;
        if (statusList == null || statusList.isEmpty()) {
            return isSave;
        }
        try {
            for (StatusInfo info : statusList) {
                // An entry for the signed-in user also updates the in-memory Me object, not only
                // the stored contact row.
                if (TextUtils.equals(info.getPersonId(), Me.get().id)) {
                    Me.get().setWorkStatusJson(info.getJsonObject());
                }

                ContentValues values = new ContentValues();
                values.put("personId", info.getPersonId());
                values.put("eid", info.getEid());
                values.put("workStatusJson", info.getJsonObject());
                // Rows are matched by person id and eid; an exception on any entry ends the loop
                // with earlier entries already written, and the method then returns false.
                XTPersonDataHelper.getInstance().updateByPersonAndEid(values, info.getPersonId(), "", info.getEid());
            }
        } catch (Exception e) {
            isSave = false;
        }
        return isSave;
    }

}
