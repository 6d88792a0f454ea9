/*
 * Manages the user's custom emoticons: server requests to add, remove, reorder and incrementally
 * sync them, plus the local emotion table through EmotionDataHelper. Each request callback turns
 * the response into an UpdateType broadcast; sync and reorder first write the server result to the
 * database on an RxTask.ofDb() task and report success only from its completion action. The last
 * sync time lives in person-feature preferences, read before a sync and written after its local
 * writes. The instance also subscribes to the event bus and relays EmotionChangeEvent as a
 * data-source change.
 */
package com.melvenix.android.ui.model;

import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.EmotionDataHelper;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.domain.EmotionDBEntity;
import com.melvenix.android.event.EmotionChangeEvent;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.message.openapi.customemotion.AddEmotionReq;
import com.dornemex.eas.eclite.message.openapi.customemotion.AddEmotionResp;
import com.dornemex.eas.eclite.message.openapi.customemotion.BatchmoveEmotionsReq;
import com.dornemex.eas.eclite.message.openapi.customemotion.EmotionDetail;
import com.dornemex.eas.eclite.message.openapi.customemotion.RemoveEmotionsReq;
import com.dornemex.eas.eclite.message.openapi.customemotion.RemoveEmotionsResp;
import com.dornemex.eas.eclite.message.openapi.customemotion.SyncEmotionReq;
import com.dornemex.eas.eclite.message.openapi.customemotion.SyncEmotionResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.squareup.otto.Subscribe;
import com.galvonex.concurrent.RxTask;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义表情业务处理类
 */
public class CustomEmotionModel extends BaseModel<CustomEmotionModel.ICallback, CustomEmotionModel.UpdateType> {

    /**
     * Lazily created shared instance; volatile lets the double-checked locking in getInstance
     * publish a fully constructed object.
     */
    private static volatile CustomEmotionModel instance;
    private EmotionDataHelper emotionDataHelper;

    /**
     * The constructor is public, so instances other than the shared one can exist, and each
     * registers itself on the bus and receives EmotionChangeEvent.
     */
    public CustomEmotionModel() {
        emotionDataHelper = new EmotionDataHelper(MelvenixApplication.getContext());
        BusProvider.getBus().register(this);
    }

