/*
 * Sends chat messages to the favorites service and reports the outcome on the main thread.
 * collectMessages handles a batch from one group and hands a single item to collectMessage.
 * collectMessageWithParams and collectLocalMessage each build a one-message FavoriteRequest, and
 * collectLocalMessage first loads the message from the local cache by group and message id. Every
 * path reads the source group's name and type from Cache and stamps them on the request. It then
 * subscribes through NetManager and registers the subscription with the calling activity's
 * CompositeDisposable when there is one. On success, a given callback replaces the success toast,
 * and notifyCollected receives the collected messages.
 */
package com.galvonex.im.msg;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.base.BaseActivity;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.FavoriteRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteManager {

    /**
     * 消息收藏成功后的处理
     */
    static void notifyCollected(List<RecMessageItem> messages) {
        // Called from the success branch of every collect path, on the main thread.
        handleCollected(messages);
    }

    /**
     * 收藏成功后的后续处理,目前为空
     */
    private static void handleCollected(List<RecMessageItem> messages) {

    }

    /**
     * 移除oriPath等本地字段
     */
    private static RecMessageItem removeLocalParams(RecMessageItem item) {
        // Edits the given item in place and returns that same instance, so the caller's item loses
        // these keys too. If paramJson is empty or not valid JSON, it is left as is. For example,
        // {"oriPath":"/a.jpg","width":10,"url":"u"} becomes {"url":"u"}.
        String paramJson = item.paramJson;
        if (!TextUtils.isEmpty(paramJson)) {
            try {
                JSONObject jsonObject = new JSONObject(paramJson);
                if (jsonObject.has("oriPath")) {
                    jsonObject.remove("oriPath");
                }
                if (jsonObject.has("sendOriginImg")) {
                    jsonObject.remove("sendOriginImg");
                }
                if (jsonObject.has("msgType")) {
                    jsonObject.remove("msgType");
                }
                if (jsonObject.has("width")) {
                    jsonObject.remove("width");
                }
                if (jsonObject.has("height")) {
                    jsonObject.remove("height");
                }
                paramJson = jsonObject.toString();
            } catch (JSONException e) {
                //ig
            }
        }
        item.paramJson = paramJson;
        return item;
    }

    /**
     * 收藏多个消息,只有一条时按单条收藏
     *
     * @param queMessages     收藏的消息队列
     * @param groupId         群id
     */
    public static void collectMessages(final Context context, final List<RecMessageItem> queMessages, String groupId, String orgId, String appId, final FavoriteMsgCallBack favoriteMsgCallBack) {
        // A null list or an empty groupId fails at once with a toast, and no request is sent.
        if (queMessages != null && !TextUtils.isEmpty(groupId)) {
            if (queMessages.size() == 1) {
                // collectMessage passes null for orgId and appId, so the values given here are not
                // sent for one message. That path also applies the failed-status check and strips
                // local params.
                collectMessage(context, queMessages.get(0), favoriteMsgCallBack);
                return;
            }
            String groupName = "";
            int groupType = 0;
            FavoriteRequest favoriteRequest;
            Group g = Cache.loadGroupById(groupId);
            if (g != null) {
                // Unlike the single-message paths, the group name is sent here for any group type.
                // A group missing from the cache leaves an empty name and type 0.
                groupName = g.groupName;
                groupType = g.groupType;
            }
            favoriteRequest = new FavoriteRequest(null);
            favoriteRequest.setParam(queMessages, groupId, orgId, appId);
            favoriteRequest.setSourceGroupProperties(groupName, groupType);
            // The result is delivered on the main thread so the toasts and the callback run on the
            // UI thread. Only an onNext consumer is given, so a stream error goes to RxJava's
            // global error handler rather than to the fail toast.
            Disposable disposable = NetManager.getInstance().observe(favoriteRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<FavoriteRequest.Response>>() {
                        @Override
                        public void accept(Response<FavoriteRequest.Response> response) throws Exception {
                            // A null response and an unsuccessful one show the same fail toast.
                            if (response != null) {
                                if (response.isSuccess()) {
                                    if (favoriteMsgCallBack != null) {
                                        favoriteMsgCallBack.onCollectSuccess();
                                    } else {
                                        ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("success_collect", null));
                                    }
                                    notifyCollected(queMessages);
                                } else {
                                    ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("fail_collect", null));
                                }
                            } else {
                                ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("fail_collect", null));
                            }
                        }
                    });
            // The subscription is added to the activity's CompositeDisposable only when the
            // context is a BaseActivity that has one. Otherwise it is not tracked.
            if (context instanceof BaseActivity) {
                CompositeDisposable compositeDisposable = ((BaseActivity) context).getCompositeDisposable();
                if (compositeDisposable != null) {
                    compositeDisposable.add(disposable);
                }
            }
        } else {
            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("collection_fail", null));
        }
    }


    /**
     * 收藏单个消息
     *
     * @param queMsg  收藏的消息
     */
    public static void collectMessage(final Context context, final RecMessageItem queMsg, final FavoriteMsgCallBack favoriteMsgCallBack) {
        collectMessageWithParams(context, queMsg, null, null, favoriteMsgCallBack);
    }

    /**
     * 收藏单个消息
     *
     * @param item           收藏的消息
     * @param orgId          orgId
     * @param appId          appId
     * @param favoriteMsgCallBack 回调
     */
    public static void collectMessageWithParams(final Context context, final RecMessageItem item, String orgId, String appId, final FavoriteMsgCallBack favoriteMsgCallBack) {
        RecMessageItem queMsg = item;
        if (queMsg == null) {
            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("fail_collect", null));
            return;
        }
        // 发送失败的消息不能收藏
        if (queMsg.status == 5) {
            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("send_fail_cannot_collection", null));
            return;
        }
        String groupId = queMsg.groupId;
        String groupName = "";
        int groupType = 0;
        FavoriteRequest favoriteRequest;
        // The group id comes from the message itself. The group name is sent only when the group
        // type is 2; otherwise it stays empty, while the type is still sent.
        Group g = Cache.loadGroupById(groupId);
        if (g != null) {
            groupType = g.groupType;
            if (groupType == 2) {
                groupName = g.groupName;
            }
        }
        favoriteRequest = new FavoriteRequest(null);
        // Stripping changes the caller's item before setParam, so the request and the
        // notifyCollected list both see the cleaned paramJson.
        queMsg = removeLocalParams(queMsg);
        favoriteRequest.setParam(queMsg, orgId, appId);
        favoriteRequest.setSourceGroupProperties(groupName, groupType);
        // Gives the anonymous consumer a final reference to the stripped item for notifyCollected.
        final RecMessageItem finalItem = queMsg;
        Disposable disposable = NetManager.getInstance().observe(favoriteRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<FavoriteRequest.Response>>() {
                    @Override
                    public void accept(Response<FavoriteRequest.Response> response) throws Exception {
                        if (response != null) {
                            if (response.isSuccess()) {
                                if (favoriteMsgCallBack != null) {
                                    favoriteMsgCallBack.onCollectSuccess();
                                } else {
                                    ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("success_collect", null));
                                }
                                notifyCollected(Collections.singletonList(finalItem));
                            } else {
                                ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("fail_collect", null));
                            }
                        } else {
                            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("fail_collect", null));
                        }
                    }
                });
        if (context instanceof BaseActivity) {
            CompositeDisposable compositeDisposable = ((BaseActivity) context).getCompositeDisposable();
            if (compositeDisposable != null) {
                compositeDisposable.add(disposable);
            }
        }
    }


    /**
     * 收藏本地消息
     */
    public static void collectLocalMessage(final Context context, String groupId, String msgId) {
        // An empty id, or no cached message for the pair, gives the collection_fail toast. A
        // cached message in status 5 gets the send-failed toast instead.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("collection_fail", null));
            return;
        }
        RecMessageItem item = MsgCacheItem.loadMsg(groupId, msgId);
        if (item == null) {
            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("collection_fail", null));
        } else {
            // 发送失败的消息不能收藏
            if (item.status == 5) {
                ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("send_fail_cannot_collection", null));
                return;
            }
            // The item is stripped before the group lookup. The same cleaned item is what setParam
            // sends and what notifyCollected receives.
            final RecMessageItem queMsg = removeLocalParams(item);
            String groupName = "";
            int groupType = 0;
            FavoriteRequest favoriteRequest;
            Group g = Cache.loadGroupById(groupId);
            if (g != null) {
                groupType = g.groupType;
                if (groupType == 2) {
                    groupName = g.groupName;
                }
            }

            favoriteRequest = new FavoriteRequest(null);
            // This one-argument setParam carries no orgId or appId.
            favoriteRequest.setParam(queMsg);
            favoriteRequest.setSourceGroupProperties(groupName, groupType);
            Disposable disposable = NetManager.getInstance().observe(favoriteRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<FavoriteRequest.Response>>() {
                        @Override
                        public void accept(Response<FavoriteRequest.Response> response) throws Exception {
                            // This path takes no callback, so a success always shows the toast.
                            if (response != null) {
                                if (response.isSuccess()) {
                                    ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("success_collect", null));
                                    notifyCollected(Collections.singletonList(queMsg));
                                } else {
                                    ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("fail_collect", null));
                                }
                            } else {
                                ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("fail_collect", null));
                            }
                        }
                    });
            if (context instanceof BaseActivity) {
                CompositeDisposable compositeDisposable = ((BaseActivity) context).getCompositeDisposable();
                if (compositeDisposable != null) {
                    compositeDisposable.add(disposable);
                }
            }
        }
    }

    /**
     * Lets a caller replace the success toast with its own handling. Failures still show their
     * toasts whether or not a callback is given.
     */
    public interface FavoriteMsgCallBack {
        void onCollectSuccess();
    }
}
