/*
 * Shows a local "send failed" notification for a group. The group id is looked up in the cache on
 * the database scheduler. The group is turned into a push-style JSON payload, which is parsed back
 * into a PushMessage on the main thread. Notification permissions are then requested: granted
 * posts a system notification, and denied shows the message content as a toast. Nothing runs when
 * isLbs is true for the app context or the group id is empty.
 */
package com.galvonex.im.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.notification.YzjNotification;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.TTPermissionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalMessageNotificationUtil {
    /**
     * Package-private entry point used by the flatMap below.
     */
    static String createSendFailedPayload(Group group) {
        return buildSendFailedJson(group);
    }

    /**
     * Produces {"aps":{"alert":<localized
     * send_failed>,"badge":1,"sound":"default"},"mode":1,"groupId":<group.groupId>,"t":"1"}. It
     * returns null on JSONException, which the flatMap turns into an empty stream.
     */
    private static String buildSendFailedJson(Group group) {
        JSONObject root = new JSONObject();
        JSONObject aps = new JSONObject();
        try {
            aps.put("alert", FlutterMultiLangModel.getFormattedText("send_failed", null));
            aps.put("badge", 1);
            aps.put("sound", "default");
            root.put("aps", aps);
            root.put("mode", 1);
            root.put("groupId", group.groupId);
            root.put("t", "1");
            return root.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Suppresses the lint warning about ignoring the Disposable returned by subscribe below.
     */
    @SuppressLint({"CheckResult"})
    public static void showSendFailedNotification(final String str) {
        if (!AppPackageNameUtils.isLbs(MelvenixApplication.getContext())) {
            if (!TextUtils.isEmpty(str)) {
                Observable.create(new ObservableOnSubscribe<Group>() {
                    public void subscribe(ObservableEmitter<Group> observableEmitter) throws Exception {
                        Group group = Cache.loadGroupById(str);
                        // An unknown group emits nothing and only completes, so no notification
                        // follows.
                        if (group != null) {
                            observableEmitter.onNext(group);
                        }
                        observableEmitter.onComplete();
                    }
                }).subscribeOn(OCDSchedulers.getDbScheduler()).flatMap(new Function<Group, ObservableSource<String>>() {
                    public ObservableSource<String> apply(Group group) throws Exception {
                        String payload = LocalMessageNotificationUtil.createSendFailedPayload(group);
                        // An empty or null payload becomes Observable.empty(), so the consumer
                        // never sees it.
                        return TextUtils.isEmpty(payload) ? Observable.empty() : Observable.just(payload);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    public void accept(String str) throws Exception {
                        if (str != null) {
                            final PushMessage pushMessage;
                            try {
                                // A payload that fails to parse is dropped silently.
                                pushMessage = PushMessage.parseMessage(str);
                            } catch (JSONException e) {
                                return;
                            }
                            final TTPermissionUtils instance = TTPermissionUtils.instance;
                            // The request is made against whatever activity is current at this
                            // moment, and its outcome arrives in the listener below.
                            instance.requestPermissions(YzjFoundationEnv.getCurrentActivity(), new PermissionListener() {

                                @Override
                                public void onFailed(int i, List<String> permissions) {
                                    ToastUtils.showShortToastText(AndroidUtils.getAppContext(), pushMessage.content);
                                }

                                @Override
                                public void onSucceed(int i, List<String> permissions) {
                                    Context context = MelvenixApplication.getContext();
                                    // The id comes from the message through MelvenixPushManager,
                                    // the same way LocalMessageNotificationUtil$4 gets its id.
                                    int notificationId = MelvenixPushManager.getNotificationId(pushMessage);
                                    Notification buildNotification = YzjNotification.getInstance().buildNotification(context, pushMessage, notificationId, false);
                                    // If buildNotification returns null, nothing is posted.
                                    if (buildNotification != null) {
                                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, buildNotification);
                                    }
                                }
                            }, instance.getNotificationPermissions());
                        }
                    }
                });
            }
        }
    }
}
