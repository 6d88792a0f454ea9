/*
 * Runs the message list's classify filter: it keeps the chosen classify id in TeamPrefs, keeps the
 * main and sub tab strips in step with it, shows a classify popup under the title bar, and reloads
 * the fragment's group list. A selection from the popup or a tab goes through onClassifySelected
 * and, after a short delay, into selectClassifyId. That method stores the id and then refreshes
 * the title, the classify data, the tab highlight and the list position. Database reads run
 * through RxTask or the DB executor, and their results come back in callbacks. Tab-dependent
 * updates do nothing until bindMainTabLayout and bindSubTabLayout have run.
 */
package com.galvonex.im.group.filter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.ui.view.HorizontalTabLayoutView;
import com.melvenix.android.util.AppUiDiffConfigUtils;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.filter.cache.ClassifyTypeDataHelper;
import com.galvonex.im.group.filter.event.ClassifyTypeChangeEvent;
import com.galvonex.im.group.filter.view.GroupFilterPopupWindow;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.language.ConfigurationWrapper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.activity.GroupClassifyActivity;
import com.galvonex.ui.model.GroupClassifyViewLifeModel;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.galvonex.ui.titlebar.holder.HomeMainTitleHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息分页筛选
 */
public class GroupFilterViewHolder {

    /**
     * 标题更新后回调，用于刷新暗色皮肤
     */
    public interface OnShowDarkSkinListener {
        /**
         * Called after updateTitle has set a non-empty title, so the listener can restyle the new
         * title for dark skin.
         */
        void onShow();
    }

    /**
     * Taken from the fragment; the popup anchors to it and updateTitle writes to it.
     */
    private CommonTitleBar titleBar;

    /**
     * Holds at most one popup: showFilterPopup dismisses the old one before creating the next, and
     * dismissPopupWindow clears the reference.
     */
    private GroupFilterPopupWindow popupWindow;
    private XTMessageDataHelper messageDataHelper;
    private NewMsgFragment msgFragment;
    private Activity activity;

    /**
     * Both stay null until the bind methods run, and view-model updates skip themselves while
     * either is null.
     */
    private HorizontalTabLayoutView mainTabLayout;
    private HorizontalTabLayoutView subTabLayout;
    OnShowDarkSkinListener darkSkinListener;

    /**
     * If the stored choice is "3" at construction, the constructor switches to the "all" entry,
     * because picking "3" from a tab opens the classify page instead of filtering.
     */
    public GroupFilterViewHolder(NewMsgFragment msgFragment, XTMessageDataHelper messageDataHelper) {
        this.msgFragment = msgFragment;
        this.activity = msgFragment.getActivity();
        this.titleBar = msgFragment.titleBar;
        this.messageDataHelper = messageDataHelper;
        if (TextUtils.equals(TeamPrefs.getShellConfigOne(), "3")) {
            selectAllClassify();
        }
    }

    public void setDarkSkinListener(OnShowDarkSkinListener darkSkinListener) {
        this.darkSkinListener = darkSkinListener;
    }

    /**
     * 下拉松手（及标题点击）：读出分类列表，在标题栏下弹出筛选窗口，选中项走 onClassifySelected
     */
    public void onTitleClick() {
        if (isActivityGone()) {
            return;
        }
        // The classify list is read on the database executor, and showFilterPopup receives it in
        // the onNext callback, which checks the activity again.
        RxTask.<List>ofDb().fromCallable(() -> queryClassifyList())
                .setOnNext(item -> showFilterPopup(item)).subscribe();
    }

    private void showFilterPopup(List list) {
        if (isActivityGone()) {
            return;
        }
        // Closing the previous popup first keeps two popups from stacking under the title bar.
        dismissPopupWindow();
        // The stored chosen id goes in with the list; only onSelect is handled, because the delete
        // and dismiss callbacks are empty.
        popupWindow = new GroupFilterPopupWindow(activity, 0, list, null, TeamPrefs.getShellConfigOne(),
                new GroupFilterPopupWindow.MsgMenuCallBack() {
                    @Override
                    public void onSelect(GroupClassifyEntity entity) {
                        selectClassifyOf(GroupFilterViewHolder.this, entity);
                    }

                    @Override
                    public void onDelete(GroupClassifyEntity entity) {
                    }

                    @Override
                    public void dismiss() {
                    }
                });
        popupWindow.showWithAnimation(titleBar);
    }

