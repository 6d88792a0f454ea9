/*
 * Central entry point for opening apps and person or public-account pages, plus helpers for the
 * app list and admin state. openApp, openAppSimple and openAppWithWeb all lead into openAppModel.
 * It picks a route in priority order (admin detail page, installed package, mini app, URL scheme,
 * else remote resolution) and otherwise reaches launchPortalModel, which branches on the app type.
 * Person pages look in the local cache first and fall back to a network request whose result is
 * cached. navigatePerson then chooses chat, person info or public info by open type. The static
 * fetching flag is read by both refreshUserPanelApps and syncUserPanelApps, so a call made while a
 * panel-apps request is marked in flight returns early.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.event.xtapp.AppAdminChangeEvent;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.ui.activity.MyFileTmpActivity;
import com.melvenix.android.ui.model.AuthorityModel;
import com.dornemex.eas.eclite.message.PersonIsManagerDetailResponse;
import com.dornemex.eas.eclite.message.PublicAccountRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SendAdminMessageRequest;
import com.dornemex.eas.eclite.message.openserver.xtapp.UserPanelAppsReq;
import com.dornemex.eas.eclite.message.openserver.xtapp.UserPanelAppsResp;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountRequest;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.utils.PortalUtil;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.MiniApp;
import com.ocrm.im.R;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;
import com.galvonex.utils.DataDictionaryUtil;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.AppInfoService;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用统一打开工具类
 */
public class AppOperationsUtil {

    private static final String LOG_TAG = "AppOperationsUtil";

    /**
     * Marks a user panel apps request as in flight. It is set to true before sending, and set back
     * to false either in the async callback or after the blocking request returns.
     */
    private static AtomicBoolean fetching = new AtomicBoolean(false);

    /**
     * If the app type is within 1 to 5, the model goes straight to the callback. Otherwise the app
     * info is fetched by id and the remote model is passed on whatever the success flag.
     * Downstream, openAppModel and launchPortalModel handle a null model.
     */
    private static void resolveAppThen(PortalModel model, IGetSupportPortal callback) {
        if (!isUnsupportedAppType(model.getAppType())) {
            callback.onPortalResolved(model);
            return;
        }
        final AppInfoService infoService = new AppInfoService();
        infoService.fetchAppInfoFromNet(model.getAppId(), new AppInfoService.OnAppInfoListener() {
            @Override
            public void onAppInfoResult(boolean success, PortalModel remote, boolean isMultipleTask) {
                callback.onPortalResolved(remote);
            }
        });
    }

    /**
     * Hook consulted before a web page is opened. Returning true means the hook took over, and the
     * default openWeb call is skipped.
     */
    public interface InterceptorJumpWeb {
        /**
         * 是否拦截跳转
         */
        boolean intercept(Activity activity, WebParams.Builder params);
    }

    /**
     * Network path used by openPerson. No callback is attached.
     */
    private static void fetchPersonDetail(Activity a, String pid, int openAppType) {
        requestPersonDetail(a, pid, openAppType, null);
    }

