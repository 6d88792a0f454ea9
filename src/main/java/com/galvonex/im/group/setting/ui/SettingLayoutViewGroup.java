/*
 * Fills a chat settings screen from the Group held by a SettingViewHolder and turns taps on its
 * rows and switches into calls back to that holder or into launches of other screens. bindViews
 * must run first because it looks up the views and registers this object as their click listener.
 * refreshAll then redraws each section from the group model: the classify list, nickname and top
 * announcement come through RxTask, and the robot count comes from an enqueued network request.
 * Switch changes go out through viewHolder.switchSetting with a string key. The outcome returns
 * through onSwitchSettingCallBack, whose handlers reset each switch from the group model before
 * showing a toast. Which rows appear depends on groupType, where 2 marks a group chat and 1 a
 * single chat, and on whether the current user manages the group.
 */
package com.galvonex.im.group.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.flutter.activity.FlutterShortcutInfoActivity;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.cache.TopAnnounceCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.checkin.widget.EditAvatarNewFeatureTipBubblePopWindow;
import com.galvonex.concurrent.RxTask;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.ConcernRuleHelper;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.events.ShortcutAppRobotEvent;
import com.galvonex.im.group.UpdateAvatarActivity;
import com.galvonex.im.group.filter.cache.ClassifyTypeDataHelper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CountAllGroupRobotRequest;
import com.galvonex.request.GetAnnouncementListRequest;
import com.galvonex.ui.activity.GroupClassifySetActivity;
import com.galvonex.ui.activity.announcement.AnnouncementDetailActivity;
import com.galvonex.ui.activity.announcement.AnnouncementEntity;
import com.galvonex.ui.activity.announcement.AnnouncementParam;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.AvatarUtil;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.RxWrapper;
import com.galvonex.utils.helper.SelectPhotoHelper;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.miniapp.util.MiniAppUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view references and small UI state for the settings screen and acts as the click
 * listener for its rows and switches. It has no view of its own and only works after bindViews has
 * attached it.
 */
public class SettingLayoutViewGroup implements View.OnClickListener {

    private SettingViewHolder viewHolder;

    private Activity activity;

    private TextView groupNameText;

    private View groupNameArrow;

    private ImageView avatarImage;

    private TextView groupIconText;

    private View avatarArrow;

    private View avatarLayout;

    private View nameLayout;

    private View qrCodeLayout;

    private View collectLayout;

    private View collectTipLayout;

    private View concernLayout;
    private TextView topText;
    private SwitchCompat topSwitch;

    private CommonListItem classifyItem;
    private CommonListItem nicknameItem;
    private CommonListItem chatRecordItem;
    private SwitchCompat pushSwitch;
    private SwitchCompat pushSwitch2;
    private SwitchCompat chatBoxSwitch;
    private SwitchCompat concernSwitch;
    private SwitchCompat collectSwitch;
    private SwitchCompat autoTranslateSwitch;

    private View logoutLayout;

    private View shortcutLayoutRoot;
    private TextView shortcutTipText;
    private View shortcutLine;

    private View adminSettingLayout;

    private View announcementLayout;
    private View announcementTitleBar;
    private View latestAnnouncementView;
    private TextView announcementTitleText;
    private TextView announcementContentText;
    private TextView announcementEmptyText;
    /**
     * Last announcement delivered to showTopAnnouncement, which may be the cached one; it is null
     * until loaded or when none exists, and openAnnouncementDetail does nothing while it is null.
     */
    private AnnouncementEntity latestAnnouncement;

    private View robotLayout;
    private View historyLayout;
    private View historyTipLayout;
    private View robotUsageTipLayout;
    private View robotArrow;
    private TextView robotNumText;
    // 已添加的机器人数，负数表示未获取到
    private int robotCount = -1;

    SelectPhotoHelper photoHelper;
    /**
     * Avatar name and color, filled either by parseGroupParams from the group's params JSON or by
     * setPhotoInfo, and passed unchanged to the avatar editor.
     */
    private String photoName, photoColor;

    /**
     * Set by openGroupRobot and consumed by resumeAfterFeature, so the robot count is fetched once
     * more after the robot mini app has been opened.
     */
    private boolean shortcutFeaturePending;

    /**
     * Absolute path of a locally picked avatar file set by setLocalAvatar; it stays null until a
     * file is set and is handed to the avatar editor.
     */
    private String localAvatarPath;

