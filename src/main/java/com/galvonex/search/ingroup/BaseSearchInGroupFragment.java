/*
 * Abstract base fragment for searching inside one chat, in which subclasses provide the data, the
 * adapter, the default keyword and the actual search. onCreate reads the launch arguments into
 * fields first, and onCreateView then builds the view once and runs initData, the filter views,
 * the list views and the adapter in that order. Typing is debounced. afterTextChanged searches at
 * once if at least 500 ms have passed since the previous change, and it always posts a delayed
 * check that searches only if no newer input arrived. Member-picker results become the
 * comma-joined id and space-joined name filters, and resetSearchState clears all of this state on
 * detach.
 */
package com.galvonex.search.ingroup;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.ui.BaseLazyFragment;
import com.melvenix.android.ui.view.GFPullRefreshHeader;
import com.melvenix.android.ui.view.TRCommonLoadingMoreView;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.biz.search.R;
import com.galvonex.common.util.ViewFindUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.search.base.ISearch;
import com.galvonex.search.base.SearchModuleDelegate;
import com.galvonex.search.ingroup.event.SelectMoreGroupMemCallbackEvent;
import com.galvonex.search.ingroup.mvp.GroupSearchPresenterImpl;

import java.util.ArrayList;

/**
 * <p>
 * 群内搜索 基类
 */
public abstract class BaseSearchInGroupFragment extends BaseLazyFragment implements ISearch, View.OnClickListener {

