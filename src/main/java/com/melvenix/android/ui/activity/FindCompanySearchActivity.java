package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.FindCompanySearchAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.ocrm.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SearchNetworksRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现企业搜索
 */
public class FindCompanySearchActivity extends SwipeBackActivity {

    public static final String INTENT_IS_FROM_CREATE_OR_JOIN_ENTERPRISE = "intent_is_from_create_or_join_enterprise";
    private ListView resultList;
    private List<CompanyContact> results;//搜索结果
    private FindCompanySearchAdapter resultAdapter;//搜索结果适配器
    private LoadingFooter footer;

    private View emptyView;
    private TextView createButton;

    private EditText searchInput;
    private TextView searchButton;
    private LinearLayout bottomBar;
    private Button confirmButton;
    private ImageView clearButton;

    /**
     * One value serves as both the request count and the offset step per loaded page.
     */
    private int pageSize = 20;

    private String requestId = "-1";
    private String keyword = null;//搜索关键字

    /**
     * Advances only after a non-empty successful page. It is reset to 0 for each new search.
     */
    private int offset = 0;

    private String initialValue;

    private String fromWhere = null;

    private boolean fromCreateOrJoin = false;

    private void runSearch(String key, final boolean isLoadMore) {
        // An empty key is ignored. A load-more before any search has a null keyword and also does
        // nothing.
        if (TextUtils.isEmpty(key)) return;
        // A new search clears old results at once. A load-more keeps them and appends.
        if (!isLoadMore) {
            results.clear();
            resultAdapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(View.GONE);
        // The previous request is cancelled so a late reply for an older keyword cannot mix into
        // these results.
        NetManager.getInstance().cancelRequest(requestId);
        keyword = key;
        resultAdapter.setKeyword(keyword);
        ActivityUtils.hideSoftInput(this);

        // Loading blocks onScroll from starting another load while this request is in flight.
        footer.setState(LoadingFooter.State.Loading);
        SearchNetworksRequest request = new SearchNetworksRequest(new Response.Listener<List<CompanyContact>>() {
            @Override
            protected void onSuccess(List<CompanyContact> data) {
                if (data != null && !data.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    if (!isLoadMore) {
                        results.clear();
                    }
                    // Steps by pageSize, not by data.size(). For example, the first full page of
                    // 20 moves offset from 0 to 20.
                    offset += pageSize;
                    results.addAll(data);
                    resultAdapter.notifyDataSetChanged();
                    // A short page ends paging. For example, 7 results with pageSize 20 set
                    // TheEnd, and scrolling stops loading.
                    if (data.size() < pageSize) {
                        footer.setState(LoadingFooter.State.TheEnd);
                    } else {
                        footer.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    // An empty load-more keeps the current results and bottom bar. Only a new
                    // search shows the empty state.
                    if (!isLoadMore) {
                        // When opened from create-or-join, no result sends the user to create a
                        // company with the keyword, and this screen closes.
                        if (fromCreateOrJoin) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        bottomBar.setVisibility(View.GONE);
                    }
                    footer.setState(LoadingFooter.State.Idle);
                    if (!isLoadMore && fromCreateOrJoin) {
                        ActivityIntentTools.openCreateEnterprise(FindCompanySearchActivity.this, keyword, null);
                        finish();
                    }
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // A failed first search sets TheEnd so scrolling does not retry. A failed
                // load-more returns to Idle, so the next scroll to the bottom tries again.
                if (!isLoadMore) {
                    results.clear();
                    resultAdapter.notifyDataSetChanged();
                    footer.setState(LoadingFooter.State.TheEnd);
                    if (fromCreateOrJoin) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    bottomBar.setVisibility(View.GONE);
                } else {
                    footer.setState(LoadingFooter.State.Idle);
                }
                if (!isLoadMore && fromCreateOrJoin) {
                    ActivityIntentTools.openCreateEnterprise(FindCompanySearchActivity.this, keyword, null);
                    finish();
                }
            }
        });

        // Reset here, after any load-more offset was advanced, so setBegin gets 0 for a new search
        // and the running offset for a load-more.
        if (!isLoadMore) offset = 0;
        request.setKeywords(keyword);
        request.setBegin(offset);
        request.setCount(pageSize);
        requestId = NetManager.getInstance().enqueue(request);
    }

    private void initData() {
        fromWhere = getIntent().getStringExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE");
        initialValue = getIntent().getStringExtra("company_search_values");
        fromCreateOrJoin = getIntent().getBooleanExtra(INTENT_IS_FROM_CREATE_OR_JOIN_ENTERPRISE, false);
    }

    private void initLayout() {
        searchInput = (EditText) this.findViewById(R.ViewId.txtSearchedit);
        searchInput.setHint(R.string.find_company_search_hint);
        searchButton = (TextView) findViewById(R.ViewId.searchBtn);
        searchButton.setText(R.string.btn_cancel);
        searchButton.setVisibility(View.VISIBLE);
        clearButton = (ImageView) this.findViewById(R.ViewId.search_header_clear);
        bottomBar = (LinearLayout) this.findViewById(R.ViewId.ll_bottom_search);
        confirmButton = (Button) this.findViewById(R.ViewId.btn_confirm);

        emptyView = this.findViewById(R.ViewId.find_company_search_null);
        createButton = (TextView) this.findViewById(R.ViewId.find_company_search_tips_null_create);

        resultList = (ListView) findViewById(R.ViewId.find_company_search_listview);
        footer = new LoadingFooter(this);
        resultList.addFooterView(footer.getView());
        results = new ArrayList<>();
        resultAdapter = new FindCompanySearchAdapter(this, results);
        resultList.setAdapter(resultAdapter);
    }

    private void initListener() {
        createButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only a footer view is added, so positions at or past results.size() are the
                // footer row and are ignored.
                if (position >= results.size()) return;
                CompanyContact companyContact = results.get(position);
                if (companyContact == null) return;
                ActivityIntentTools.gotoCompanyDetail(FindCompanySearchActivity.this, companyContact, 2, fromWhere);
            }
        });

        // 下滑时，加载更多
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (!RuntimeConfig.isConnected()) {
                    return;
                }

                // A load is started only when the footer is Idle, never while Loading or after
                // TheEnd.
                if (footer.getState() != LoadingFooter.State.Loading && footer.getState() != LoadingFooter.State.TheEnd) {
                    // 判断滚动到底部
                    if (firstVisibleItem + visibleItemCount >= totalItemCount
                            && totalItemCount != 0
                            && totalItemCount != resultList.getHeaderViewsCount() + resultList.getFooterViewsCount()
                            && resultList.getCount() >= pageSize) {
                        runSearch(keyword, true);
                    }
                }
            }
        });

        // 回车搜索
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware Enter key. Returning true
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    runSearch(searchInput.getText().toString().trim(), false);
                    return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // The clear button is visible only while the input holds text.
                String content = searchInput.getText().toString();
                if (content != null && content.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.setText("");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw input text is passed, untrimmed, not the last searched keyword.
                ActivityIntentTools.openCreateEnterprise(FindCompanySearchActivity.this, searchInput.getText().toString(), null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_company_search);
        initActionBar(this);
        initData();
        initLayout();
        initListener();
        // An automatic search on open happens only for this fromWhere value with a non-blank
        // initial value.
        if("company_details_from_createenterpreise_first".equals(fromWhere)){
            if(!StringUtils.isBlank(initialValue)) {
                searchInput.setText(initialValue);
                // Puts the cursor after the prefilled text.
                searchInput.setSelection(initialValue.length());
                runSearch(searchInput.getText().toString().trim(), false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetManager.getInstance().cancelRequest(requestId);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.ViewId.find_company_search_tips_null_create) {
                TrackUtil.reportSimpleEvent("band_find_create");
                TrackUtil.logReport("搜索无结果");
                // Uses the last searched keyword, not what is currently typed in the input.
                ActivityIntentTools.openCreateEnterprise(FindCompanySearchActivity.this, keyword, null);
            }else if(id  == R.ViewId.searchBtn){
                finish();
            }
        }
    };
}
