/*
 * Shows one group's announcements in a pull-to-refresh list with paged loading, and opens the
 * detail and editor screens from it. onCreate reads the AnnouncementParam extra, builds the views
 * and then creates the presenter, which loads the first page at once. Presenter callbacks
 * (startRefresh, refreshDone, startLoadMore, loadMoreDone, setAnnouncements) drive the refresh
 * spinner, the footer state, the list data and the empty view. A full reload is triggered by a
 * pull, by a RESULT_OK return from the detail or editor screen, or by an AnnouncementChangeEvent
 * on the bus. The param extra must be present, because the views, the title bar and every load
 * read it.
 */
package com.galvonex.ui.activity.announcement;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.event.AnnouncementChangeEvent;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.V9LoadingDialog;
import com.ocrm.im.R;
import com.squareup.otto.Subscribe;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.List;

public class AnnouncementListActivity extends SwipeBackActivity implements IAnnouncementListContract.View {
    /**
     * Request code shared by the detail and editor launches; onActivityResult reloads the list
     * when either one returns RESULT_OK.
     */
    public static final int REFRESH_ANNOUNCEMENT_REQ = 0x0063;
    private IAnnouncementListContract.Presenter presenter;
    private AnnouncementParam param;


    private RecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private LoadingFooter loadingFooter;
    private AnnouncementAdapter adapter;
    private HeaderAndFooterWrapper headerWrapper;
    private View noDataView;
    private TextView noDataInfoView;
    private View createButton;
    private V9LoadingDialog loadingDialog;
    /**
     * Held in a field so the same instance is registered in onCreate and unregistered in
     * onDestroy.
     */
    private EventClass busSubscriber = new EventClass();