    /**
     * Each keystroke posts its own runnable, and a runnable searches only if lastInputTime still
     * equals the value it captured. For example, inputs at t=1000 and t=1300 post checks for 1500
     * and 1800. The 1500 check sees 1300 and skips, and the 1800 check matches and searches. It
     * reads keyword when it runs, so the newest text is used.
     */
    private void scheduleSearch(final long lastInputTime) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lastInputTime == BaseSearchInGroupFragment.this.lastInputTime) {
                    YZJLog.warn("SearchBase", "终结输入触发");
                    setKeyword(keyword);
                }
            }
        }, 500);
    }

    protected View rootView;

    /**
     * 控制子类是否显示 顶部筛选栏
     */
    protected boolean showFilter = true;

    /**
     * 控制子类是否显示 顶部header
     */
    protected boolean showSearchHeader = false;

    /**
     * 下拉刷新
     */
    protected TwinklingRefreshLayout refreshLayout;
    /**
     * 搜索结果 展示列表
     */
    protected ListView listView;
    /**
     * 是否支持 下拉刷新 功能
     */
    protected boolean refreshEnabled;
    /**
     * 无搜索结果 UI
     */
    protected View noResultView;
    /**
     * 无搜索结果 提示文案
     */
    protected TextView noResultTv;
    /**
     * 搜索中 loading 进度条 UI
     */
    protected View progressView;
    /**
     * 筛选结果 列表 尾部，加载更多
     */
    protected View footerMoreView;
    /**
     * 展示筛选栏 容器
     */
    protected View filterLayout;
    /**
     * 筛选条件 弹出框
     */
    protected SearchFilterPopWindow filterPopWindow;

    /**
     * filterLayout 筛选栏中，筛选条件布局 标题 控件
     */
    protected TextView filterTitleTv;
    /**
     * filterLayout 筛选栏中，每个筛选 标签
     */
    protected TextView filterTag1,filterTag2,filterTag3;
    /**
     * filterLayout 筛选栏中，重置 按钮
     */
    protected TextView resetButton;
    /**
     * 群内搜索 header 整体 标签
     */
    protected View headerView;

    /**
     * These are volatile and hold the current search text and page, and resetSearchState sets them
     * back to "" and 1.
     */
    protected volatile String keyword = "";
    protected volatile int pageNo = 1;

    /**
     * 群聊 id
     */
    protected String groupId = "";
    /**
     * 群聊 名称
     */
    protected String groupName = "";
    /**
     * 群类型
     */
    protected int groupType = -1;
    /**
     * 联系人用户 id
     */
    protected String userId = "";
    /**
     * 筛选条件 中 选中 成员 id
     */
    protected String selectedUserIds = "";
    /**
     * Space-separated display names of the picked members, built together with selectedUserIds in
     * onSelectMembers.
     */
    protected String selectedUserNames = "";
    /**
     * 点击尾部 加载更多 时使用
     */
    protected int currentPage;
    /**
     * 是否是 pin 搜索
     */
    protected boolean isPinSearch;

    /**
     * 是否是 筛选 进入的 群内搜索
     */
    protected boolean hasPresetSender;

    /**
     * 群类型
     */
    protected String groupTypeValue = "";
    /**
     * 埋点用
     */
    protected String sensorsEventType = "";
    /**
     * 是否是群主/管理员
     */
    protected boolean isGroupAdmin = false;
    /**
     * 是否是单聊
     */
    protected boolean isSingleChat = false;

    protected String filterKeyword = "";

    /**
     * 最后一次输入时间，用于 500ms 延迟搜索
     */
    protected volatile long lastInputTime = 0;
    /**
     * 延迟搜索 handler
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * May stay null. onDestroyView checks it before cancelling a pending request.
     */
    protected GroupSearchPresenterImpl presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, so that groupId, the flags and the preset sender are set before
        // onCreateView calls initData.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built only once and kept. Later onCreateView calls return the same
        // rootView without rerunning any init step.
        if (null == rootView) {
            ViewDataBinding mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), null, false);
            rootView = mBinding.getRoot();

            // The order matters. initData runs first, so a subclass can set flags such as
            // refreshEnabled before initListViews reads them. initAdapter runs last, once listView
            // exists.
            initData();
            initFilterViews(rootView);
            initListViews(rootView);

            initAdapter();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the pending request is cancelled. rootView is kept for the next onCreateView.
        if (null != presenter)
            presenter.cancelRequest();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the keyword, page, filters and input time, so a reattached fragment starts as a
        // fresh search.
        resetSearchState();
    }

    /**
     * 当前 fragment 是否对用户可见
     */
    protected boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored before super, because afterTextChanged ignores input while this is false.
        this.isVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * A subclass may override this, but the layout must contain every id looked up in
     * initFilterViews and initListViews.
     */
    protected int getLayoutId() {
        return R.layout.fag_search_in_group_tab_common;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * A change 500 ms or more after the previous one searches at once and then still posts a
     * trailing check. For example, input at t=2000 after t=1300 searches at once, and the check at
     * 2500 searches again unless more input arrives.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 文字清零
        if (s.length() == 0) {
            // With this zero, the next non-empty input is handled as a first input.
            lastInputTime = 0;
        }

        keyword = s.toString().trim();
        // Empty or whitespace-only text falls back to the subclass's default keyword. If that is
        // non-empty, the search still proceeds.
        if (TextUtils.isEmpty(keyword))
            keyword = getKeyword();
        // Hidden fragments and empty keywords return here without touching lastInputTime.
        if (!isVisibleToUser || TextUtils.isEmpty(keyword)) {
            return;
        }
        // The first input does not search at once and waits for the 500 ms trailing check.
        if (lastInputTime == 0) {//首次触发输入
            YZJLog.warn("SearchBase", "首次触发输入");
            lastInputTime = System.currentTimeMillis();
            scheduleSearch(lastInputTime);
            return;
        }
        long between = System.currentTimeMillis() - lastInputTime;
        YZJLog.warn("SearchBase", "TextChanged 间隔 = " + between);
        if (between >= 500) {//符合条件触发输入
            YZJLog.warn("SearchBase", "条件触发 >>> actionTextChangedSearch");
            setKeyword(keyword);
        }
        // 更新 最后 输入 时间
        lastInputTime = System.currentTimeMillis();
        // 输入终结触发检测(最后一次的输入需要一个终结输入，否则将不会触发搜索)
        scheduleSearch(lastInputTime);
    }

    /**
     * Called from onCreateView after readArguments and before any view lookup.
     */
    protected abstract void initData();

    /**
     * Called last in onCreateView, after listView and the footer view exist.
     */
    protected abstract void initAdapter();

    /**
     * 重置 搜索状态
     */
    protected void resetSearchState() {
        // pageNo goes back to the first page, and lastInputTime goes back to 0 so that the next
        // input counts as a first input.
        keyword = "";
        pageNo = 1;

        filterKeyword = "";
        selectedUserIds = "";
        selectedUserNames = "";

        lastInputTime = 0;
    }

    /**
     * 初始化 筛选条件操作 view
     */
    protected void initFilterViews(View rootView) {
        headerView = ViewFindUtils.find(rootView, R.id.search_in_group_header);
        noResultView = ViewFindUtils.find(rootView, R.id.search_common_no_result);
        noResultTv = (TextView) ViewFindUtils.find(rootView, R.id.search_main_no_results_tv);
        View feedbackLay = ViewFindUtils.find(rootView, R.id.search_no_result_feedback_lay);
        // The no-result feedback area is always hidden in this search.
        feedbackLay.setVisibility(View.GONE);
        progressView = ViewFindUtils.find(rootView, R.id.searching_progress);

        // The footer is inflated without a parent. A click reloads with currentPage through
        // setSearchMode.
        footerMoreView = DataBindingUtil.inflate(LayoutInflater.from(getActivity()),
                R.layout.fag_common_item_footer_more, null, false).getRoot();
        footerMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchMode(currentPage);
            }
        });
        filterLayout = ViewFindUtils.find(rootView, R.id.search_filter_lay);
        // The empty listener makes the bar clickable, so taps on it are consumed there.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        filterTag1 = (TextView) ViewFindUtils.find(rootView, R.id.search_filter_condition_tag1);
        filterTag2 = (TextView) ViewFindUtils.find(rootView, R.id.search_filter_condition_tag2);
        filterTag3 = (TextView) ViewFindUtils.find(rootView, R.id.search_filter_condition_tag3);
        resetButton = (TextView) ViewFindUtils.find(rootView, R.id.search_filter_condition_reset);
        filterTitleTv = (TextView) ViewFindUtils.find(rootView, R.id.search_filter_tv);

        // Both labels come from FlutterMultiLangModel keys rather than from string resources.
        resetButton.setText(FlutterMultiLangModel.getFormattedText("reset", null));
        filterTitleTv.setText(FlutterMultiLangModel.getFormattedText("search_chat_filter", null));
    }

    /**
     * 初始化 列表 view
     */
    protected void initListViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // initRefresh reads refreshEnabled, so that flag must already be set, which initData can
        // do.
        initRefresh();

        listView = (ListView) ViewFindUtils.find(rootView, R.id.search_listview);

    }

    /**
     * Without a bundle, every field keeps its default. Bundle.getString returns null for a missing
     * key, so groupId and the other strings can become null.
     */
    protected void readArguments() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            // With hasPresetSender set, the passed userId becomes the preselected member filter.
            hasPresetSender = arguments.getBoolean("init_filter_key", false);
            groupId = arguments.getString("group_id_key");
            groupName = arguments.getString("group_name_key");
            groupType = arguments.getInt("group_type_key", -1);
            userId = arguments.getString("user_id_key");
            if (hasPresetSender) {
                selectedUserIds = userId;
            }

            isPinSearch = arguments.getBoolean("is_pin_search_key", false);

            showFilter = arguments.getBoolean("is_show_filter_key", true);
            showSearchHeader = arguments.getBoolean("is_show_search_in_group_header", false);

            isGroupAdmin = arguments.getBoolean("is_group_admin");
            isSingleChat = arguments.getBoolean("is_single_chat");

            groupTypeValue = arguments.getString("group_type_value");
            sensorsEventType = arguments.getString("sensors_track_event_type");
        }
    }

    /**
     * When refreshEnabled is false, both pull-down and load-more are switched off and no listener
     * is set.
     */
    protected void initRefresh() {
        if (!refreshEnabled) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadmore(false);
            return;
        }

        GFPullRefreshHeader header = new GFPullRefreshHeader(getContext());
        refreshLayout.setHeaderView(header);
        TRCommonLoadingMoreView load = new TRCommonLoadingMoreView(getContext());
        refreshLayout.setBottomView(load);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            // refreshState is 1 after a pull-down and 2 after a load-more. It starts at 0, so
            // neither finish callback re-enables anything before the first gesture.
            int refreshState;

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // 下拉刷新
                refreshLayout.setEnableLoadmore(false);
                // Load more stays disabled until onFinishRefresh sees state 1.
                refreshState = 1;
                BaseSearchInGroupFragment.this.onRefresh();
            }

            @Override
            public void onFinishLoadmore() {
                // Re-enables refresh only if onLoadmore disabled it.
                if (refreshState == 2) {
                    refreshLayout.setEnableRefresh(true);
                }
            }

            @Override
            public void onLoadmore(TwinklingRefreshLayout refreshLayout) {
                refreshState = 2;
                // Refresh stays disabled until onFinishLoadmore sees state 2.
                refreshLayout.setEnableRefresh(false);
                BaseSearchInGroupFragment.this.onLoadMore();
            }

            @Override
            public void onFinishRefresh() {
                // After a refresh finishes, load-more is allowed again.
                if (refreshState == 1) {
                    refreshLayout.setEnableLoadmore(true);
                }
            }
        });
    }

    /**
     * Hook for pull-down refresh. It does nothing unless a subclass overrides it.
     */
    protected void onRefresh() {

    }

    /**
     * Hook for the load-more gesture. It is empty by default.
     */
    protected void onLoadMore() {

    }

    /**
     * 打开 群成员 选择
     */
    protected void openMemberSearch(ArrayList<String> selectedIds) {
        // Opens the member picker for this group with the current selection. onSelectMembers turns
        // a SelectMoreGroupMemCallbackEvent into the filter fields.
        SearchModuleDelegate.getInstance().selectGroupMembers(getActivity(), groupId, selectedIds);
    }

    protected ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * Replaces the previous selection entirely and skips null persons. selectedIds prefers oid and
     * falls back to id, while selectedUserIds always joins id. For example, A(id a1, oid o1), null
     * and B(id b1, empty oid) give selectedIds [o1, b1], selectedUserIds "a1,b1" and
     * selectedUserNames "A B".
     */
    protected void onSelectMembers(SelectMoreGroupMemCallbackEvent event) {
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        } else {
            selectedIds.clear();
        }

        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < event.persons.size(); i++) {
            PersonDetail p = event.persons.get(i);
            if (p != null) {
                if (TextUtils.isEmpty(p.oid)) {
                    selectedIds.add(p.id);
                } else {
                    selectedIds.add(p.oid);
                }
                if (names.length() > 0) {
                    names.append(" ");
                }
                if (ids.length() > 0) {
                    ids.append(",");
                }
                names.append(p.getDisplayName());
                ids.append(p.id);
            }
        }
        selectedUserIds = ids.toString();
        selectedUserNames = names.toString();
    }

    /**
     * Greys the reset button and disables it, so it ignores clicks while there is nothing to
     * reset.
     */
    @SuppressLint("UseCompatLoadingForColorStateLists")
    protected void disableResetButton() {
        resetButton.setTextColor(SkinManager.INSTANCE.getColor(R.color.background_button_disable));
        resetButton.setEnabled(false);
    }

    /**
     * Gives the reset button the accent color and makes it clickable again.
     */
    protected void enableResetButton() {
        resetButton.setTextColor(SkinManager.INSTANCE.getColor(R.color.green_common_2));
        resetButton.setEnabled(true);
    }

    /**
     * The Boolean tag records the state, so callers can read whether a tag is selected from the
     * view itself.
     */
    protected void updateFilterButton(TextView btn, boolean selected) {
        if (selected) {
            btn.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.condition_filter_btn_selected_bg));
            btn.setTextColor(SkinManager.INSTANCE.getColor(R.color.green_common_2));
        } else {
            btn.setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.condition_filter_btn_normal_bg));
            btn.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_2));
        }
        btn.setTag(selected);
    }

    /**
     * Called when the search text is cleared. It is empty here.
     */
    public void onSearchCleared() {
        //子类实现
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    @Override
    public boolean isSearching() {

        return false;
    }
	
	
	/**
     * 关键字为空时 使用的默认关键字
     */
    protected abstract String getKeyword();
}
