/*
 * The SDK's meeting requests are sent over HttpClient. Each Api method builds a URL from a
 * UrlConstants path plus optional query pairs, and most also build a JSON body. callback() parses
 * the reply into a BaseEntity subclass and calls a Result lambda with either the entity or an
 * error type and message. Most lambdas pass the outcome on to the presenter's handle* methods. The
 * presenter is looked up again on each reply through getPresenter, so the current one receives it.
 */
package com.oplus.ortc.meeting.manager;

import com.oplus.ortc.meeting.base.BaseEntity;
import com.oplus.ortc.meeting.baselib.util.JsonUtils;
import com.oplus.ortc.meeting.baselib.util.Logger2;
import com.oplus.ortc.meeting.bean.MeetInfo;
import com.oplus.ortc.meeting.bean.UserInfo;
import com.oplus.ortc.meeting.network.HttpClient;
import com.oplus.ortc.meeting.network.JsonCallback;
import com.oplus.ortc.meeting.util.AppContextHolder;
import com.oplus.ortc.meeting.util.MeetingUtils2;
import com.oplus.ortc.meeting.util.UrlConstants;

import android.net.Uri;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the meeting SDK's entry points to the meeting server. Every reply, or failure, goes
 * back through the presenter's handle* calls; a failure carries its OMeetNetErrorType and message.
 */
class OMeetManagerModel {
    private static final String TAG = "OMeetManagerModel";

    private final MeetManagerPresenter presenter;

    OMeetManagerModel(MeetManagerPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Each reply shape has its own non-generic subclass, giving JsonUtils.fromJson a concrete
     * class to parse into.
     */
    public static class CheckIdResponse extends BaseEntity<List<MeetInfo>> {
    }

    public static class MeetInfoResponse extends BaseEntity<MeetInfo> {
    }

    public static class UserInfoResponse extends BaseEntity<UserInfo> {
    }

    public static class EmptyResponse extends BaseEntity<Object> {
    }

    /**
     * onResponse passes a null error type and message, and onFailure passes a null response, so
     * lambdas branch on which is set.
     */
    interface Result<R> {
        void onResult(R response, OMeetNetErrorType errorType, String errorMsg);
    }

    /**
     * SocketTimeoutException is an IOException, so it must be tested first. Otherwise timeouts
     * would come out as NET_ERROR.
     */
    private static OMeetNetErrorType errorTypeOf(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return OMeetNetErrorType.TIME_OUT;
        }
        if (e instanceof IOException) {
            return OMeetNetErrorType.NET_ERROR;
        }
        return OMeetNetErrorType.UNKNOWN_ERROR;
    }