    /**
     * Left empty: the presenter constructor calls this, but the field is assigned in initPresenter
     * from the constructed object.
     */
    @Override
    public void setPresenter(IAnnouncementListContract.Presenter presenter) {
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.group_announcement);
        // Right text button opens the editor; setTitle makes it visible only for admins.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.logReport("groupnotice_set");
                openEditor();
            }
        });
        mTitleBar.setTitleRightImageVisible(true);
        // Help icon shows a one-button dialog whose button callback does nothing extra.
        mTitleBar.setTitleRightImageViewClickListener(v -> {
            TrackUtil.logReport("groupnotice_tips");
            String title = getString(R.string.group_anouncement_help_title);
            String content = getString(R.string.group_anouncement_help_content);
            String btnText = getString(R.string.confirm);
            DialogFactory.createSimpleLongDialog(this, title, content, btnText, new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View v) {
                }
            });
        });
        // Clears the Group_Announcement flag if it is set when the title bar is built.
        if (AppPrefs.isFlagEnabled("Group_Announcement")) {
            AppPrefs.resetFlag("Group_Announcement");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.act_announcement_list);
        fullMyStatusBar(R.color.background_common_component);
        initActionBar(this);
        // Must run before initView and initPresenter, which both read param; if the extra is
        // missing, param stays null and those calls throw.
        initIntentData();
        initView();
        // Runs after initView because loadAnnouncements immediately calls startRefresh, which
        // needs refreshLayout.
        initPresenter();
        BusProvider.register(busSubscriber);
    }


    private void initIntentData() {
        param = getIntent().getParcelableExtra(AnnouncementParam.class.getName());
    }

    private void initPresenter() {
        presenter = new AnnouncementListPresenter(this);
        // An empty announcement id together with refresh=true requests the first page.
        presenter.loadAnnouncements(true, param.getGroupId(), "");
        presenter.start();
    }

    private void initView() {
        setTitle();
        //初始化--noDataView
        noDataView = findViewById(R.id.no_data_view);
        createButton = noDataView.findViewById(R.id.manager_quick_create);
        noDataInfoView = noDataView.findViewById(R.id.info);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor();
            }
        });
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.common_ptr_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                presenter.loadAnnouncements(true, param.getGroupId(), "");
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        loadingFooter = new LoadingFooter(this, recyclerView);
        adapter = new AnnouncementAdapter(this);
        headerWrapper = new HeaderAndFooterWrapper<>(adapter);
        adapter.setHeaderFooterWrapper(headerWrapper);
        headerWrapper.addFooterView(loadingFooter.getView());
        recyclerView.setAdapter(headerWrapper);
        adapter.setOnItemClickListener(new AnnouncementAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(AnnouncementEntity announcement) {
                TrackUtil.logReport("groupnotice_detail");
                Intent detailIntent = new Intent(AnnouncementListActivity.this,
                        AnnouncementDetailActivity.class);
                detailIntent.putExtra("announcement_detail", announcement);
                // Stores the clicked id on the shared param object before passing it on, so later
                // launches carry the last clicked id.
                param.setAnnouncementId(announcement.getId());
                detailIntent.putExtra(AnnouncementParam.class.getName(), param);
                startActivityForResult(detailIntent, REFRESH_ANNOUNCEMENT_REQ);
            }
        });

        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // Skips loading while a page is in flight, once the footer shows the end, or
                // during a pull-to-refresh.
                if (loadingFooter.getState() != LoadingFooter.State.Loading
                        && loadingFooter.getState() != LoadingFooter.State.TheEnd
                        && !refreshLayout.isRefreshing()) {
                    int itemCount = adapter.getItemCount();
                    // Asks for more only when the count is a multiple of 10, i.e. the last page
                    // looked full: 20 items loads more, 23 stops.
                    if (itemCount % 10 != 0) {
                        return;
                    }
                    // The last loaded id is sent as the paging cursor.
                    presenter.loadAnnouncements(false, param.getGroupId(), adapter.getLastId());
                }
            }
        });
        headerWrapper.notifyDataSetChanged();
    }

    private void openEditor() {
        Intent editorIntent = new Intent(this, AnnouncementEditActivity.class);
        editorIntent.putExtra(AnnouncementParam.class.getName(), param);
        startActivityForResult(editorIntent, REFRESH_ANNOUNCEMENT_REQ);
    }


    @Override
    public void setAnnouncements(List<AnnouncementEntity> announcements) {
        // Replaces the adapter's data with the presenter's full list, then redraws through the
        // wrapper and updates the empty view.
        adapter.setData(announcements);
        headerWrapper.notifyDataSetChanged();
        updateEmptyState();
    }


    private void updateEmptyState() {
        int itemCount = adapter.getItemCount();
        // A count of zero or less shows the empty view; any items hide it.
        if (itemCount <= 0) {
            showEmptyView();
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        noDataView.setVisibility(View.VISIBLE);
        // Admins get the dotted message and the quick-create button; other users get the plain
        // message and no button.
        if (param.isAdmin()) {
            noDataInfoView.setText(R.string.no_announcement_dot);
            createButton.setVisibility(View.VISIBLE);
        } else {
            noDataInfoView.setText(R.string.no_announcement);
            createButton.setVisibility(View.GONE);
        }
    }


    private void setTitle() {
        if (param.isAdmin()) {
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnText(R.string.create_new);
        } else {
            mTitleBar.setRightBtnStatus(View.GONE);
        }
    }

    @Override
    public void startLoadMore() {
        loadingFooter.setState(LoadingFooter.State.Loading);
        headerWrapper.notifyDataSetChanged();
    }

    @Override
    public void loadMoreDone(boolean hasMore) {
        // The footer switches to Idle or TheEnd after a 300 ms delay; hasMore comes from the
        // presenter.
        loadingFooter.setStateDelayed(hasMore ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd, 300);
        headerWrapper.notifyDataSetChanged();
    }

    @Override
    public void refreshDone(boolean hasMore) {
        // Unlike loadMoreDone, the footer state is set immediately, and both refresh indicators
        // are stopped.
        loadingFooter.setState(hasMore ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);
        refreshLayout.setRefreshing(false);
        refreshLayout.setRefreshComplete();
    }

    @Override
    public void showToast(String message) {
        // Empty or null messages produce no toast.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        ToastUtils.showShortToastText(this, message);
    }


    @Override
    public boolean isActivityFinish() {
        // The presenter checks this to drop responses that arrive after the screen is finishing.
        return isFinishing();
    }

    @Override
    public void startRefresh() {
        refreshLayout.setRefreshing(true);
    }

    public void showProgress(String message) {
        // At most one dialog is shown at a time; a call made while one is showing keeps the first
        // message.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(this, message);
            loadingDialog.show();
        }
    }

    public void dismissProgress() {
        // Resetting the field to null lets the next showProgress create a new dialog.
        Dialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REFRESH_ANNOUNCEMENT_REQ && resultCode == RESULT_OK) {
            presenter.loadAnnouncements(true, param.getGroupId(), "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus, closes any dialog and disposes the presenter's pending
        // requests, so no late callback reaches a destroyed screen.
        BusProvider.unregister(busSubscriber);
        dismissProgress();
        presenter.onDestroy();
    }

    /**
     * Bus subscriber: any AnnouncementChangeEvent reloads the list from the first page.
     */
    private class EventClass {
        @Subscribe
        public void refreshAnnouncement(AnnouncementChangeEvent event) {
            presenter.loadAnnouncements(true, param.getGroupId(), "");
        }
    }

}