    public static CustomEmotionModel getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (CustomEmotionModel.class) {
                if (instance == null) {
                    instance = new CustomEmotionModel();
                }
            }
        }
        return instance;
    }

    public enum UpdateType {
        /**
         * 添加自定义表情成功
         */
        ADD_EMOTION_SUCCESS,

        /**
         * 添加自定义表情失败
         */
        ADD_EMOTION_FAIL,


        /**
         * 删除自定义表情成功
         */
        REMOVE_EMOTION_SUCCESS,

        /**
         * 删除自定义表情失败
         */
        REMOVE_EMOTION_FAIL,

        /**
         * 同步自定义表情成功
         */
        SYNC_EMOTION_SUCCESS,

        /**
         * 同步自定义表情失败
         */
        SYNC_EMOTION_FAIL,

        /**
         * 表情数据改变
         */
        EMOTION_DATA_SOURCE_CHANGE,

        /**
         * 移动成功
         */
        MOVE_TO_FIRST_EMOTION_SUCCESS,

        /**
         * 移动失败
         */
        MOVE_TO_FIRST_EMOTION_FAIL,
    }

    /**
     * dispatchToCallback maps UpdateType values one-to-one onto these methods, and none of them
     * receives a payload.
     */
    public interface ICallback {

        void onAddEmotionSuccess();

        void onAddEmotionFail();


        void onRemoveEmotionSuccess();

        void onRemoveEmotionFail();


        void onSyncSuccess();

        void onSyncFail();


        void onDataSourceChange();


        void onMoveToFirstSuccess();

        void onMoveToFirstFail();
    }

    /**
     * 添加自定义表情
     */
    public void addEmotion(String fileName, String emotionKey) {
        AddEmotionReq request = new AddEmotionReq();
        request.setEmotionId(emotionKey);
        // A null or empty fileName is sent as "original"; for example addEmotion(null, key) sends
        // fileName "original".
        request.setFileName(TextUtils.isEmpty(fileName) ? "original" : fileName);
        NetInterface.executeAsync(request, new AddEmotionResp(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    notifyCallbacks(UpdateType.ADD_EMOTION_SUCCESS);
                } else {
                    notifyCallbacks(UpdateType.ADD_EMOTION_FAIL);
                }

            }
        });
    }


    /**
     * 删除自定义表情
     */
    public void removeEmotions(List<String> keys) {
        RemoveEmotionsReq request = new RemoveEmotionsReq();
        // keys must be non-null; they are appended to the request's own id list, and an empty list
        // is still sent.
        request.getEmotionIds().addAll(keys);
        NetInterface.executeAsync(request, new RemoveEmotionsResp(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    notifyCallbacks(UpdateType.REMOVE_EMOTION_SUCCESS);
                } else {
                    notifyCallbacks(UpdateType.REMOVE_EMOTION_FAIL);
                }
            }
        });
    }

    /**
     * 同步自定义表情到本地
     */
    public void syncEmotions() {
        // The stored time makes the sync incremental; the reply carries the new time, which is
        // saved only after the local writes.
        String lastSyncTime = getLastSyncTime();
        SyncEmotionReq request = new SyncEmotionReq();
        request.setLastModifiedTime(lastSyncTime);
        NetInterface.executeAsync(request, new SyncEmotionResp(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    // An ok response that is not a SyncEmotionResp produces no notification at
                    // all.
                    if (response instanceof SyncEmotionResp) {
                        SyncEmotionResp syncEmotionResp = (SyncEmotionResp) response;
                        // Database writes run on the RxTask.ofDb() task instead of the network
                        // callback, and success is broadcast from the completion action, after the
                        // writes.
                        RxTask.ofDb().fromAction(() -> applySyncResult(syncEmotionResp))
                                .setOnComplete(() -> onSyncComplete())
                                .subscribe();
                    }
                } else {
                    YZJLog.errorDefault("CustomEmotionModel syncCustomEmotion " + response.getError());
                    notifyCallbacks(UpdateType.SYNC_EMOTION_FAIL);
                }
            }

            private void applySyncResult(SyncEmotionResp syncEmotionResp) throws Exception {
                // Added emotions go through replaceEmotions and removed ones through
                // deleteEmotions, each after conversion by toEntities; a null list skips its step.
                List<EmotionDetail> list = syncEmotionResp.getParams().getAdd();
                if (list != null) {
                    List<EmotionDBEntity> entities = toEntities(list);
                    emotionDataHelper.replaceEmotions(entities);
                }
                List<EmotionDetail> removeList = syncEmotionResp.getParams().getRemove();
                if (removeList != null) {
                    List<EmotionDBEntity> entities = toEntities(removeList);
                    emotionDataHelper.deleteEmotions(entities);
                }
                // Saving the time last means that if either write throws, the stored time is not
                // advanced and the next sync asks again from the old time.
                saveLastSyncTime(syncEmotionResp.getParams().getLastModifiedTime());
            }

            private void onSyncComplete() throws Exception {
                notifyCallbacks(UpdateType.SYNC_EMOTION_SUCCESS);
            }

        });
    }

    public void moveToFirst(List<EmotionEditListItem> emotions) {
        BatchmoveEmotionsReq request = new BatchmoveEmotionsReq();
        List<BatchmoveEmotionsReq.BatchMoveBean> beans = new ArrayList<>();
        // Orders count down from the list size so the first item gets the highest value; with
        // three emotions the beans get orders 3, 2 and 1.
        for (int i = 0; i < emotions.size(); i++) {
            BatchmoveEmotionsReq.BatchMoveBean batchMoveBean = new BatchmoveEmotionsReq.BatchMoveBean();
            batchMoveBean.setEmojiId(emotions.get(i).getData().getFileId());
            batchMoveBean.setOrder(emotions.size() - i);
            beans.add(batchMoveBean);
        }
        request.setEmotionIds(beans);
        // The server is asked first, and the local batch move runs only after an ok response, so
        // local order changes only when the server accepted the move.
        NetInterface.executeAsync(request, new RemoveEmotionsResp(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    // The same bean list that was sent is applied to the database on the database
                    // task, and success is broadcast once that completes.
                    RxTask.ofDb().fromAction(() -> moveEmotionsToFirst(beans))
                            .setOnComplete(() -> onMoveToFirstComplete())
                            .subscribe();

                } else {
                    notifyCallbacks(UpdateType.MOVE_TO_FIRST_EMOTION_FAIL);
                }
            }

            private void moveEmotionsToFirst(List<BatchmoveEmotionsReq.BatchMoveBean> beans) throws Exception {
                emotionDataHelper.batchMoveEmotions(beans);
            }

            private void onMoveToFirstComplete() throws Exception {
                notifyCallbacks(UpdateType.MOVE_TO_FIRST_EMOTION_SUCCESS);
            }
        });
    }

    /**
     * 获取到上次同步时间
     */
    public String getLastSyncTime() {
        // Reads and writes share the "custom_emoji_sync_time" key in person-feature preferences;
        // both methods must keep using the same key.
        return GlobalPrefs.getPersonFeature().getString("custom_emoji_sync_time");
    }

    public void saveLastSyncTime(String syncTime) {
        GlobalPrefs.getPersonFeature().putString("custom_emoji_sync_time", syncTime);
    }


    /**
     * This model sends no Handler messages, so onMessage has nothing to handle.
     */
    @Override
    protected void onMessage(Message message) {

    }

    @Override
    protected void dispatchToCallback(ICallback callback, UpdateType updateType, Object... result) {
        // No case reads a payload, so the result array is ignored here.
        switch (updateType) {
            case ADD_EMOTION_SUCCESS:
                callback.onAddEmotionSuccess();
                break;
            case ADD_EMOTION_FAIL:
                callback.onAddEmotionFail();
                break;
            case REMOVE_EMOTION_SUCCESS:
                callback.onRemoveEmotionSuccess();
                break;
            case REMOVE_EMOTION_FAIL:
                callback.onRemoveEmotionFail();
                break;
            case SYNC_EMOTION_SUCCESS:
                callback.onSyncSuccess();
                break;
            case SYNC_EMOTION_FAIL:
                callback.onSyncFail();
                break;
            case EMOTION_DATA_SOURCE_CHANGE:
                callback.onDataSourceChange();
                break;
            case MOVE_TO_FIRST_EMOTION_SUCCESS:
                callback.onMoveToFirstSuccess();
                break;
            case MOVE_TO_FIRST_EMOTION_FAIL:
                callback.onMoveToFirstFail();
                break;
        }
    }

    /**
     * Called by the bus for each posted EmotionChangeEvent and relayed to every registered
     * listener as EMOTION_DATA_SOURCE_CHANGE.
     */
    @Subscribe
    public void onEmotionDataSourceChange(EmotionChangeEvent changeEvent) {
        notifyCallbacks(UpdateType.EMOTION_DATA_SOURCE_CHANGE);
    }


    /**
     * Package-level bridges that expose a given instance's private conversion and data helper to
     * other classes in this package; with the raw List types the elements must already be
     * EmotionDetail.
     */
    static List EmotionDetail2EmotionDBEntity(CustomEmotionModel instance, List list) {
        return instance.toEntities(list);
    }

    static EmotionDataHelper getDataHelper(CustomEmotionModel instance) {
        return instance.emotionDataHelper;
    }

    /**
     * Builds one entity per detail, stamped with the current user's id and the "custom" pack name
     * and copying type, order, md5, time, emoji id and both thumbnail ids; an empty input yields
     * an empty list.
     */
    private List<EmotionDBEntity> toEntities(List<EmotionDetail> list) {
        List<EmotionDBEntity> entities = new ArrayList<>();
        EmotionDBEntity entity;
        for (EmotionDetail detail : list) {
            entity = new EmotionDBEntity();
            entity.setUserId(Me.get().getUserId());
            entity.setEmotionPack("custom");
            entity.setType(detail.getType());
            entity.setOrder(detail.getOrder());
            entity.setMd5(detail.getMd5());
            entity.setTime(detail.getTime());
            entity.setEmotionId(detail.getEmojiId());
            entity.setStaticThumbnailId(detail.getSThumbnailId());
            entity.setDynmicThumbnailId(detail.getDThumbnailId());
            entities.add(entity);
        }
        return entities;
    }
}
