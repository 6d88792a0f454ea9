/*
 * Shows a paged list of app messages for one group, with pull-to-refresh at the top, load-more at
 * the bottom, and a grid filter that narrows the list to one app type. The activity is the View
 * half of a presenter contract. onCreate builds the presenter, hands it the "groupId" extra and
 * calls start. User actions (row click, refresh, scroll to end, filter choice) become presenter
 * calls, and the presenter calls back into methods such as loadFilterDatas, startLoadMore and
 * completePullRefresh to drive the footer, refresh layout and empty view. selectedAppId and
 * isFiltered hold the filter state shared by the listeners, the back handling and the title bar.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.AppMsg;
import com.melvenix.android.domain.AppType;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.ocrm.im.R;
import com.galvonex.ui.adapter.SearchAppMsgAdapter;
import com.galvonex.ui.adapter.SearchAppMsgFilterAdapter;
import com.galvonex.ui.contract.SearchAppMsgContract;
import com.galvonex.ui.presenter.SearchAppMsgPresenter;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchAppMsgActivity extends SwipeBackActivity implements
        SearchAppMsgContract.View {

    /**
     * Listeners read this field when an event fires, so setPresenter can swap the presenter after
     * the listeners are attached.
     */
    private SearchAppMsgContract.Presenter presenter;

    private ListView appMsgListView;
    private SearchAppMsgAdapter appMsgAdapter;
    private PtrV9TopLoadingFrameLayout pullRefreshLayout;
    private LoadingFooter loadingFooter;
    private View noDataView;

    // filter
    private GridView filterGridView;
    private SearchAppMsgFilterAdapter filterAdapter;
    private View filterLayout;
    private View filterAnimationLayout;
    private Animation showAnimation, hideAnimation;
    /**
     * An empty string means no app filter. It is passed straight into presenter calls and compared
     * with equals, so it is reset to "" rather than null.
     */
    private String selectedAppId = "";
    private String selectedAppName = "";
    /**
     * The same list instance is given to filterAdapter, so loadFilterDatas refills it in place
     * instead of replacing it.
     */
    private List<AppType> appTypes = null;

    /**
     * Becomes true on any grid tap, even when the tapped item is null or is already the selected
     * app.
     */
    private boolean isFiltered = false;

    private void initView() {
        appMsgListView = findViewById(R.id.search_app_msg_list);
        loadingFooter = new LoadingFooter(this);
        appMsgListView.addFooterView(loadingFooter.getView());
        appMsgAdapter = new SearchAppMsgAdapter(this);
        appMsgListView.setAdapter(appMsgAdapter);
        appMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's AppMsg comes from a view tag stored under R.id.search_app_msg_filter,
                // so row views must carry that tag.
                AppMsg ams = (AppMsg) view.getTag(R.id.search_app_msg_filter);
                presenter.onAppMsgClick(ams);
            }
        });
        pullRefreshLayout = findViewById(R.id.common_ptr_layout);
        pullRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // isOlderLoad is true only while no app is selected. After a filter is chosen, a
                // refresh passes false, and the message-id anchor is always "".
                boolean isOlderLoad = TextUtils.isEmpty(selectedAppId);
                presenter.refreshAppMsgs(selectedAppId, "", isOlderLoad);
            }
        });
        appMsgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No page is requested while offline.
                if (!RuntimeConfig.isConnected()) return;
                // Load-more fires only when the footer is neither Loading nor TheEnd and the refresh
                // layout is not refreshing, so a second page request cannot start while one is
                // pending or after the last page.
                if (loadingFooter.getState() != LoadingFooter.State.Loading && loadingFooter.getState() != LoadingFooter.State.TheEnd && !pullRefreshLayout.isRefreshing()) {
                    // Three conditions must hold: the last row is visible, the list is not empty,
                    // and it holds more than the header and footer rows. For example, with no
                    // header and one footer, totalItemCount 1 is only the footer, so nothing
                    // loads.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                            && totalItemCount
                            != appMsgListView.getHeaderViewsCount() + appMsgListView.getFooterViewsCount()) {
                        // The last loaded message id is the anchor for the next page, using the
                        // current filter.
                        if (appMsgAdapter.getCount() > 0) {
                            presenter.loadAppMsgs(selectedAppId,
                                    appMsgAdapter.getLastMessageId(),
                                    1,
                                    false, false);
                        }
                    }
                }
            }
        });

        noDataView = findViewById(R.id.common_nodata_view);
        initFilter();
        initAnimations();
    }

    private void initAnimations() {
        // Both animations are built once and reused, so their listeners run on every show and
        // hide.
        if (showAnimation == null) {
            // Slides the panel down from one of its own heights above its place (-1) to its place
            // (0) in 200 ms. When it ends, the pop-up button shows Cancel and the left button is
            // hidden.
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, (float) 0.0,
                    Animation.RELATIVE_TO_SELF, (float) 0.0, Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    mTitleBar.setPopUpBtnStatus(View.VISIBLE);
                    mTitleBar.setPopUpBtnText(AndroidUtils.getStringRes(R.string.cancel));
                    mTitleBar.setLeftBtnStatus(View.INVISIBLE);
                }
            });
            showAnimation.setDuration(200);
        }

        if (hideAnimation == null) {
            // Runs the reverse slide, from 0 up to -1. filterLayout goes GONE only when the slide
            // ends, so toggleFilter still sees VISIBLE while it runs.
            hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, (float) 0.0,
                    Animation.RELATIVE_TO_SELF, (float) 0.0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    filterLayout.setVisibility(View.GONE);
                    mTitleBar.setLeftBtnStatus(View.VISIBLE);
                    mTitleBar.setPopUpBtnText(
                            AndroidUtils.getStringRes(R.string.app_operator_category));
                    mTitleBar
                            .setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
                }
            });
            hideAnimation.setDuration(200);
        }
    }

    private void initFilter() {
        filterGridView = findViewById(R.id.user_main_gridview);
        filterLayout = findViewById(R.id.ll_filter);
        filterAnimationLayout = findViewById(R.id.ll_filter_animation);
        // Tapping the panel outside the grid cells closes it.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilter();
            }
        });
        appTypes = new ArrayList<AppType>();
        filterAdapter = new SearchAppMsgFilterAdapter(this, appTypes);
        filterGridView.setAdapter(filterAdapter);
        filterGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is set back to Idle before a new filter loads. Otherwise a TheEnd
                // state left from the previous list would block load-more.
                completeLoadMore(LoadingFooter.State.Idle);
                isFiltered = true;
                AppType at = (AppType) filterAdapter.getItem(position);
                if (at == null) {
                    return;
                }

                // The list reloads only for a non-empty app id that differs from the current one.
                // Choosing the same app, or one without an id, just closes the panel.
                if (!TextUtils.isEmpty(at.getAppid()) && !selectedAppId.equals(at.getAppid())) {
                    filterAdapter.setSelectedAppId(at.getAppid());
                    selectedAppId = at.getAppid();
                    selectedAppName = at.getAppName();
                    mTitleBar.setTopTitle(selectedAppName);
                    presenter.loadAppMsgs(selectedAppId,
                            "",
                            1,
                            true, false);
                }
                hideFilter();
            }
        });
    }

    /**
     * Only GONE counts as closed, which hideAnimation sets when its slide ends.
     */
    private void toggleFilter() {
        if (filterLayout.getVisibility() == View.GONE) {
            showFilter();
        } else {
            hideFilter();
        }
    }

    /**
     * While filtered, back clears the selection, restores the title bar and grid highlight, resets
     * the footer and calls presenter.start to reload the unfiltered list. Unfiltered, it closes
     * the screen.
     */
    private void handleBack() {
        if (isFiltered) {
            selectedAppId = "";
            selectedAppName = "";
            mTitleBar.setLeftBtnStatus(View.VISIBLE);
            mTitleBar.setPopUpBtnText(AndroidUtils.getStringRes(R.string.app_operator_category));
            mTitleBar.setTopTitle(getString(R.string.group_app_msg));
            filterAdapter.setSelectedAppId(null);
            isFiltered = false;
            completeLoadMore(LoadingFooter.State.Idle);
            presenter.start();
        } else {
            finish();
        }
    }

    private void showFilter() {
        // With no app types loaded, a toast is shown and the panel stays closed. appTypes is
        // non-null once initFilter has run.
        if (appTypes != null && appTypes.size() <= 0) {
            ToastUtils.showShortToastText(this, getString(R.string.ext_234));
            return;
        }

        filterLayout.setVisibility(View.VISIBLE);
        filterAnimationLayout.startAnimation(showAnimation);
    }


    private void hideFilter() {
        filterAnimationLayout.startAnimation(hideAnimation);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title depends on the boolean "IS_SINGLE_CHAT" extra, which defaults to false.
        if (getIntent().getBooleanExtra("IS_SINGLE_CHAT", false)) {
            mTitleBar.setTopTitle(getString(R.string.group_app_msg_1));
        } else {
            mTitleBar.setTopTitle(getString(R.string.group_app_msg));
        }

        mTitleBar.getTopRightBtn().setVisibility(View.GONE);
        // The pop-up button stays hidden until loadFilterDatas receives a non-empty filter list.
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button acts like the hardware back key: it clears the filter
                // first, and closes only when no filter is set.
                if (isFiltered) {
                    handleBack();
                } else {
                    finish();
                }
            }
        });


        mTitleBar.setPopUpBtnText(AndroidUtils.getStringRes(R.string.app_operator_category));
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilter();
            }
        });

    }


    @Override
    public void loadFilterDatas(List<AppType> filters) {
        // The list is cleared first, so a null or empty result empties the grid and hides the
        // pop-up button.
        appTypes.clear();
        if (filters != null && filters.size() > 0) {
            appTypes.addAll(filters);
            mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        } else {
            mTitleBar.setPopUpBtnStatus(View.GONE);
        }
        filterAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.act_search_app_msg);
        presenter = new SearchAppMsgPresenter(this);
        // The presenter gets the group id and the views are built before start is called, because
        // start leads to callbacks that touch those views.
        presenter.setAppId(getIntent().getStringExtra("groupId"));
        initActionBar(this);
        initView();
        fullMyStatusBar(R.color.background_common_component);
        presenter.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, and handleBack decides between clearing the filter
        // and finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void showNoDataView() {
        // The empty view shows whenever the adapter has no messages, and a null adapter or null
        // message list counts as empty.
        if (appMsgAdapter != null && appMsgAdapter.getMessages() != null && appMsgAdapter.getMessages().size() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void goneNoDataView() {
        noDataView.setVisibility(View.GONE);
    }

    /**
     * Left empty, because the refresh layout shows its own progress when pulled.
     */
    @Override
    public void startPullRefresh() {

    }

    @Override
    public void completePullRefresh() {
        // Ends the pull-to-refresh animation that onRefreshBegin started.
        pullRefreshLayout.refreshComplete();
    }

    @Override
    public void startLoadMore() {
        // A footer in the Loading state blocks further load-more requests from onScroll until
        // completeLoadMore changes it.
        loadingFooter.setState(LoadingFooter.State.Loading);
    }

    @Override
    public void completeLoadMore(LoadingFooter.State state) {
        // Passing TheEnd stops load-more for the current list until a filter change or handleBack
        // resets the footer to Idle.
        loadingFooter.setState(state);
    }

    @Override
    public boolean isActivityFinishing() {
        // Lets the presenter skip view updates once the activity is closing.
        return isFinishing();
    }

    @Override
    public SearchAppMsgAdapter getAdapter() {
        return appMsgAdapter;
    }

    @Override
    public void setPresenter(SearchAppMsgContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Left empty, so the scroll position stays unchanged when the presenter calls this.
     */
    @Override
    public void listviewScrollToPostion(final int position) {
    }
}
