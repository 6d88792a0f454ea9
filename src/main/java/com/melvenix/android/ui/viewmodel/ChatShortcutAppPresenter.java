/*
 * Drives the horizontal strip of shortcut apps in a chat screen: it loads the app list for a
 * group, shows or hides the strip and routes taps on its entries. showShortcutApp first asks
 * QuickPluginCache through an RxTask; on a miss or a forced refresh it starts a second HTTP task
 * that fetches the list synchronously, adds local entries, saves it to the cache and passes it to
 * updateShortcutView. Both tasks are held in one CompositeDisposable. The group and robotModel
 * fields, set through setGroup and bindRobot, decide which local entries appear and how taps
 * behave. refreshShortcut disposes the tasks and drops the adapter, so it belongs at the end of
 * the presenter's use.
 */
package com.melvenix.android.ui.viewmodel;

import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.flutter.activity.FlutterShortcutInfoActivity;
import com.melvenix.android.ui.adapter.app.ShortcutAppAdapter;
import com.melvenix.android.ui.entity.app.ShortcutAppModel;
import com.melvenix.android.ui.viewmodel.listener.IChatShortcutAppPresenter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.databinding.FagXtchatNewContentShortcutAppBinding;
import com.dornemex.eas.eclite.cache.QuickPluginCache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.GsonTools;
import com.galvonex.concurrent.RxTask;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.json.GsonUtils;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChatShortcutAppListRequest;
import com.galvonex.request.CheckShortcutAppAddressRequest;
import com.galvonex.request.RobotNewTopicRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatShortcutAppPresenter implements IChatShortcutAppPresenter {
    private RobotCtoModel robotModel;
    private ShortcutAppAdapter adapter;
    private Group group;
    /**
     * Set true on a cache hit or when the server returns a non-empty list, and false when a fetch
     * fails or returns no data; updateShortcutView also sets it true whenever it hides the strip.
     */
    private boolean shortcutLoaded;
    // seconds added to the current time when storing the cache expiry
    private int cacheDurationSeconds = 120;
    private RecyclerView recyclerView;
    private CompositeDisposable disposables;
    private List<ShortcutAppModel> shortcutApps;
    public ChatFragment chatFragment;
    /**
     * Looked up from an existing binding rather than inflated here, so the strip's views are owned
     * by the surrounding layout.
     */
    private final FagXtchatNewContentShortcutAppBinding binding;

    public interface IChatTranslateListener {
    }

    public ChatShortcutAppPresenter(ChatFragment fragment, final View contentView) {
        this.chatFragment = fragment;
        // DataBindingUtil.getBinding only returns a binding already attached to the view, so the
        // shortcut layout inside contentView must have been inflated through data binding before
        // this constructor runs.
        this.binding = (FagXtchatNewContentShortcutAppBinding) DataBindingUtil.getBinding(contentView.findViewById(R.id.chat_content_shortcut_layout));
        this.recyclerView = (RecyclerView) this.binding.getRoot().findViewById(R.id.RViewShortcutList);
        this.adapter = new ShortcutAppAdapter(fragment);
        this.shortcutApps = new ArrayList();
        // The adapter starts with this list. fetchShortcutApps builds a separate list, which is
        // handed to the adapter on the main thread.
        this.adapter.setShortcutModels(this.shortcutApps);
        this.adapter.setListener(new ShortcutAppAdapter.IListener() {

            @Override
            public void onItemClick(int position, ShortcutAppModel shortcutAppModel) {
                try {
                    if (fragment == null) {
                        return;
                    }
                    ChatShortcutAppPresenter.this.trackRobotClick(ChatShortcutAppPresenter.this.group, shortcutAppModel);
                    // The two local entries have no server id and are recognised only by their
                    // localized display name, built by the same lookups used in addAiTopicEntry
                    // and fetchShortcutApps; a server app with the same name would take the same
                    // branch.
                    if (FlutterMultiLangModel.getTextByKey("im_chat_input_bar_robot_app_topic_title").equals(shortcutAppModel.getName().getNameString())) {
                        ChatShortcutAppPresenter.this.requestNewTopic(ChatShortcutAppPresenter.this.group.groupId, shortcutAppModel.getRobotId());
                    } else if (FlutterMultiLangModel.getFormattedText("navorg_title_setting", null).equals(shortcutAppModel.getName().getNameString())) {
                        HashMap hashMap = new HashMap();
                        // The settings screen gets type 1 for a multi-chat group and 2 for any
                        // other chat.
                        hashMap.put("type", Integer.valueOf(ChatShortcutAppPresenter.this.group.isMultiChat() ? 1 : 2));
                        hashMap.put("groupId", ChatShortcutAppPresenter.this.group.groupId);
                        if (ChatShortcutAppPresenter.this.group.isRobotPublicGroup()) {
                            // For a robot public group the id is the tail of groupId starting at
                            // its last "BOT", so "x_BOT42" sends "BOT42"; a failure here ends in
                            // the catch below.
                            hashMap.put("id", ChatShortcutAppPresenter.this.group.groupId.substring(ChatShortcutAppPresenter.this.group.groupId.lastIndexOf("BOT")));
                        } else {
                            hashMap.put("id", ChatShortcutAppPresenter.this.group.groupId);
                        }
                        // status is the inverse of isSwitchShortcut, the same flag
                        // isShortcutEnabled reads.
                        boolean status = true;
                        if (ChatShortcutAppPresenter.this.group.isSwitchShortcut()) {
                            status = false;
                        }
                        hashMap.put("status", Boolean.valueOf(status));
                        // One fixed group id gets its own session label; otherwise non-public
                        // chats and robot public groups are labelled by isMultiChat, and plain
                        // public accounts share the last label.
                        if (ChatShortcutAppPresenter.this.group.groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                            hashMap.put("sessionType", "文件传输助手");
                        } else if (!ChatShortcutAppPresenter.this.group.isPublicAccount() || ChatShortcutAppPresenter.this.group.isRobotPublicGroup()) {
                            if (ChatShortcutAppPresenter.this.group.isMultiChat()) {
                                hashMap.put("sessionType", "群聊");
                            } else {
                                hashMap.put("sessionType", "订阅号");
                            }
                        } else {
                            hashMap.put("sessionType", "订阅号");
                        }
                        hashMap.put("source", "chat");
                        FlutterShortcutInfoActivity.Companion.start(null, fragment.getActivity(), hashMap, 65552);
                        SensorsManager.ChatBoardClick.trackChatBoardClick(ChatShortcutAppPresenter.this.group.isMultiChat() ? "群聊" : "机器人", ChatShortcutAppPresenter.this.group.groupId, "快捷应用点击", "快捷应用设置");
                    } else {
                        SensorsManager.ChatBoardClick.trackChatBoardClick(ChatShortcutAppPresenter.this.group.isMultiChat() ? "群聊" : "机器人", ChatShortcutAppPresenter.this.group.groupId, "快捷应用点击", "快捷应用点击");
                        // Apps whose functionType is "web", case ignored, open in the in-app web
                        // view; any other type only asks the server for the app's address.
                        if ("web".equalsIgnoreCase(shortcutAppModel.getFunctionType())) {
                            openLightApp(shortcutAppModel);
                        } else {
                            requestShortcutAppAddress(shortcutAppModel.getId(), ChatShortcutAppPresenter.this.group.groupId);
                        }
                    }
                } catch (Throwable e) {
                    // Any error in the tap handling, including a group not yet set, is logged and
                    // dropped, so a tap never crashes the chat screen.
                    YZJLog.errorDefault("onclick e:" + e);
                }
            }
        });
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, giving a single scrolling row; false
        // keeps left-to-right order.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), 0, false));
        this.recyclerView.setAdapter(this.adapter);
        this.disposables = new CompositeDisposable();
    }

    /**
     * Sends the app id and group id asynchronously; success only logs the response, and a failure
     * shows the server's error message as a toast.
     */
    private void requestShortcutAppAddress(String appId, String groupId) {
        CheckShortcutAppAddressRequest checkShortcutAppAddressRequest = new CheckShortcutAppAddressRequest(new Response.Listener<JSONObject>() {

            @Override
            protected void onSuccess(JSONObject response) {
                YZJLog.debugDefault("getShortcutAppAddress response:" + response);
            }

            @Override
            protected void onFail(NetworkException networkException) {
                ToastUtils.showShortToastText(ChatShortcutAppPresenter.this.chatFragment.getContext(), networkException.getErrorMessage());
            }
        });
        checkShortcutAppAddressRequest.setParams(appId, groupId);
        NetManager.getInstance().enqueue(checkShortcutAppAddressRequest);
    }

    /**
     * With no group bound the strip counts as enabled; a group with isSwitchShortcut set disables
     * it.
     */
    private boolean isShortcutEnabled() {
        return this.group == null || !this.group.isSwitchShortcut();
    }

    /**
     * Cache path of showShortcutApp. On a hit it emits the cached list for showShortcutApps. On a
     * miss, or when forceRefresh is true, it starts the network task and completes without
     * emitting, so the result reaches the screen through updateShortcutView instead.
     */
    private void loadShortcutApps(String groupId, boolean forceRefresh, int chatType, boolean show, String targetId, ObservableEmitter observableEmitter) throws Exception {
        List<ShortcutAppModel> shortcuts = QuickPluginCache.getShortcuts(groupId);
        if (shortcuts == null || forceRefresh) {
            runShortcutLoad(chatType, groupId, forceRefresh, show, targetId);
            observableEmitter.onComplete();
            return;
        }
        this.shortcutLoaded = true;
        observableEmitter.onNext(shortcuts);
        observableEmitter.onComplete();
    }

    /**
     * Unlike updateShortcutView, an empty list or show == false leaves the strip's visibility as
     * it is; only a non-empty, shown list can show it or, when shortcuts are switched off for the
     * group, hide it.
     */
    private void showShortcutApps(boolean show, List list) throws Exception {
        if (!list.isEmpty() && show) {
            if (isShortcutEnabled()) {
                setVisible(true);
                this.adapter.setShortcutModels(list);
                this.adapter.notifyDataSetChanged();
                return;
            }
            setVisible(false);
        }
    }

    /**
     * Runs on the task started by runShortcutLoad and blocks on the request with executeSync. Each
     * path emits the list exactly once and then completes, so updateShortcutView always receives
     * at least the AI topic entry list, which may be empty.
     */
    private void fetchShortcutApps(int chatType, String groupId, String targetId, boolean forceRefresh, ObservableEmitter observableEmitter) throws Exception {
        RobotCtoModel robotCtoModel = this.robotModel;
        // A new list is filled here so the adapter's current data is not touched off the main
        // thread. The AI topic entry is added first so it always sits at index 0.
        List<ShortcutAppModel> apps = new ArrayList<>();
        addAiTopicEntry(robotCtoModel, apps);
        try {
            ChatShortcutAppListRequest chatShortcutAppListRequest = new ChatShortcutAppListRequest(null);
            chatShortcutAppListRequest.setParams(chatType, groupId);
            Response response = NetManager.getInstance().executeSync(chatShortcutAppListRequest);
            if (response != null && response.isSuccess()) {
                JSONObject result = (JSONObject) response.getResult();
                YZJLog.debugDefault("load request doRequestGetShortcutAppData: " + result);
                // A reply without success true clears the cached list only on a forced refresh, so
                // a normal load keeps whatever was cached before.
                if (result == null || !result.optBoolean("success", false)) {
                    if (forceRefresh) {
                        QuickPluginCache.removeShortcuts(groupId);
                    }
                    this.shortcutLoaded = false;
                    observableEmitter.onNext(apps);
                    observableEmitter.onComplete();
                    return;
                }
                JSONArray data = result.optJSONArray("data");
                // An empty data array is still cached, holding just the AI topic entry if any, so
                // the next non-forced load hits the cache instead of the server.
                if (data == null || data.length() <= 0) {
                    QuickPluginCache.saveShortcuts(groupId, apps);
                    this.shortcutLoaded = false;
                    observableEmitter.onNext(apps);
                    observableEmitter.onComplete();
                    return;
                }
                this.shortcutLoaded = true;
                for (int index = 0; index < data.length(); index++) {
                    JSONObject item = (JSONObject) data.get(index);
                    // An item is skipped when its order is 0, or when urlMb is empty and
                    // functionType is not "json"; for example order 3 with an empty urlMb and type
                    // "web" is dropped, while the same item with type "json" is kept.
                    if (!(item.optInt("order") == 0 || (TextUtils.isEmpty(item.optString("urlMb")) && !"json".equalsIgnoreCase(item.optString("functionType"))))) {
                        ShortcutAppModel shortcutAppModel = new ShortcutAppModel();
                        shortcutAppModel.setId(item.optString("id"));
                        shortcutAppModel.setRobotId(item.optString("robotId"));
                        shortcutAppModel.setNameStr(item.optString("name"));
                        shortcutAppModel.setDescribeStr(item.optString("describe"));
                        // name and describe are stored both as the raw JSON text and as parsed
                        // objects, and the tap handling and tracking read the parsed Name.
                        shortcutAppModel.setName(GsonUtils.fromJson(item.optString("name"), ShortcutAppModel.Name.class));
                        shortcutAppModel.setDescribe(GsonUtils.fromJson(item.optString("describe"), ShortcutAppModel.Describe.class));
                        shortcutAppModel.setIcon(item.optString("icon"));
                        shortcutAppModel.setUrlPc(item.optString("urlPc"));
                        shortcutAppModel.setUrlMb(item.optString("urlMb"));
                        shortcutAppModel.setFunctionType(item.optString("functionType"));
                        shortcutAppModel.setOrder(item.optInt("order"));
                        shortcutAppModel.setType(item.optString("type"));
                        shortcutAppModel.setPublishDate(item.optString("publishDate"));
                        shortcutAppModel.setAppId(item.optString("appId"));
                        apps.add(shortcutAppModel);
                    }
                }
                // The settings entry always goes last. apps may hold only the AI topic entry when
                // every server item was filtered out, and that still counts as non-empty here.
                if (apps.size() > 0 && shouldShowSettingsEntry(targetId)) {
                    ShortcutAppModel shortcutAppModel2 = new ShortcutAppModel();
                    ShortcutAppModel.Name name = new ShortcutAppModel.Name();
                    name.setNameString(FlutterMultiLangModel.getFormattedText("navorg_title_setting", null));
                    shortcutAppModel2.setName(name);
                    shortcutAppModel2.setNameStr(GsonTools.toJson(name));
                    shortcutAppModel2.setIcon("");
                    apps.add(shortcutAppModel2);
                }
                QuickPluginCache.saveShortcuts(groupId, apps);
                // The expiry is stored in seconds, not milliseconds: a fetch at 1000000 s with
                // cacheDurationSeconds 120 stores 1000120 for this user and group.
                long currentTimeMillis = System.currentTimeMillis() / 1000;
                String userId = Me.get().getUserId();
                AppPrefs.setShortcutLatestTime(userId, groupId, currentTimeMillis + ((long) this.cacheDurationSeconds));
                observableEmitter.onNext(apps);
                observableEmitter.onComplete();
                return;
            }
            // A null or unsuccessful response emits the list built so far without touching the
            // cache.
            this.shortcutLoaded = false;
            observableEmitter.onNext(apps);
            observableEmitter.onComplete();
        } catch (Throwable e) {
            // An exception while parsing or sending emits the entries built so far, leaving the
            // cache and shortcutLoaded untouched.
            YZJLog.debugDefault("doRequestGetShortcutAppData: e " + e);
            observableEmitter.onNext(apps);
            observableEmitter.onComplete();
        }
    }

    /**
     * Receives the network result. Any missing, empty, hidden or disabled case hides the strip;
     * otherwise the adapter is given the new list and fully rebound.
     */
    private void updateShortcutView(boolean show, List list) throws Exception {
        YZJLog.debugDefault("load request doRequestGetShortcutAppData: isShortcutEnabled():" + isShortcutEnabled());
        if (list == null || list.isEmpty() || !show || !isShortcutEnabled()) {
            this.shortcutLoaded = true;
            setVisible(false);
            return;
        }
        setVisible(true);
        this.adapter.setShortcutModels(list);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Uses the HTTP flavour of RxTask because fetchShortcutApps blocks on a synchronous request;
     * the task joins the shared disposables so refreshShortcut can cancel it.
     */
    private void runShortcutLoad(int chatType, String groupId, boolean forceRefresh, boolean show, String targetId) {
        RxTask.<List>ofHttp()
                .fromObservable(observableEmitter -> fetchShortcutApps(chatType, groupId, targetId, forceRefresh, observableEmitter))
                .setOnNext(list -> updateShortcutView(show, list))
                .setCompositeDisposable(this.disposables)
                .subscribe();
    }

    /**
     * Adds a local "new topic" entry only when the bound robot replies with AI; a null robot, for
     * example before bindRobot is called, adds nothing.
     */
    private void addAiTopicEntry(RobotCtoModel robotCtoModel, List<ShortcutAppModel> list) {
        if (robotCtoModel != null) {
            boolean isAIReplyRobot = robotCtoModel.isAIReplyRobot();
            YZJLog.debug("needAddNewSessionApp", "robotInfoModel.isAIReplyRobot(): " + isAIReplyRobot);
            if (robotCtoModel.isAIReplyRobot()) {
                ShortcutAppModel shortcutAppModel = new ShortcutAppModel();
                ShortcutAppModel.Name name = new ShortcutAppModel.Name();
                name.setNameString(FlutterMultiLangModel.getTextByKey("im_chat_input_bar_robot_app_topic_title"));
                shortcutAppModel.setName(name);
                shortcutAppModel.setNameStr(GsonTools.toJson(name));
                shortcutAppModel.setIcon("");
                shortcutAppModel.setRobotId(robotCtoModel.getRobotId());
                list.add(shortcutAppModel);
            }
        }
    }

    /**
     * Does nothing once the fragment has no activity. The title is always the zh_cn name. When the
     * resolved robot asks for a mobile drawer, the page opens through WebParams in container mode
     * 2 with the chat-fragment jump source; otherwise it opens as a plain titled web page.
     */
    private void openLightApp(ShortcutAppModel shortcutAppModel) {
        if (this.chatFragment != null && this.chatFragment.getActivity() != null) {
            String appId = shortcutAppModel.getAppId();
            String zh_cn = shortcutAppModel.getName().getZh_cn();
            String urlMb = shortcutAppModel.getUrlMb();
            RobotCtoModel resolveRobotModel = resolveRobotModel();
            if (resolveRobotModel == null || !resolveRobotModel.isRobotMobileOpenDrawer()) {
                LightAppUIHelper.startWebWithTitleAndExtra(this.chatFragment.getActivity(), appId, zh_cn, urlMb);
                return;
            }
            LightAppUIHelper.startRecordedWeb(this.chatFragment.getActivity(), new WebParams.Builder().setAppId(appId).setTitle(zh_cn).setUrlParams(urlMb).setContainerMode(2).setJumpSource(WebParams.JUMP_SOURCE_CHAT_FRAGMENT));
        }
    }

    /**
     * Prefers the fragment's cached robot when its robot id is non-empty and bot-prefixed, and
     * stores a hit in robotModel for later calls; every other case falls back to the robot given
     * to bindRobot.
     */
    private RobotCtoModel resolveRobotModel() {
        if (this.chatFragment == null) {
            return this.robotModel;
        }
        IChatRobotPresenter robotPresenter = this.chatFragment.getRobotPresenter();
        if (robotPresenter == null) {
            return this.robotModel;
        }
        String robotId = this.chatFragment.getRobotId();
        if (!TextUtils.isEmpty(robotId) && MessageConstantCopy.isBotPrefixed(robotId)) {
            RobotCtoModel robotCtoModel = robotPresenter.getCachedRobot(this.chatFragment.groupId, robotId);
            if (robotCtoModel != null) {
                this.robotModel = robotCtoModel;
            }
            return robotCtoModel == null ? this.robotModel : robotCtoModel;
        }
        return this.robotModel;
    }

    /**
     * Uses the entry's display name when set, else the zh_cn or en_us name chosen by the app
     * language, and tags the event by whether the group is multi-chat.
     */
    private void trackRobotClick(Group group, ShortcutAppModel shortcutAppModel) {
        String appName;
        if (!TextUtils.isEmpty(shortcutAppModel.getName().getNameString())) {
            appName = shortcutAppModel.getName().getNameString();
        } else {
            appName = AppLanguageManager.isChinese() ? shortcutAppModel.getName().getZh_cn() : shortcutAppModel.getName().getEn_us();
        }
        SensorsManager.Robot.trackRobotQuickEntry(shortcutAppModel.getRobotId(), group.groupId, group.isMultiChat() ? "群聊" : "单聊", shortcutAppModel.getId(), appName);
    }

    /**
     * Starts a new robot conversation topic asynchronously; success is only logged and failure
     * shows a toast, so the chat itself must reflect the new topic.
     */
    private void requestNewTopic(String groupId, String robotId) {
        RobotNewTopicRequest robotNewTopicRequest = new RobotNewTopicRequest(new Response.Listener<JSONObject>() {

            @Override
            protected void onSuccess(JSONObject response) {
                YZJLog.debugDefault("getRobotNewTopicSession response:" + response);
            }

            @Override
            protected void onFail(NetworkException networkException) {
                ToastUtils.showShortToastText(ChatShortcutAppPresenter.this.chatFragment.getContext(), networkException.getErrorMessage());
            }
        });
        robotNewTopicRequest.setParams(groupId, robotId);
        NetManager.getInstance().enqueue(robotNewTopicRequest);
    }

    /**
     * Without a group the entry appears only for a bot-prefixed target id; with one, it appears
     * for a multi-chat group the current user manages or for a robot public group.
     */
    private boolean shouldShowSettingsEntry(String targetId) {
        if (this.group == null) {
            return MessageConstantCopy.isBotPrefixed(targetId);
        }
        if ((this.group.isMultiChat() && this.group.isGroupManagerIsMe()) || this.group.isRobotPublicGroup()) {
            return true;
        }
        return false;
    }

    @Override
    public void bindRobot(RobotCtoModel robotCtoModel) {
        this.robotModel = robotCtoModel;
    }

    @Override
    public void showShortcutApp(int chatType, String groupId, boolean forceRefresh, boolean show, String targetId) {
        RxTask.<List>ofDefault()
                .fromObservable(observableEmitter -> loadShortcutApps(groupId, forceRefresh, chatType, show, targetId, observableEmitter))
                .setOnNext(list -> showShortcutApps(show, list))
                .setCompositeDisposable(this.disposables)
                .subscribe();
    }

    @Override
    public void refreshShortcut() {
        this.robotModel = null;
        if (this.disposables != null) {
            this.disposables.clear();
            this.disposables.dispose();
            this.disposables = null;
        }
        if (this.adapter != null) {
            this.adapter.setListener(null);
            this.adapter = null;
        }
    }

    @Override
    public void setGroup(Group group) {
        if (group != null) {
            this.group = group;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // 0 and 8 are View.VISIBLE and View.GONE; the view is only updated when the value changes,
        // so repeated calls cost nothing.
        int visibility = visible ? 0 : 8;
        if (visibility != this.binding.getRoot().getVisibility()) {
            this.binding.getRoot().setVisibility(visibility);
        }
    }
}
