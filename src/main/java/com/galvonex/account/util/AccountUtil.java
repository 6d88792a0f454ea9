/*
 * Groups account-side helpers. Several store the user's app list and its order in the local app
 * store. These writes all go through the single background executor of OCDThreadUtils, so they run
 * one at a time in the order they were queued, while field changes on the models happen at once on
 * the caller's thread. Other helpers share an app as a chat message, request invite links, send
 * invites, create an external group, cancel a request to join a company and log in through
 * MCloudBusiness. The network ones report through callbacks, except syncAccountInfo, which reads
 * its reply right after the call returns. Instance methods are reached through getInstance.
 */
package com.galvonex.account.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.openserver.CancelApplyJoinNetworkRequest;
import com.dornemex.eas.eclite.message.openserver.CancelApplyJoinNetworkResponse;
import com.dornemex.eas.eclite.message.openserver.GetMyNetworksRequest;
import com.dornemex.eas.eclite.message.openserver.GetMyNetworksResponse;
import com.dornemex.eas.eclite.message.openserver.SendInviteRequest;
import com.dornemex.eas.eclite.message.openserver.SendInviteResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.Chain;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.business.MCloudBusiness;
import com.dornemex.emp.net.message.mcloud.AppAddToUserRequest;
import com.dornemex.emp.net.message.mcloud.AppAddToUserResponse;
import com.ocrm.im.R;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.networksdk.exception.ConnectionException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.TimeoutException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.InviteRequest;
import com.galvonex.utils.BitmapUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Description :账号相关
 */

public class AccountUtil {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static AccountUtil instance;

    private AccountUtil() {
    }

    /**
     * Gets the share item after it has been built and handed to the forward screen.
     */
    public interface INotifyAppManagerListener {
        void onAppNotified(SendMessageItem item);
    }

