/*
 * Receives call-invitation data messages from the HeyTap push SDK and turns each one into an
 * incoming-call screen. onCallkitMessageReceived parses the JSON content and drops a repeat of the
 * last seen meeting id. It then starts an RxJava chain on the IO scheduler: fetchPersonDetail
 * resolves the inviter from cache or a batch fetch, and after a one-second delay showIncomingCall
 * downloads the inviter's photo and hands the decoded bitmap to CallKitInit. The last meeting id
 * is the only state kept between messages, and other data messages are only logged.
 */
package com.melvenix.android.ui.push;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.heytap.msp.push.mode.CallkitDataMessage;
import com.heytap.msp.push.mode.EnhanceDataMessage;
import com.heytap.msp.push.service.EnhancedDataMessageService;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.ui.push.callkit.CallKitInit;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.tencent.bugly.network.BuglyListenerFactory;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.PersonDetailUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CallKitMessageDataService extends EnhancedDataMessageService {
    /**
     * Holds the meeting id of the last accepted message; it is null until the first one arrives.
     */
    private String currentMeetingId;

    private static void fetchPersonDetail(String userid, ObservableEmitter<PersonDetail> emitter) throws Exception {
        try {
            // The cache is checked first. On a miss, the person is requested by id with extSuffix
            // appended, and the cache is read again.
            PersonDetail detail = PersonDetailUtil.findCachedPersonDetail(userid);
            if (detail == null) {
                List<String> userIds = new LinkedList<>(Arrays.asList(userid + MelvenixConfiguration.extSuffix));
                ActivityIntentTools.fetchPersonsBatch(userIds, null);
                detail = PersonDetailUtil.findCachedPersonDetail(userid);
            }
            // When no detail is found nothing is emitted, so the subscriber never runs and no call
            // is shown.
            if (detail != null) {
                emitter.onNext(detail);
            }
        } catch (Exception e) {
            YZJLog.error("CallKitMessageDataService", "processCallkitMessage e" + e.getMessage());
        } finally {
            // Completing in finally ends the stream even when the lookup throws; the exception is
            // logged rather than passed downstream.
            emitter.onComplete();
        }

    }

    private static void showIncomingCall(String meetingId, CallkitDataMessage message, String userid, boolean useTrtcVoiceCall,
                                         PersonDetail personDetail) throws Exception {
        if (personDetail != null) {
            String userName = personDetail.getDisplayName();
            String photoUrl = personDetail.getPhotoUrl();
            YZJLog.error("CallKitMessageDataService", "processCallkitMessage currentThread.name :" + Thread.currentThread().getName());
            YZJLog.error("CallKitMessageDataService", "processCallkitMessage userName :" + userName + ",photoUrl:" + photoUrl);
            // A new client with 10-second connect and read timeouts, reporting its events to
            // Bugly, is built for each incoming call.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().eventListenerFactory(BuglyListenerFactory.getInstance());
            OkHttpClient mOkHttpClient = builder
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
            try {
                Request.Builder rb = new Request.Builder().url(photoUrl);
                // The openToken header is sent only to URLs that UrlUtils reports as internal.
                if (UrlUtils.isInternalUrl(photoUrl)) {
                    rb.header("openToken", AppSPConfigModule.getInstance().getOpenToken());
                }
                Request request = rb.build();
                Call call = mOkHttpClient.newCall(request);
                // This is a synchronous request wrapped for Firebase performance tracing, so the
                // IO thread running this subscriber waits for it.
                Response response =
                        FirebasePerfOkHttpClient.execute(call);
                if (response.isSuccessful() && response.body() != null) {
                    YZJLog.error("CallKitMessageDataService", "processCallkitMessage \u83b7\u53d6\u5934\u50cf\u6210\u529f:");
                    // bytes() reads the whole body and closes it. decodeByteArray returns null for
                    // data it cannot decode, and that null bitmap is still passed on.
                    byte[] bytes = response.body().bytes();
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // The call screen is shown only after the photo downloads successfully; a
                    // failed or throwing download only logs.
                    CallKitInit.getInstance().incomingCall(personDetail, meetingId, message.getMessageID(), userName, userid, bmp, useTrtcVoiceCall);
                } else {
                    YZJLog.error("CallKitMessageDataService", "processCallkitMessage \u83b7\u53d6\u5934\u50cf\u5931\u8d25:");
                    response.close();
                }
            } catch (Exception e) {
                YZJLog.error("CallKitMessageDataService", "processCallkitMessage \u83b7\u53d6\u5934\u50cf\u5931\u8d25 e:" + e.getMessage());
            }
        } else {
            YZJLog.error("CallKitMessageDataService", "processCallkitMessage personDetail == null");
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onCallkitMessageReceived(final CallkitDataMessage message) {
        super.onCallkitMessageReceived(message);
        YZJLog.error("CallKitMessageDataService", "processCallkitMessage content:" + message.toString());
        // Messages without an id or content are dropped, after the superclass has already received
        // them.
        if (StringUtils.isEmpty(message.getMessageID()) || StringUtils.isEmpty(message.getContent())) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            // optString yields an empty string for a missing key, and optBoolean yields false.
            final String userid = jsonObject.optString("inviteUserId");
            final String mettingId = jsonObject.optString("meetingId");
            jsonObject.optString("meetingType");
            jsonObject.optBoolean("muteRing");
            boolean useTrtcVoiceCall = jsonObject.optBoolean("useTrtcVoiceCall");
            YZJLog.error("CallKitMessageDataService", "processCallkitMessage meetingId:" + mettingId + ",currentMeetingId:" + currentMeetingId);
            // Only the most recent meeting id is remembered: a repeat of A is dropped, but the
            // sequence A, B, A shows A twice. Two messages lacking meetingId both read as an empty
            // string, so the second one is dropped.
            if (mettingId.equals(currentMeetingId)) {//过滤掉多次收到相同的推送消息
                return;
            } else {
                currentMeetingId = mettingId;
            }
            // The lookup runs on the IO scheduler, and a found detail reaches the subscriber one
            // second after it is emitted, again on an IO thread.
            Observable.<PersonDetail>create(emitter -> fetchPersonDetail(userid, emitter)).delay(1, TimeUnit.SECONDS).subscribeOn(OCDSchedulers.getIoScheduler()).
                    observeOn(OCDSchedulers.getIoScheduler())
                    .subscribe(personDetail -> {
                        showIncomingCall(mettingId, message, userid, useTrtcVoiceCall, personDetail);
                    });
        } catch (JSONException e) {
            // Malformed JSON is logged and the message ignored, and currentMeetingId keeps its
            // previous value.
            YZJLog.error("CallKitMessageDataService", "processCallkitMessage content:" + e.getMessage());
        }
    }


    @Override
    public void onMessageReceived(EnhanceDataMessage message) {
        // Other enhanced data messages are only logged.
        YZJLog.error("CallKitMessageDataService", "onMessageReceived content:" + message.getContent());
    }
}
