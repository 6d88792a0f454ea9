/*
 * Handles a round trip in which an external calendar app opens this app with a callback scheme,
 * the user authorizes, and a result code is sent back to that scheme. handleCalendarUri validates
 * the incoming link, and saveSourceScheme stores it both in memory and in AppPrefs.
 * showAuthorizeDialog builds the prompt and, on confirm, waits for the IM connection before
 * fetchSubWebUrl requests the web URL. Each reply goes through jumpWithCode, which builds the
 * reply link, clears the stored scheme and starts the calendar app. The stored scheme is shared
 * static state and counts as valid for five minutes after it is saved.
 */
package com.melvenix.android.present;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.present.bean.CalendarBean;
import com.melvenix.android.ui.activity.AppSchemeJumpActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.im.client.IMClient;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.INetCallback;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.thirdparty.GetCalendarWebUrlRequest;

import java.util.List;

public class SchemeForCalendarPresent {

    /**
     * Holds the whole incoming link as saved, not just its sourceScheme parameter; null or empty
     * means there is nothing to answer.
     */
    public static String sourceScheme;
    /**
     * Save time of sourceScheme in milliseconds, or -1 once it has been cleared; isSchemeExpired
     * compares against it.
     */
    public static long time;
    /**
     * Set as soon as loadCache runs, so prefs are read at most once per process, even when parsing
     * fails.
     */
    public static boolean loaded;

    static void requestWebUrl(Response.Listener listener) {
        fetchWebUrl(listener);
    }

    /**
     * A null listener is replaced by one that ignores both outcomes, so the request is still
     * enqueued on NetManager.
     */
    private static void fetchWebUrl(Response.Listener listener) {

        Response.Listener listener1 = listener;
        if (listener1 == null) {
            listener1 = new Response.Listener<GetCalendarWebUrlRequest.WebInfoResult>() {
                @Override
                protected void onSuccess(GetCalendarWebUrlRequest.WebInfoResult result) {
                }

                @Override
                protected void onFail(NetworkException e) {
                }
            };
        }
        GetCalendarWebUrlRequest getCalendarWebUrlRequest = new GetCalendarWebUrlRequest(listener1);
        NetManager.getInstance().enqueue(getCalendarWebUrlRequest);
    }

    public static String getSourceScheme() {
        loadCache();
        return sourceScheme;
    }

    /**
     * Fills sourceScheme and time from the JSON CalendarBean kept in AppPrefs. An empty pref or a
     * parse exception leaves the fields untouched. After that first load, changes go through
     * saveSourceScheme, which updates memory and prefs together.
     */
    private static void loadCache() {
        if (loaded) {
            return;
        }
        loaded = true;
        try {
            if (TextUtils.isEmpty(AppPrefs.getCalendarInfo())) {
                return;
            }
            CalendarBean calendarBean = JSON.parseObject(AppPrefs.getCalendarInfo(), CalendarBean.class);
            sourceScheme = calendarBean.sourceScheme;
            time = calendarBean.time;
        } catch (Exception e) {
        }
    }


    /**
     * 回传取消授权
     */
    public static boolean cancelScheme(Activity activity, AppSchemeJumpActivity.AppSchemeListener listener) {
        // Sends code 4, the same reply the dialog's cancel buttons send. When no valid scheme is
        // stored, nothing is sent and false is returned.
        if (isSchemeExpired()) {
            return false;
        }
        jumpWithCode(activity, 4, null);
        if (listener != null) {
            listener.onClose();
        }
        return true;
    }

    /**
     * 处理外部跳转到日程应用的url
     *
     * @return true 表示处理完成，并不一定就是请求到了接口
     */
    public static boolean handleCalendarUri(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return false;

        }
        // Only the schedule/getSubWebUrl path on the alnedex scheme and ort host, with a non-empty
        // sourceScheme query parameter, is accepted. Any other link returns false without saving
        // anything.
        List<String> pathSegments = uri.getPathSegments();