    /**
     * Adds the app to the user's apps on the server. Once added it is stored after the stored apps,
     * the app center's list (when given) loads again, a type 0 dredge event is posted and the
     * listener hears onAdded and onSuccess; a refusal gives onError with its reason and onFailed.
     */
    public static void addApp(Context context, PortalModel portalModel, AppCenterDataHelper appDataHelp, AddAppListener addAppListener) {
        AppAddToUserRequest request = new AppAddToUserRequest();
        request.setAppIds(portalModel.getAppId());
        NetInterface.executeAsync(request, new AppAddToUserResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                // A refused add stores nothing and posts no event.
                if (!response.isOk()) {
                    addAppListener.onError(response.getError());
                    addAppListener.onFailed();
                    return;
                }
                // Runs on the single store executor, so the new app's position is read after any
                // save already queued there.
                OCDThreadUtils.INSTANCE.getSingleIoUserExecutorService().execute(() -> {
                    XTAppChooseDaoHelper daoHelper = new XTAppChooseDaoHelper("");
                    // Counted before saving, so the new app's seq equals the number of apps
                    // already stored, which places it after them.
                    portalModel.seq = daoHelper.countApps();
                    daoHelper.saveApps(Collections.singletonList(portalModel));
                    // The list reload is triggered from the background thread, before the
                    // main-thread callbacks below.
                    refreshAppCenter(appDataHelp);
                    // The event and both listener calls run on the main thread; onAdded always
                    // gets true here.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        AppDredgeEvent event = new AppDredgeEvent();
                        event.setType(0);
                        event.setPortalModel(portalModel);
                        BusProvider.post(event);
                        addAppListener.onAdded(true);
                        addAppListener.onSuccess();
                    });
                });
            }
        });
    }

    /**
     * Stores the user's apps in the order shown, as saveApps does.
     */
    public static void updatePortalModelOrder(List<PortalModel> apps, int index) {
        saveApps(apps, index);
    }

    /**
     * Stores the sections' order: each section's sortIndex and its apps' cseq are its place plus
     * index, each app's gseq its place in its section plus index.
     */
    public static void updateSortedEntityOrder(List<AppSortedEntity> entities, int index) {
        // Collects every app of every section, in section order, for one save.
        final List<PortalModel> apps = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            AppSortedEntity entity = entities.get(i);
            entity.sortIndex = index + i;
            for (int j = 0; j < entity.apps.size(); j++) {
                entity.apps.get(j).cseq = index + i;
                // gseq restarts for each section: with index 0 and sections A (two apps) and B
                // (one app), A gets sortIndex 0 and its apps cseq 0 with gseq 0 and 1, and B gets
                // sortIndex 1 and its app cseq 1 with gseq 0.
                entity.apps.get(j).gseq = index + j;
                apps.add(entity.apps.get(j));
            }
        }
        // The fields above change at once on the caller's thread; only the save is queued.
        OCDThreadUtils.INSTANCE.getSingleIoUserExecutorService().execute(() -> new XTAppChooseDaoHelper("").saveApps(apps));
    }

    /**
     * Makes the app center's list of the helper's category load again; a null helper does nothing.
     */
    public static void refreshAppCenter(AppCenterDataHelper dataHelper) {
        if (dataHelper != null) {
            dataHelper.notifyChange();
        }
    }

    /**
     * Drops the stored light apps and their last-update time, as signing out does, so that what
     * is saved next is the whole store and the next app-list answer reloads the lists. The store
     * work runs on one background thread, in call order with saveApps.
     */
    public static void refreshCache() {
        // The shell config is cleared at once on the caller's thread; the store step below waits
        // its turn on the executor.
        ECUtils.clearShellSpConfig();
        OCDThreadUtils.INSTANCE.getSingleIoUserExecutorService().execute(() -> new XTAppChooseDaoHelper("").countAllApps());
    }

    /**
     * Stores the apps in the given order: each app's seq is its place in the list plus index.
     */
    public static void saveApps(List<PortalModel> apps, int index) {
        // Copies the list so later changes to the caller's list do not change what is saved, but
        // the app objects are shared and get their seq right away: index 10 and three apps give
        // seq 10, 11 and 12.
        final List<PortalModel> ordered = new ArrayList<>(apps);
        for (int i = 0; i < ordered.size(); i++) {
            ordered.get(i).seq = index + i;
        }
        OCDThreadUtils.INSTANCE.getSingleIoUserExecutorService().execute(() -> new XTAppChooseDaoHelper("").saveApps(ordered));
    }

    /**
     * Every method has an empty default, so a caller overrides only the ones it needs; addApp
     * calls onError then onFailed on refusal, or onAdded(true) then onSuccess after the save.
     */
    public interface AddAppListener {
        default void onSuccess() {
        }

        default void onFailed() {
        }

        default void interSetCateTabIndex(int index) {
        }

        /** The app's notice to send in a chat, when adding it produced one. */
        default void onSendMessage(SendMessageItem sendMessageItem) {
        }

        /** The app was added; ifbind tells whether it was bound to the user. */
        default void onAdded(boolean ifbind) {
        }

        default void onError(String error) {
        }
    }

    /**
     * Called from the reply callback of createExtGroup; nothing is called when no listener was
     * given.
     */
    public interface CreateGroupListener {
        void onSuccess(Group group);

        void onFail(String errorMsg);
    }

    /**
     * onFailed carries text fit to show the user; onInviteError carries the raw code and message
     * and is skipped for error 5017.
     */
    public interface OnGetInviteModelListener {
        void onInviteSuccess(InviteInfo inviteInfo);

        /**
         * 邀请失败
         */
        void onInviteError(String errorCode, String errorMsg);

        void onFailed(String mMsg);
    }

    public static AccountUtil getInstance() {
        if (instance == null) {
            instance = new AccountUtil();
        }
        return instance;
    }

    /**
     * Asks the server for the user's companies and stores them (MyCompanyDataHelper), on the
     * caller's thread; a refused answer keeps what was stored.
     */
    public void syncAccountInfo(Context context) {
        // The request fills this response object in place.
        GetMyNetworksResponse response = new GetMyNetworksResponse();
        HttpRemoter.request(new GetMyNetworksRequest(), response);
        // Only an ok answer with a list replaces the stored companies; an empty but non-null list
        // is still passed to replaceAll.
        if (response.isOk() && response.networks != null) {
            new MyCompanyDataHelper(context).replaceAll(response.networks);
        }
    }

    /**
     * True only when the logged-in flag is set and both the token and the token secret are
     * non-empty; either one empty counts as logged out.
     */
    public static boolean isLoggedIn() {
        if (AppPrefs.isLoggedIn()) {
            String token = UserPrefs.getToken();
            String tokenSecret = UserPrefs.getTokenSecret();

            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(tokenSecret)) {
                return false;
            } else {
                return true;
            }

        } else {
            return false;
        }
    }

    /**
     * appName is the dialog's message text; only the confirm button has a listener, and it shares
     * the app with com as the share's account.
     */
    public static void showShareConfirmDialog(Activity activity, PortalModel portalModel, String com, String appName, final AccountUtil.INotifyAppManagerListener listener) {
        DialogFactory.createNormalDialogWithTitle(activity, null, appName, FlutterMultiLangModel.getFormattedText("btn_dialog_no", null), null, FlutterMultiLangModel.getFormattedText("btn_dialog_yes", null), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                AccountUtil.shareAppAndNotify(activity, portalModel, com, listener);
            }
        });
    }

    /**
     * Builds the share item from the app's logo, or from the default picture when the logo url is
     * empty or fails to load, and hands it to the listener, which may be null. With a logo, the
     * item is built inside Glide's callbacks.
     */
    public static void shareAppAndNotify(final Activity activity, final PortalModel app, final String com, final AccountUtil.INotifyAppManagerListener listener) {
        if (TextUtils.isEmpty(app.getAppLogo())) {
            SendMessageItem eve = buildShareItem(activity, null, com, app);
            if (listener != null) {
                listener.onAppNotified(eve);
            }
        } else {
            RequestOptions options = (new RequestOptions())
            .placeholder(R.drawable.app_img_app_normal)
            .error(R.drawable.app_img_app_normal);
            // Loads through the application context, so the request follows the application's
            // lifecycle rather than the activity's.
            Glide.with(MelvenixApplication.getContext()).asBitmap().load(UrlUtils.toGlideUrl(app.getAppLogo())).apply(options).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets the bitmap go on to the target below, which builds the
                    // item.
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    SendMessageItem eve = buildShareItem(activity, null, com, app);
                    if (listener != null) {
                        listener.onAppNotified(eve);
                    }
                    // Returning false passes the failure on to the target, whose onResourceReady
                    // does not run for it, so the item is built once, here.
                    return false;
                }
            }).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    SendMessageItem eve = buildShareItem(activity, resource, com, app);
                    if (listener != null) {
                        listener.onAppNotified(eve);
                    }
                }
            });
        }

    }

    private static SendMessageItem buildShareItem(Activity activity, Bitmap shareBitmap, String account, PortalModel app) {
        if (shareBitmap == null) {
            // Without a bitmap, the default people picture is decoded and shared instead.
            shareBitmap = BitmapFactory.decodeResource(MelvenixApplication.getContext().getResources(), com.ocrm.im.R.drawable.common_img_people);
        }

        // The picture travels as base64 of its JPEG bytes.
        byte[] data = BitmapUtil.toJpegBytes(shareBitmap);
        String base64Image = Base64.encodeToString(data);
        String description = app.getAppName() + "\n" +app.FProfile;
        // Id and name are percent-encoded so characters such as & or spaces do not break the
        // query: the name "A&B" becomes "A%26B".
        String url = "gardavex://appdetail?appid=" + Uri.encode(app.getAppId()) + "&appname=" + Uri.encode(app.getAppName());
        String shareTitle = app.getAppName();
        SendMessageItem item = SendMessageItem.fromWebForShare(url, account, description, base64Image, shareTitle);
        // Forwarding starts here, before the caller's listener gets the item, on every path of
        // shareAppAndNotify.
        ActivityIntentTools.forwardItem(activity, item, false, false);
        return item;
    }


    public void getInviteModel(String inviteType, String entityList, OnGetInviteModelListener listener) {
        // Sends no extra values, so an info without a url ends in onFailed.
        getInviteModel(inviteType, entityList, null, null, listener);
    }

    public void getInviteModel(String inviteType, String entityList, String extra, String extra2, OnGetInviteModelListener listener) {
        InviteRequest request = new InviteRequest(new Response.Listener<InviteInfo>() {
            @Override
            protected boolean handledBefore() {
                // Reports the reply as already handled when no listener was given; the callbacks
                // below call listener without checking it.
                return listener == null;
            }

            @Override
            protected void onSuccess(InviteInfo info) {
                // With extra set, the info is passed on without checking its url
                if (!TextUtils.isEmpty(extra)) {
                    listener.onInviteSuccess(info);
                } else {
                    // Without extra, an empty url counts as failure and gets the localized
                    // link-failure text instead of onInviteSuccess.
                    if (TextUtils.isEmpty(info.url)) {
                        listener.onFailed(FlutterMultiLangModel.getFormattedText("ext_failed_to_get_invitation_link", null));
                    } else {
                        listener.onInviteSuccess(info);
                    }
                }

            }

            @Override
            protected void onFail(NetworkException networkException) {
                // Error 5017 only passes the exception's message to onFailed. Any other error
                // first gives onFailed, with the exception's message for connection or timeout
                // errors or the generic invite text otherwise, then onInviteError with the code as
                // text. A code 4001 that is neither gives onFailed with the invite_error text and
                // then onInviteError("4001", message).
                if (networkException.getErrorCode() == 5017) {
                    listener.onFailed(networkException.getErrorMessage());
                } else {
                    if (networkException instanceof ConnectionException
                            || networkException instanceof TimeoutException) {
                        listener.onFailed(networkException.getErrorMessage());
                    } else {
                        listener.onFailed(FlutterMultiLangModel.getFormattedText("invite_error", null));
                    }

                    listener.onInviteError(
                            String.valueOf(networkException.getErrorCode()),
                            networkException.getErrorMessage()
                    );
                }
            }
        });
        // The inviter is the current user from Me, by openId and open_eid; the last parameter is
        // always null here.
        request.setParams(
                Me.get().openId,
                Me.get().open_eid,
                inviteType,
                entityList,
                extra,
                extra2,
                null
        );
        // Queued on the shared NetManager; the listener is reached later from its reply.
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 原群不能加入外部人员时，用原群成员加上 ids 新建一个外部群；userEids 为外部人员的 extId_eid（可空）
     */
    public static void createExtGroup(Group group, String[] ids, String[] userEids, final CreateGroupListener listener) {
        // The same user ids go into both the request and the response object.
        CreateGroupRequest request = new CreateGroupRequest();
        CreateGroupResponse response = new CreateGroupResponse();
        // Members of the original group come first, then the extra ids; a null group or member
        // list adds none.
        if (group != null && group.paticipant != null) {
            for (PersonDetail person : group.paticipant) {
                request.addUserId(person.id);
                response.addUserId(person.id);
            }
        }
        if (ids != null) {
            for (String id : ids) {
                request.addUserId(id);
                response.addUserId(id);
            }
        }
        // A null or empty array leaves userEids unset on the request.
        if (userEids != null && userEids.length > 0) {
            request.setUserEids(Arrays.asList(userEids));
        }
        NetInterface.executeAsync(request, response, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response result) {
                if (listener == null) {
                    return;
                }
                // Success hands on the created group from the response; otherwise the error text
                // goes to onFail.
                if (result.isSuccess()) {
                    listener.onSuccess(((CreateGroupResponse) result).getGroup());
                } else {
                    listener.onFail(result.getError());
                }
            }
        });
    }

    /**
     * 邀请外部好友：phones 为 手机号 -> 姓名，userIds 为已注册用户；groupId 为邀请所在的群（可空）
     */
    public static void sendInvite(Activity activity, Map<String, String> phones, List<String> userIds, String groupId,
                                  AsynCallback<com.dornemex.eas.eclite.support.net.Response> callback) {
        // Only groupId is set here; inviteSource and inviteType stay unset.
        SendInviteRequest request = new SendInviteRequest();
        request.groupId = groupId;
        sendInvite(activity, request, phones, userIds, callback);
    }

    /**
     * 邀请外部好友，带邀请来源和邀请方式（如 "PHONE"、"CONTACT"）
     */
    public static void sendInvite(Activity activity, Map<String, String> phones, List<String> userIds, String inviteSource,
                                  String inviteType, AsynCallback<com.dornemex.eas.eclite.support.net.Response> callback) {
        SendInviteRequest request = new SendInviteRequest();
        // Here groupId stays unset.
        request.inviteSource = inviteSource;
        request.inviteType = inviteType;
        sendInvite(activity, request, phones, userIds, callback);
    }

    private static void sendInvite(Activity activity, SendInviteRequest request, Map<String, String> phones, List<String> userIds,
                                   AsynCallback<com.dornemex.eas.eclite.support.net.Response> callback) {
        // Both public overloads end here, so phones and userIds are set the same way for each.
        request.phones = phones;
        request.userIds = userIds;
        NetInterface.sendRequest(activity, request, new SendInviteResponse(), callback);
    }

    /**
     * 撤销加入公司的申请。成功后公司不再是申请中；needFinish 为 true 时关闭当前页面，失败时提示服务端的原因。
     */
    public void cancelApply(final Activity activity, final CompanyContact company, final boolean needFinish) {
        // A null company sends nothing and gives no feedback.
        if (company == null) {
            return;
        }
        CancelApplyJoinNetworkRequest request = new CancelApplyJoinNetworkRequest();
        request.networkId = company.networkId;
        NetInterface.sendRequest(activity, request, new CancelApplyJoinNetworkResponse(),
                new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                    @Override
                    public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                        // The reply is asynchronous; a closed page gets no change.
                        if (ActivityUtils.isActivityFinishing(activity)) {
                            return;
                        }
                        if (response.isOk()) {
                            // This changes the caller's own CompanyContact object, so anything
                            // else holding it sees the cleared status.
                            company.unstatus = null;
                            if (needFinish) {
                                activity.finish();
                            }
                        } else {
                            ToastUtils.showShortToastText(activity, response.getError());
                        }
                    }
                });
    }

    /**
     * inviteCode为空，返回true
     *
     * @return inviteCode不为空时：是同账号，返回true；不是同账号，返回false
     */
    public boolean isSameAccount(String inviteCode, String token) {
        if (TextUtils.isEmpty(inviteCode)) {
            return true;
        }

        String myUid = UserPrefs.getToken();
        String myEid = RuntimeConfig.getUserDomain();

        // When this device has no stored token or user domain, any non-empty inviteCode gives
        // false.
        if (TextUtils.isEmpty(myUid) || TextUtils.isEmpty(myEid)) {
            return false;
        }
        // inviteCode is matched against the stored token, and the token argument against the user
        // domain: with stored token t1 and domain d1, (t1, d1) gives true and (t1, d2) gives
        // false.
        return myUid.equals(inviteCode) && myEid.equals(token);
    }

    /**
     * Logs in with a third-party token through MCloudBusiness. The listener hears onLoginSuccess
     * from shouldReloadConfig and onLoginFailed only for a non-success response. Both hooks return
     * true, and whether to show loading is left to the default.
     */
    public void loginByMCloud(Activity activity, String id, String ownerId, String keyId, String keyName, String name, String extraParam, final LoginListener callBack) {
        MCloudBusiness.loginWithThirdToken(activity, new MCloudBusiness.AuthDelegate() {
            @Override
            public boolean shouldReloadConfig() {
                if (callBack != null) {
                    callBack.onLoginSuccess();
                }
                return true;
            }

            @Override
            public boolean shouldShowLoading() {
                return super.shouldShowLoading();
            }

            @Override
            public boolean onLoginFailed(Response response) {
                // A failure hook given a success response calls nothing on the listener but still
                // returns true.
                if (!response.isSuccess()) {
                    if (callBack != null) {
                        callBack.onLoginFailed(response);
                    }
                }
                return true;
            }
        }, id, ownerId, keyId, keyName, name, extraParam);
    }

    /**
     * Same hooks as loginByMCloud, but the loading indicator is always requested and the Chain
     * from loginWithToken is returned to the caller.
     */
    public Chain loginWithChain(Activity activity, String phone, String netaddr, String pwd, String userName, final LoginListener callBack) {
        return MCloudBusiness.loginWithToken(activity, new MCloudBusiness.AuthDelegate() {
            @Override
            public boolean shouldReloadConfig() {
                if (callBack != null) {
                    callBack.onLoginSuccess();
                }
                return true;
            }

            @Override
            public boolean shouldShowLoading() {
                return true;
            }

            @Override
            public boolean onLoginFailed(Response response) {
                if (!response.isSuccess()) {
                    if (callBack != null) {
                        callBack.onLoginFailed(response);
                    }
                }
                return true;
            }
        }, phone, netaddr, pwd, userName);
    }

    public interface LoginListener {
        /**
         * 登录成功回调
         */
        void onLoginSuccess();

        /**
         * 登录失败回调
         */
        void onLoginFailed(Response response);
    }
}