    /**
     * The activity is used for launching screens, toasts and some view lookups; the holder
     * supplies the Group model and carries out the actual setting changes.
     */
    public SettingLayoutViewGroup(Activity activity, SettingViewHolder viewHolder) {
        this.activity = activity;
        this.viewHolder = viewHolder;
        photoHelper = new SelectPhotoHelper(activity);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each id handled here is registered as a click target in
        // bindViews, and any other id only writes an error log.
        switch (v.getId()) {
            case R.id.shortcut_layout_root://群聊速查键
                {
                    // 传给快捷栏页面的参数
                    HashMap<String, Object> values = new HashMap<>();
                    values.put("type", 1);
                    values.put("groupId", viewHolder.getGroup().groupId);
                    // The session type is chosen in this order: a fixed group id fragment first,
                    // then public accounts that are not robot groups, then multi-user chats, and
                    // "订阅号" for everything that is left.
                    if (viewHolder.getGroup().groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                        values.put("sessionType", "文件传输助手");

                    } else if (viewHolder.getGroup().isPublicAccount() && !viewHolder.getGroup().isRobotPublicGroup()) {
                        values.put("sessionType", "订阅号");

                    } else if (viewHolder.getGroup().isMultiChat()) {
                        values.put("sessionType", "群聊");

                    } else {
                        values.put("sessionType", "订阅号");
                    }
                    // For a robot public group the id sent is the tail starting at the last "BOT",
                    // so a group id "abcBOT12" yields "BOT12"; every other group sends its whole
                    // group id.
                    if (viewHolder.getGroup().isRobotPublicGroup()) {
                        int i = viewHolder.getGroup().groupId.lastIndexOf("BOT");
                        values.put("id", viewHolder.getGroup().groupId.substring(i));
                    } else {
                        values.put("id", viewHolder.getGroup().groupId);
                    }
                    // status is the inverse of the group's current isSwitchShortcut flag.
                    values.put("status", !viewHolder.getGroup().isSwitchShortcut());
                    FlutterShortcutInfoActivity.Companion.start(null, activity, values, 65552);
                    SensorsManager.GroupSettings.trackGroupSettingsSecondary(viewHolder.getGroupId(), "快捷栏", "");
                }
                break;
            case R.id.ll_group_name:
                onGroupNameClick();
                SensorsManager.GroupSettings.trackGroupSettingsSecondary(viewHolder.getGroupId(), "群名称", "");
                break;
            case R.id.ll_groupQRcode:
                viewHolder.showGroupQrCode();
                SensorsManager.GroupSettings.trackGroupSettingsSecondary(viewHolder.getGroupId(), "群组二维码", "");
                break;
            case R.id.group_classify:
                GroupClassifySetActivity.startForResult(activity, viewHolder.getGroup().classifyId, viewHolder.getGroup().groupId, 114);
                break;
            case R.id.group_nickname:
                viewHolder.editGroupNickname();
                break;
            // The switch has already flipped when this listener runs, because a CompoundButton
            // toggles its checked state before calling the click listener, so the toggle methods
            // below read the new position.
            case R.id.switch_push:
                togglePush();
                break;
            case R.id.switch_chat_box:
                toggleChatBox();
                break;
            case R.id.switch_collect:
                toggleCollect();
                break;
            case R.id.switch_set_concern:
                toggleConcern();
                break;
            case R.id.switch_top:
                toggleTop();
                break;
            case R.id.switch_auto_translate:
                // Auto-translate is applied locally at once instead of going through
                // switchSetting, and the tracking call reads the switch after toggleAutoTranslate
                // has synced it.
                toggleAutoTranslate(true);
                SensorsManager.ChatSettings.trackChatSettings("is_Automatic_translation", autoTranslateSwitch.isChecked(), viewHolder.getGroup());
                break;
            case R.id.delGroupRecord:
                clearChatRecords();
                break;
            case R.id.logoutGroup:
                viewHolder.quitGroup();
                break;
            case R.id.group_admin_setting:
                viewHolder.openAdminSetting();
                SensorsManager.GroupSettings.trackGroupSettingsSecondary(viewHolder.getGroupId(), "群管理", "");
                break;
            case R.id.latest_announ_view:
                openAnnouncementDetail();
                break;
            case R.id.announ_title_bar:
                viewHolder.openAnnouncementList(116);
                SensorsManager.GroupSettings.trackGroupSettingsSecondary(viewHolder.getGroupId(), "群公告", "");
                break;
            case R.id.ll_group_avatar:
                openAvatarEditor();
                break;
            case R.id.ll_group_robot:
                openGroupRobot();
                break;
            default:
                YZJLog.error("chatsetting", "onClick: switch enter default");
                break;
        }
    }