    /**
     * Also used by loadClassifyListForModel; the false argument is passed the same way in
     * queryClassifyListForChange.
     */
    private static List queryClassifyList() throws Exception {
        return GroupClassifyManager.getClassifyList(false);
    }

    /**
     * Publishes the list to the view model's groups and then asks the view model to query with the
     * fragment; it returns early unless the view model and both tab strips exist.
     */
    private void applyClassifyList(GroupClassifyViewLifeModel viewModel, List list) throws Exception {
        if (viewModel == null || mainTabLayout == null || subTabLayout == null) {
            return;
        }
        List<GroupClassifyEntity> tempList = list;
        // The copy-on-write wrapper copies the elements, so the published value is a separate list
        // from the one handed to queryGroupClassify.
        CopyOnWriteArrayList<GroupClassifyEntity> mLists = new CopyOnWriteArrayList<>(tempList);
        viewModel.getGroups().setValue(mLists);
        viewModel.queryGroupClassify(msgFragment, list);
    }

    private static List queryClassifyListForChange() throws Exception {
        return GroupClassifyManager.getClassifyList(false);
    }

    /**
     * Logs the size and re-queries only for a non-empty list with both tabs bound, so an empty
     * result leaves the view model's current data in place.
     */
    private void handleClassifyTypeChange(GroupClassifyViewLifeModel viewModel, List list) throws Exception {
        YZJLog.debugDefault("group_classify#onClassifyTypeChangeEvent:" + list.size());
        if (list.size() > 0 && viewModel != null && mainTabLayout != null && subTabLayout != null) {
            viewModel.queryGroupClassify(msgFragment, list);
        }
    }


