/*
 * Runs a message-edit request off the main thread and reports the outcome through a
 * caller-supplied callback. sendMessageEdit hands requestMessageEdit to RxUtils together with the
 * HTTP executor. requestMessageEdit executes MsgEditDataRequest synchronously and ends each path
 * by emitting a JSONObject and completing. The observer ties its subscription to the hosting
 * screen, then maps the JSON "success" flag onto the callback.
 */
package com.galvonex.im.chat.present;

import android.content.Context;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.MsgEditDataRequest;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class ChatMsgEditPresent {


    /**
     * On success object is null. Otherwise it is the server JSON, an object holding only an
     * "error" message, or an empty object when the request threw.
     */
    public interface IRequestMessageEditCallBack {

        void onMessageEditResult(boolean success, JSONObject object);
    }


    /**
     * fgActivity is used only to tie the subscription to a screen. If it is a
     * FullScreenInputActivity or a ChatActivity that has a composite disposable, the disposable is
     * added there, so clearing that composite disposes this request's delivery. Any other Context
     * leaves the subscription unmanaged.
     */
    public static void sendMessageEdit(Context fgActivity, String exLogIndexId, String mergeFromId, String eid, String msgId, IRequestMessageEditCallBack callBack) {
        RxUtils.subscribeOnExecutor(emitter -> {
                    requestMessageEdit(exLogIndexId, mergeFromId, eid, msgId, emitter);
                }, new Observer<JSONObject>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Failures while looking up the composite are logged and swallowed, so
                        // registering the disposable can never stop the request.
                        try {
                            if (fgActivity instanceof FullScreenInputActivity) {
                                if (((FullScreenInputActivity) fgActivity).getCompositeDisposable() != null) {
                                    ((FullScreenInputActivity) fgActivity).getCompositeDisposable().add(disposable);
                                }
                            } else if (fgActivity instanceof ChatActivity
                                    && ((ChatActivity) fgActivity).getCompositeDisposable() != null) {
                                ((ChatActivity) fgActivity).getCompositeDisposable().add(disposable);
                            }
                        } catch (Throwable e) {
                            YZJLog.errorDefault("doMessageEdit getCompositeDisposable e: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(@NotNull JSONObject jsonObject) {
                        try {
                            YZJLog.debugDefault("load request setMessageEdit: " + jsonObject);
                            // A missing "success" key counts as failure because of the false
                            // default. So the empty object from the catch path, and the error-only
                            // object from the transport-failure path, both reach the callback as
                            // failures.
                            if (jsonObject.optBoolean("success", false)) {
                                callBack.onMessageEditResult(true, null);
                            } else {
                                callBack.onMessageEditResult(false, jsonObject);
                            }
                        } catch (Exception e) {
                            YZJLog.errorDefault("load request doMessageEdit e: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }, OCDThreadUtils.INSTANCE.getHttpExecutorService()
        );

    }


    /**
     * Called from the emitter lambda that RxUtils runs with the HTTP executor, which is why a
     * blocking executeSync is used. The request's listener is null because the result is read from
     * the returned Response instead.
     */
    private static void requestMessageEdit(String exLogIndexId, String mergeFromId, String eid, String msgId, ObservableEmitter emitter) throws Exception {
        try {
            MsgEditDataRequest request = new MsgEditDataRequest(null);
            request.setParams(exLogIndexId, mergeFromId, eid, msgId);
            Response<JSONObject> response = NetManager.getInstance().executeSync(request);
            if (response != null && response.isSuccess()) {
                JSONObject jsonResult = response.getResult();
                YZJLog.debugDefault("load request setMessageEdit: " + jsonResult);
                // On a business-level failure, the errorCode, the im_msgEdit module and the
                // request URL are passed to the error-code helper. The message it returns is
                // stored under "error". For example, {"success":false,"errorCode":N} gains an
                // "error" string before it is emitted.
                if (!jsonResult.optBoolean("success", false)) {
                    jsonResult.put("error",HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_msgEdit,null,jsonResult.optInt("errorCode"),request.getUrl(),new ArrayList<>()));
                }
                emitter.onNext(jsonResult);
                emitter.onComplete();
            } else {
                // On transport failure, the SDK error message is wrapped in a new object whose
                // only key is "error". It has no "success" key, so the observer reports a failure.
                String msg = response.getError().getErrorMessage();
                emitter.onNext(new JSONObject().put("error", msg));
                emitter.onComplete();
            }
        } catch (Throwable e) {
            YZJLog.debugDefault("doRequestGetShortcutAppData: e " + e);
            emitter.onNext(new JSONObject());
            emitter.onComplete();
        }
    }


}
