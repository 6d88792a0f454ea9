/*
 * Builds and drives a drawer-style personal page on top of a caller-supplied root view. It looks
 * up header views, inflates menu rows into the entries list and wires click handlers that open
 * web, mini-app, Flutter and chat pages. attach or attachFragment must be called first: they run
 * initViews, which registers a broadcast receiver and an Otto bus subscriber that detach later
 * unregisters, then scope a MeViewControlViewModel to the host and observe its trusted-device
 * count. Person info, signature, medal, work status, network count and light-app permission are
 * each loaded asynchronously, and each callback writes back into the shared view fields.
 */
package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.SimpleArrayMap;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.event.StatusChangeEvent;
import com.melvenix.android.flutter.activity.FlutterPersonalSettingActivity;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.homemain.data.DrawerConfig;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ScreenWaterMarkUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.message.openserver.GetMyNetworksRequest;
import com.dornemex.eas.eclite.message.openserver.GetMyNetworksResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.ocrm.im.R;
import com.oppo.im.utils.DateUtil;
import com.squareup.otto.Subscribe;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.concurrent.RxTask;
import com.galvonex.config.AssetsConfigManager;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.contact.status.StatusManager;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.status.requests.UserSignatureRequest;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.manager.PubAccManager;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.permission.LightAppPermissionRequest;
import com.galvonex.request.GetPersonInfoRequest;
import com.galvonex.request.UserMedalRequest;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.miniapp.util.MiniAppUtil;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "我的"抽屉页面的公共基类。
 * <p>
 * 负责共享的视图初始化、工作状态、勋章、签名以及菜单项。
 * 子类通过 {@link #initExtraViews(View)} 钩子添加专属视图。
 */
public abstract class AbstractMeView {

    // ---- 视图引用 ----

    protected ImageView employeeCardIcon;
    /**
     * customerName and customerNameMargin both receive the same name text in refreshUserInfo, and
     * setCountVisible keeps exactly one of the two visible.
     */
    private TextView customerName;
    private TextView customerNameMargin;
    private ImageView managerIcon;

    //edition
    private ImageView editionIcon;

    //user portrait icon
    private ImageView portraitImage;

    //work status
    private ImageView statusIcon;
    private TextView statusContent;
    private TextView statusEndTime;
    private LinearLayout statusLayout;

    //entries
    private LinearLayout entriesLayout;

    // footer
    private View footerTips;
    private View footer;

    private View logoutView;

    // 勋章
    private TextView medalCountText;
    private ImageView medalIcon;
    private LinearLayout medalLayout;
    /**
     * Filled only when requestMedal succeeds with showFlag true and a positive count; openMedal
     * reads it, so before such a response it is still null.
     */
    private String medalUrl;
    /**
     * Set together with medalUrl in the positive branch of requestMedal and passed as the web app
     * id by openMedal.
     */
    private String appId;
    /**
     * Null-checked at every use because the root layout is not required to contain the badge view.
     */
    private ImageView medalBadge;

    // 电子工卡
    private LinearLayout workCardLayout;

    //new customerName icon
    private TextView topNameText;
    private TableLayout nameAdminLayout;

    //team
    private View teamView;

    //zone
    private View zoneView;

    //signature
    private View signatureView;

    // 客服
    private View customServiceView;

    private View feedbackView;

    private View helpCenterView;

    private View deviceView;
    private View settingView;
    /**
     * Assigned only when createDrawerItem builds the settings row, so setRedPointVisible does
     * nothing until initViews has built that row.
     */
    private View redPointView;

    // ---- 广播接收器 ----
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only two actions get a response here: an admin change re-evaluates the manager icon,
            // and a version status change redraws the edition icon without requesting the medal
            // again. The third action registered in initViews falls through both branches and does
            // nothing.
            if ("com.melvenix.action.me.admin_changed".equals(intent.getAction())) {
                updateManagerIcon();
            } else if ("define_network_version_status_change".equals(intent.getAction())) {
                refreshEditionIcon(false);
            }
        }
    };

    /**
     * Registered on the bus in initViews and unregistered in detach; it reloads the work status
     * when a StatusChangeEvent arrives.
     */
    private EventClass eventReceiver = new EventClass();
    private SimpleArrayMap<String, View> viewCache = new SimpleArrayMap<>();

    /**
     * Used as the context for inflating rows, registering the receiver and starting every page; it
     * must stay alive between attach and detach.
     */
    protected Activity activity;
    /**
     * Null until attach or attachFragment assigns it, which is why refreshViewModel checks it
     * before use.
     */
    protected MeViewControlViewModel viewModel;

    /**
     * Only stores the activity; no view is looked up and nothing is registered until attach or
     * attachFragment runs.
     */
    public AbstractMeView(Activity activity) {
        this.activity = activity;
    }

    // ========== 初始化入口 ==========

    private boolean drawerConfigLoaded;
    /**
     * Parsed from the drawer.json asset; it stays null when the asset is absent or the JSON does
     * not parse.
     */
    private DrawerConfig drawerConfig;

    /**
     * Runs at the start of initViews, so every later step of initViews runs after the asset check
     * has finished.
     */
    private void loadDrawerConfig() {
        drawerConfigLoaded = AssetsConfigManager.assetExists("drawer.json");
        if (drawerConfigLoaded) {
            drawerConfig = GsonUtils.fromJson(AssetsConfigManager.readAsset("drawer.json"), DrawerConfig.class);
        }
        // After this line drawerConfigLoaded is true only when the asset exists and parsing
        // returned a non-null object, so a malformed file counts the same as a missing one.
        drawerConfigLoaded = drawerConfigLoaded && drawerConfig != null;
    }

    /**
     * Only the two listed request codes cause a refresh; the result code and data are not
     * examined, and any other request code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 65281:
                // 重置工作状态
                loadWorkStatusAsync();
                break;
            // 65282 is the request code openBusinessCard passes when it starts the personal
            // setting page. Returning from it redraws the name and photo from what is already
            // stored, without a network request.
            case 65282:
                // 重置个人信息
                refreshUserInfo(false);
                break;
        }
    }

    // ========== 路由Vm ==========
    public void attach(View root, AppCompatActivity activity) {
        // initViews runs before viewModel is assigned, so the refreshViewModel call made through
        // refreshAll sees null; the first trusted-device load runs after the assignment instead.
        // observeUnreadCount must come after the assignment because it reads viewModel.
        initViews(root);

        // 创建VM
        viewModel = new ViewModelProvider(activity).get(MeViewControlViewModel.class);
        observeUnreadCount(activity);
        refreshViewModel();
    }

    /**
     * Same order as attach, but the ViewModel is scoped to the fragment instead of the activity,
     * and the observer follows the fragment's lifecycle.
     */
    public void attachFragment(View root, Fragment fragment) {
        initViews(root);

        // 创建VM
        viewModel = new ViewModelProvider(fragment).get(MeViewControlViewModel.class);
        observeUnreadCount(fragment);
        refreshViewModel();
    }

    /**
     * Undoes the registrations made in initViews and must be called before the host is destroyed,
     * or the receiver and bus subscriber keep references to this object.
     */
    public void detach() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, which happens when initViews returned early on a null root; the catch
            // lets the bus unregister still run.
            activity.unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
        BusProvider.unregister(eventReceiver);
    }

    /**
     * The red point belongs to the settings row, so the call has no effect before initViews has
     * created that row.
     */
    public void setRedPointVisible(boolean visible) {
        if (redPointView != null) {
            redPointView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 子类的钩子：添加专属视图。
     * 在 {@link #initViews(View)} 中查找共享视图并设置监听之后调用。
     */
    protected abstract void initExtraViews(View rootView);

    // ========== 布局构建块 ==========

    /**
     * 构造抽屉图标列表项。
     *
     * @param rootView          列表项的父布局
     * @param titleResId        标题字符串资源
     * @param iconResId         图标 drawable 资源
     * @return 填充好的列表项根视图
     */
    private View createDrawerItem(ViewGroup rootView, int titleResId, int iconResId) {
        // Inflated with attachToRoot false so initViews can choose which rows to add and in what
        // order; the row is not yet part of entriesLayout when it is returned.
        View view = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.main_drawer_list_item, rootView, false).getRoot();
        TextView tvTitle = view.findViewById(R.id.tv_title);
        this.setItemTitle(tvTitle, titleResId);
        // Only the settings row keeps a reference to its red point. Its first visibility comes
        // from MelvenixConfiguration.envSwitched, and setRedPointVisible can change it later.
        if (titleResId == R.string.fag_myself_ll_setting_left_text) {
            redPointView = view.findViewById(R.id.view_red_point);
            if (MelvenixConfiguration.envSwitched) {
                redPointView.setVisibility(View.VISIBLE);
            } else {
                redPointView.setVisibility(View.GONE);
            }
        }
        ActivityUtils.setLeftDrawableFromSkin(tvTitle, iconResId);
        return view;
    }

    // ========== 用户数据操作 ==========

    /**
     * 异步获取个人签名并更新 UI。
     */
    private void requestSignature(boolean force) {
        // The force flag is only passed through to updateSignatureView. Both a failure and an
        // empty body end in the placeholder text, so the row never stays blank.
        UserSignatureRequest request = new UserSignatureRequest(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String response) {
                YZJLog.infoWithTag("im-signature", response);
                // TextUtils.isEmpty treats null and "" alike, so either body is shown as "not set"
                // instead of being parsed.
                if (!TextUtils.isEmpty(response)) {
                    updateSignatureView(response, force);
                } else {
                    updateSignatureView(null, force);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                updateSignatureView(null, force);
                YZJLog.error("im-signature", "e : code = " + e.getErrorCode() + "msg = " + e.getErrorMessage());
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    // 监听设备数量变化
    private void observeUnreadCount(LifecycleOwner owner) {
        // Runs after viewModel is assigned; each new trusted-device count from loadTrustedDevices
        // goes to updateUnreadCount while the owner is active.
        viewModel.getTrustedDeviceCount().observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                updateUnreadCount(integer);
            }
        });
    }

    private void openFeedbackChat(String pubAccId, PersonDetail pubAccPerson) {
        // 若Activity处于销毁中，则不继续执行跳转动作。
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }

        // A new, empty Group is passed together with the public account id and the literal 1 to
        // open the chat page; the PersonDetail synced by openFeedback is not read here.
        final Group group = new Group();
        ActivityIntentTools.openChatPage(activity, group, null, pubAccId, 1);
    }

    /**
     * 显示登出确认对话框。
     */
    private void showLogoutDialog(View view) {
        // The cancel listener is empty, so only the confirm button calls logoutWithDialog; the
        // view argument is not used.
        DialogFactory.createNormalDialogWithFlags(activity, null,
                activity.getString(R.string.feature_setting_logout_confirm_text),
                activity.getString(R.string.cancel), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                    }
                }, activity.getString(R.string.sure), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        RegisterFlowUtil.getInstance().logoutWithDialog(activity);
                    }
                }, false, false);
    }

    /**
     * 检查员工所属的网络数量。
     */
    private static void checkMultiTeam(ObservableEmitter emitter) throws Exception {
        // Runs on the HTTP executor through loadTeamCount and performs a blocking request. Every
        // path emits exactly one Boolean followed by onComplete, so the observer always gets an
        // answer.
        try {
            GetMyNetworksRequest getMyNetworksRequest = new GetMyNetworksRequest();
            GetMyNetworksResponse getMyNetworksResponse = new GetMyNetworksResponse();
            HttpRemoter.request(getMyNetworksRequest, getMyNetworksResponse);
            if (getMyNetworksResponse.isOk()) {
                List<CompanyContact> networks = getMyNetworksResponse.networks;
                // The team entry counts only when more than one network is returned: one network
                // emits false, two emit true. A null or empty list also emits false.
                if (networks != null && !networks.isEmpty() && getMyNetworksResponse.networks.size() > 1) {
                    emitter.onNext(true);
                } else {
                    emitter.onNext(false);
                }
            } else {
                emitter.onNext(false);
            }
            YZJLog.debugDefault("=====show myteam resp:" + getMyNetworksResponse.isOk() + ",\t " + getMyNetworksResponse.toString());
            emitter.onComplete();
        } catch (Throwable throwable) {
            // Any exception, including one thrown by the request itself, is turned into false, and
            // the team row is then hidden.
            emitter.onNext(false);
            emitter.onComplete();
        }
    }

    /**
     * 从本地缓存加载工作状态。
     */
    private static StatusInfo loadWorkStatus() throws Exception {
        // Starts from an empty StatusInfo so the caller always receives an object, even when no
        // JSON is found anywhere.
        StatusInfo info = new StatusInfo();
        if (!TextUtils.isEmpty(Me.get().workStatusJson)) {
            info = new StatusInfo(Me.get().workStatusJson);
        } else {
            // The JSON held on Me.get() takes priority; the local person database is read only
            // when that field is empty, and a null record keeps the empty StatusInfo.
            PersonDetail me = XTPersonDataHelper.getInstance().findByIdOrExt(Me.get().id);
            if (me != null && !TextUtils.isEmpty(me.workStatusJson)) {
                info = new StatusInfo(me.workStatusJson);
            }
        }
        return info;
    }

    /**
     * 展示工作状态emoji和描述。
     */
    private void showWorkStatus(StatusInfo info) throws Exception {
        // An invalid status or one without an emoji falls back to the default icon and the
        // localized default text, and the end time is cleared so text from an earlier status does
        // not remain.
        if (!info.valid() || TextUtils.isEmpty(info.getEmoji())) {
            statusIcon.setImageResource(R.drawable.status_shuru);
            statusContent.setText(FlutterMultiLangModel.getFormattedText("work_status_default_text", null));
            statusEndTime.setText("");
            return;
        }
        // A null or negative resource id means no icon matches the emoji; the else branch at the
        // end applies the same default display.
        Integer statusEmojiResId = ExpressionUtilCore.getStatusEmojiResId(info);
        if (statusEmojiResId != null && statusEmojiResId >= 0) {
            statusIcon.setImageResource(statusEmojiResId);
            String jsonObjectString = info.getJsonObject();
            // The status description is styled only when the stored JSON has a param object
            // holding a desc array. Otherwise the plain status text is shown. new JSONObject
            // throws on malformed JSON, and showWorkStatus passes that exception on to its caller.
            JSONObject param = new JSONObject(jsonObjectString).optJSONObject("param");
            if (param != null) {
                JSONArray desc = param.optJSONArray("desc");
                if (desc != null) {
                    List<MarkBlock> markBlocks = MarkBlockHelper.parseMarkBlocksFromJson(desc.toString());
                    SpannableString spannable = ImExpressionUtilCore.makeExpressionTextWithPrefix(MelvenixApplication.getContext(), statusContent, info.getStatus(),
                            "", true, markBlocks, false);
                    TextMsgHolder.applyHighlightSpans(spannable, R.color.v10_blue_common_3, statusContent, null, markBlocks);
                    statusContent.setText(spannable);
                } else {
                    statusContent.setText(info.getStatus());
                }
            } else {
                statusContent.setText(info.getStatus());
            }
            // A non-empty end date is converted with DateUtil and formatted relative to the
            // activity's context. An empty end date clears the field.
            String endTime = info.getEndDate();
            if (!TextUtils.isEmpty(endTime)) {
                statusEndTime.setText(TimeUtil.formatEndTime(DateUtil.getDate2TimeT(endTime), activity));
            } else {
                statusEndTime.setText("");
            }
        } else {
            statusIcon.setImageResource(R.drawable.status_shuru);
            statusContent.setText(FlutterMultiLangModel.getFormattedText("work_status_default_text", null));
            statusEndTime.setText("");
        }
    }

    // ========== 勋章处理 ==========

    private void requestMedal() {
        // Reads count and showFlag with optInt and optBoolean, so missing keys count as 0 and
        // false. A null body changes nothing at all.
        UserMedalRequest request = new UserMedalRequest(new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data) {
                if (data != null) {
                    final int count = data.optInt("count");
                    final boolean showFlag = data.optBoolean("showFlag");
                    // The badge is shown and the medal url and app id are stored only when both
                    // conditions hold: for example, count 3 with showFlag true shows the badge,
                    // while count 3 with showFlag false hides it.
                    if (showFlag && count > 0) {
                        if (medalBadge != null) {
                            medalBadge.setVisibility(View.VISIBLE);
                        }
                        // In both branches the medal layout ends up hidden and
                        // setCountVisible(false) switches to customerNameMargin; the branches
                        // differ only in the badge and the stored medal fields.
                        medalLayout.setVisibility(View.GONE);
                        medalUrl = data.optString("medalMoUrl");
                        appId = data.optString("appId");
                        medalCountText.setText(" X " + count);
                        setCountVisible(false);
                    } else {
                        if (medalBadge != null) {
                            medalBadge.setVisibility(View.GONE);
                        }
                        medalLayout.setVisibility(View.GONE);
                        setCountVisible(false);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                YZJLog.errorDefault(e.getErrorMessage());
                // On failure the badge keeps its earlier visibility, and only the medal layout and
                // the name view are reset.
                medalLayout.setVisibility(View.GONE);
                setCountVisible(false);
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    // ========== 共享点击处理 ==========

    /**
     * 打开客服页面。
     */
    private void openCustomerService() {
        // Records the click and opens the fragment container, using the bundle tag to choose its
        // content.
        SensorsManager.SidebarClick.trackSidebarClick("客服");
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentContainerActivity_tag", 1);
        ActivityIntentTools.openFragmentContainer(activity, bundle);
    }

    private void openElectronicCard() {
        SensorsManager.SidebarClick.trackSidebarClick("电子工卡");
        // The electronic card page is opened by a fixed app id; checkElectronicCardPermission
        // checks that same id to decide whether the entry is shown.
        final String appId = "13812";
        LightAppUIHelper.openWeb(activity, new WebParams.Builder()
                .setAppId(appId)
        );
    }

    private void openFeedback() {
        SensorsManager.SidebarClick.trackSidebarClick("意见反馈");
        // The public account id comes from team preferences; without it a toast is shown and no
        // sync or chat is started.
        String pubAccId = TeamPrefs.getTtPubAccId();
        if (TextUtils.isEmpty(pubAccId)) {
            ToastUtils.showShortToastText(activity, "未找到客服代表信息");
            return;
        }

        // syncIfAbsent supplies the account detail through the callback, and openFeedbackChat
        // re-checks that the activity is not finishing before it opens the chat.
        PubAccManager.syncIfAbsent(pubAccId, detail -> openFeedbackChat(pubAccId, detail));
    }

    private void openFavourite() {
        SensorsManager.SidebarClick.trackSidebarClick("我的收藏");
        // An empty string is passed as the second argument, and a separate report follows the
        // sidebar click record.
        LightAppUIHelper.gotoMessageWeb(activity, "");
        // 我的收藏
        TrackUtil.logReport("my_favourite");
    }

    private void openSignature() {
        SensorsManager.SidebarClick.trackSidebarClick("个性签名");
        // The signature and work status mini-apps share one app id and differ only in the page
        // path passed to buildMiniAppUrl.
        MiniAppActivity.start(activity, new MiniAppParams.Builder().setAppId("13186")
                .setUrl(MiniAppUtil.Companion.buildMiniAppUrl("mySign/index.html"))
        );
    }

    /**
     * 打开我的企业页面。
     */
    private void openMyTeam() {
        SensorsManager.SidebarClick.trackSidebarClick("我的团队");
        // The three map entries are handed to the Flutter switchTeam route, and the third is a
        // right-side title taken from a string resource.
        HashMap<String, Object> map = new HashMap<>();
        map.put("BUNDLE_MYCOMPANY_IFNEEDREFRESH", true);
        map.put("BUNDLE_MYCOMPANY_FROMMe", true);
        map.put("mefragment_right_name", AndroidUtils.getStringRes(R.string.me_title_right_2));
        FlutterPersonalSettingActivity.Companion.start(map, 100, "switchTeam", activity);
        TrackUtil.logReport("my_team");
    }

    private void openHelpCenter() {
        SensorsManager.SidebarClick.trackSidebarClick("帮助中心");
        // The help URL is the configured open endpoint with a fixed documentation path and
        // fragment appended, so changing openEndpoint moves this link as well.
        String url = MelvenixConfiguration.openEndpoint + "/opendocs/docs.html?appname=App_ORT#/skill/authorise";
        LightAppUIHelper.startWebByUrl(activity, url);
        TrackUtil.logReport("me_feedback_open");
    }

    private void openMedal() {
        SensorsManager.SidebarClick.trackSidebarClick("勋章");
        // appId and medalUrl come from the last positive medal response. The medal layout that
        // calls this method is hidden in every branch of requestMedal.
        final WebParams params = new WebParams.Builder()
                .setAppId(appId)
                .setUrlParams(medalUrl).build();
        LightAppUIHelper.sendGotoWeb(params.toMap());
    }

    /**
     * 打开设置页面。
     */
    private void openSystemSettings() {
        SensorsManager.SidebarClick.trackSidebarClick("系统设置");
        TrackUtil.logReport("my_settings");
        HashMap<String, Object> map = new HashMap<>();
        FlutterPersonalSettingActivity.Companion.start(map, 0, "systemSetting", activity);
    }

    private void openBusinessCard() {
        SensorsManager.SidebarClick.trackSidebarClick("名片页");
        HashMap<String, Object> map = new HashMap<>();
        // The request code 65282 ties this page to onActivityResult, which redraws the name and
        // photo when the page returns.
        FlutterPersonalSettingActivity.Companion.start(map, 65282, "personalSetting", activity);
        TrackUtil.reportKeyValue("settings_personal_open", "personal_label_drawer");

    }

    private void openWorkStatus() {
        SensorsManager.SidebarClick.trackSidebarClick("工作状态");
        TrackUtil.logReport("new_status_set_click");
        // appendQueryParameter encodes the person id, so characters such as & or spaces cannot
        // break the URL query.
        String url = Uri.parse(MiniAppUtil.Companion.buildMiniAppUrl("workStatus/autoResponse.html")).buildUpon()
                .appendQueryParameter("personId", Me.get().id)
                .build().toString();
        YZJLog.debug("im-status", url);
        MiniAppActivity.start(activity, new MiniAppParams.Builder()
                .setAppId("13186")
                .setUrl(url));

    }

    /**
     * 共享视图的初始化：注册广播、查找视图、构建菜单项并设置监听。
     */
    private void initViews(View rootView) {
        // A null root logs an error and returns before anything is registered, which leaves every
        // view field null; detach still tolerates this case.
        if (rootView == null) {
            YZJLog.error("AbstractMeView", "onCreate called with null view, skipping initialization");
            return;
        }
        // The drawer config is loaded before any view work; nothing later in this method reads it.
        loadDrawerConfig();
        //注册广播
        IntentFilter filter = new IntentFilter("com.melvenix.action.me.admin_changed");
        filter.addAction("dfine_extcontact_apply_no_change");
        filter.addAction("define_network_version_status_change");
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app. The receiver must
        // be registered before refreshAll below, so that changes arriving during the first load
        // are not missed.
        activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        BusProvider.register(eventReceiver);
        // These lookups may return null when the root layout lacks an id. Only workCardLayout,
        // medalBadge, nameAdminLayout and topNameText are null-checked at use; the others are
        // assumed present.
        employeeCardIcon = rootView.findViewById(R.id.iv_nav_customer_employeecard);
        customerName = rootView.findViewById(R.id.tv_nav_customer_name);
        customerNameMargin = rootView.findViewById(R.id.tv_nav_customer_name_margin);
        managerIcon = rootView.findViewById(R.id.tv_nav_customer_manager);
        editionIcon = rootView.findViewById(R.id.iv_edition);
        medalIcon = rootView.findViewById(R.id.iv_oppo_medal);
        medalCountText = rootView.findViewById(R.id.iv_oppo_dedal_num);
        medalLayout = rootView.findViewById(R.id.oppo_medal_ll);
        medalBadge = rootView.findViewById(R.id.iv_medal_badge);
        workCardLayout = rootView.findViewById(R.id.ll_electronic_work_card);
        topNameText = rootView.findViewById(R.id.tv_nav_customer_name_top);
        nameAdminLayout = rootView.findViewById(R.id.tl_name_and_admin_icon);
        // The electronic card click listener is set here, but checkElectronicCardPermission
        // decides later whether the entry is visible.
        if (workCardLayout != null) {
            workCardLayout.setOnClickListener(v -> openElectronicCard());
        }

        portraitImage = rootView.findViewById(R.id.user_portrait_iv);
        statusIcon = rootView.findViewById(R.id.mefragment_status_iv_icon);
        statusContent = rootView.findViewById(R.id.mefragment_status_tv_content);
        statusEndTime = rootView.findViewById(R.id.mefragment_status_tv_endtime);
        statusLayout = rootView.findViewById(R.id.ll_nav_header_state_text);
        footerTips = rootView.findViewById(R.id.me_footer_tips);
        entriesLayout = rootView.findViewById(R.id.ll_entries);
        footer = rootView.findViewById(R.id.footer);
        logoutView = rootView.findViewById(R.id.ll_me_logout);
        // Each row is built detached from entriesLayout; only the rows added below appear, and
        // they appear in the order of the addView calls.
        teamView = createDrawerItem(entriesLayout, R.string.my_team, R.drawable.me_btn_my_team);
        zoneView = createDrawerItem(entriesLayout, R.string.my_zone, R.drawable.nav_collection_tt);
        signatureView = createDrawerItem(entriesLayout, R.string.my_signature, R.drawable.my_signature);
        customServiceView = createDrawerItem(entriesLayout, R.string.my_custom_service, R.drawable.nav_custom_service);
        settingView = createDrawerItem(entriesLayout, R.string.fag_myself_ll_setting_left_text, R.drawable.nav_setting_tt);
        deviceView = createDrawerItem(entriesLayout, R.string.fag_myself_ll_online_device_left_text, R.drawable.business_tip_phone);
        feedbackView = createDrawerItem(entriesLayout, R.string.feature_setting_layout_feedback_left_text, R.drawable.nav_feedback_tt);
        helpCenterView = createDrawerItem(entriesLayout, R.string.oppo_customer_service, R.drawable.nav_help_center);
        if (!activity.getPackageName().equals("")) {
            entriesLayout.addView(signatureView);
        }
        // Final order in the list: signature, favourites, help center, feedback, online devices,
        // settings, team, with some rows added only under the package checks. loadTeamCount may
        // later hide the team row.
        entriesLayout.addView(zoneView);
        entriesLayout.addView(helpCenterView);
        // The feedback row is left out of the list entirely when AppPackageNameUtils.isOrt reports
        // true, rather than being hidden.
        if (!AppPackageNameUtils.isOrt(activity)) {
            entriesLayout.addView(feedbackView);
        }
        if (!activity.getPackageName().equals("")) {
            entriesLayout.addView(deviceView);
        }
        entriesLayout.addView(settingView);
        entriesLayout.addView(teamView);
        // Opening the personal card uses request code 65282, so returning from it redraws the
        // header through onActivityResult.
        portraitImage.setOnClickListener((v) -> {
            openBusinessCard();
        });
        // 工作状态
        statusLayout.setOnClickListener((v) -> {
            openWorkStatus();
        });
        // 我的团队
        teamView.setOnClickListener((v) -> {
            openMyTeam();
        });
        // 我的收藏
        zoneView.setOnClickListener((v) -> {
            openFavourite();
        });
        // 签名
        signatureView.setOnClickListener((v) -> {
            openSignature();
        });
        // 客服
        customServiceView.setOnClickListener((v) -> {
            openCustomerService();
        });
        // 意见反馈
        feedbackView.setOnClickListener((v) -> {
            openFeedback();
        });
        // 帮助中心
        helpCenterView.setOnClickListener((v) -> {
            openHelpCenter();
        });
        // 在线设备
        deviceView.setOnClickListener((v) -> {
            SensorsManager.SidebarClick.trackSidebarClick("设备管理");
            HashMap<String, Object> map = new HashMap<>();
            FlutterPersonalSettingActivity.Companion.start(map, 0, "deviceLogin", activity);
        });
        // 系统设置
        settingView.setOnClickListener((v) -> {
            openSystemSettings();
        });
        //勋章
        medalLayout.setOnClickListener((v) -> {
            openMedal();
        });
        // The logout text view is looked up directly here instead of being stored in a field; it
        // shows a confirmation dialog before logging out.
        rootView.findViewById(R.id.tv_me_logout).setOnClickListener((v) -> {
            showLogoutDialog(v);
        });
        // 服务热线
        footerTips.setOnClickListener((v) -> {
            SensorsManager.SidebarClick.trackSidebarClick("服务热线");
            IntentUtils.dial(activity, "00865550100123");
        });
        // 子类专属视图
        initExtraViews(rootView);


        // Runs after initExtraViews so subclass views exist first. The flags fetch person info and
        // request the medal once through refreshEditionIcon; because the third flag is false, the
        // signature is requested without force and refreshMedalIfNeeded skips a second medal
        // request.
        refreshAll(true, true, false);
        loadTeamCount();
        applyFeatureToggles();
    }

    /**
     * Toggles between the two name views: true shows customerName and hides customerNameMargin,
     * false does the reverse.
     */
    private void setCountVisible(boolean visible) {
        if (visible) {
            customerName.setVisibility(View.VISIBLE);
            customerNameMargin.setVisibility(View.GONE);
        } else {
            customerName.setVisibility(View.GONE);
            customerNameMargin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the signature JSON and shows either the placeholder, styled text or plain text. Every
     * parse error is caught and logged, so a bad response leaves the view's current text
     * unchanged.
     */
    private void bindSignature(TextView textView, String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONArray desc = json.optJSONArray("desc");
            // getString throws when the key is missing; that exception is caught below and nothing
            // is written to the view.
            String signature = json.getString("signature");
            // On Android, getString on a JSON null returns the text "null", so this check treats
            // an explicit null signature the same as an empty one.
            if (TextUtils.isEmpty(signature) || "null".equals(signature)) {
                textView.setText(FlutterMultiLangModel.getFormattedText("no_have_setting", null));
                return;
            }
            if (desc != null) {
                List<MarkBlock> markBlocks = MarkBlockHelper.parseMarkBlocksFromJson(desc.toString());
                SpannableString spannable = ImExpressionUtilCore.makeExpressionTextWithPrefix(MelvenixApplication.getContext(), textView, signature,
                        "", true, markBlocks, false);
                TextMsgHolder.applyHighlightSpans(spannable, R.color.v10_blue_common_3, textView, null, markBlocks);
                textView.setText(spannable);
            } else {
                textView.setText(signature);
            }
        } catch (Throwable throwable) {
            YZJLog.error("im-signature", throwable.getMessage());
        }
    }

    /**
     * The resource id only selects a key for FlutterMultiLangModel, and the displayed title comes
     * from that model. An id with no case here, such as my_custom_service, leaves the title unset.
     */
    private void setItemTitle(TextView tvTitle, int titleResId) {
        switch (titleResId) {
            case R.string.my_team:
                tvTitle.setText(FlutterMultiLangModel.getFormattedText("my_team", null));
                break;
            case R.string.my_zone:
                tvTitle.setText(FlutterMultiLangModel.getFormattedText("my_zone", null));
                break;
            case R.string.my_signature:
                tvTitle.setText(FlutterMultiLangModel.getFormattedText("my_signature", null));
                break;
            case R.string.fag_myself_ll_setting_left_text:
                tvTitle.setText(FlutterMultiLangModel.getFormattedText("system_setting", null));
                break;
            case R.string.fag_myself_ll_online_device_left_text:
                tvTitle.setText(FlutterMultiLangModel.getFormattedText("online_device", null));
                break;
            case R.string.feature_setting_layout_feedback_left_text:
                tvTitle.setText(FlutterMultiLangModel.getFormattedText("feedback", null));
                break;
            case R.string.oppo_customer_service:
                tvTitle.setText(FlutterMultiLangModel.getFormattedText("oppo_customer_service", null));
                break;
        }
    }

    /**
     * 根据包名更新底部提示的可见性。
     */
    private void updateFooterTips() {
        // The tips are shown first and hidden again only for the package names checked below.
        footerTips.setVisibility(View.VISIBLE);
        if (activity != null && (activity.getPackageName().equals("") || activity.getPackageName().equals("com.ocrm.im"))) {
            if (footerTips != null) {
                footerTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新管理员图标。
     */
    private void updateManagerIcon() {
        // 不显示本人管理员图标
        if (!UserPrefs.isPersonalSpace() && Me.get().isAdmin()) {
            managerIcon.setVisibility(View.GONE);
        } else {
            managerIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 使用最新用户信息刷新头像、姓名和企业信息。
     */
    private void refreshUserInfo(final boolean isInit) {
        // Both name views get the same text because setCountVisible decides which of them is
        // shown.
        customerName.setText(Me.get().name);
        customerNameMargin.setText(Me.get().name);
        // The photo URL is given a size spec of 180 before loading; common_img_people is the
        // fallback image.
        String photoUrl = ImageLoaderUtils.addSpecToUrl(Me.get().photoUrl, 180);
        ImageLoaderUtils.loadImageLegacy(MelvenixApplication.getContext(), photoUrl, portraitImage, R.drawable.common_img_people, false, "", 12, 19, 32);
        // Only the initial call sends a network request; the refresh after a successful response
        // calls back with false, so the request is never repeated in a loop.
        if (isInit) {
            List<String> idList = new ArrayList<>();
            idList.add(Me.get().id);
            GetPersonInfoRequest r = new GetPersonInfoRequest(new Response.Listener<List<PersonInfo>>() {

                @Override
                protected void onSuccess(List<PersonInfo> list) {
                    if (CollectionUtils.isNotEmpty(list)) {
                        PersonInfo info = list.get(0);
                        if (info != null) {
                            Me.get().name = info.name;
                            Me.get().userName = info.userName;
                            Me.get().photoUrl = info.photoUrl;
                            Me.get().setCurrentCompanyName(info.eName);
                            // Me.put stores the updated fields before the views are redrawn, so
                            // later reads of Me.get() see the new name, photo and company name.
                            Me.put(Me.get());
                            // Redraws with isInit false to pick up the new name and photo without
                            // sending the request again.
                            refreshUserInfo(false);
                            SensorsManager.setUserProfile();
                            // Saving the person detail runs on the database executor so the
                            // callback does not wait on the write.
                            OCDThreadUtils.INSTANCE.getDbExecutorService().execute(() -> savePersonInfo(info));
                            ScreenWaterMarkUtil.refreshWatermark(activity);
                        }
                    }
                }

                private static void savePersonInfo(PersonInfo info) {
                    PersonDetail detail = info.parserToPerson(null);
                    XTPersonDataHelper.getInstance().insertOrUpdate(detail);
                }

                @Override
                protected boolean handledBefore() {
                    // Reports whether the activity is finishing, so the response can be skipped
                    // once the page is closing.
                    return activity.isFinishing();
                }

                @Override
                protected void onFail(NetworkException e) {

                }
            });
            // The id list holds a single id and is serialized as a one-element JSON array, sent
            // together with the open token.
            r.setParams(AppSPConfigModule.getInstance().getOpenToken(), new JSONArray(idList).toString());
            NetManager.getInstance().enqueue(r);
        }
    }

    private void onUserInfoRefreshed() {

    }

    /**
     * 更新版本图标。
     *
     * @param isInit true 时同时设置勋章图标并请求勋章信息。
     */
    private void refreshEditionIcon(boolean isInit) {
        // Team open type 4 selects one edition drawable, and any other value selects the other.
        if (TeamPrefs.getTeamOpenType() != 4) {
            editionIcon.setImageResource(R.drawable.me_tip_weifufei);
        } else {
            editionIcon.setImageResource(R.drawable.me_tip_fufei);
        }
        // Only when isInit is true does this method set the medal icon and request the medal; the
        // broadcast path passes false and only redraws the edition icon.
        if (isInit) {
            medalIcon.setImageResource(R.drawable.oppo_medal_icon);
            requestMedal();
        }
    }

    /**
     * 查询员工是否有电子工卡权限。
     * 如有则显示入口，否则隐藏。
     */
    private void checkElectronicCardPermission() {
        // Returns early when the layout lacks the card entry, so no permission request is sent for
        // a view that does not exist.
        if (workCardLayout == null) {
            return;
        }
        final String appId = "13812";
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        LightAppPermissionRequest r = new LightAppPermissionRequest(appId, new Response.Listener<Map<String, PortalModel>>() {
            @Override
            protected void onSuccess(Map<String, PortalModel> result) {
                // Both callbacks check whether the activity is finishing and whether the layout is
                // present before touching views, because the response may arrive after the page
                // has closed.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (workCardLayout == null) {
                    return;
                }
                boolean hasPermission = false;
                // Permission means the result map has a non-null entry for the card app id; a null
                // map or a missing entry hides the card. updateNameVisibility then swaps the name
                // layouts to match.
                if (result != null && result.get(appId) != null) {
                    hasPermission = true;
                }
                workCardLayout.setVisibility(hasPermission ? View.VISIBLE : View.GONE);
                updateNameVisibility();
            }

            @Override
            protected void onFail(NetworkException e) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (workCardLayout == null) {
                    return;
                }
                workCardLayout.setVisibility(View.GONE);
                updateNameVisibility();
            }
        });
        NetManager.getInstance().enqueue(r);
    }


    /**
     * 根据功能开关和包名设置项目可见性。
     */
    private void applyFeatureToggles() {
        // Hides help center for one package name, then applies server-side feature switches. This
        // runs after refreshAll, so it overrides whatever visibility the rows had before.
        if (activity != null && activity.getPackageName().equals("com.ocrm.im")) {
            if (helpCenterView != null) {
                helpCenterView.setVisibility(View.GONE);
            }
        }

        // 根据服务器配置禁用的功能
        if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("helpCenter"))
            helpCenterView.setVisibility(View.GONE);
        // disableFeatures is matched with contains, a plain substring test: a value like
        // "helpCenter,feedback" hides both rows, and a missing key gives "" and hides neither.
        if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("feedback"))
            feedbackView.setVisibility(View.GONE);
    }

    /**
     * 显示/隐藏名称和管理员图标布局或顶部姓名。
     */
    private void updateNameVisibility() {
        // The layout depends on whether the work card is visible: when it is, the name and admin
        // table is hidden and the top text shows the name from Me.get(); otherwise the table is
        // shown and the top text is hidden.
        if (workCardLayout != null && workCardLayout.getVisibility() == View.VISIBLE) {
            if (nameAdminLayout != null) {
                nameAdminLayout.setVisibility(View.GONE);
            }
            if (topNameText != null) {
                topNameText.setVisibility(View.VISIBLE);
                topNameText.setText(Me.get().name);
            }
        } else {
            if (nameAdminLayout != null) {
                nameAdminLayout.setVisibility(View.VISIBLE);
            }
            if (topNameText != null) {
                topNameText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing while viewModel is null, which is the case for the call made through refreshAll
     * inside initViews.
     */
    private void refreshViewModel() {
        if (viewModel != null) {
            viewModel.loadTrustedDevices();
        }
    }

    private class EventClass {

        @Subscribe
        public void onStatusChangeEvent(StatusChangeEvent event) {
            YZJLog.debugDefault("onStatusChangeEvent#event:" + TextUtils.equals(Me.get().id, event.personId));
            // Events for other people are ignored; only a status change for the id on Me.get()
            // triggers a reload.
            if (TextUtils.equals(Me.get().id, event.personId)) {
                loadWorkStatusAsync();
            }
        }
    }

    /**
     * A count of 0 or less hides the number: 3 shows "3" in the device row, while 0 hides the
     * field.
     */
    public void updateUnreadCount(int count) {
        if (deviceView != null) {
            TextView tvDeviceCount = deviceView.findViewById(R.id.tv_info);
            if (count <= 0) {
                tvDeviceCount.setVisibility(View.GONE);
            } else {
                tvDeviceCount.setVisibility(View.VISIBLE);
                tvDeviceCount.setText(String.valueOf(count));
            }
        }
    }

    /**
     * The signature row's info field is made visible before the text is set. A null response shows
     * the placeholder, and anything else is parsed by bindSignature.
     */
    private void updateSignatureView(String response, boolean isResume) {
        TextView textView = null;
        if (signatureView != null) {
            textView = signatureView.findViewById(R.id.tv_info);
            textView.setVisibility(View.VISIBLE);
        }
        if (textView == null) return;
        if (response == null) {
            textView.setText(FlutterMultiLangModel.getFormattedText("no_have_setting", null));
            return;
        }
        bindSignature(textView, response);
    }

    private void loadWorkStatusAsync() {
        // The status row is hidden when disableFeatures contains "workState", but the status is
        // still loaded and drawn into the hidden views.
        if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("workState")) {
            statusLayout.setVisibility(View.GONE);
        } else {
            statusLayout.setVisibility(View.VISIBLE);
        }
        // loadWorkStatus runs through RxTask's database variant, and its result is passed to
        // showWorkStatus.
        RxTask.<StatusInfo>ofDb().fromCallable(() -> loadWorkStatus())
                .setOnNext((info) -> showWorkStatus(info))
                .subscribe();
    }

    /**
     * Skipped when the team row was never built. The network count request runs on the HTTP
     * executor, and its Boolean result decides the row's visibility.
     */
    public void loadTeamCount() {
        if (teamView != null) {
            // checkMultiTeam always emits a value, so onNext normally decides visibility; onError
            // hides the row if the source fails anyway.
            RxUtils.subscribeOnExecutor(emitter -> checkMultiTeam(emitter), new io.reactivex.Observer<Boolean>() {


                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(@NotNull Boolean show) {
                    try {
                        // true shows the team row and false hides it; a user in a single network
                        // never sees the entry.
                        teamView.setVisibility(show ? View.VISIBLE : View.GONE);
                    } catch (Throwable throwable) {
                    }
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        teamView.setVisibility(View.GONE);
                    } catch (Throwable throwable) {
                    }

                }

                @Override
                public void onComplete() {

                }
            }, OCDThreadUtils.INSTANCE.getHttpExecutorService());
        }
    }

    // ========== 工具方法 ==========

    /**
     * 刷新所有动态内容区域。
     */
    protected void refreshAll(boolean isInit, boolean isInit2, boolean isInit3) {
        // isInit fetches person info, isInit2 requests the medal through refreshEditionIcon, and
        // isInit3 forces the signature and requests the medal again. Subclasses can call this to
        // redraw everything; initViews passes true, true, false.
        refreshUserInfo(isInit);
        updateManagerIcon();
        onUserInfoRefreshed();
        refreshEditionIcon(isInit2);
        loadWorkStatusAsync();
        // Asks StatusManager to refresh the status for the id on Me.get().
        StatusManager.getInstance().refreshUserStatusByPersonId(Me.get().id);
        requestSignature(isInit3);
        // Requests the medal only when isInit3 is true; with both isInit2 and isInit3 set, the
        // medal is requested twice.
        refreshMedalIfNeeded(isInit3);
        updateFooterTips();
        refreshViewModel();
        checkElectronicCardPermission();
    }

    /**
     * Requests the medal only when isInit is true.
     */
    private void refreshMedalIfNeeded(boolean isInit) {
        if (isInit) {
            requestMedal();
        }
    }

    /**
     * Can be called more than once: the top margin is set again each time, while settingView is
     * added only if it has no parent, and the flag records the call.
     */
    protected void addSettingEntry() {
        // The cast requires the employee card icon to sit inside a RelativeLayout; any other
        // parent throws ClassCastException. The top margin equals the status bar height, which
        // moves the icon below the status bar.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) employeeCardIcon.getLayoutParams();
        lp.topMargin = UIutils.getStatusBarHeight(activity);
        // ViewGroup.addView throws IllegalStateException for a view that is already attached, and
        // initViews attaches settingView, so it is added only when it has no parent.
        if (settingView.getParent() == null) {
            entriesLayout.addView(settingView);
        }
        // Set even when the row was already attached and nothing was added.
        settingAdded = true;
    }

    /**
     * Package-private and false until addSettingEntry runs; it is set nowhere else.
     */
    boolean settingAdded;
}