        // scheme: alnedex
        // host: ort
        // path: path 必须有两个索引
        if (pathSegments != null
                && "alnedex".equals(uri.getScheme())
                && "ort".equals(uri.getHost())
                && pathSegments.size() == 2
                && "schedule".equals(pathSegments.get(0))
                && "getSubWebUrl".equals(pathSegments.get(1))) {

            YZJLog.error("im-scheme", "uri = " + uri.toString());
            YZJLog.error("im-scheme", "param = " + uri.getQuery());
            String sourceScheme = uri.getQueryParameter("sourceScheme");
            //如果sourceScheme为null，说明没有成功解析到，不作数
            if (TextUtils.isEmpty(sourceScheme)) {
                return false;
            }
            // The whole link is stored rather than the parameter; jumpWithCode parses sourceScheme
            // out of it again when it replies.
            saveSourceScheme(activity, uri.toString());
            return true;
        }
        return false;
    }

    /**
     * True only in the main process with a logged-in account. When it is false,
     * showAuthorizeDialog sends the user to StartActivity instead.
     */
    public static boolean canLogin() {
        if (!EContactApplication.isMainProcess()) {
            YZJLog.infoWithTag("yzj-im", "IMClient login, not main process, return");
            return false;
        }

        if (!AccountUtil.isLoggedIn()) {
            YZJLog.infoWithTag("yzj-im", "IMClient login, not logged in, return");
            return false;
        }
        return true;
    }

    public static boolean isSchemeExpired() {
        loadCache();
        // For example, a scheme saved at T and checked at T plus 300001 ms exceeds 5 * 60 * 1000 =
        // 300000, so it is dropped from memory while the prefs copy stays. Math.abs also drops it
        // when the clock has moved back more than five minutes. A time of -1 skips this check.
        if (time != -1 && Math.abs(System.currentTimeMillis() - time) > 5 * 60 * 1000) {
            sourceScheme = null;// 5分钟有效！
        }
        return TextUtils.isEmpty(sourceScheme);
    }

    /**
     * Returns false, after calling netCallback with false, only when the scheme has expired.
     * Otherwise the request is started on the UI thread and true is returned at once. netCallback
     * later gets true on both success and failure, with the result only on success.
     */
    public static boolean fetchSubWebUrl(final Activity activity,
                                         final INetCallback netCallback) {
        if (isSchemeExpired()) {
            if (netCallback != null) {
                netCallback.onResult(false, null);
            }
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance().showLoading(activity, FlutterMultiLangModel.getFormattedText("loading_traceless_msg_im", null));
                requestWebUrl(new Response.Listener<GetCalendarWebUrlRequest.WebInfoResult>() {
                    @Override
                    protected void onSuccess(GetCalendarWebUrlRequest.WebInfoResult result) {
                        LoadingDialog.getInstance().dismissLoading();
                        // The server's status becomes the reply code and rawBody the reply text:
                        // it goes under subWebUrl when status is 0 and under msg otherwise.
                        jumpWithCode(activity, result.status, result.rawBody);
                        if (netCallback != null) {
                            netCallback.onResult(true, result);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        LoadingDialog.getInstance().dismissLoading();
                        // Server errors and error code 70000001 pass their own code and message
                        // back; every other failure is reported as code 3 with no text.
                        if (e instanceof ServerException) {
                            jumpWithCode(activity, e.getErrorCode(), e.getErrorMessage());
                        } else if (70000001 == e.getErrorCode()) {
                            jumpWithCode(activity, e.getErrorCode(), e.getErrorMessage());
                        } else {
                            jumpWithCode(activity, 3, null);

                        }
                        if (netCallback != null) {
                            netCallback.onResult(true, null);
                        }
                    }
                });
            }
        });
        return true;
    }

    /**
     * Code 2 is sent only while a valid scheme is stored.
     */
    public static void sendPendingResult(Activity activity) {
        if (!isSchemeExpired()) {
            jumpWithCode(activity, 2, null);
        }
    }

    /**
     * With no listener, or with a link that handleCalendarUri rejects, the stored scheme is
     * cleared and false is returned. When canLogin fails, StartActivity is opened on a cleared
     * stack, the dialog closes, and true is still returned.
     */
    public static boolean showAuthorizeDialog(final Activity activity, final AppSchemeJumpActivity.AppSchemeListener listener) {
        if (listener != null) {
            if (!handleCalendarUri(activity)) {
                //表示api调用不正确
                saveSourceScheme(activity, null);
                return false;
            }
            if (!canLogin()) {
                Intent intent = new Intent(activity, StartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                listener.onClose();
                return true;
            }
            View view = listener.inflateContainer(R.layout.act_app_scheme_calendar);
            view.findViewById(R.ViewId.app_scheme_btn_left).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    jumpWithCode(activity, 4, null);
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });

            view.findViewById(R.ViewId.tv_cancel_authorization).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    jumpWithCode(activity, 4, null);
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });

            view.findViewById(R.ViewId.tv_confirm_authorization).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a network, the tap only shows a toast and the dialog stays open.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        LoadingDialog.getInstance().dismissLoading();
                        ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("search_toast_tips_net_available", null));
                        return;
                    }

                    // Registered before ensureConnected is called. Once connected, the loading
                    // text is dismissed and fetchSubWebUrl runs, and the dialog closes when it
                    // reports back, even when the scheme has already expired.
                    IMClient.getInstance().setConnectionStatusListener(new IMClient.ConnectionStatusListener() {
                        @Override
                        public void onConnected() {
                            YZJLog.error("im-scheme", "请求sheme值");
                            LoadingDialog.getInstance().dismissLoading();
                            fetchSubWebUrl(activity, new INetCallback() {
                                @Override
                                public void onResult(boolean isSuc, Object obj) {
                                    if (listener != null) {
                                        listener.onClose();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDisconnected(int errorCode) {
                            // Error code 2 is only logged; any other disconnect sends code 1 back.
                            // Both paths close the dialog.
                            if (errorCode == 2) {
                                YZJLog.error("im-scheme", "errorCode = " + errorCode);
                            } else {
                                jumpWithCode(activity, 1, null);
                            }
                            if (listener != null) {
                                listener.onClose();
                            }
                        }
                    });
                    LoadingDialog.getInstance().showLoading(activity, FlutterMultiLangModel.getFormattedText("oppo_logining_string", null));
                    YZJLog.error("im-scheme", "notifyConnectAndLogin");
                    IMClient.getInstance().ensureConnected();

                }
            });
            return true;
        }
        saveSourceScheme(activity, null);
        return false;
    }

    /**
     * With a null or finishing activity, nothing is written. A null scheme stores time -1, which
     * skips the age check, so the empty scheme alone makes isSchemeExpired return true.
     */
    public static void saveSourceScheme(final Activity context, String sourceScheme) {
        if (context == null || context.isFinishing()) {
            return;
        }

        CalendarBean calendarBean = new CalendarBean();
        calendarBean.sourceScheme = sourceScheme;
        calendarBean.time = sourceScheme == null ? -1 : System.currentTimeMillis();

        AppPrefs.setCalendarInfo(JSON.toJSONString(calendarBean));

        SchemeForCalendarPresent.sourceScheme = sourceScheme;
        time = sourceScheme != null ? System.currentTimeMillis() : -1;
    }

    public static boolean jumpWithCode(Activity activity, int statusCode, String subUrl) {
        // Example: for a stored link whose sourceScheme parameter is S, code 3 with text "a b"
        // gives S?msg=a%20b&code=3. With code 0, the text goes under subWebUrl instead, and with
        // no text only code=3 follows the question mark.
        if (isSchemeExpired()) {
            return false;
        }
        StringBuilder jumpUrl = new StringBuilder();
        Uri uri = Uri.parse(getSourceScheme());
        String sourceScheme = uri.getQueryParameter("sourceScheme");
        if (TextUtils.isEmpty(sourceScheme)) {
            return false;
        }
        jumpUrl.append(sourceScheme);
        jumpUrl.append("?");

        if (statusCode == 0) {
            if (!TextUtils.isEmpty(subUrl)) {
                jumpUrl.append("subWebUrl=");
                jumpUrl.append(Uri.encode(subUrl));
                jumpUrl.append("&");
            }
        } else {
            if (!TextUtils.isEmpty(subUrl)) {
                jumpUrl.append("msg=");
                jumpUrl.append(Uri.encode(subUrl));
                jumpUrl.append("&");
            }
        }
        jumpUrl.append("code=");
        jumpUrl.append(statusCode);
        YZJLog.error("im-scheme", "startSourceActivity jumpScheme = " + jumpUrl.toString());
        uri = Uri.parse(jumpUrl.toString());

        // When the activity is not finishing, the scheme is cleared before the app is started, so
        // later calls find it expired and send nothing.
        saveSourceScheme(activity, null);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Only the calendar app gets the answer, not whichever app claims the link's scheme.
        intent.setPackage("com.coloros.calendar");
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MelvenixApplication.getContext().startActivity(intent);
        return true;
    }


}