    /**
     * 从服务器拉取 {@link PersonDetail} 并进行相应操作，若抓取失败则回调错误信息
     */
    public static void requestPersonDetail(Activity a, String pid, int openAppType, @Nullable Callback cb) {
        // If the response succeeds and carries a detail, the detail is cached with insertOrUpdate,
        // the person page is opened and the detail is reported. A successful response without a
        // detail reports (null, null), and a failed one reports (null, error). Navigation happens
        // only in the first case, and the callback is optional throughout.
        NetInterface.sendRequest(a, new PublicAccountRequest(pid), new PersonIsManagerDetailResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    final PersonDetail detail = ((PersonIsManagerDetailResponse) response).getPersonDetail();
                    if (detail != null) {
                        XTPersonDataHelper.getInstance().insertOrUpdate(detail);
                        openPersonWithType(a, detail, openAppType);
                        if (cb != null) {
                            cb.onResult(detail, null);
                        }
                    } else {
                        if (cb != null) {
                            cb.onResult(null, null);
                        }
                    }

                } else {
                    if (cb != null) {
                        cb.onResult(null, response.getError());
                    }
                }
            }
        });
    }

    /**
     * 打开人员详情，若本地不存在则从网络拉取
     */
    public static void openPersonById(Activity activity, String pid, int openAppType) {
        // Same as openPersonByIdWithCallback, without a callback.
        openCachedPerson(activity, pid, openAppType, null);
    }

    /**
     * 打开人员详情，若本地不存在则从网络拉取，结果通过回调返回
     */
    public static void openPersonByIdWithCallback(Activity activity, String pid, int openAppType, @Nullable Callback cb) {
        openCachedPerson(activity, pid, openAppType, cb);
    }

    /**
     * Opens the public info page. A cached detail opens directly. Otherwise the detail is fetched
     * with open type 3, which after caching also ends on the public info page and never triggers a
     * subscription.
     */
    public static void openPerson(Activity activity, String personId) {
        XTPersonDataHelper dh = XTPersonDataHelper.getInstance();
        PersonDetail person = dh.findByIdOrExt(personId);
        if (person == null) {
            fetchPersonDetail(activity, personId, 3);
            return;
        }
        ActivityIntentTools.openPublicInfo(activity, personId, person);
    }

    /**
     * Cache-first lookup by id or ext id. A hit navigates at once and reports the cached detail
     * with no error. A miss hands both navigation and the callback to requestPersonDetail, so the
     * callback then runs later from the network response.
     */
    private static void openCachedPerson(Activity a, String personId, int openType, @Nullable Callback cb) {
        XTPersonDataHelper helper = XTPersonDataHelper.getInstance();
        PersonDetail person = helper.findByIdOrExt(personId);
        if (person == null) {
            requestPersonDetail(a, personId, openType, cb);
            return;
        }
        navigatePerson(a, person, openType);
        if (cb != null) {
            cb.onResult(person, null);
        }
    }

    /**
     * 打开应用的通用方法
     */
    public static void openApp(Activity a, PortalModel model) {
        // Defaults: no URL params, no title, empty orientation, request code -1 so startActivity
        // is used, and not opened from Flutter.
        openAppSimple(a, model, null, null, "", -1, false);
    }

    /**
     * 打开芸之家应用的标准方法
     *
     * @param a            - activity
     * @param model        - 要打开的应用信息
     * @param urlParams    - H5地址的url参数，自动添加到H5请求头部
     * @param title        - 传入的应用名称，优先级最高，为null时取{@link PortalModel#getAppName()}
     * @param ori          - h5页面横竖屏模式("h"|"v")
     * @param startReqCode <p>
     *                     >= 0:使用 {@code Activity#startActivityForResult()}. <br>
     *                     < 0 :使用 {@code Activity#startActivity()}. <br>
     */
    static void openPortalModel(Activity a, PortalModel model, String urlParams, String title,
            String ori, int startReqCode, @Nullable InterceptorJumpWeb interceptor, boolean isFlutterOpen, Map<String, String> extraParams, boolean isFoldInMultipleTask) {
        // Forwards every argument unchanged. The remote-resolution branch of openAppModel reaches
        // the launch step through here.
        launchPortalModel(a, model, urlParams, title, ori, startReqCode, interceptor, isFlutterOpen, extraParams, isFoldInMultipleTask);
    }

    /**
     * Branches on app type. Type 1 first tries the special-app handlers; if they decline, it falls
     * through to the final else, which logs the model and shows the not-exist toast. Types 2 and 4
     * open a web page, type 5 opens the person by pid with open type 1, and type 3 shows the
     * download dialog. A null model only shows the toast.
     */
    private static void launchPortalModel(
            Activity a,
            PortalModel model,
            String urlParams,
            String appNameSuggest,
            String wantOrientation,
            int requestCode,
            @Nullable InterceptorJumpWeb interceptor,
            boolean isFlutterOpen,
            Map<String, String> extraParams,
            boolean isFoldInMultipleTask) {
        if (model == null) {
            ToastUtils.showShortToastText(a, FlutterMultiLangModel.getFormattedText("toast_app_not_exist_or_offline", null));
            return;
        }
        if (model.getAppType() == 1) {
            if (handleSpecialApp(a, model)) {
                return;
            }
        }
        if (model.getAppType() == 2 || model.getAppType() == 4) {
            String appName;
            // The English name is used only when the UI language is not Chinese and an English
            // name exists. For example, a non-Chinese UI with an empty English name falls back to
            // getAppName.
            if (!AppLanguageManager.isChinese() && !TextUtils.isEmpty(model.getAppEnName())) {
                appName = model.getAppEnName();
            } else {
                appName = model.getAppName();
            }
            // A caller-supplied title wins over the model name. In fold multi-task mode the
            // request code is forced to -1, so the page starts without expecting a result.
            final WebParams.Builder params = new WebParams.Builder()
                    .setTitle(TextUtils.isEmpty(appNameSuggest) ? appName : appNameSuggest)
                    .setAppId(String.valueOf(model.getAppId()))
                    .setUrlParams(urlParams)
                    .setOrientation(wantOrientation)
                    .setStartReqCode(isFoldInMultipleTask ? -1 : requestCode)
                    .setExtraParams(extraParams)
                    .setFlutterOpen(isFlutterOpen)
                    .setMultipleTask(isFoldInMultipleTask);
            // Opens in fold multi-task mode skip the interceptor entirely.
            if (isFoldInMultipleTask) {
                LightAppUIHelper.openWeb(a, params);
                return;
            }
            if (interceptor != null) {
                if (interceptor.intercept(a, params)) {
                    return;
                }
            }
            LightAppUIHelper.openWeb(a, params);
        } else if (model.getAppType() == 5) {
            // Open type 1 goes to chat when the detail's manager value is 1 and to person info
            // otherwise. It also subscribes when the account is not yet subscribed.
            openPersonById(a, model.getPid(), 1);
        } else if (model.getAppType() == 3) {
            showAppDownloadDialog(a, model);
        } else {
            YZJLog.infoWithTag(LOG_TAG, "not support PortalModel:" + model.toJson());
            ToastUtils.showShortToastText(a, FlutterMultiLangModel.getFormattedText("toast_app_not_exist_or_offline", null));
        }
    }

    /**
     * Used by requestPersonDetail after a network fetch. Behaves the same as the cached path.
     */
    static void openPersonWithType(Activity a, PersonDetail detail, int openAppType) {
        navigatePerson(a, detail, openAppType);
    }

    /**
     * Valid types are 1 through 5 inclusive. For example, 0 or 6 makes resolveAppThen fetch the
     * app info remotely.
     */
    private static boolean isUnsupportedAppType(int appType) {
        return appType < 1 || appType > 5;
    }

    /**
     * When the detail is not subscribed and the open type is neither 0 nor 3, a background
     * subscription is started; navigation does not wait for it. Type 1 opens chat for managers or
     * person info otherwise, and type 3 opens public info. Any other type, including 0, opens
     * nothing.
     */
    private static void navigatePerson(Activity a, PersonDetail detail, int openType) {
        if (!detail.isPubAccSubscribed()) {
            if (openType != 0 && openType != 3) {
                subscribePublicAccount(a, detail);
            }
        }

        if (openType == 1) {
            if (detail.manager == 1) {
                ActivityIntentTools.openChatWithUser(a, detail.id);
            } else {
                ActivityIntentTools.openPersonInfo(a, detail);
            }
        } else if (openType == 3) {
            ActivityIntentTools.openPublicInfo(a, detail.id, detail);
        }
    }

    private static void sendAppUpdate(HashMap extra) {
        // Pushes an appUpdate data event carrying the given map through ChannelManager.
        ChannelManager.getInstance().sendDataEvent("appUpdate", extra);
    }

    /**
     * Only a timestamp newer than the stored one is processed. The stored time is advanced before
     * the authority check, so a repeat call with the same timestamp is ignored even while the
     * check is pending. On success the manager flag is saved and an AppAdminChangeEvent carrying
     * the timestamp is posted on the bus.
     */
    public static void updateAdminStatus(final long timeStamp) {
        if (timeStamp > TeamPrefs.getAppAdminChangeUpdateTime()) {
            TeamPrefs.setAppAdminChangeUpdateTime(timeStamp);
            AuthorityModel model = new AuthorityModel();
            model.checkAppAuthority(new AuthorityModel.ICallback() {
                @Override
                public void hasAppAuthoritySuccess(boolean isHasAuthority) {
                    TeamPrefs.setAppManager(isHasAuthority);
                    AppAdminChangeEvent event = new AppAdminChangeEvent();
                    event.time = timeStamp;
                    BusProvider.getBus().post(event);
                }
            });
        }
    }

    /**
     * 处理特殊应用（我的文件、扫一扫）
     */
    public static boolean handleSpecialApp(Activity a, PortalModel app) {
        // Returning true tells launchPortalModel the app was handled and nothing more should be
        // opened. Any other id returns false.
        if ("900003".equals(app.getAppId())) {
            // The guide activity is shown once. The flag is cleared before starting it, so later
            // opens go straight to the web page.
            if (TeamPrefs.isShowMyFileGuide()) {
                TeamPrefs.setShowMyFileGuide(false);
                a.startActivity(new Intent(a, MyFileTmpActivity.class));
            } else {
                LightAppUIHelper.startWebWithUrl(a, "101091498", "to=yzj_file");
            }

            TrackUtil.logReport("app_myfile");
            return true;
        }
        if ("800001".equals(app.getAppId())) {
            a.startActivity(new Intent(a, CameraFetureBizActivity.class));
            TrackUtil.reportKeyValue("shortcut_scan_open", "+号打开");
            return true;
        }
        return false;
    }

    /**
     * Clickable span that removes the highlight over its start-to-end range by laying a fully
     * transparent background span over it. It then shows the same confirmation dialog as
     * AdminMessageClickListener and sends the type 1 admin message on confirm.
     */
    public static class TextClickableSpan extends ClickableSpan {

        private int start;
        private int end;
        private Activity activity;
        private Spannable spannable;

        @Override
        public void onClick(View widget) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
            // edge.
            spannable.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            DialogFactory.createNormalDialogWithTitle(activity,
                    FlutterMultiLangModel.getFormattedText("app_operation_1", null),
                    FlutterMultiLangModel.getFormattedText("app_operation_2", null),
                    FlutterMultiLangModel.getFormattedText("app_operation_3", null),
                    null, FlutterMultiLangModel.getFormattedText("app_operation_4", null), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            sendAdminMessage(activity);
                        }
                    });
        }
    }

    /**
     * Checked in priority order: admin detail page, installed native package, mini app, gardavex
     * or xuntong scheme, then server resolution. A null model returns silently here, while
     * launchPortalModel shows a toast for null.
     */
    public static void openAppModel(
            Activity a,
            PortalModel model,
            String urlParams,
            String appNameSuggest,
            String wantOrientation,
            int requestCode,
            @Nullable InterceptorJumpWeb interceptor,
            boolean isFlutterOpen,
            Map<String, String> extraParams
    ) {
        if (model == null) return;

        YZJLog.infoWithTag(LOG_TAG, model.toJson());

        // Admins are sent to the app's detail URL page, except for app id 900001, which takes the
        // normal route. The detail URL goes into the builder's URL params and the app name becomes
        // the title.
        if (StringUtils.isNotEmpty(model.getDetailURL()) && Me.get().isAdmin() && !"900001".equals(model.getAppId())) {
            final WebParams.Builder params = new WebParams.Builder()
                    .setUrlParams(model.getDetailURL())
                    .setTitle(model.getAppName())
                    .setStartReqCode(requestCode)
                    .setOrientation(wantOrientation);
            if (interceptor != null) {
                if (interceptor.intercept(a, params)) {
                    return;
                }
            }
            LightAppUIHelper.openWeb(a, params);
            return;
        }
        // An installed native package wins over every remaining route. The app type is passed
        // along to PortalUtil.
        if (StringUtils.isNotBlank(model.getPackageName()) && PortalUtil.getInstance(a).isAppInstalled(model.getPackageName())) {
            PortalUtil.getInstance(a).openApp(model.getPackageName(), model.getAppType());
            return;
        }
        if (model.miniApp) {
            // The URI is the scheme prefix plus the app id. The mini app's id is the host parsed
            // back from that URI, and it always opens as a multiple task.
            String uriString = MiniApp.schemePrefix + model.getAppId();
            Uri uri = Uri.parse(uriString);
            MiniAppParams.Builder builder = new MiniAppParams.Builder()
                    .setUrl(uriString)
                    .setAppId(uri.getHost())
                    .setAppName(model.getAppName())
                    .setMultipleTask(true);
            MiniAppActivity.start(a, builder);
        } else if (model.getAppDldURL() != null && SchemeUtil.hasUriScheme(model.getAppDldURL()) && (model.getAppDldURL().startsWith("gardavex://") || model.getAppDldURL().startsWith("xuntong:"))) {
            //App接口返回app打开协议
            Uri uri = Uri.parse(model.getAppDldURL());
            // A URI whose host is nativeapp is handed to AppSchemeJumper, which reads its query
            // parameters. Other URIs are dispatched by scheme.
            String scheme = uri.getScheme();
            if (TextUtils.equals("nativeapp", uri.getHost())) {
                new AppSchemeJumper().openScheme(a, model.getAppId(), model.getAppName(), uri);
                return;
            }
            //处理Scheme的动作
            if (scheme == null) {
                Toast.makeText(YzjFoundationEnv.getApplication(), "scheme is null！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (scheme.equals("xuntong")) {
                // Replacing the colons with :// turns an opaque form such as xuntong:action?k=v
                // into a hierarchical URI. Its host then names the action and its query parameters
                // can be read.
                Uri uriLight = Uri.parse(model.getAppDldURL().replace(":", "://"));
                Set<String> fieldNames = uriLight.getQueryParameterNames();
                JSONObject dataObj = new JSONObject();
                // Each query parameter becomes a string field of the JSON payload. A JSONException
                // on one field is ignored and the loop continues.
                for (String fieldName : fieldNames) {
                    try {
                        dataObj.put(fieldName, uriLight.getQueryParameter(fieldName));
                    } catch (JSONException e) {
                    }
                }
                String action = uriLight.getHost();
                // Without a host there is no action, so nothing is dispatched.
                if (null != action) {
                    LightAppJump.handleJsAction(a, action, dataObj);
                }
            } else if (scheme.equals("gardavex")) {
                SchemeUtil.handleScheme(a, model.getAppDldURL(), null);
            }
        } else {
            final Activity activity = a;
            // Fallback path: unsupported types are resolved remotely first. Fold multi-task mode
            // is then checked only for a non-null resolved model before launching.
            resolveAppThen(model, new IGetSupportPortal() {
                @Override
                public void onPortalResolved(PortalModel afterResolve) {
                    // A null resolved model gives false here and then the not-exist toast in
                    // launchPortalModel.
                    final boolean isFoldInMultipleTask = afterResolve != null &&
                            DataDictionaryUtil.canOpenAppInFoldScreen(
                                    activity,
                                    String.valueOf(afterResolve.getAppId()),
                                    afterResolve.foldOpenType
                            );
                    openPortalModel(
                            activity,
                            afterResolve, urlParams, appNameSuggest, wantOrientation, requestCode, interceptor, isFlutterOpen,
                            extraParams,
                            isFoldInMultipleTask
                    );
                }
            });
        }
    }

    /**
     * 打开芸之家应用的标准方法
     *
     * @param a            - activity
     * @param model        - 要打开的应用信息
     * @param urlParams    - H5地址的url参数，自动添加到H5请求头部
     * @param appNameSug   - 传入的应用名称，优先级最高，为null时取{@link PortalModel#getAppName()}
     * @param wantOrientation          - h5页面横竖屏模式("h"|"v")
     * @param requestCode <p>
     *                     >= 0:使用 {@code Activity#startActivityForResult()}. <br>
     *                     < 0 :使用 {@code Activity#startActivity()}. <br>
     */
    @SuppressWarnings("SameParameterValue")
    public static void openAppSimple(Activity a,
                              PortalModel model,
                              String urlParams, String appNameSug, String wantOrientation, int requestCode, boolean isFlutterOpen) {
        // No interceptor is used on this path.
        openAppWithWeb(a, model, urlParams, appNameSug, wantOrientation, requestCode, null, isFlutterOpen);
    }

    public static void openAppWithWeb(Activity a,
                               PortalModel model,
                               String urlParams, String appNameSug, String wantOrientation, int requestCode, @Nullable InterceptorJumpWeb interceptor, boolean isFlutterOpen) {
        // extraParams is always null on this path.
        openAppModel(a, model, urlParams, appNameSug, wantOrientation, requestCode, interceptor, isFlutterOpen, null);
    }

    /**
     * 点击服务号后，调服务号订阅接口
     */
    public static void subscribePublicAccount(Activity act, PersonDetail detail) {
        // Sends a subscribe request with flag 1 for the detail's id. On success the in-memory
        // detail's subscribe field is set to 0 and re-cached. Failure changes nothing.
        SubscribePublicAccountRequest request = new SubscribePublicAccountRequest();
        request.setPublicId(detail.id);
        request.setSubscribe(1);
        SubscribePublicAccountResponse response = new SubscribePublicAccountResponse();
        NetInterface.sendRequest(act, request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    detail.subscribe = 0;
                    XTPersonDataHelper.getInstance().insertOrUpdate(detail);
                }
            }
        });
    }

    /**
     * 异步拉取用户面板应用配置，已有请求进行中时直接返回
     */
    public static void refreshUserPanelApps(final String lastUpdateTime) {
        // Returns early if a request is already marked in flight. The callback clears the flag
        // before checking success, so a failed response also frees it.
        if (fetching.get()) {
            return;
        }

        fetching.set(true);
        UserPanelAppsReq req = new UserPanelAppsReq();
        final UserPanelAppsResp resp = new UserPanelAppsResp();
        NetInterface.executeAsync((req), resp, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                AppOperationsUtil.getFetching().set(false);
                if (!response.isOk()) {
                    return;
                }
                // On success: save the display control, store the server time only when it is not
                // blank, and re-query the app list.
                TeamPrefs.setAppDisplayControl(resp.getAppDisplayCtrl());
                if (!StringUtils.isBlank(lastUpdateTime)) {
                    ShellSPConfigModule.getInstance().setLightAppLastUpdateTime(lastUpdateTime);
                }
                AppUtil.queryAppList();
            }
        });
    }

    /**
     * Accessor the anonymous callback uses to reset the flag.
     */
    static AtomicBoolean getFetching() {
        return fetching;
    }

    /**
     * Always posts the appUpdate event on the main thread first, even when a request is already in
     * flight. The response is then read right after HttpRemoter.request returns, so this variant
     * finishes the request within the call.
     */
    private static void syncUserPanelApps(final String lastUpdateTime) {
        final HashMap data = new HashMap(1);
        data.put("lastUpdateTime", lastUpdateTime);
        RxUtils.runOnMainThread(() -> sendAppUpdate(data));

        if (fetching.get()) {
            return;
        }

        fetching.set(true);
        UserPanelAppsReq req = new UserPanelAppsReq();
        UserPanelAppsResp resp = new UserPanelAppsResp();
        HttpRemoter.request((req), resp);
        if (resp.isOk()) {
            TeamPrefs.setAppDisplayControl(resp.getAppDisplayCtrl());
            if (!StringUtils.isBlank(lastUpdateTime)) {
                ShellSPConfigModule.getInstance().setLightAppLastUpdateTime(lastUpdateTime);
            }
            AppUtil.queryAppList();
        }
        // Cleared after both the success and the failure outcome.
        fetching.set(false);

    }

    /**
     * Syncs when no local time is cached, or when the given time sorts after the cached one by
     * String.compareTo. For example, "150" against a cached "120" compares greater, so a sync
     * runs.
     */
    public static void checkAppListUpdate(final String lastUpdateTime) {
        String localLightAppLastUpdateTime = ShellSPConfigModule.getInstance().getLightAppLastUpdateTime();
        if (VerifyTools.isBlank(localLightAppLastUpdateTime)) {
            syncUserPanelApps(lastUpdateTime);
        } else {
            //本地缓存的手机端轻应用最新变更时间
            if (lastUpdateTime.compareTo(localLightAppLastUpdateTime) > 0) {
                //如果传入的lastUpdateTime比本地时间更新,说明服务器时间变化了
                //此时需要请求轻应用更新接口;
                syncUserPanelApps(lastUpdateTime);
            }
        }
    }

    /**
     * A cached value of 0 counts as nothing cached, so that case always stores and broadcasts.
     * Otherwise only a strictly newer timestamp does: with cached 100, passing 100 does nothing,
     * while 101 stores it and broadcasts define_change_cust_applist.
     */
    public static void updateCustAppListTime(long updateTimeStamp) {
        //定制流程，定制排序列表接口缓存的时间戳操作。
        // 如果本地未缓存时间戳或服务器返回的更新，则替换本地缓存,并发送定制应用排序通知。
        long oldUpdateTimeStamp = ShellSPConfigModule.getInstance().getAppLastCustAllListUpdateTime();
        if (oldUpdateTimeStamp == 0) {
            ShellSPConfigModule.getInstance().setAppLastCustAllListUpdateTime(updateTimeStamp);
            LocalBroadcastManager.getInstance(AndroidUtils.getAppContext()).sendBroadcast(new Intent("define_change_cust_applist"));
        } else {
            if (updateTimeStamp > oldUpdateTimeStamp) {
                ShellSPConfigModule.getInstance().setAppLastCustAllListUpdateTime(updateTimeStamp);
                LocalBroadcastManager.getInstance(AndroidUtils.getAppContext()).sendBroadcast(new Intent("define_change_cust_applist"));
            }
        }
    }

    public static void sendAdminMessage(final Activity activity){
        // The default admin message type is 1.
        sendAdminMessageOfType(activity,"1");
    }

    public static void sendAdminMessageOfType(final Activity activity,String type){
        // Builds the request from the current user's open eid and name. The async result is shown
        // on the given activity as a toast, with one text for failure and another for success.
        SendAdminMessageRequest request=new SendAdminMessageRequest();
        request.setEid(Me.get().open_eid);
        request.setType(type);
        request.setUserName(Me.get().name);
        OpenResponse response=new OpenResponse();
        NetInterface.executeAsync(request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if(!response.isOk()){
                    T.showToast(activity,FlutterMultiLangModel.getFormattedText("app_operation_5", null));
                }else {
                    T.showToast(activity,FlutterMultiLangModel.getFormattedText("app_operation_6", null));
                }
            }
        });
    }

    /**
     * Shows at most three tags in labelLayout. Existing child TextViews are reused by index, and
     * new ones are inflated with a 10 px right margin only when a child is missing. Null or empty
     * tags hide the layout.
     */
    public static void fillAppTags(Context context, AppCenterNormalViewHolder holder, String[] tags, String appId){
        if (tags != null && tags.length > 0) {
            holder.labelLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < tags.length && i < 3; i++) {//最多显示3个标识
                TextView tv = (TextView) holder.labelLayout.getChildAt(i);
                if (tv == null) {
                    tv = (TextView) LayoutInflater.from(context).inflate(R.layout.app_center_common_tag, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = 10;
                    holder.labelLayout.addView(tv, layoutParams);
                }
                tv.setText(tags[i]);
            }
            int moreCnt = holder.labelLayout.getChildCount();
            // Trims leftovers from an earlier, longer tag list. For example, 4 children and 2 tags
            // removes children 2 and 3. The trim compares against tags.length, not the capped
            // count of three.
            if (moreCnt > tags.length) {
                holder.labelLayout.removeViews(tags.length, moreCnt - tags.length);
            }
        } else {
            holder.labelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示应用下载
     */
    public static void showAppDownloadDialog(final Activity activity, final PortalModel model) {
        // A null model shows nothing. On confirm, type 2 opens the web URL and any other type
        // opens the download URL, provided either URL is non-empty. Exceptions from openUrl are
        // swallowed.
        if (model == null) return;
        DialogFactory.createNormalDialogWithTitle(activity,
                FlutterMultiLangModel.getFormattedText("app_operation_1", null),
                FlutterMultiLangModel.getFormattedText("app_operation_7", null) + model.getAppName() + FlutterMultiLangModel.getFormattedText("app_operation_8", null),
                FlutterMultiLangModel.getFormattedText("app_operation_3", null),
                null, FlutterMultiLangModel.getFormattedText("app_operation_4", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        if (!StringUtils.isEmpty(model.getAppDldURL()) || !StringUtils.isEmpty(model.getWebURL())) {
                            try {
                                if (model.getAppType() == 2) {
                                    AndroidUtils.openUrl(activity, model.getWebURL());
                                } else {
                                    AndroidUtils.openUrl(activity, model.getAppDldURL());
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    /**
     * Receives one of three results: a detail with a null error, (null, null) when the server
     * returned no detail, or (null, error) when the request failed.
     */
    public interface Callback {

        /**
         * 请求个人详情页面后的回调
         */
        void onResult(@Nullable PersonDetail detail, @Nullable String error);
    }

    /**
     * Receives the model to launch, either the original or the remotely fetched one, which may be
     * null.
     */
    public interface IGetSupportPortal {
        void onPortalResolved(PortalModel resolvedPortal);
    }
}