    /**
     * The title bar's arrow is hidden, and every title tap goes to onTitleClick.
     */
    public void setupTitleBar() {
        titleBar.setArrowVisibility(View.GONE);
        titleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick();
            }
        });
    }

    /**
     * An empty title clears the text without firing the listener. When offline, the title is
     * shortened and the no-network text is appended. When online, the title is shown as is unless
     * app prefs are disabled. In that case the Mars service's figuring state picks between the
     * fetching text with the badge shown and the plain title with the badge hidden.
     */
    private void updateTitle(final String title) {
        if (isActivityGone()) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            titleBar.setTitle("");
        } else {
            if (!NetworkStateReceiver.isNetworkAvailable()) {
                String truncated = title;
                // For example, a nine-character title keeps its first six characters and gets
                // "..." before the no-network text; a title of six characters or fewer is left
                // whole.
                if (!TextUtils.isEmpty(truncated) && truncated.length() > 6) {
                    truncated = truncated.substring(0, 6) + "...";
                }
                // The multiLangMap entry wins; getFormattedText is used only when that entry is
                // missing or empty.
                String appendix = TextUtils.isEmpty(FlutterMultiLangModel.multiLangMap.get("msg_not_network"))?FlutterMultiLangModel.getFormattedText("msg_not_network",null):FlutterMultiLangModel.multiLangMap.get("msg_not_network");
                String resultText = truncated + appendix;
                titleBar.setTitle(resultText);
            } else {
                if (!TeamPrefs.isAppPrefsDisabled()) {
                    titleBar.setTitle(title);
                } else {
                    if (MarsServiceProxy.getInstance().isFiguring()) {
                        HomeMainTitleHolder homeMainTitleHolder = titleBar.getHomeMainTitleHolder();
                        if (null != homeMainTitleHolder) {
                            homeMainTitleHolder.setTitleBadge(View.VISIBLE);
                        }
                        final String fetchingMsg = FlutterMultiLangModel.getFormattedText("fetching_message",null);
                        titleBar.setTitle(fetchingMsg);
                        // The arrow stays hidden while the fetching text is shown.
                        titleBar.setArrowVisibility(View.GONE);
                    } else {
                        HomeMainTitleHolder homeMainTitleHolder = titleBar.getHomeMainTitleHolder();
                        if (null != homeMainTitleHolder) {
                            homeMainTitleHolder.setTitleBadge(View.GONE);
                        }
                        titleBar.setTitle(title);
                    }
                }
            }
            // Fires for every non-empty branch: offline, plain and fetching.
            if(null != darkSkinListener){
                darkSkinListener.onShow();
            }
        }
    }

    /**
     * 打开筛选界面
     */
    private void openClassifyPage() {
        // Launches GroupClassifyActivity for a result with request code 999 and the flag true.
        GroupClassifyActivity.startForResult(activity, 999,
                true);
    }


    /**
     * Picking the already stored id does nothing, and id "3" opens the classify page. Any other id
     * is applied 50 ms later on a Handler tied to the calling thread's Looper.
     */
    private void onClassifySelected(final GroupClassifyEntity entity) {
        if (isActivityGone()) {
            return;
        }
        final String chooseId = TeamPrefs.getShellConfigOne();
        if (TextUtils.equals(chooseId, entity.id)) {
            return;
        }
        if (TextUtils.equals(entity.id, "3")) {
            openClassifyPage();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The source is stored and the analytics events are sent before
                    // selectClassifyId switches the id.
                    TeamPrefs.setShellConfigTwo(entity.source);
                    Map<String, Object> attrs = new HashMap<>();
                    attrs.put("message_type", GroupClassifyEntity.getSensorTraceName(entity));
                    SensorsManager.track2("messageType", attrs);
                    SensorsManager.messageGroping.trackMessageGrouping(GroupClassifyEntity.getSensorTraceName(entity), "切换分组页签", UserPrefs.isGroupFilter());

                    // This step does the actual switch, including the title, data, tab and list
                    // updates.
                    selectClassifyId(entity.id);
                }
            }, 50);

        }
    }

    /**
     * Asks the manager to fetch the group list for the stored id, passing 0 and null.
     */
    private void refreshClassifyData() {
        GroupClassifyManager.fetchClassifyGroupList(TeamPrefs.getShellConfigOne(), 0, null);
    }

    /**
     * A null or finishing activity counts as gone, and most entry points return early on it.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing();
    }

    /**
     * Runs on the database executor and looks up the index of the stored chosen id.
     */
    private static Integer queryChosenClassifyIndex() throws Exception {
        String chooseId = TeamPrefs.getShellConfigOne();
        return ClassifyTypeDataHelper.getInstance().queryClassifyIndex(chooseId);
    }

    /**
     * Without messageDataHelper, nothing happens, not even the network refresh. Otherwise the list
     * reload is posted to the UI thread, and a false z also triggers refreshClassifyData.
     */
    private void onClassifyIndexLoaded(boolean z, Integer result) throws Exception {
        if (messageDataHelper != null) {
            if (msgFragment != null && msgFragment.groupListView != null) {
                // Posting through the list view runs the reload on the UI thread; runOnUiThread is
                // the fallback when the view doesn't exist yet.
                msgFragment.groupListView.post(msgFragment::reloadGroupList);
            } else if (activity != null) {
                activity.runOnUiThread(msgFragment::reloadGroupList);
            }
        } else {
            return;
        }
        if (!z) {
            refreshClassifyData();
        }

    }

    /**
     * Returns early unless the manager reports a normal classify. selectClassifyId passes false,
     * so every switch also refreshes from the network.
     */
    public void loadClassifyData(boolean z) {
        if (isActivityGone()) {
            return;
        }
        if (!GroupClassifyManager.isNormalClassify()) {
            return;
        }
        RxTask.<Integer>ofDb().fromCallable(() -> queryChosenClassifyIndex())
                .setOnNext(item -> onClassifyIndexLoaded(z, item)).subscribe();


    }

    /**
     * Builds the "all" entry with id "0", stores its source, scrolls both tab strips to their
     * first tab, then switches through selectClassifyId.
     */
    public void selectAllClassify() {
        if (isActivityGone()) {
            return;
        }
        GroupClassifyEntity entity = new GroupClassifyEntity("0", FlutterMultiLangModel.getFormattedText("all",null), false, "all");
        TeamPrefs.setShellConfigTwo(entity.source);
        if (mainTabLayout != null) mainTabLayout.getmTabContent().scrollToPosition(0);
        if (subTabLayout != null) subTabLayout.getmTabContent().scrollToPosition(0);
        selectClassifyId(entity.id);
    }

    /**
     * Reloads the classify list on the database executor and hands it to handleClassifyTypeChange.
     */
    public void onClassifyTypeChangeEvent(ClassifyTypeChangeEvent event, GroupClassifyViewLifeModel viewModel) {
        if (isActivityGone()) {
            return;
        }
        //收到切换分类事件，重新查询类型列表，刷新数据
        RxTask.<List>ofDb().fromCallable(() -> queryClassifyListForChange())
                .setOnNext(item -> handleClassifyTypeChange(viewModel, item)).subscribe();
    }

    /**
     * An empty id is ignored. The id is stored first because refreshTitle, loadClassifyData and
     * the tab sync all read it back from TeamPrefs.
     */
    public void selectClassifyId(String classifyId) {
        if (TextUtils.isEmpty(classifyId)) {
            return;
        }
        //切换classifyId
        TeamPrefs.setShellConfigOne(classifyId);
        //切换的title
        //执行重新加载动作
        refreshTitle();
        loadClassifyData(false);
        // The sub tab is updated only inside this branch, so it follows the main tab whenever the
        // main tab differs from the stored id.
        if (mainTabLayout != null && !TeamPrefs.getShellConfigOne().equals(mainTabLayout.getChosenClassifyId())) {
            mainTabLayout.setChosenClassifyId(TeamPrefs.getShellConfigOne());
            if (subTabLayout != null) {
                subTabLayout.setChosenClassifyId(TeamPrefs.getShellConfigOne());
            }
        }
        // With a list view present, the scroll to the top is posted. Without one, a reload runs
        // only for a non-normal classify, which loadClassifyData skipped.
        if (msgFragment != null && msgFragment.groupListView != null) {
            msgFragment.groupListView.post(this::scrollListToTop);
        } else if (msgFragment != null &&!GroupClassifyManager.isNormalClassify()) {
            activity.runOnUiThread(msgFragment::reloadGroupList);

        }
    }


    /**
     * For a non-normal classify, a reload is also posted after the scroll, because
     * loadClassifyData returned early for it.
     */
    private void scrollListToTop() {
        AbsListView lv = msgFragment.groupListView;
        if (lv != null) {
            lv.smoothScrollToPositionFromTop(0, 0);
            if (!GroupClassifyManager.isNormalClassify()) {
                msgFragment.groupListView.post(msgFragment::reloadGroupList);
            }
        }

    }

    /**
     * 在后台线程判断当前分类，存在时回到主线程刷新标题
     */
    public void refreshTitle() {
        // The current classify is read on the DB executor, and the title is refreshed on the UI
        // thread only when that classify is non-null.
        OCDThreadUtils.INSTANCE.getDbExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                if (GroupClassifyManager.getCurrentClassify() != null) {
                    getHolderActivity(GroupFilterViewHolder.this).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isActivityGoneOf(GroupFilterViewHolder.this)) {
                                return;
                            }
                            // The locale is applied to the activity's configuration before the
                            // localized title text is read.
                            ConfigurationWrapper.applyLocale(getHolderActivity(GroupFilterViewHolder.this), getHolderActivity(GroupFilterViewHolder.this).getResources().getConfiguration());
                            String tempStr = TextUtils.isEmpty(FlutterMultiLangModel.multiLangMap.get("messages")) ?
                                    FlutterMultiLangModel.getFormattedText("footer_menu_message", null) : FlutterMultiLangModel.multiLangMap.get("messages");
                            // With the primary flag on, the title is "im_ort_chat". Otherwise it
                            // is the "messages" map entry, or the "footer_menu_message" text when
                            // that entry is empty.
                            setTitleTextOf(GroupFilterViewHolder.this, AppUiDiffConfigUtils.isPrimaryEnabled() ? FlutterMultiLangModel.getFormattedText("im_ort_chat",null) : tempStr);
                        }
                    });
                }
            }
        });
    }


    /**
     * Dismisses a visible popup and always drops the reference, unlike dismissPopupIfShowing.
     */
    public void dismissPopupWindow() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    /**
     * Keeps the reference and returns true only when a visible popup was closed, so a caller can
     * tell whether anything closed.
     */
    public boolean dismissPopupIfShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Aligns the sub tab with the stored id, then routes its arrow to the classify page and its
     * tab picks to onClassifySelected.
     */
    public void bindSubTabLayout(HorizontalTabLayoutView subTabLayout) {
        this.subTabLayout = subTabLayout;
        if (!TeamPrefs.getShellConfigOne().equals(this.subTabLayout.getChosenClassifyId())) {
            this.subTabLayout.setChosenClassifyId(TeamPrefs.getShellConfigOne());
        }
        this.subTabLayout.setTabItemClickListener(new HorizontalTabLayoutView.TabItemClickListener() {
            @Override
            public void onArrowClick() {
                openClassifyPage();
            }

            @Override
            public void onTabSelected(GroupClassifyEntity entity) {
                onClassifySelected(entity);
            }
        });
    }

    /**
     * Same wiring as the sub tab; isAllClassifyChosen also reads the main tab's chosen id.
     */
    public void bindMainTabLayout(HorizontalTabLayoutView mainTabLayout) {
        this.mainTabLayout = mainTabLayout;
        if (!TeamPrefs.getShellConfigOne().equals(this.mainTabLayout.getChosenClassifyId())) {
            this.mainTabLayout.setChosenClassifyId(TeamPrefs.getShellConfigOne());
        }
        this.mainTabLayout.setTabItemClickListener(new HorizontalTabLayoutView.TabItemClickListener() {
            @Override
            public void onArrowClick() {
                openClassifyPage();
            }

            @Override
            public void onTabSelected(GroupClassifyEntity entity) {
                onClassifySelected(entity);
            }
        });
    }

    /**
     * The queried list goes to applyClassifyList, which does nothing until the view model and both
     * tab strips exist.
     */
    public void loadClassifyListForModel(GroupClassifyViewLifeModel viewModel) {
        RxTask.<List>ofDb().fromCallable(() -> queryClassifyList())
                .setOnNext(item -> applyClassifyList(viewModel, item)).subscribe();

    }

    /**
     * Uses the main tab's chosen id once that tab is bound, and the stored id before then; "0" is
     * the id selectAllClassify stores.
     */
    public boolean isAllClassifyChosen() {
        if (mainTabLayout == null) {
            return "0".equals(TeamPrefs.getShellConfigOne());
        }
        return "0".equals(mainTabLayout.getChosenClassifyId());
    }

    /**
     * These static helpers give the anonymous inner classes a path to the holder's private
     * activity and methods.
     */
    static Activity getHolderActivity(GroupFilterViewHolder gvh) {
        return gvh.activity;
    }

    static void selectClassifyOf(GroupFilterViewHolder gvh, GroupClassifyEntity entity) {
        gvh.onClassifySelected(entity);
    }

    static void setTitleTextOf(GroupFilterViewHolder gvh, String text) {
        gvh.updateTitle(text);
    }

    static void requestOpenClassifyPage(GroupFilterViewHolder gvh) {
        gvh.openClassifyPage();
    }

    static boolean isActivityGoneOf(GroupFilterViewHolder gvh) {
        return gvh.isActivityGone();
    }
}
