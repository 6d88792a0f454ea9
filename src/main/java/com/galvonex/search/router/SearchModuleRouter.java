/*
 * Static navigation helpers that turn search results into screens. Each helper builds a Bundle of
 * extras, hands it to CommonRouter with a gardavex route and, when given an Activity, applies the
 * slide-in transition. The chat openers branch on fold-phone layout: there they post an
 * OpenChatFgEvent over EventBus instead of routing, and they may finish the calling activity. Some
 * paths ask the search-module delegate for participants or groups. assignDesk chains two network
 * requests, feeding the job number from the first into the second, with one loading dialog
 * spanning both.
 */
package com.galvonex.search.router;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.oppo.im.autosize.AutoApplication;
import com.alnedex.im.func.fold.bean.OpenChatFgEvent;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.router.RouterManager;
import com.alnedex.im.router.app.AppFoldRouterManager;
import com.galvonex.biz.search.R;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.base.ISearchModuleNeed;
import com.galvonex.search.base.SearchModuleDelegate;
import com.galvonex.search.email.bean.EmailItemInfo;
import com.galvonex.search.entity.RobotSearchBean;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchScheduleResultBean;
import com.galvonex.search.entity.TTDestInfo;
import com.galvonex.search.other.model.remote.DeskAssignRequest;
import com.galvonex.search.other.model.remote.GetPersonInfoByJobNoRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：搜索页面跳转管理类
 */
public final class SearchModuleRouter {
    /**
     * Package-private entry that delegates to openNewMessage; the passed id becomes the PublicId
     * extra, and when it is empty the first participant's id is used instead.
     */
    static void openGroupNewMessage(final Context content, Group group, String publicId) {
        openNewMessage(content, group, publicId);
    }

