/*
 * Static helpers for conversation classifies. They map classify ids to display entities, build the
 * filter list with localized names, and run NetManager requests to fetch, delete, rename, sort and
 * assign groups. Fetch results are written to ClassifyTypeDataHelper and announced on
 * BusProvider's bus with ClassifyTypeChangeEvent or GroupClassifyChangeEvent. A static flag, set
 * by a request zipped into fetchClassifyTypeList, decides whether ecosphere classifies appear in
 * getClassifyList, so that list depends on an earlier fetch in the same process. Delete, assign,
 * sort and rename results reach their callbacks on the Android main thread.
 */
package com.galvonex.im.group.filter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.ecosystem.data.EcoEntryController;
import com.galvonex.ecosystem.request.IsShowEcoGroupChatRequest;
import com.galvonex.im.group.filter.cache.ClassifyTypeDataHelper;
import com.galvonex.im.group.filter.event.ClassifyTypeChangeEvent;
import com.galvonex.im.group.filter.event.GroupClassifyChangeEvent;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DeleteClassifyRequest;
import com.galvonex.request.GetClassifyGroupList;
import com.galvonex.request.GetSortClassifyTypeListRequest;
import com.galvonex.request.SetGroupClassifyV2Request;
import com.galvonex.request.SortClassifyRequest;
import com.galvonex.request.UpdateClassifyRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class GroupClassifyManager {

    public interface CallBack {
        void onSuccess(List<String> groupList);
    }

    public interface DeleteCallBack {
        void onDeleted(boolean result);
    }

    public interface UpdateCallBack {
        void onUpdated(boolean result, String errmsg);
    }

    /**
     * Starts false and is set only when the ecosystem response in fetchClassifyTypeList succeeds
     * with a result; getClassifyList reads it to include or drop ecosphere entries.
     */
    private static boolean showGroupChatByNative;

    /**
     * An empty id returns without a request and without calling back. Otherwise the callback gets
     * the response's success flag.
     */
    public static void deleteClassify(String classifyId, final DeleteCallBack callBack) {
        if (TextUtils.isEmpty(classifyId)) {
            return;
        }
        DeleteClassifyRequest request = new DeleteClassifyRequest(null);
        request.setParam(classifyId);
        NetManager.getInstance().observe(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<DeleteClassifyRequest.Response>>() {
            @Override
            public void accept(Response<DeleteClassifyRequest.Response> responseResponse) throws Exception {
                if (callBack != null) {
                    callBack.onDeleted(responseResponse.isSuccess());
                }
            }
        });
    }

    /**
     * Ids "0" to "8" build a fresh entity with a localized name. Any other id is looked up in the
     * local store and may come back null if it is not stored there. A stored entity whose source
     * is ecosphere has its name replaced with the localized organization text.
     */
    public static GroupClassifyEntity getClassifyEntity(String classifyId) {
        GroupClassifyEntity classifyEntity = null;
        if (TextUtils.equals(classifyId, "0")) {//全部
            classifyEntity = new GroupClassifyEntity("0", FlutterMultiLangModel.getFormattedText("show_all_message", null), false);
        } else if (TextUtils.equals(classifyId, "1")) {//未读
            classifyEntity = new GroupClassifyEntity("1", FlutterMultiLangModel.getFormattedText("show_unread_message", null), false);
        } else if (TextUtils.equals(classifyId, "2")) {//重要
            classifyEntity = new GroupClassifyEntity("2", FlutterMultiLangModel.getFormattedText("show_import_group", null), false);
        } else if (TextUtils.equals(classifyId, "3")) {//添加
            classifyEntity = new GroupClassifyEntity("3", FlutterMultiLangModel.getFormattedText("add", null), false);
        } else if (TextUtils.equals(classifyId, "4")) {//单聊
            classifyEntity = new GroupClassifyEntity("4", FlutterMultiLangModel.getFormattedText("group_single_chat", null), false);
        } else if (TextUtils.equals(classifyId, "5")) {//讨论组
            classifyEntity = new GroupClassifyEntity("5", FlutterMultiLangModel.getFormattedText("group_multi_chat", null), false);
        } else if (TextUtils.equals(classifyId, "8")) {//生态圈
            classifyEntity = new GroupClassifyEntity("8", FlutterMultiLangModel.getFormattedText("group_organization", null), false);
        } else if (TextUtils.equals(classifyId, "6")) {//特别关注 固定
            classifyEntity = new GroupClassifyEntity("6", FlutterMultiLangModel.getFormattedText("group_class_special_attention", null), false);
        } else if (TextUtils.equals(classifyId, "7")) {//公众号 固定
            classifyEntity = new GroupClassifyEntity("7", FlutterMultiLangModel.getFormattedText("group_class_public_account", null), false);
        } else {//后台下发的 正常的分类
            classifyEntity = ClassifyTypeDataHelper.getInstance().getClassifyById(classifyId);
            if (classifyEntity != null && GroupFilterConstant.isEcosphere(classifyEntity.source)) {// 外部群
                classifyEntity.name = FlutterMultiLangModel.getFormattedText("group_organization", null);
            }
        }
        return classifyEntity;
    }

    /**
     * Passing true omits the synthetic "all" entry with id "0". Stored entities with an ecosphere
     * source are included only when the native flag is set. Built-in sources are renamed to
     * localized text unless the app language is Chinese, and custom entries keep their names. For
     * example, with the flag off and filterAll false, stored [unread, ecosphere, custom] gives
     * [all, unread, custom].
     */
    public static List<GroupClassifyEntity> getClassifyList(boolean filterAll/*是否过滤顶部全部分类*/) {
        List<GroupClassifyEntity> entities = new ArrayList<>();
        if (!filterAll) {
            //增加全部分类
            GroupClassifyEntity all = new GroupClassifyEntity("0", FlutterMultiLangModel.getFormattedText("all", null), false, GroupFilterConstant.DEFAULT_ALL_VALUE);
            entities.add(all);
        }
        //正常的全部分类
        List<GroupClassifyEntity> classifyEntities = ClassifyTypeDataHelper.getInstance().getClassifyList();
        if (classifyEntities != null && classifyEntities.size() > 0) {
            for (GroupClassifyEntity entity : classifyEntities) {
                if (GroupFilterConstant.isEcosphere(entity.source)) {//外部群
                    if (showGroupChatByNative) {
                        entity.name = FlutterMultiLangModel.getFormattedText("group_organization", null);
                        entities.add(entity);
                    }
                } else if (GroupFilterConstant.isUnread(entity.source)) {
                    if (!AppLanguageManager.isChinese()) {
                        entity.name = FlutterMultiLangModel.getFormattedText("show_unread_message", null);
                    }
                    entities.add(entity);
                } else if (GroupFilterConstant.isImportant(entity.source)) {
                    if (!AppLanguageManager.isChinese()) {
                        entity.name = FlutterMultiLangModel.getFormattedText("show_import_group", null);
                    }
                    entities.add(entity);
                } else if (GroupFilterConstant.isGroup(entity.source)) {
                    if (!AppLanguageManager.isChinese()) {
                        entity.name = FlutterMultiLangModel.getFormattedText("group_multi_chat", null);
                    }
                    entities.add(entity);
                } else if (GroupFilterConstant.isSingle(entity.source)) {
                    if (!AppLanguageManager.isChinese()) {
                        entity.name = FlutterMultiLangModel.getFormattedText("group_single_chat", null);
                    }
                    entities.add(entity);
                } else if (GroupFilterConstant.isRobot(entity.source)) {
                    if (!AppLanguageManager.isChinese()) {
                        entity.name = FlutterMultiLangModel.getFormattedText("group_robot_robot", null);
                    }
                    entities.add(entity);
                } else if (GroupFilterConstant.isSubscribe(entity.source)) {
                    if (!AppLanguageManager.isChinese()) {
                        entity.name = FlutterMultiLangModel.getFormattedText("title_public_account_kingdee", null);
                    }
                    entities.add(entity);
                } else if (GroupFilterConstant.isAppMsg(entity.source)) {
                    if (!AppLanguageManager.isChinese()) {
                        entity.name = FlutterMultiLangModel.getFormattedText("title_public_app_account_kingdee", null);
                    }
                    entities.add(entity);
                } else if (GroupFilterConstant.isMsgBox(entity.source)) {
                    if (!AppLanguageManager.isChinese()) {
                        entity.name = FlutterMultiLangModel.getFormattedText("title_chat_box_folded_group", null);
                    }
                    entities.add(entity);
                } else if (GroupFilterConstant.isNotDisturb(entity.source)) {
                    if (!AppLanguageManager.isChinese()) {
                        entity.name = FlutterMultiLangModel.getFormattedText("title_do_not_disturb_folded_group", null);
                    }
                    entities.add(entity);
                } else {
                    entities.add(entity);
                }
            }
        }
        return entities;
    }

    /**
     * zip waits for both responses, so the native flag is set before the classify list is saved
     * and the change event is posted. Only the type-list response moves downstream. A noticTime of
     * 0 leaves the stored notifyClassify timestamp untouched, and any exception while saving is
     * logged.
     */
    @SuppressLint("CheckResult")
    public static void fetchClassifyTypeList(final long noticTime) {
        GetSortClassifyTypeListRequest typeListRequest = new GetSortClassifyTypeListRequest(
            null);
        IsShowEcoGroupChatRequest isShowEcoGroupChatRequest = new IsShowEcoGroupChatRequest(null);
        Observable
            .zip(NetManager.getInstance().observe(typeListRequest),
                NetManager.getInstance().observe(isShowEcoGroupChatRequest),
                new BiFunction<Response<GetSortClassifyTypeListRequest.Response>, Response<EcoEntryController>, Response<GetSortClassifyTypeListRequest.Response>>() {
                @NonNull
                @Override
                public Response<GetSortClassifyTypeListRequest.Response> apply(
                    @NonNull Response<GetSortClassifyTypeListRequest.Response> responseResponse,
                    @NonNull Response<EcoEntryController> integerResponse) throws Exception {
                    if (integerResponse.isSuccess() && integerResponse.getResult() != null) {
                        EcoEntryController data = integerResponse.getResult();
                        setShowGroupChatByNative(data.isShowGroupChatByNative());
                    }
                    return responseResponse;
                }
            })
            .subscribe(new Consumer<Response<GetSortClassifyTypeListRequest.Response>>() {
                @Override
                public void accept(Response<GetSortClassifyTypeListRequest.Response> resp) {
                    try {
                        if (resp.isSuccess() && resp.getResult() != null) {
                            AppPrefs.getInstance().putBoolean("fetch_group_filter", false);
                            if (noticTime != 0)
                                TeamPrefs.setLong("notifyClassify", noticTime);
                            //刷新DB中的分类列表
                            ClassifyTypeDataHelper.getInstance().updateClassifyList(resp.getResult().classifyList);
                            ClassifyTypeChangeEvent event = new ClassifyTypeChangeEvent();
                            BusProvider.getBus().post(event);
                        }
                    } catch (Exception e) {
                        YZJLog.errorDefault("GroupClassifyManager#getClassifyTypeList#exception:" + e);
                    }
                }
            });
    }

    /**
     * An empty id returns at once. The type list is refreshed as well, with 0 so its own timestamp
     * is kept. On success the groups are saved under the classify id from the response, and
     * notifyGroupClassify is set to noticTime even when it is 0.
     */
    public static void fetchClassifyGroupList(final String classifyId, final long noticTime, final CallBack callBack) {
        if (TextUtils.isEmpty(classifyId))
            return;
        fetchClassifyTypeList(0);
        GetClassifyGroupList newsGroupListRequest = new GetClassifyGroupList(null);
        newsGroupListRequest.setParam(classifyId, 0);
        NetManager.getInstance()
            .observe(newsGroupListRequest)
            .flatMap(new Function<Response<GetClassifyGroupList.Response>, ObservableSource<List<String>>>() {
                @Override
                public ObservableSource<List<String>> apply(
                    Response<GetClassifyGroupList.Response> resp) throws Exception {
                    if (resp.isSuccess() && resp.getResult() != null) {
                        //记录群分类的修改时间戳
                        TeamPrefs.setLong("notifyGroupClassify", noticTime);
                        ClassifyTypeDataHelper.getInstance().saveClassifyGroups(resp.getResult().groups, resp.getResult().classifyId);
                    }
                    return Observable
                        .create(new ObservableOnSubscribe<List<String>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<String>> emitter)
                                throws Exception {
                                // When the response has no groupIds, the stream completes without
                                // emitting, so neither the event nor the callback runs.
                                if (resp.getResult() != null
                                    && resp.getResult().groupIds != null) {
                                    emitter.onNext(resp.getResult().groupIds);
                                }
                                emitter.onComplete();
                            }
                        });
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<String>>() {
                @Override
                public void accept(List<String> strings) throws Exception {
                    //如果是当前已经是所选的分类,则抛出事件,刷新界面
                    if (TextUtils.equals(TeamPrefs.getShellConfigOne(), classifyId)) {
                        GroupClassifyChangeEvent event = new GroupClassifyChangeEvent();
                        event.forceRefresh = true;
                        BusProvider.getBus().post(event);
                    }
                    if (callBack != null) {
                        callBack.onSuccess(strings);
                    }
                }
            });
    }

    /**
     * Resolves the stored classify id through getClassifyEntity, so it can return null for an id
     * missing from the local store.
     */
    public static GroupClassifyEntity getCurrentClassify() {
        String classifyId = TeamPrefs.getShellConfigOne();
        return getClassifyEntity(classifyId);
    }

    /**
     * 是否是在普通分类中
     */
    public static boolean isNormalClassify() {
        String classifyId = TeamPrefs.getShellConfigOne();
        return !TextUtils.equals(classifyId, "0")//全部
               && !GroupFilterConstant.isUnread(TeamPrefs.getShellConfigTwo())//未读
               && !GroupFilterConstant.isImportant(TeamPrefs.getShellConfigTwo())//重要
               && !GroupFilterConstant.isSingle(TeamPrefs.getShellConfigTwo())//单聊
               && !GroupFilterConstant.isGroup(TeamPrefs.getShellConfigTwo())//讨论组
               && !GroupFilterConstant.isEcosphere(TeamPrefs.getShellConfigTwo())//外部群
               && !TextUtils.equals(classifyId, "6")//特殊关注
               && !TextUtils.equals(classifyId, "7")//订阅号
               && !GroupFilterConstant.isRobot(TeamPrefs.getShellConfigTwo()) //机器人
               && !GroupFilterConstant.isSubscribe(TeamPrefs.getShellConfigTwo()) //订阅号
               && !GroupFilterConstant.isAppMsg(TeamPrefs.getShellConfigTwo()) // 应用消息
               && !GroupFilterConstant.isNotDisturb(TeamPrefs.getShellConfigTwo()) // 免打扰
               && !GroupFilterConstant.isMsgBox(TeamPrefs.getShellConfigTwo()); // 折叠消息
    }

    /**
     * Unlike the sort and rename helpers, this does not check callBack for null, so
     * setGroupClassify needs a non-null callback.
     */
    private static void notifySetResult(UpdateCallBack callBack, Response<?> resp) throws Exception {
        callBack.onUpdated(resp.isSuccess(), resp.getError().getErrorMessage());
    }

    @SuppressLint("CheckResult")
    public static void setGroupClassify(List<SetGroupClassifyV2Request.RequestBean> bean, UpdateCallBack callBack) {
        if (bean == null || bean.size() <= 0) {
            return;
        }
        SetGroupClassifyV2Request setGroupClassifyRequest = new SetGroupClassifyV2Request(null);
        setGroupClassifyRequest.setParam(bean);
        NetManager.getInstance().observe(setGroupClassifyRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(
            resp -> notifySetResult(callBack, resp));
    }

    private static void notifySortResult(UpdateCallBack callBack, Response<?> resp) throws Exception {
        if (callBack != null) {
            callBack.onUpdated(resp.isSuccess(), resp.getError().getErrorMessage());
        }
    }

    /**
     * Sends the list in the given order and reports the outcome on the main thread; a null
     * callBack is allowed.
     */
    public static void sortClassify(List<GroupClassifyEntity> beans, UpdateCallBack callBack) {
        SortClassifyRequest sortClassifyRequest = new SortClassifyRequest(null);
        sortClassifyRequest.setParam(beans);
        NetManager.getInstance().observe(sortClassifyRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(
                resp -> notifySortResult(callBack, resp));
    }

    /**
     * Package-visible setter for the static flag, called from the zip in fetchClassifyTypeList.
     */
    static void setShowGroupChatByNative(boolean isShowGroupChatByNative) {
        showGroupChatByNative = isShowGroupChatByNative;
    }

    private static void notifyUpdateResult(UpdateCallBack callBack, Response<?> resp) throws Exception {
        if (callBack != null) {
            callBack.onUpdated(resp.isSuccess(), resp.getError().getErrorMessage());
        }
    }

    /**
     * A blank id or name returns silently, with no request and no callback.
     */
    public static void updateClassify(String classifyId, String classifyName, UpdateCallBack callBack) {
        if (TextUtils.isEmpty(classifyId) || TextUtils.isEmpty(classifyName)) {
            return;
        }
        UpdateClassifyRequest updateClassifyRequest = new UpdateClassifyRequest(null);
        updateClassifyRequest.setParam(classifyId, classifyName);
        NetManager.getInstance().observe(updateClassifyRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(
                resp -> notifyUpdateResult(callBack, resp));
    }

}