    private static <R extends BaseEntity> JsonCallback<R> callback(Class<R> type, Result<R> result) {
        return new JsonCallback<R>() {
            @Override
            public R onParseResponse(Call call, Response response) {
                try {
                    // A non-2xx reply such as 500 becomes IOException("HTTP 500"), which
                    // errorTypeOf maps to NET_ERROR with the message "HTTP 500".
                    if (!response.isSuccessful()) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return null;
                    }
                    // A reply without a body is parsed as an empty string.
                    String body = response.body() == null ? "" : response.body().string();
                    R parsed = JsonUtils.fromJson(body, type);
                    // A null parse is reported as a failure; IllegalStateException maps to
                    // UNKNOWN_ERROR with the message "empty reply".
                    if (parsed == null) {
                        onFailure(call, new IllegalStateException("empty reply"));
                    }
                    return parsed;
                } catch (Exception e) {
                    Logger2.error(TAG, e);
                    onFailure(call, e);
                    return null;
                }
            }

            @Override
            public void onResponse(R response) {
                result.onResult(response, null, null);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // String.valueOf turns a null exception message into the text "null", so lambdas
                // never get a null message on failure.
                result.onResult(null, errorTypeOf(e), String.valueOf(e.getMessage()));
            }
        };
    }

    /**
     * params are name/value pairs. A pair whose value is null is skipped, and an unpaired trailing
     * name is ignored. For example, url(LOGIN, "userInfo", null) adds no query.
     */
    private static String url(String path, String... params) {
        Uri.Builder builder = Uri.parse(MeetingUtils2.buildUrl(path, MeetingUtils2.getInterfaceInfo())).buildUpon();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                builder.appendQueryParameter(params[i], params[i + 1]);
            }
        }
        return builder.build().toString();
    }

    /**
     * A null user gives an empty JSON object instead of a missing field, so "user", "caller" and
     * callee entries are always objects.
     */
    private static JSONObject userJson(UserInfo user) throws JSONException {
        JSONObject json = new JSONObject();
        if (user != null) {
            json.put("userName", user.userName);
            json.put("displayName", user.displayName);
            json.put("openid", user.openid);
            json.put("eid", user.eid);
        }
        return json;
    }

    public Api getApi() {
        return new Api();
    }

    class Api {
        private OMeetManagerContract.Presenter view() {
            return presenter.getPresenter();
        }

        /**
         * The lambda ignores the error type and message; refreshUI gets the parsed entity or null.
         */
        void login(String token, String userInfo) {
            // Builds the body {"token": token} from a one-entry map.
            String body = new JSONObject(java.util.Collections.singletonMap("token", token)).toString();
            HttpClient.post(url(UrlConstants.LOGIN, "userInfo", userInfo), body,
                callback(UserInfoResponse.class, (response, type, msg) -> view().refreshUI(response)));
        }

        void login(String token, OMeetManagerContract.LoginCallback loginCallback) {
            String body = new JSONObject(java.util.Collections.singletonMap("token", token)).toString();
            // Failure skips the presenter and goes straight to loginCallback, if one was given.
            // Success goes to handleAuthLoginResult.
            HttpClient.post(url(UrlConstants.AUTH_LOGIN), body, callback(UserInfoResponse.class, (response, type, msg) -> {
                if (response == null) {
                    if (loginCallback != null) {
                        loginCallback.onFailed(msg, type);
                    }
                } else {
                    view().handleAuthLoginResult(response, loginCallback);
                }
            }));
        }

        void checkMeetingId(String meetId, OMeetManagerContract.CheckMeetCallback cb) {
            // checking is signalled before the request goes out, so the presenter hears of it
            // before any reply.
            view().checking();
            // This check is a request with roomId in the query, while the other calls post a JSON
            // body.
            HttpClient.request(url(UrlConstants.CHECK_MEETING_ID, "roomId", meetId),
                callback(CheckIdResponse.class, (response, type, msg) -> view().handleCheckIdResult(response, cb, type, msg)));
        }

        void checkPwd(String meetId, String password, int type, OMeetManagerContract.CheckMeetCallback cb) {
            view().checking();
            JSONObject body = new JSONObject();
            // If put fails, the error is only logged and the body is sent with whatever keys were
            // already added.
            try {
                body.put("roomId", meetId);
                body.put("password", password);
                body.put("type", type);
            } catch (JSONException e) {
                Logger2.error(TAG, e);
            }
            HttpClient.post(url(UrlConstants.CHECK_PWD), body.toString(), callback(MeetInfoResponse.class,
                (response, errorType, msg) -> view().handleCheckPwdResult(response, cb, errorType, msg)));
        }

        void joinMeet(OMeetConfigure configure, int type, OMeetManagerContract.JoinMeetCallback cb) {
            JSONObject body = new JSONObject();
            try {
                body.put("roomId", configure.getRoomId());
                body.put("password", configure.getRoomPassword());
                body.put("type", type);
                // The joining user comes from AppContextHolder, not from the configure.
                body.put("user", userJson(AppContextHolder.getUserInfo()));
            } catch (JSONException e) {
                Logger2.error(TAG, e);
            }
            HttpClient.post(url(UrlConstants.JOIN_MEET), body.toString(), callback(MeetInfoResponse.class,
                (response, errorType, msg) -> view().handleJoinMeetResult(response, cb, configure, errorType, msg)));
        }

        /**
         * The call id goes out under "roomId". Each callee is cast to UserInfo; a
         * ClassCastException is not caught here, only JSONException.
         */
        private JSONObject callBody(String callId, List<?> callees) {
            JSONObject body = new JSONObject();
            try {
                body.put("roomId", callId);
                JSONArray array = new JSONArray();
                if (callees != null) {
                    for (Object callee : callees) {
                        array.put(userJson((UserInfo) callee));
                    }
                }
                body.put("callees", array);
                body.put("caller", userJson(AppContextHolder.getUserInfo()));
            } catch (JSONException e) {
                Logger2.error(TAG, e);
            }
            return body;
        }

        void startCall(String callId, List calleeList, OMeetManagerContract.RTCCallCallback cb) {
            HttpClient.post(url(UrlConstants.START_CALL), callBody(callId, calleeList).toString(), callback(
                EmptyResponse.class, (response, type, msg) -> view().handleStartCallResult(response, cb, type, msg)));
        }

        void refuseCall(String callId, UserInfo callee, OMeetManagerContract.RTCCallCallback cb) {
            // refuse, query and delete wrap one callee in a list. A null callee becomes an empty
            // object in "callees".
            HttpClient.post(url(UrlConstants.REFUSE_CALL), callBody(callId, java.util.Collections.singletonList(callee))
                .toString(), callback(EmptyResponse.class,
                (response, type, msg) -> view().handleRefuseCallResult(response, cb, type, msg)));
        }

        /**
         * Only the entity reaches the presenter, so a failed query arrives as null with no reason.
         */
        void queryCall(String callId, UserInfo callee, OMeetManagerContract.RTCCallCallback cb) {
            HttpClient.post(url(UrlConstants.QUERY_CALL), callBody(callId, java.util.Collections.singletonList(callee))
                .toString(), callback(EmptyResponse.class,
                (response, type, msg) -> view().handleQueryCallResult(response, cb)));
        }

        void deleteCall(String callId, UserInfo callee, OMeetManagerContract.RTCCallCallback cb) {
            HttpClient.post(url(UrlConstants.DELETE_CALL), callBody(callId, java.util.Collections.singletonList(callee))
                .toString(), callback(EmptyResponse.class,
                (response, type, msg) -> view().handleDeleteCallResult(response, cb, type, msg)));
        }

        /**
         * If the user cannot be serialised, logout still posts the body "{}"; handleLogoutResult
         * gets null on failure.
         */
        void logout(UserInfo userInfo) {
            String body;
            try {
                body = userJson(userInfo).toString();
            } catch (JSONException e) {
                body = "{}";
            }
            HttpClient.post(url(UrlConstants.LOGOUT), body,
                callback(EmptyResponse.class, (response, type, msg) -> view().handleLogoutResult(response)));
        }
    }
}