    public void onGroupIdNull() {
        // Only shows a short toast with the localized text for the group_id_is_null key; no state
        // changes.
        ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("group_id_is_null", null));

    }

    /**
     * Redraws every section from the current Group; each refresh writes straight to bound views,
     * so bindViews must have run first. Order matters in two places: parseGroupParams fills
     * photoName and photoColor before any avatar edit uses them, and refreshChatBoxSwitches runs
     * after refreshPushSwitch because the chat-box state decides which of the two push switches is
     * visible.
     */
    public void refreshAll() {
        refreshGroupInfo();
        refreshAvatar();
        parseGroupParams();
        updateAddMemberVisibility();

        refreshCollectAndClassifyAll();
        refreshNickname();
        refreshCollectState();
        refreshConcernSwitch();
        updateShortcutVisibility();
        refreshTopSwitch();
        refreshAutoTranslateSwitch();
        refreshPushSwitch();
        refreshChatBoxSwitches();
        refreshLogoutButton();
        refreshAnnouncement();
        refreshRobotCount();
        refreshHistoryVisibility();
        // The chat-record row label depends only on whether the holder reports a group-detail
        // screen.
        if (viewHolder.isGroupDetail()) {
            chatRecordItem.getSingleHolder().setLeftText(FlutterMultiLangModel.getFormattedText("group_details_chat_records", null));
        } else {
            chatRecordItem.getSingleHolder().setLeftText(FlutterMultiLangModel.getFormattedText("search_chat_record_text", null));
        }

        // 判断是否要展示新feature的提示tips
        if (AppPrefs.isShowGroupAvatarTip() && viewHolder != null && viewHolder.getGroup() != null && viewHolder.getGroup().groupType == 2) {
            // Posting to the view's queue delays anchoring until after the pending layout pass, so
            // showAbove measures an avatar that has been positioned.
            avatarImage.post(new Runnable() {
                @Override
                public void run() {
                    AppPrefs.setShowGroupAvatarTip(false);
                    EditAvatarNewFeatureTipBubblePopWindow popupWindow = new EditAvatarNewFeatureTipBubblePopWindow(activity, FlutterMultiLangModel.getFormattedText("group_header_new_feature_tip", null));
                    popupWindow.showAbove(avatarImage);
                }
            });
        }
    }

    /**
     * Reads photoName and photoColor from the group's params JSON. An empty params value or the
     * literal text "null" leaves both fields as they were, and so does malformed JSON. optString
     * yields an empty string for a missing key, so valid JSON without those keys clears them.
     */
    private void parseGroupParams() {
        if (isActivityGone()) return;
        if (viewHolder == null || viewHolder.getGroup() == null) return;
        String parmaStr = viewHolder.getGroup().params;
        if (TextUtils.isEmpty(parmaStr) || TextUtils.equals("null", parmaStr)) return;
        try {
            JSONObject obj = new JSONObject(parmaStr);
            photoName = obj.optString("photoName");
            photoColor = obj.optString("photoColor");
        } catch (JSONException e) {
            // 参数格式不对时忽略
        }
    }

    /**
     * Does nothing until showTopAnnouncement has stored an announcement. The detail screen gets
     * the entity plus an AnnouncementParam whose admin flag is true only when the current user
     * manages the group, with an empty group id if the group is gone; the result comes back under
     * request code 117.
     */
    private void openAnnouncementDetail() {
        if (latestAnnouncement != null) {
            Intent intent = new Intent(activity, AnnouncementDetailActivity.class);
            intent.putExtra("announcement_detail", latestAnnouncement);
            AnnouncementParam param = new AnnouncementParam();
            param.setAdmin(viewHolder.getGroup() != null && viewHolder.getGroup().isGroupManagerIsMe());
            param.setGroupId(viewHolder.getGroup() != null ? viewHolder.getGroup().groupId : "");
            param.setAnnouncementId(latestAnnouncement.getId());
            intent.putExtra(AnnouncementParam.class.getName(), param);
            activity.startActivityForResult(intent, 117);
        }
    }

    /**
     * Uses the same isCanEditGroupName flag that shows the avatar arrow in refreshAvatar, so
     * without the arrow a tap does nothing. The editor receives the header URL, the parsed photo
     * name and color, any locally picked file path and the URL list from collectAvatarUrls.
     */
    private void openAvatarEditor() {
        if (viewHolder != null && viewHolder.getGroup() != null && viewHolder.getGroup().isCanEditGroupName())
            UpdateAvatarActivity.startForResult(activity, 120,
                    viewHolder.getGroup().groupId, photoName, photoColor,
                    viewHolder.getGroup().headerUrl,
                    localAvatarPath, collectAvatarUrls());
    }

    /**
     * Writes the new URL into the shared Group model and redraws the avatar; setHeaderUrlSilently
     * below makes the same write without redrawing.
     */
    public void updateHeaderUrl(String headerUrl) {
        if (viewHolder == null || viewHolder.getGroup() == null)
            return;
        viewHolder.getGroup().headerUrl = headerUrl;
        refreshAvatar();
    }

    /**
     * Same model write as updateHeaderUrl but leaves the avatar view as it is, for cases where the
     * image was already drawn another way.
     */
    public void setHeaderUrlSilently(String headerUrl) {
        if (viewHolder == null || viewHolder.getGroup() == null)
            return;
        viewHolder.getGroup().headerUrl = headerUrl;
    }

    /**
     * A null activity counts as not gone, so callers guarded only by this check still proceed when
     * no activity is set.
     */
    private boolean isActivityGone() {
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    /**
     * Shows the group name, and the edit arrow only when the name may be edited. The name row
     * itself appears only for group chats.
     */
    public void refreshGroupInfo() {
        if (viewHolder == null || viewHolder.getGroup() == null) return;
        groupNameText.setText(viewHolder.getGroup().groupName);
        groupNameArrow.setVisibility(viewHolder.getGroup().isCanEditGroupName() ? View.VISIBLE : View.GONE);
        if (!viewHolder.getGroup().isLinkSpaceGroup()) {
            viewHolder.getGroup().isExtGroup();
        }

        nameLayout.setVisibility(viewHolder.getGroup().groupType == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * The admin settings row, the shortcut row and its divider are shown or hidden together, and
     * shown only for a group chat that the current user manages. The tip text key follows
     * isSwitchShortcut.
     */
    void updateShortcutVisibility() {
        if (isActivityGone()) return;

        if (viewHolder.getGroup() == null || viewHolder.getGroup().groupType != 2 || !viewHolder.getGroup().isGroupManagerIsMe()) {
            adminSettingLayout.setVisibility(View.GONE);
            shortcutLayoutRoot.setVisibility(View.GONE);
            shortcutLine.setVisibility(View.GONE);
        } else {
            adminSettingLayout.setVisibility(View.VISIBLE);
            shortcutLayoutRoot.setVisibility(View.VISIBLE);
            shortcutLine.setVisibility(View.VISIBLE);
            shortcutTipText.setText(FlutterMultiLangModel.getFormattedText(viewHolder.getGroup().isSwitchShortcut() ? "chat_setting_shortcut_switch_off" : "chat_setting_shortcut_switch_no", null));
        }

    }

    private void openGroupRobot() {
        SensorsManager.GroupSettings.trackGroupSettingsSecondary(viewHolder.getGroupId(), "群组机器人", "");
        // For group id "g1" and name "A B" as manager the URL becomes the mini-app base plus
        // "?groupId=g1&groupName=A%20B&groupAdmin=true#/"; only the name is passed through
        // Uri.encode.
        String url = MiniAppUtil.Companion.buildMiniAppUrl("group/robot.html") + "?groupId=" + viewHolder.getGroup().groupId + "&groupName=" + Uri.encode(viewHolder.getGroup().groupName) + "&groupAdmin=" + viewHolder.getGroup().isGroupManagerIsMe() + "#/";
        // Set before launching, so resumeAfterFeature knows to refetch the robot count when the
        // user comes back.
        shortcutFeaturePending = true;
        MiniAppActivity.noFoldStart(activity,
                new MiniAppParams.Builder().setAppId("imbu").
                        setUrl(url).
                        setTitle(FlutterMultiLangModel.getFormattedText("group_robot_title", null)));
    }

    /**
     * The image URL is resolved through Group.getAdjustedAvatarUrl from header URL, group type and
     * tag before loading. The avatar row is shown only for group chats.
     */
    private void refreshAvatar() {
        if (viewHolder == null || viewHolder.getGroup() == null) return;
        Group g = viewHolder.getGroup();
        avatarArrow.setVisibility(g.isCanEditGroupName() ? View.VISIBLE : View.GONE);
        String avatarUrl = Group.getAdjustedAvatarUrl(g.headerUrl, g.groupType, g.tag);
        ImageLoaderUtils.loadPeopleAvatarActivity(activity, avatarUrl, avatarImage);
        avatarLayout.setVisibility(viewHolder.getGroup().groupType == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Inverts the state that ImUtils currently reports rather than the raw field and stamps the
     * change time. It then syncs the switch to the new effective state and persists the group
     * through XTMessageDataHelper. Each call flips once, so two calls in a row restore the
     * starting state.
     */
    private void toggleAutoTranslate(boolean isSwitchAutoTranslate) {
        final Group group = viewHolder.getGroup();
        group.isAutoTranslateEnable = !ImUtils.isAutoTranslateEnabled(viewHolder.getGroup());
        group.autoTranslateTime = System.currentTimeMillis();
        autoTranslateSwitch.setChecked(ImUtils.isAutoTranslateEnabled(viewHolder.getGroup()));
        XTMessageDataHelper.updateAutoTranslate(group);
    }

    /**
     * Sets the switch from ImUtils, the same source toggleAutoTranslate inverts, so both agree on
     * the effective state.
     */
    private void refreshAutoTranslateSwitch() {
        if (isActivityGone()) return;
        if (viewHolder == null || viewHolder.getGroup() == null) return;
        autoTranslateSwitch.setChecked(ImUtils.isAutoTranslateEnabled(viewHolder.getGroup()));
    }

    /**
     * Does nothing without a group. Otherwise it shows the classify row, syncs the collect switch,
     * then loads the classify list through RxTask and passes it to refreshClassifyName for the
     * summary text. onCollectCallback calls it again because that summary contains the collected
     * label.
     */
    public void refreshCollectAndClassifyAll() {
        if (isActivityGone()) return;

        if (viewHolder.getGroup() != null) {
            classifyItem.setVisibility(View.VISIBLE);
            collectSwitch.setChecked(viewHolder.getGroup().isCollected());

            RxTask.<List>ofUserFast().fromCallable(SettingLayoutViewGroup::getClassifyList).setOnNext(list -> refreshClassifyName(list)).subscribe();
        }
    }

    /**
     * Returns an empty list instead of null because RxJava 2 streams reject null values;
     * refreshClassifyName then shows the no_classify text.
     */
    private static List getClassifyList() throws Exception {
        List<GroupClassifyEntity> list = ClassifyTypeDataHelper.getInstance().getClassifyList();
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Builds the classify summary, e.g. classifyId "a,b" with matching names "Work" and "Team"
     * plus a collected group gives "Work,Team,<collected label>". classifyId may hold several
     * comma-separated ids, each matched exactly. With an empty classify list the text is "no_classify" even
     * for a collected group.
     */
    private void refreshClassifyName(List list) throws Exception {
        String classifyId;
        if (viewHolder.getGroup() != null) {
            classifyId = viewHolder.getGroup().classifyId;
        } else {
            classifyId = "";
        }
        StringBuilder builder = new StringBuilder();
        if (list != null && !list.isEmpty()) {
            if (!TextUtils.isEmpty(classifyId)) {
                List<String> classifyIds = Arrays.asList(classifyId.split(","));
                for (int index = 0; index < list.size(); index++) {
                    GroupClassifyEntity entity = (GroupClassifyEntity) list.get(index);
                    if (classifyIds.contains(entity.id)) {
                        builder.append(entity.name);
                        builder.append(",");
                    }
                }
            }
            if (viewHolder.getGroup().isCollected()) {
                builder.append(FlutterMultiLangModel.getFormattedText("show_import_group", null));
                builder.append(",");
            }
            String classifyName = builder.toString();
            // 去掉末尾的逗号
            if (!TextUtils.isEmpty(classifyName)) {
                classifyName = classifyName.substring(0, classifyName.length() - 1);
            }
            YZJLog.info("refreshClassifyName#classifyName:" + classifyName);
            String desc = TextUtils.isEmpty(classifyName) ? FlutterMultiLangModel.getFormattedText("no_classify", null) : classifyName;
            classifyItem.getSingleHolder().setRightText(desc);
        } else {
            String desc = FlutterMultiLangModel.getFormattedText("no_classify", null);
            classifyItem.getSingleHolder().setRightText(desc);
        }
    }

    /**
     * For group chats starts an RxTask that may emit twice, first the cached announcement and then
     * the network result, with each emission drawn by showTopAnnouncement. The task is added to
     * the view model's disposables. Other chat types hide the announcement section.
     */
    protected void refreshAnnouncement() {
        if (isActivityGone()) return;
        boolean showAnnouncement = viewHolder.getGroup() != null && viewHolder.getGroup().groupType == 2;
        if (showAnnouncement) {
            ObservableOnSubscribe<RxWrapper> subscribe = emitter -> loadTopAnnouncement(emitter);
            RxTask.<RxWrapper>ofUserHttp().fromObservable(subscribe).setOnNext(wrapper -> showTopAnnouncement(wrapper)).setCompositeDisposable(viewHolder.getViewModel().getDisposables()).subscribe();
        } else {
            announcementLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs inside the task and blocks on executeSync for the request. The second emission always
     * follows the cached one. It carries the first announcement returned, which also replaces the
     * cache, or null when the request fails or returns none, and in that case the empty state
     * replaces a cached entry shown a moment earlier.
     */
    private void loadTopAnnouncement(ObservableEmitter<RxWrapper> emitter) throws Exception {
        String groupId = viewHolder.getGroup().groupId;
        // 先显示缓存，再请求最新的公告
        AnnouncementEntity tmp = TopAnnounceCacheItem.getTopAnnouncement(groupId);
        if (tmp != null) emitter.onNext(new RxWrapper<>(tmp));
        AnnouncementEntity announcementEntity = null;

        GetAnnouncementListRequest request = new GetAnnouncementListRequest(null);
        request.setParam(groupId, "", 1, 1);
        Response response = NetManager.getInstance().executeSync(request);
        if (response.isSuccess() && response.getResult() != null) {
            GetAnnouncementListRequest.Response resultObj = (GetAnnouncementListRequest.Response) response.getResult();
            List<AnnouncementEntity> announcementEntities = resultObj.announcements;
            if (announcementEntities != null && !announcementEntities.isEmpty()) {
                announcementEntity = announcementEntities.get(0);
                TopAnnounceCacheItem.insert(announcementEntity, groupId);
            }
        }
        // Wrapping in RxWrapper lets a null announcement travel through the stream, which would
        // not accept null itself.
        emitter.onNext(new RxWrapper<AnnouncementEntity>(announcementEntity));
        emitter.onComplete();
    }

    /**
     * Stores the entity for openAnnouncementDetail, then shows either its title and content or
     * only the empty text. The content is rendered through makeExpressionText together with the
     * announcement's mark blocks.
     */
    private void showTopAnnouncement(RxWrapper wrapper) throws Exception {
        AnnouncementEntity announcementEntity = (AnnouncementEntity) wrapper.getData();
        latestAnnouncement = announcementEntity;
        if (announcementEntity != null) {
            announcementTitleText.setVisibility(View.VISIBLE);
            announcementContentText.setVisibility(View.VISIBLE);
            announcementEmptyText.setVisibility(View.GONE);

            announcementTitleText.setText(announcementEntity.getTitle());
            List<MarkBlock> contentBlocks = MarkBlockHelper.cloneMarkBlocks(announcementEntity.getContentMarkBlockList());
            SpannableString content = ImExpressionUtilCore.makeExpressionText(activity, announcementContentText, announcementEntity.getContent(), contentBlocks, true, null, null);
            announcementContentText.setText(content);
        } else {
            announcementTitleText.setVisibility(View.GONE);
            announcementContentText.setVisibility(View.GONE);
            announcementEmptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only group chats load a nickname. The row's visibility is set only when the result arrives,
     * so for other chat types it stays as the layout left it.
     */
    public void refreshNickname() {
        if (isActivityGone()) return;

        boolean showNickname = viewHolder.getGroup() != null && viewHolder.getGroup().groupType == 2;
        if (showNickname) {
            RxTask.<String>ofUserFast().fromCallable(() -> getGroupNickname()).setOnNext(nickname -> showGroupNickname(nickname)).setCompositeDisposable(viewHolder.getViewModel().getDisposables()).subscribe();
        }
    }

    /**
     * Looks up the nickname stored for this group and the current user, using the external id form
     * when the group is external. Returns an empty string instead of null so the Rx stream
     * receives a value.
     */
    private String getGroupNickname() throws Exception {
        Group group = viewHolder.getGroup();
        String nickName = null;
        if (group != null) {
            nickName = GroupNicknameStore.getNicknameByGroupIdPersonId(group.groupId, Me.get().getPersonIdOrExtId(group.isExtGroup()));
        }
        return TextUtils.isEmpty(nickName) ? "" : nickName;
    }

    /**
     * An empty nickname shows the localized group_nickname_unset text instead.
     */
    private void showGroupNickname(String nickname) throws Exception {
        nicknameItem.setVisibility(View.VISIBLE);
        String desc = TextUtils.isEmpty(nickname) ? FlutterMultiLangModel.getFormattedText("group_nickname_unset", null) : nickname;
        nicknameItem.getSingleHolder().setRightText(desc);
    }

    private void refreshCollectState() {
        if (isActivityGone()) return;
        if (viewHolder.getGroup() == null) return;
        // 只有单聊(1)和群聊(2)可以收藏
        if (viewHolder.getGroup().groupType != 2 && viewHolder.getGroup().groupType != 1) {
            collectLayout.setVisibility(View.GONE);
            collectTipLayout.setVisibility(View.GONE);
        } else {
            collectLayout.setVisibility(View.VISIBLE);
            collectTipLayout.setVisibility(View.VISIBLE);
            // The collect switch is synced only when the row is visible.
            collectSwitch.setChecked(viewHolder.getGroup().isCollected());
        }
    }

    /**
     * The team preference for special attention gates the whole row. Only single chats with
     * internal users show it, and the switch is set by ConcernRuleHelper for the person id from
     * getConcernUserId, which may be null.
     */
    public void refreshConcernSwitch() {
        if (isActivityGone()) return;

        if (!TeamPrefs.isSpecialAttention()) {
            concernLayout.setVisibility(View.GONE);
            return;
        }
        Group group = viewHolder.getGroup();
        if (group != null && group.groupType == 1 && !group.isExtGroup()) {
            concernLayout.setVisibility(View.VISIBLE);
            boolean isSwitchOpen = ConcernRuleHelper.isConcerned(getConcernUserId(group));
            concernSwitch.setChecked(isSwitchOpen);
        } else {
            concernLayout.setVisibility(View.GONE);
        }
    }

    private void refreshLogoutButton() {
        if (isActivityGone()) return;

        if (viewHolder.getGroup() != null && viewHolder.getGroup().groupType == 2) {
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }

        // 群组  不能 退出
        if (viewHolder.getGroup() != null && viewHolder.getGroup().isNetworkGroup()) {
            // This check runs after the one above and overrides it, so a network group hides the
            // logout row even when it is a group chat.
            logoutLayout.setVisibility(View.GONE);
        }
    }

    private void refreshPushSwitch() {
        if (isActivityGone()) return;

        // The switch shows do-not-disturb, so it is checked exactly when push is disabled.
        pushSwitch.setChecked(!viewHolder.getGroup().isEnablePush());
    }

    private void refreshChatBoxSwitches() {
        if (isActivityGone()) return;
        applyChatBoxState();
    }

    private void applyChatBoxState() {
        // Reads isEnableChatBox and isEnablePush from the model. onChatBoxSwitchCallback reuses
        // it, so the chat-box switch ends up matching the model whether or not the change
        // succeeded. With the chat box off, the interactive push switch returns and the mirror
        // hides.
        if (viewHolder.getGroup().isEnableChatBox()) {
            chatBoxSwitch.setChecked(true);

            pushSwitch.setChecked(!viewHolder.getGroup().isEnablePush());
            pushSwitch.setVisibility(View.GONE);

            // 开启会话盒子时显示不可点击的免打扰开关
            pushSwitch2.setChecked(!viewHolder.getGroup().isEnablePush());
            pushSwitch2.setClickable(false);
            pushSwitch2.setVisibility(View.VISIBLE);
        } else {
            chatBoxSwitch.setChecked(false);
            pushSwitch.setVisibility(View.VISIBLE);
            pushSwitch2.setVisibility(View.GONE);
        }
    }

    private void refreshTopSwitch() {
        if (isActivityGone()) return;
        if (viewHolder == null || viewHolder.getGroup() == null) return;
        // The label key depends on whether this is a group chat; the switch itself follows isTop.
        topText.setText(FlutterMultiLangModel.getFormattedText(viewHolder.getGroup().groupType == 2 ? "chat_setting_session_top" : "chat_setting_session_top_single", null));
        topSwitch.setChecked(viewHolder.getGroup().isTop());
    }

    void refreshHistoryVisibility() {
        if (isActivityGone()) return;

        // The row and its tip show together, only when new members may view history and the
        // current user is not the manager.
        if (viewHolder.getGroup() != null && viewHolder.getGroup().isNewMemberCanViewHistory() && !viewHolder.getGroup().isGroupManagerIsMe()) {
            historyLayout.setVisibility(View.VISIBLE);
            historyTipLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
            historyTipLayout.setVisibility(View.GONE);
        }
    }

    private void updateAddMemberVisibility() {
        if (isActivityGone()) return;

        // Controls the QR-code row: it is shown for group chats when the user manages the group or
        // adding members is not limited to managers.
        if (viewHolder.getGroup() != null && viewHolder.getGroup().groupType == 2 && (viewHolder.getGroup().isGroupManagerIsMe() || !viewHolder.getGroup().isOnlyManagerCanAddMember())) {
            qrCodeLayout.setVisibility(View.VISIBLE);
        } else {
            qrCodeLayout.setVisibility(View.GONE);
        }
    }

    private void togglePush() {
        YZJLog.infoWithTag("chatsetting", "pro: *SettingLayoutViewGroup* onClick switch_push");
        // Push passes the switch's new position unchanged while the other toggles pass its
        // negation; the holder interprets the value, and onPushCallback later resets the switch
        // from the model.
        viewHolder.switchSetting(pushSwitch.isChecked(), "push");
        // Tracking reads the switch before any callback has reset it, so it records the position
        // the user tapped to.
        SensorsManager.ChatSettings.trackChatSettings("is_notifications", pushSwitch.isChecked(), viewHolder.getGroup());
    }

    private void toggleChatBox() {
        // Passes the negation of the flipped position; onChatBoxSwitchCallback redraws both
        // switches from the model when the result arrives.
        viewHolder.switchSetting(!chatBoxSwitch.isChecked(), "chatbox");
        SensorsManager.ChatSettings.trackChatSettings("is_chat_box", chatBoxSwitch.isChecked(), viewHolder.getGroup());
    }

    private void toggleCollect() {
        // Passes the negation of the flipped position; onCollectCallback resets the switch from
        // isCollected afterwards.
        viewHolder.switchSetting(!collectSwitch.isChecked(), "favorite");
        SensorsManager.ChatSettings.trackChatSettings("is_vip", collectSwitch.isChecked(), viewHolder.getGroup());
    }

    /**
     * Only single chats with internal users can be concerned. Without a resolvable person id the
     * tap is ignored and the switch is flipped back.
     */
    private void toggleConcern() {
        Group group = viewHolder.getGroup();
        if (group != null && group.groupType == 1 && !group.isExtGroup()) {
            String personId = getConcernUserId(group);
            if (TextUtils.isEmpty(personId)) {
                concernSwitch.toggle();
                return;
            }
            boolean checked = concernSwitch.isChecked();
            // The switch stays disabled until ConcernResponseListener hears back, which blocks
            // repeated taps during the request. Checked means add, since the switch has already
            // flipped to the requested state.
            concernSwitch.setEnabled(false);
            if (checked) {
                ConcernRuleHelper.addConcernPerson(personId, new ConcernResponseListener(concernSwitch, true));
            } else {
                ConcernRuleHelper.removeConcernPerson(personId, new ConcernResponseListener(concernSwitch, false));
            }
        }
    }

    private void toggleTop() {
        // Passes the negation of the flipped position; onTopCallback resets the switch from isTop
        // afterwards.
        viewHolder.switchSetting(!topSwitch.isChecked(), "top");
        SensorsManager.ChatSettings.trackChatSettings("is_sticky_top", topSwitch.isChecked(), viewHolder.getGroup());
    }

    private void clearChatRecords() {
        viewHolder.clearGroupRecords();
    }

    /**
     * Must run before any refresh or click because it fills the view fields and registers this
     * object as their click listener.
     */
    public void bindViews(View view) {
        groupNameText = view.findViewById(R.id.tv_group_name);
        groupIconText = view.findViewById(R.id.tv_group_icon);

        nameLayout = view.findViewById(R.id.ll_group_name);
        nameLayout.setOnClickListener(this);

        qrCodeLayout = view.findViewById(R.id.ll_groupQRcode);

        classifyItem = view.findViewById(R.id.group_classify);

        nicknameItem = view.findViewById(R.id.group_nickname);
        // The nickname's right text gets weight 1 and width 0 so it takes the remaining width of
        // its LinearLayout row instead of sizing to its content.
        View rightTv = nicknameItem.getSingleHolder().getRightTextView();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightTv.getLayoutParams();
        lp.weight = 1;
        lp.width = 0;
        rightTv.setLayoutParams(lp);
        qrCodeLayout.setOnClickListener(this);

        chatRecordItem = view.findViewById(R.id.group_search);
        TextView textView = chatRecordItem.findViewById(R.id.single_list_item_left_text);
        // Keeps the current typeface and only adds bold.
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

        pushSwitch = view.findViewById(R.id.switch_push);
        pushSwitch2 = view.findViewById(R.id.switch_push2);
        pushSwitch.setOnClickListener(this);

        chatBoxSwitch = view.findViewById(R.id.switch_chat_box);
        chatBoxSwitch.setOnClickListener(this);

        collectLayout = view.findViewById(R.id.enable_collect);
        collectTipLayout = view.findViewById(R.id.enable_collect_tip);
        collectSwitch = view.findViewById(R.id.switch_collect);
        collectSwitch.setOnClickListener(this);

        concernLayout = view.findViewById(R.id.ll_set_concern);
        concernSwitch = view.findViewById(R.id.switch_set_concern);
        concernSwitch.setOnClickListener(this);

        topText = view.findViewById(R.id.tv_top);
        topSwitch = view.findViewById(R.id.switch_top);
        topSwitch.setOnClickListener(this);

        autoTranslateSwitch = view.findViewById(R.id.switch_auto_translate);
        autoTranslateSwitch.setOnClickListener(this);

        adminSettingLayout = view.findViewById(R.id.group_admin_setting);
        adminSettingLayout.setOnClickListener(this);
        shortcutLayoutRoot = view.findViewById(R.id.shortcut_layout_root);
        shortcutLayoutRoot.setOnClickListener(this);
        shortcutTipText = view.findViewById(R.id.ivSwichtTips);
        shortcutLine = view.findViewById(R.id.shortcut_line);

        historyLayout = view.findViewById(R.id.group_new_view_history);
        historyTipLayout = view.findViewById(R.id.tv_group_new_member_view_history_tips);

        classifyItem.setOnClickListener(this);
        nicknameItem.setOnClickListener(this);

        CommonListItem delGroupRecord = view.findViewById(R.id.delGroupRecord);
        delGroupRecord.getSingleHolder().setRightIconVisibility(View.INVISIBLE);
        delGroupRecord.setOnClickListener(this);

        logoutLayout = view.findViewById(R.id.logoutGroup);
        logoutLayout.setOnClickListener(this);

        announcementLayout = view.findViewById(R.id.ll_group_announcement);
        announcementTitleBar = announcementLayout.findViewById(R.id.announ_title_bar);
        latestAnnouncementView = announcementLayout.findViewById(R.id.latest_announ_view);
        announcementTitleText = announcementLayout.findViewById(R.id.announ_title);
        announcementContentText = announcementLayout.findViewById(R.id.announ_content);
        announcementEmptyText = announcementLayout.findViewById(R.id.announ_empty);
        // Starts the announcement section in its empty state so it shows something before the
        // first load finishes.
        showNoAnnouncement();
        announcementTitleBar.setOnClickListener(this);
        latestAnnouncementView.setOnClickListener(this);

        view.findViewById(R.id.ll_group_robot).setOnClickListener(this);
        groupNameArrow = view.findViewById(R.id.iv_group_name_arrow);
        avatarArrow = view.findViewById(R.id.iv_group_avatar_arrow);
        avatarImage = view.findViewById(R.id.iv_group_avatar);
        TextView mAvatarTitle = view.findViewById(R.id.tv_group_avatar);
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX applies that size
        // without scaling it again.
        mAvatarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs4));
        avatarLayout = view.findViewById(R.id.ll_group_avatar);
        avatarLayout.setOnClickListener(this);

        // These are looked up from the activity rather than the passed view, so they must be part
        // of the activity's view hierarchy.
        robotLayout = activity.findViewById(R.id.ll_group_robot);
        robotUsageTipLayout = activity.findViewById(R.id.tv_group_robot_usage_tip);
        robotNumText = activity.findViewById(R.id.tv_group_robot_num);
        robotArrow = activity.findViewById(R.id.iv_group_robot_arrow);

    }

    public void onSwitchSettingCallBack(boolean isSuccess, String key, String message) {
        // An empty key only logs and returns, leaving every switch as it is.
        if (TextUtils.isEmpty(key)) {
            YZJLog.infoWithTag("chatsetting", "error: *SettingLayoutViewGroup* switchSettingCallBack key is null");
            return;
        }
        // Keys "push", "chatbox", "favorite" and "top" match those passed to switchSetting by the
        // toggle methods and go to their callbacks.
        switch (key) {
            case "push":
                onPushCallback(isSuccess, message);
                break;
            case "chatbox":
                onChatBoxSwitchCallback(isSuccess, message);
                break;
            case "favorite":
                onCollectCallback(isSuccess, message);
                break;
            case "translate":
                // For "translate" the only effect is one more flip through toggleAutoTranslate.
                toggleAutoTranslate(isSuccess);
                break;
            case "top":
                onTopCallback(isSuccess, message);
                break;
            default:
                YZJLog.error("chatsetting", "switchSettingCallBack: switch enter default");
                break;

        }
    }

    public void onClearRecordsCallback(boolean isSuccess, String msg) {
        // On failure shows the holder's message; on success a localized toast and the clear
        // tracking event.
        if (!isSuccess) {
            ToastUtils.showShortToastText(activity, msg);
        } else {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("ext_text_cleared", null));
            TrackUtil.reportSimpleEvent("session_settings_clear");
        }
    }

    public void onExitCallback(boolean isSuccess, boolean isExit, String msg) {
        // Success shows the same toast whatever isExit is. isExit picks the tracking event and,
        // when true, has the presenter return a null result.
        if (isSuccess) {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("ext_successfully_deleted", null));
            if (isExit) {
                TrackUtil.reportSimpleEvent("session_settings_quit");
                viewHolder.getPresenter().returnResult(null);
            } else {
                TrackUtil.reportSimpleEvent("session_settings_cutdownuser");
            }
        } else {
            ToastUtils.showShortToastText(activity, msg);
        }
    }

    public void onPause() {
    }

    /**
     * Makes the whole section visible and shows only the empty text; refreshAnnouncement may hide
     * the section again for non-group chats.
     */
    public void showNoAnnouncement() {
        announcementLayout.setVisibility(View.VISIBLE);
        announcementTitleText.setVisibility(View.GONE);
        announcementContentText.setVisibility(View.GONE);
        announcementEmptyText.setVisibility(View.VISIBLE);
        announcementEmptyText.setText(FlutterMultiLangModel.getFormattedText("no_announcement", null));
    }

    /**
     * The values can be replaced by the next parseGroupParams when refreshAll finds valid params.
     */
    public void setPhotoInfo(String photoName, String photoColor) {
        this.photoName = photoName;
        this.photoColor = photoColor;
    }

    // 自己和前三个成员的头像地址
    private ArrayList<String> collectAvatarUrls() {
        ArrayList<String> avatarUrls = new ArrayList<>();
        // The current user's photo URL is added first and unchanged. Member URLs pass through
        // addSpecToUrl with 180, and null members are skipped, so five members give four URLs and
        // a null among the first three gives fewer.
        avatarUrls.add(Me.get().photoUrl);
        Group currentGroup = viewHolder.getGroup();
        if (currentGroup != null) {
            List<PersonDetail> grouPersonList = currentGroup.paticipant;
            if (grouPersonList != null) {
                int length = Math.min(3, grouPersonList.size());
                for (int counter = 0; counter < length; counter++) {
                    PersonDetail otherPerson = grouPersonList.get(counter);
                    if (otherPerson != null)
                        avatarUrls.add(ImageLoaderUtils.addSpecToUrl(otherPerson.getPhotoUrl(), 180));
                }
            }
        }
        return avatarUrls;
    }

    /**
     * For a single chat opens the other person's profile: a fake group uses its own id as the user
     * id, otherwise the only participant's person id is used. Nothing happens unless there is
     * exactly one participant entry. Group chats open the name editor only when editing is
     * allowed.
     */
    private void onGroupNameClick() {
        if (isSingleChat()) {
            if (viewHolder.getGroup().isFake) {
                openPersonDetail(viewHolder.getGroup().groupId);
            } else if (viewHolder.getGroup().newParticipantIds != null && viewHolder.getGroup().newParticipantIds.size() == 1) {
                ComUserIds comUserIds = viewHolder.getGroup().newParticipantIds.get(0);
                if (comUserIds != null) {
                    openPersonDetail(comUserIds.getPersonId());
                }
            }
        } else {
            if (canEditGroupName()) {
                viewHolder.editGroupName();
            }
        }
    }

    private boolean isSingleChat() {
        return (viewHolder.getGroup() != null && viewHolder.getGroup().groupType == 1);
    }

    private void openPersonDetail(String userId) {
        ActivityIntentTools.openUserInfoById(activity, userId);
    }

    private boolean canEditGroupName() {
        return viewHolder.getGroup() != null && viewHolder.getGroup().isCanEditGroupName();
    }

    /**
     * Resolves the person id as onGroupNameClick does, but takes the first participant without
     * checking the size; a missing or empty list ends in the catch and gives null. Returns null
     * for anything other than a single chat.
     */
    private String getConcernUserId(Group group) {
        String personId = null;
        if (group.groupType == 1) {
            if (group.isFake) {
                personId = group.groupId;
            } else {
                try {
                    ComUserIds member = group.newParticipantIds.get(0);
                    if (member != null) {
                        personId = member.getPersonId();
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return personId;
    }

    /**
     * Shows the last known count at once, blank while robotCount is still -1, then enqueues a
     * count request. On success it stores the count, redraws and posts a ShortcutAppRobotEvent; on
     * failure it only logs and the old count stays. Non-group chats hide the row and its tip.
     */
    void refreshRobotCount() {
        if (isActivityGone()) return;
        if (viewHolder == null || viewHolder.getGroup() == null)
            return;
        if (viewHolder.getGroup().groupType == 2) {
            robotLayout.setVisibility(View.VISIBLE);
            robotUsageTipLayout.setVisibility(View.VISIBLE);
            updateRobotCountView(robotNumText, robotArrow);
            NetManager.getInstance().enqueue(new CountAllGroupRobotRequest(viewHolder.getGroup().groupId, new Response.Listener<Integer>() {
                @Override
                protected void onSuccess(Integer data) {
                    robotCount = data;
                    updateRobotCountView(robotNumText, robotArrow);
                    EventBus.getDefault().post(new ShortcutAppRobotEvent("updateByRequest"));
                }

                @Override
                protected void onFail(NetworkException exception) {
                    YZJLog.error("chatsetting", "refreshGroupRobots > CountAllGroupRobotRequest > onFail: exception.getErrorMessage() = " + exception.getErrorMessage());
                }
            }));
        } else {
            robotLayout.setVisibility(View.GONE);
            robotUsageTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Three display states: a negative count shows blank with no arrow, zero shows the not-created
     * text with the arrow only for the manager, and a positive count such as 3 is formatted
     * through group_robot_number_of_robots with the arrow shown.
     */
    private void updateRobotCountView(TextView robotNumText, View robotArrow) {
        if (robotCount < 0) {
            robotNumText.setText("");
            robotArrow.setVisibility(View.GONE);
        } else if (robotCount == 0) {
            robotNumText.setText(FlutterMultiLangModel.getFormattedText("group_robot_not_created", null));
            robotArrow.setVisibility(viewHolder.getGroup().isGroupManagerIsMe() ? View.VISIBLE : View.GONE);
        } else {
            robotNumText.setText(FlutterMultiLangModel.getFormattedArgs("group_robot_number_of_robots", null, robotCount));
            robotArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws from the model before the toast, so a failed change leaves the switches at the
     * model's state; the success text follows the new model state.
     */
    private void onChatBoxSwitchCallback(boolean isSuccess, String msg) {
        applyChatBoxState();
        if (isSuccess) {
            String tipTxt = viewHolder.getGroup().isEnableChatBox() ? FlutterMultiLangModel.getFormattedText("chat_setting_session_chat_box_tip", null)
                    : FlutterMultiLangModel.getFormattedText("chat_setting_session_unchat_box_tip", null);
            ToastUtils.showShortToastText(activity, tipTxt);
        } else {
            ToastUtils.showShortToastText(activity, msg);
        }
    }

    /**
     * Resets the switch to the inverse of isEnablePush first. On success the toast and tracking
     * value follow the new state; on failure the holder's message is shown.
     */
    private void onPushCallback(boolean isSuccess, String msg) {
        YZJLog.infoWithTag("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack isSuccess:" + isSuccess);
        pushSwitch.setChecked(!viewHolder.getGroup().isEnablePush());
        if (isSuccess) {
            if (viewHolder.getGroup().isEnablePush()) {
                YZJLog.infoWithTag("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack " + FlutterMultiLangModel.getFormattedText("ext_has_enable_message_push", null));
                ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("ext_has_enable_message_push", null));
                TrackUtil.reportKeyValue("session_settings_alert", "已开启");
            } else {
                YZJLog.infoWithTag("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack " + FlutterMultiLangModel.getFormattedText("ext_has_disable_message_push", null));
                ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("ext_has_disable_message_push", null));
                TrackUtil.reportKeyValue("session_settings_alert", "已关闭");
            }
        } else {
            YZJLog.infoWithTag("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack " + FlutterMultiLangModel.getFormattedText("ext_failed_to_operate", null));
            ToastUtils.showShortToastText(activity, msg);
        }
    }

    private void onCollectCallback(boolean isSuccess, String msg) {
        // Resetting from isCollected first undoes the user's flip when the change failed.
        collectSwitch.setChecked(viewHolder.getGroup().isCollected());
        if (isSuccess) {
            if (viewHolder.getGroup().isCollected()) {
                ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("setting_succ", null));
                TrackUtil.reportKeyValue("session_settings_favorite", "已开启");
            } else {
                ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("toast_has_canceled", null));
                TrackUtil.reportKeyValue("session_settings_favorite", "已关闭");
            }
            // Refreshes the classify summary, which includes the collected label.
            refreshCollectAndClassifyAll();
        } else {
            ToastUtils.showShortToastText(activity, msg);
        }
    }

    private void onTopCallback(boolean isSuccess, String msg) {
        // Resetting from isTop first undoes the user's flip when the change failed; the success
        // text follows the new state.
        topSwitch.setChecked(viewHolder.getGroup().isTop());
        if (isSuccess) {
            String tipTxt = viewHolder.getGroup().isTop() ? FlutterMultiLangModel.getFormattedText("chat_setting_session_top_tip", null)
                    : FlutterMultiLangModel.getFormattedText("chat_setting_session_untop_tip", null);
            ToastUtils.showShortToastText(activity, tipTxt);
        } else {
            ToastUtils.showShortToastText(activity, msg);
        }
    }

    public void setLocalAvatar(File file) {
        // A null file is ignored. Otherwise the path is kept for openAvatarEditor and the image is
        // loaded straight from the file.
        if (file != null) {
            localAvatarPath = file.getAbsolutePath();
            AvatarUtil.loadAvatar(activity, avatarImage, file);
        }
    }

    /**
     * Finishes a concern change started by toggleConcern; isAdding only picks which success text
     * is shown.
     */
    class ConcernResponseListener extends Response.Listener<String> {
        SwitchCompat switchView;
        boolean isAdding;

        public ConcernResponseListener(SwitchCompat switchView, boolean isAdding) {
            this.switchView = switchView;
            this.isAdding = isAdding;
        }

        @Override
        protected void onSuccess(String data) {
            // Re-enabled in both outcomes, since toggleConcern disabled the switch before sending
            // the request.
            switchView.setEnabled(true);
            Toast.makeText(activity,
                    FlutterMultiLangModel.getFormattedText(isAdding ? "special_attention_added" : "special_attention_canceled", null), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onFail(NetworkException exception) {
            switchView.setEnabled(true);
            // 请求失败，恢复开关状态
            switchView.toggle();
            // Uses the application context for the failure toast rather than the activity.
            Toast.makeText(MelvenixApplication.getContext(), exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Skips only when the activity is null or finishing, and posts the work to the UI thread.
     * Gating uses the holder's group while the tip text uses the passed group. It only shows the
     * rows, never hides them, and leaves the divider untouched, unlike updateShortcutVisibility.
     */
    public void updateShortcutState(final Group group) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (viewHolder.getGroup() != null && viewHolder.getGroup().groupType == 2 && viewHolder.getGroup().isGroupManagerIsMe()) {
                        YZJLog.debugDefault("group.isSwitchShortcut():" + group.isSwitchShortcut());
                        adminSettingLayout.setVisibility(View.VISIBLE);
                        shortcutLayoutRoot.setVisibility(View.VISIBLE);
                        shortcutTipText.setText(FlutterMultiLangModel.getFormattedText(group.isSwitchShortcut() ? "chat_setting_shortcut_switch_off" : "chat_setting_shortcut_switch_no", null));
                    }
                }
            });


        }
    }

    // 从机器人页面返回后刷新机器人数量
    void resumeAfterFeature() {
        // Clearing the flag before refreshing means later calls do nothing until openGroupRobot
        // sets it again.
        if (shortcutFeaturePending) {
            shortcutFeaturePending = false;
            refreshRobotCount();
        }
    }
}
