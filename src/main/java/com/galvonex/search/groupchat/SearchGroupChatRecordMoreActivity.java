/*
 * Shows a pageable list of group chat record hits for the keyword carried in the launching
 * intent's SearchParam. onCreate reads that parameter, finishing with a toast when it is absent,
 * then builds the list, adapter and footer, attaches listeners, starts a SearchPresenter and fires
 * the first search. Searches go through the presenter received in setPresenter, and results return
 * through refreshList, which appends them and switches between the list and the no-result view.
 * The footer state gates paging: the scroll listener asks for more only while it is neither
 * Loading nor TheEnd, and it changes through setFooterState.
 */
package com.galvonex.search.groupchat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.biz.search.R;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.search.SearchAdapter;
import com.galvonex.search.SearchItemClickListener;
import com.galvonex.search.SearchParam;
import com.galvonex.search.SearchPresenter;
import com.galvonex.search.base.SearchContract;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.SearchKeyParam;

import java.util.List;

public class SearchGroupChatRecordMoreActivity extends SwipeBackActivity implements SearchContract.View {

    /**
     * Intent extra key under which the SearchParam parcelable is expected.
     */
    public static final String SEARCH_PARAM = "search_param";

    private ListView listView;

    private LoadingFooter loadingFooter;

    private SearchParam searchParam;

    private View noResultView;

    private SearchAdapter searchAdapter;

    /**
     * The presenter handed in through setPresenter; requestSearch and paging use this one rather
     * than searchPresenter.
     */
    private SearchContract.Presenter presenter;

    private SearchPresenter searchPresenter;

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        this.presenter = presenter;
    }


    /**
     * The footer row is not selectable and starts at TheEnd, so scrolling does not request pages
     * before a search has set another state.
     */
    private void initFooter() {
        loadingFooter = new LoadingFooter(this, listView);
        listView.addFooterView(loadingFooter.getView(), null, false);
        loadingFooter.setState(LoadingFooter.State.TheEnd);
    }

    private void initAdapter() {
        searchAdapter = new SearchAdapter(this, searchParam);
        listView.setAdapter(searchAdapter);
    }

    /**
     * A group id selects the four-argument SearchKeyParam, otherwise only the keyword is sent. The
     * footer goes to Loading straight away, so onScroll asks for nothing more until setFooterState
     * changes it.
     */
    private void requestSearch() {
        SearchKeyParam searchKeyParam;
        if (TextUtils.isEmpty(searchParam.getGroupId())) {
            searchKeyParam = new SearchKeyParam(searchParam.getKeyWord());
        } else {
            searchKeyParam = new SearchKeyParam(searchParam.getKeyWord(), "", "", true);
        }
        presenter.searchWithKey(searchKeyParam);
        loadingFooter.setState(LoadingFooter.State.Loading);
    }

    private void initIntentData() {
        searchParam = getIntent().getParcelableExtra(SEARCH_PARAM);
        // finish does not stop onCreate, which therefore checks searchParam again after this
        // returns.
        if (searchParam == null) {
            Toast.makeText(this, R.string.search_tips_ext1, Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        // Optional time hint: Chinese builds it from a format resource, while other languages
        // append the time to a fixed label.
        String searchTime = getIntent().getStringExtra("searchTime");
        if (!TextUtils.isEmpty(searchTime)) {
            TextView tvTotalResultTips = findViewById(R.id.tvTotalResultTips);
            if (AppLanguageManager.isChinese()) {
                tvTotalResultTips.setText(AndroidUtils.getFormattedString(R.string.search_chat_record_result_time_show, searchTime));
            } else {
                tvTotalResultTips.setText(this.getString(R.string.search_chat_record_result_time) + searchTime);
            }
            tvTotalResultTips.setVisibility(View.VISIBLE);
        }
    }

    private void initPresenter() {
        searchPresenter = new SearchPresenter(this, searchParam);
        searchPresenter.start();
    }

    private void initView() {
        noResultView = findViewById(R.id.search_common_noresult);
        listView = findViewById(R.id.search_listview);
        noResultView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        initAdapter();
        initFooter();
    }

    @Override
    public void execTextChangeTask() {
        // A new text clears old results, returns to the top and marks the footer Loading so
        // scrolling does not page meanwhile.
        searchAdapter.clearItems();
        listView.setSelection(0);
        loadingFooter.setState(LoadingFooter.State.Loading);
    }

    protected void initListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    return;
                }
                if (searchParam == null) {
                    return;
                }
                // 如果正在加载或者没有更多项目，直接返回
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // 判断是否滚动到底部
                if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                        &&
                        totalItemCount != listView
                                .getHeaderViewsCount() + listView.getFooterViewsCount()) {
                    // getCount includes the footer row, so fewer than 10 rows never triggers
                    // paging.
                    if (listView.getCount() >= 10) {
                        requestSearch();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

        });
        SearchItemClickListener searchItemClickListener = new SearchItemClickListener(this, searchAdapter, searchParam);
        listView.setOnItemClickListener(searchItemClickListener);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        // Falls back to the person's name when there is no group name.
        mTitleBar.setTopTitle(!TextUtils.isEmpty(searchParam.getGroupName()) ? searchParam.getGroupName() : searchParam.getPersonName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initIntentData, which looks up the result-time text view.
        DataBindingUtil.setContentView(this, R.layout.fag_search_groupmsgs_more);
        initIntentData();
        if (searchParam == null) {
            return;
        }
        initActionBar(this);
        initView();
        initListener();
        initPresenter();
        showWhichView();
        // Runs last because it needs loadingFooter from initView and the presenter.
        requestSearch();
    }

    @Override
    public synchronized void refreshList(int start, int limit, List<SearchInfo> data, String text, boolean appendData) {
        if (isFinishing()) return;
        if (searchAdapter != null) {
            if (data != null) {
                searchAdapter.addItems(data, true);
                if (searchAdapter.getCount() <= 0) {
                    noResultView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noResultView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            } else {
                return;
            }
        }
    }


    @Override
    public void t9SearchFinish(List<SearchInfo> data, String text) {

    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
        if (isFinishing()) return;
        if (loadingFooter != null) {
            loadingFooter.setState(state);
        }
    }

    @Override
    public void setHeaderState(LoadingFooter.State state) {
    }

    protected void showWhichView() {
        // In search-all mode the list's visibility is left as it is.
        if (searchParam.isSearchAll()) {
            return;
        } else if (searchAdapter != null && searchAdapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

}