    /**
     * 描述：分配服务代表
     */
    public static void assignDesk(final Activity activity, SearchInfo searchInfo, int requestCode) {
        // Without a destination account there is nothing to assign, so it returns before any
        // dialog is shown; searchInfo itself must be non-null.
        if (searchInfo.ttDestInfo == null
                || TextUtils.isEmpty(searchInfo.ttDestInfo.account)) {
            return;
        }
        final TTDestInfo destInfo = searchInfo.ttDestInfo;
        // The loading dialog stays up across both requests, and every terminal branch below (empty
        // job number, second success, second failure, first failure) dismisses it.
        LoadingDialog.getInstance().showLoading(activity, AndroidUtils.getStringRes(R.string.search_desk_assigning));
        DeskAssignRequest request = new DeskAssignRequest(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String jobNumber) {
                // An empty job number ends the flow with the unassigned toast; a non-empty one is
                // sent to a second request that resolves the person's id and name.
                if (TextUtils.isEmpty(jobNumber)) {
                    LoadingDialog.getInstance().dismissLoading();
                    ToastUtils.showShortToastById(activity, R.string.search_desk_unassigned);
                } else {
                    GetPersonInfoByJobNoRequest request = new GetPersonInfoByJobNoRequest(new Response.Listener<JSONObject>() {
                        @Override
                        protected void onSuccess(JSONObject result) {
                            LoadingDialog.getInstance().dismissLoading();
                            // Only a result carrying an id opens the desk chat; for user name A
                            // and destination B the opening text reads 系统分配A为B的服务代表.
                            if (result != null && result.has("id")) {
                                String userId = result.optString("id");
                                String userName = result.optString("userName");
                                String content = "系统分配" + userName + "为" + destInfo.name + "的服务代表";
                                SearchModuleDelegate.getSearchModuleNeed().startDeskChat(activity, userId, userName, content);
                            } else {
                                ToastUtils.showShortToastById(activity, R.string.search_desk_unassigned);
                            }
                        }

                        @Override
                        protected void onFail(NetworkException exception) {
                            LoadingDialog.getInstance().dismissLoading();
                            ToastUtils.showShortToastById(activity, R.string.search_desk_unassigned);
                        }
                    });
                    // The job number is set on the request before it is enqueued, so the lookup
                    // carries it when sent.
                    request.setJobNo(jobNumber);
                    NetManager.getInstance().enqueue(request);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                LoadingDialog.getInstance().dismissLoading();
                // Error code 1 shows the not-exist toast, code 2 the unassigned toast, and any
                // other code shows the exception's own message text.
                if (1 == exception.getErrorCode()) {
                    ToastUtils.showShortToastById(activity, R.string.search_desk_not_exist);
                } else if (2 == exception.getErrorCode()) {
                    ToastUtils.showShortToastById(activity, R.string.search_desk_unassigned);
                } else {
                    ToastUtils.showShortToastText(activity, exception.getErrorMessage());
                }
            }
        });
        // The account is set after the listener is built and before enqueueing, so the first
        // request carries it.
        request.setServiceAccount(destInfo.account);
        NetManager.getInstance().enqueue(request);
    }

    public static void openSearchEmail(Activity activity, EmailItemInfo emailItemInfo, int requestCode) {
        if (emailItemInfo != null) {
            // The try covers reading the sender, so an exception such as dereferencing a null
            // sender from getFrom() is logged and nothing opens.
            try {
                String url = emailItemInfo.getMobileUrl();
                String emailTitle = emailItemInfo.getFrom().getName();
                // An empty mobile URL opens nothing; otherwise the page is titled with the
                // sender's name and tagged with the mail app id from SearchConfig.
                if (!TextUtils.isEmpty(url)) {
                    openWebPage(activity, url, emailTitle, SearchConfig.mailAppId);
                }
            } catch (Exception e) {
                YZJLog.error("SearchModuleRouter", "clickSearchEmail: " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 描述：打开组织
     */
    public static void openOrganization(Activity activity, ExtOrgInfo orgInfo, int requestCode) {
        if (orgInfo == null) {
            return;
        }
        // A missing or zero category is written as the literal text null; any other value is
        // written as its number, so 3 becomes 3.
        String category = orgInfo.getOrgCategory() == null || orgInfo.getOrgCategory().intValue() == 0 ? "null"
                : String.valueOf(orgInfo.getOrgCategory());
        // Fields are formatted straight into a query string that is passed as the page address;
        // only the org info id is turned from null into empty, so other null fields appear as the
        // text null.
        String url = String.format("orgId=%s&orgInfoId=%s&spaceId=%s&navTitle=%s&orgCategory=%s&resource=app&target=ShareOrganization",
                orgInfo.getId(), StringUtils.nullToEmpty(orgInfo.getOrgInfoId()),
                orgInfo.getSpaceId(), orgInfo.getName(), category);
        openWebPage(activity, url, "", "10959");
    }

    /**
     * 描述：本地机器人
     */
    public static void openRobotChat(Activity activity, RobotSearchBean robotInfo, int requestCode) {
        if (robotInfo == null) {
            return;
        }
        // The robot chat reuses the normal chat route, with the robot id as userId and the robot
        // name as title; requestCode is not used.
        Bundle bundle = new Bundle();
        bundle.putString("groupId", robotInfo.groupId);
        bundle.putString("userId", robotInfo.robotId);
        bundle.putString("title", robotInfo.robotName);
        CommonRouter.route(activity, "gardavex://chat/activity").withExtras(bundle).navigate();
    }


    public static void openSchedule(Activity activity, SearchScheduleResultBean bean, int requestCode) {

        if (bean == null) {
            return;
        }

        // The date range and the from marker are appended with a leading &, so they join whatever
        // query the mobile URL already holds; the logged link omits the from marker.
        YZJLog.logDebug("hhf", "====link:" + bean.getUrlMobile() + "&startDate=" + bean.getStartDate() + "&endDate=" + bean.getEndDate());
        openWebPage(activity, bean.getUrlMobile() + "&startDate=" + bean.getStartDate() + "&endDate=" + bean.getEndDate() + "&from=scheduleSearch", bean.getTitle(), "100174");
    }

    /**
     * 描述：智能文档打开网页，其他打开文件预览
     */
    public static void openSearchResult(Activity activity, SearchInfo searchInfo, int requestCode) {
        // searchInfo must be non-null; results without a message are ignored.
        if (searchInfo.message == null) {
            return;
        }
        // Smart documents open as web pages built from fields in paramJson, and every other
        // message goes to file preview.
        if (searchInfo.message.isSmartDoc()) {
            if (!StringUtils.isEmpty(searchInfo.message.paramJson)) {
                JSONObject defined = new JSONObject();
                // A malformed paramJson is swallowed and the empty object is kept, so url, title
                // and app id all become empty strings and the web page still opens.
                try {
                    defined = new JSONObject(searchInfo.message.paramJson);
                } catch (JSONException e) {
                }
                String url = defined.optString("webpageUrl");
                String title = defined.optString("appName");
                String appId = defined.optString("lightAppId");
                openWebPage(activity, url, title, appId);
            }
        } else {
            openFilePreview(activity, searchInfo);
        }
    }

    //从搜索人员页面，进入聊天页面，进行关闭搜索人员页面
    public static void openGroupChat(@NonNull Context context, Group group) {
        // Groups without an id are skipped before any bundle is built.
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("groupId", group.groupId);
        bundle.putInt("groupUnreadCount", group.unreadCount);
        bundle.putSerializable("header", group);
        bundle.putString("title", group.groupName);
        bundle.putString("publicGroup", group.publicGroup);

        // Public accounts get a userId only when they have exactly one participant, and they
        // always get the menu flag.
        if (group.isPublicAccount()) {
            if (group.paticipant == null || group.paticipant.size() == 0) {
                // An empty participant list is filled from the delegate and stored on the group
                // for later calls; a null lookup result leaves the group to be looked up again
                // next time.
                List<PersonDetail> paticipants = SearchModuleDelegate.getSearchModuleNeed().searchPersons(group.groupId);
                group.paticipant = paticipants;
                if (paticipants != null) {
                    if (paticipants.size() == 1) {
                        bundle.putString("userId", paticipants.get(0).id);
                    }
                }
            } else {
                if (group.paticipant.size() == 1) {
                    bundle.putString("userId", group.paticipant.get(0).id);
                }
            }
            bundle.putBoolean("showMenu", true);
        }
        // The cast runs before either branch, so context must be an Activity on this path.
        Activity activity = (Activity) context;
        //fold适配
        if (FoldUIConfigUtils.isFoldPhone(activity)) {
            OpenChatFgEvent event = new OpenChatFgEvent();
            event.bundle = bundle;
            EventBus.getDefault().post(event);
            //如果当前页面不在折叠屏中，直接关闭自己
            if (!AppFoldRouterManager.AppFold.getAppFoldService().isAFoldActivity(activity)) {
                activity.finish();
            }
        } else {
            // On other devices the chat activity is started through the router, followed by the
            // slide-in transition.
            CommonRouter.route(context, "gardavex://chat/activity")
                    .withExtras(bundle)
                    .navigate();
            if (context instanceof Activity) {
                activity.overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
            }
        }
    }

    public static void openPersonChat(@NonNull Context context, PersonDetail person) {
        if (person == null || TextUtils.isEmpty(person.id)) {
            return;
        }
        Bundle bundle = new Bundle();
        // The person is passed both as a serialized header and as separate extras, along with a
        // ComUserIds built from the id, open id and eid.
        bundle.putSerializable("header", person);
        bundle.putString("userId", person.id);
        YZJLog.debug("im-cooperation", "eid = " + person.eid);
        bundle.putString("eid", person.eid);
        bundle.putString("personHeadUrl", person.getPhotoUrl());
        bundle.putString("title", person.name);
        bundle.putString("defaultPhone", person.defaultPhone);
        bundle.putSerializable("comUserIds", new ComUserIds(person.id, person.getOpenId(), person.eid));

        // The cast runs before either branch, so context must be an Activity on this path.
        Activity activity = (Activity) context;
        //折叠屏适配
        if (FoldUIConfigUtils.isFoldPhone(activity)) {
            OpenChatFgEvent event = new OpenChatFgEvent();
            event.bundle = bundle;
            EventBus.getDefault().post(event);
            activity.finish();
        } else {
            // FLAG_ACTIVITY_CLEAR_TOP means that, if a chat activity is already in the task, the
            // activities above it are closed rather than another chat instance being stacked on
            // top.
            CommonRouter.route(context, "gardavex://chat/activity")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withExtras(bundle)
                    .navigate();
            if (context instanceof Activity) {
                activity.overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
            }
        }
    }

    //打开聊天页面并定位到指定消息
    public static void openChatMessage(@NonNull Context context,
                                       @NonNull String groupId, @NonNull String msgId,
                                       @Nullable String msgSendTime) {
        // Only the group id is required; the message id and send time are added only when they are
        // non-empty.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        if (!TextUtils.isEmpty(msgId)) {
            bundle.putString("msgId", msgId);
        }
        if (!TextUtils.isEmpty(msgSendTime)) {
            bundle.putString("msgSendTime", msgSendTime);
        }

        //折叠屏适配，折叠屏打开聊天界面时，要用fragment的形式打开
        // 判断当前是否是平板
        boolean isPad = AutoApplication.isPad(context);
        // 当前是否是竖屏， true: 竖屏 false，非竖屏
        boolean isPadOrientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // 平板处于竖屏状态，就直接调用ActivityStart处理
        if (isPad && isPadOrientation) {
            // A tablet in portrait orientation always starts the chat activity directly and
            // returns without checking for a fold phone.
            CommonRouter.route(context, "gardavex://chat/activity")
                    .withExtras(bundle)
                    .navigate();
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.left_to_right_in,
                        R.anim.hold);
            }
            return;
        }

        Activity activity = (Activity) context;
        //折叠屏适配
        if (FoldUIConfigUtils.isFoldPhone(activity)) {
            // The fold event is the same one the other chat openers post, but only here is
            // locateMessage set to true.
            OpenChatFgEvent event = new OpenChatFgEvent();
            event.bundle = bundle;
            event.locateMessage = true;
            EventBus.getDefault().post(event);
            //如果当前页面不在折叠屏中，直接关闭自己
            if (!RouterManager.Fold.getFoldService().isAFoldActivity(activity)) {
                activity.finish();
            }
        } else {
            CommonRouter.route(context, "gardavex://chat/activity")
                    .withExtras(bundle)
                    .navigate();
            if (context instanceof Activity) {
                activity.overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
            }
        }
    }

    public static void openChatFiles(@NonNull Context context,
                                     String groupId,
                                     boolean isGroupAdmin) {

        // The files screen opens at tab position 0; the group id is passed as given, with no empty
        // check.
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_GROUP_ID", groupId);
        bundle.putBoolean("EXTRA_IS_ADMIN", isGroupAdmin);
        bundle.putInt("EXTRA_ANCHOR_TAB_POS", 0);
        CommonRouter.route(context, "gardavex://chatFiles")
                .withExtras(bundle)
                .navigate();
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_to_right_in,
                    R.anim.hold);
        }
    }

    public static void openFilePreview(@NonNull Context context, SearchInfo searchInfo) {
        // searchInfo and its message must be non-null; an empty paramJson logs an error and opens
        // nothing.
        String paramJson = searchInfo.message.paramJson;
        if (StringUtils.isEmpty(paramJson)) {
            YZJLog.error("asos", "routeToFilePreview paramJson is null!!!");
            return;
        }
        KdFileInfo kdFileInfo = new KdFileInfo();
        // Only the JSONObject constructor can throw here, so a malformed paramJson leaves every
        // file field unset and the preview still goes ahead with group and type data alone.
        try {
            JSONObject defined = new JSONObject(paramJson);
            kdFileInfo.setFileId(defined.optString("file_id"));
            kdFileInfo.setFileName(defined.optString("name"));
            kdFileInfo.setFileLength(defined.optLong("size"));
            kdFileInfo.setUploadDate(defined.optString("uploadDate"));
            kdFileInfo.setExpireDate(defined.optLong("expireDate"));
            kdFileInfo.setEid(defined.optString("eid"));
            kdFileInfo.setFileExt(defined.optString("ext"));
            kdFileInfo.setEncrypted(defined.optBoolean("isEncrypted"));
        } catch (JSONException e) {
        }
        // The message's group id takes precedence; the result's group id is used only when the
        // message has none.
        kdFileInfo.setGroupId(searchInfo.message.groupId);
        if (kdFileInfo.getGroupId() == null && searchInfo.group != null) {
            kdFileInfo.setGroupId(searchInfo.group.groupId);
        }

        PersonDetail share = null;

        // For type 320 with a cloud file present, the file is described by its cloud id, download
        // URL, md5 and read-only flag; the plain file id is cleared and the current user is
        // recorded as owner.
        if (searchInfo.searchType == Integer.valueOf("320")
                && searchInfo.yunFile != null) {
            kdFileInfo.setYunFile(searchInfo.yunFile);
            kdFileInfo.setDownloadUrl(searchInfo.yunFile.getDownload_url());
            kdFileInfo.setFileOnlyRead(searchInfo.yunFile.getOnly_read() != 0);
            kdFileInfo.setFileId(null);
            kdFileInfo.setTpFileId(searchInfo.yunFile.getFile_id());
            kdFileInfo.setMd5(searchInfo.yunFile.getFile_md5());
            kdFileInfo.setOwnerId(Me.get().getUserId());
        }

        // For type 310 the message id is attached and the result's person becomes the share
        // target; every other type passes a null person.
        if (searchInfo.searchType == Integer.valueOf("310")) {
            kdFileInfo.setMsgId(searchInfo.message.msgId);

            share = searchInfo.person;
        }
        // Sharing happens only when the delegate exists and the context is an Activity; otherwise
        // the built file info is dropped without notice.
        ISearchModuleNeed ptrs = SearchModuleDelegate.getSearchModuleNeed();
        if (ptrs != null && context instanceof Activity) {
            ptrs.shareFileToPerson((Activity) context, share, kdFileInfo, "fromwheremsgvalue");
        }
    }

    /**
     * @param context       上下文
     * @param group         人或群信息
     * @param idDepartments 被点击人
     */
    private static void openNewMessage(final Context context,
                                       Group group,
                                       String idDepartments) {
        // With no id given, the first participant's id is used, and an empty participant list is
        // first looked up and stored on the group; if none are found, PublicId keeps the value
        // that was passed in.
        if (TextUtils.isEmpty(idDepartments)) {
            if (group.paticipant == null || group.paticipant.size() == 0) {
                List<PersonDetail> paticipants = SearchModuleDelegate.getSearchModuleNeed().searchPersons(group.groupId);
                group.paticipant = paticipants;
                if (paticipants != null && paticipants.size() > 0) {
                    idDepartments = paticipants.get(0).id;
                }
            } else {
                idDepartments = group.paticipant.get(0).id;
            }
        }
        // group must be non-null, since its name and the group itself are written into the bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("ShowType", 3);
        bundle.putString("PublicId", idDepartments);
        bundle.putString("GroupName", group.groupName);
        bundle.putSerializable("CurrentGroup", group);
        CommonRouter.route(context, "gardavex://new/message")
                .withExtras(bundle)
                .navigate();
    }

    /**
     * Shared web opener used by the email, organization, schedule and smart-document paths; title
     * and app id may be empty strings.
     */
    public static void openWebPage(@NonNull Context context, String url, String title, String appId) {
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("titleName", title);
        bundle.putString("appid", appId);
        CommonRouter.route(context, "gardavex://web/new")
                .withExtras(bundle)
                .navigate();
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
        }
    }

    /**
     * Same route as openWebPage, but it passes no app id and adds flags for posting a close event
     * and showing the menu.
     */
    public static void openWebPageWithMenu(@NonNull Context context,
                                           String url, String title,
                                           boolean postCloseEvent, boolean showMenu) {
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("titleName", title);
        bundle.putBoolean("postCloseEvent", postCloseEvent);
        bundle.putBoolean("showMenu", showMenu);
        CommonRouter.route(context, "gardavex://web/new")
                .withExtras(bundle)
                .navigate();
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
        }
    }

    /**
     * 描述：打开人员的详细信息页面
     *
     * @param person 目标人员
     * @see PersonDetail
     */
    public static void openPersonDetail(@NonNull Context context, PersonDetail person) {
        if (person == null || TextUtils.isEmpty(person.id)) {
            return;
        }
        // Ids starting with XT- or EXT_, and any person whose hasOpened value is negative, never
        // open the detail page.
        if (person.id.startsWith("XT-") || person.id.startsWith("EXT_")) {
            return;
        }
        if (person.hasOpened < 0) {
            return;
        }

        // The detail page opens only when the delegate exists and canOpenUser returns false; a
        // missing delegate or a true result returns without navigating.
        ISearchModuleNeed ptrs = SearchModuleDelegate.getSearchModuleNeed();
        if (ptrs == null
                || ptrs.canOpenUser(context, new ComUserIds(person))) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("header", person);
        bundle.putString("userId", person.id);
        bundle.putString("eid", person.eid);
        CommonRouter.route(context, "gardavex://person/detail")
                .withExtras(bundle)
                .navigate();

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
        }
        // Both counters are reported only after navigation has been started, so the early returns
        // above report nothing.
        TrackUtil.logReport("contact_personinfo"); // 点开个人详情数
        TrackUtil.logReport("contact_total"); // (通讯录/搜索)打开个人卡片

    }

    /**
     * 描述：打开人员的群聊
     *
     * @see PersonDetail
     */
    @SuppressLint("CheckResult")
    public static void openGroupOfPerson(@NonNull Context context, PersonDetail person) {
        // A person without an id does nothing.
        if (person != null && !TextUtils.isEmpty(person.id)) {
            BaseFragmentActivity fragmentActivity = null;
            // Only a BaseFragmentActivity keeps the subscription, by adding it to that activity's
            // composite disposable; for other contexts the disposable is not held anywhere.
            if (context instanceof BaseFragmentActivity) {
                fragmentActivity = (BaseFragmentActivity) context;
            }
            Disposable disposable = Observable.create(new ObservableOnSubscribe<Group>() {
                @Override
                public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                    // The group is looked up by the person's id on the database scheduler, and a
                    // null group is turned into an error so that the chain falls back to a
                    // one-to-one person chat.
                    Group group = SearchModuleDelegate.getSearchModuleNeed().getGroupByName(person.id);
                    if (group != null) {
                        emitter.onNext(group);
                    } else {
                        emitter.onError(new Exception("group is null"));
                    }
                    emitter.onComplete();
                }
            }).subscribeOn(OCDSchedulers.getDbScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Group>() {
                        // Both outcomes are delivered on the Android main thread, where the chat
                        // screens are opened.
                        @Override
                        public void accept(Group group) throws Exception {
                            openGroupChat(context, group);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            openPersonChat(context, person);
                        }
                    });
            if (fragmentActivity != null) {
                fragmentActivity.getCompositeDisposable().add(disposable);
            }
        }
    }

    /**
     * 描述：打开群组成员搜索页
     */
    public static void openGroupMemberSearch(@NonNull Context context, @NonNull String groupId,
                                             @Nullable String senderId, @Nullable String name,
                                             boolean isGroupAdmin,
                                             boolean isFromChatDoubleAction) {
        // Sender id and name are added only when they are non-empty, while both boolean flags are
        // always passed.
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        if (!TextUtils.isEmpty(senderId)) {
            bundle.putString("senderId", senderId);
        }
        if (!TextUtils.isEmpty(name)) {
            bundle.putString("name", name);
        }
        bundle.putBoolean("IS_FROM_CHAT_DOUBLE_ACTION", isFromChatDoubleAction);
        bundle.putBoolean("isGroupAdmin", isGroupAdmin);
        CommonRouter.route(context, "gardavex://search/ingroup")
                .withExtras(bundle)
                .navigate();
    }
}
