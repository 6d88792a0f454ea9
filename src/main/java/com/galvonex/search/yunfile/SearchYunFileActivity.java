/*
 * Search screen for files that lets the user multi-select results and send them back to the
 * calling screen. Typed text goes through an InputDamming watcher: each change toggles the clear
 * button, and non-empty text reaches SearchPresenter through onTrigger. The presenter reports back
 * through refreshList, setFooterState and execTextChangeTask. Results build up in
 * ShareFileSourceHolder, which feeds the RecyclerView. Tapped items are toggled into
 * selectedFiles, and the title bar's right button returns them as the "fileList" extra with
 * RESULT_OK.
 */
package com.galvonex.search.yunfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewUtils;
import com.melvenix.android.ui.itemSource.ShareFileSourceHolder;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view.LoadingFooter;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.common.util.ViewFindUtils;
import com.galvonex.search.SearchParam;
import com.galvonex.search.SearchPresenter;
import com.galvonex.search.base.SearchContract;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.SearchKeyParam;
import com.galvonex.search.tools.DataListHelper;
import com.galvonex.search.tools.InputDamming;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchYunFileActivity extends SwipeBackActivity implements SearchContract.View {

    private EditText                       searchEditText;
    private TextView                       cancelView;
    private ImageView                      clearView;
    private RecyclerView                   recyclerView;
    private HeaderAndFooterRecyclerViewAdapter adapter;
    private LoadingFooter footer;
    private LinearLayout  emptyView;
    /**
     * Last non-empty text sent to the presenter; it is reused when loading more pages.
     */
    private String keyword;
    /**
     * Written in onScrolled and read in onScrollStateChanged to detect that the list has reached
     * its end.
     */
    private int                            lastVisiblePos;
    private ShareFileSourceHolder holder;
    private SearchPresenter       presenter;
    private SearchParam           searchParam;
    /**
     * Passed to the holder; when true, a tap anywhere on a row toggles it.
     */
    private       boolean                  multiSelect   = true;
    /**
     * The range check ignores clicks whose position is past the current results, for example after
     * the list has been cleared. Image taps are ignored, check views always toggle, and other
     * views toggle only in multi-select mode.
     */
    private       BaseRecyclerItemHolder.ItemHolderInterface itemListener  = new BaseRecyclerItemHolder.ItemHolderInterface() {
        @Override
        public void onItemClick(View view, int position) {
            if (holder.isEmpty() || position >= holder.size()) {
                return;
            }
            holder.getFileAt(position);
            switch (view.getId()) {
                case R.id.item_image:
                    // 图片不响应。
                    break;
                case R.id.item_check:
                case R.id.left_check_icon:
                    toggleItem(position);
                    break;
                default:
                    if (multiSelect) {
                        toggleItem(position);
                    }
                    break;
            }
        }
    };
    /**
     * Kept equal to the size of selectedFiles; it drives the send button text.
     */
    private int                            selectedCount   = 0;
    /**
     * Not emptied when the result list is cleared, so picks from earlier searches stay in the
     * returned list.
     */
    private List<KdFileInfo> selectedFiles   = new ArrayList<>();

    /**
     * Matches by getTpOrFileId ignoring case, not by object identity, then returns that element's
     * position through indexOf, or -1 when nothing matches.
     */
    private int indexOfFile(List<KdFileInfo> list, KdFileInfo target) {
        for (KdFileInfo f : list) {
            if (f.getTpOrFileId().equalsIgnoreCase(target.getTpOrFileId())) {
                return list.indexOf(f);
            }
        }
        return -1;
    }

    private void bindViews(View decor) {
        searchEditText = (EditText) ViewFindUtils.findView(decor, R.id.common_search_et);
        cancelView = (TextView) ViewFindUtils.findView(decor, R.id.common_search_cancel_tv);
        clearView = (ImageView) ViewFindUtils.findView(decor, R.id.common_search_clear_iv);
        recyclerView = (RecyclerView) ViewFindUtils.findView(decor, R.id.fileListRv);
        emptyView = (LinearLayout) ViewFindUtils.findView(decor, R.id.fag_nofile_view);
    }

    /**
     * setResult must come before finish for the caller to receive it; overridePendingTransition(0,
     * 0) after finish suppresses the exit animation.
     */
    private void finishWith(int code, Intent data) {
        setResult(code, data);
        super.finish();
        overridePendingTransition(0, 0);
    }

    private LoadingFooter.State currentFooterState() {
        return footer.getState();
    }

    private void initData() {
        // The holder must exist before initViews hands its items to the adapter.
        holder = new ShareFileSourceHolder(multiSelect);
        searchParam = new SearchParam();
        // Marks the search as a file search and sets the search count to 50 before the presenter
        // takes the parameters.
        searchParam.setSearchYunFile(true);
        searchParam.setSearchCount(50);
        presenter = new SearchPresenter(this, searchParam);
    }

    private void initViews() {
        // A grid with a span count of 1 lays the results out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(this,
                itemListener);
        recyclerViewAdapter.setItems(holder.getItems());
        adapter = new HeaderAndFooterRecyclerViewAdapter(
                recyclerViewAdapter);
        footer = new LoadingFooter(this, recyclerView);
        int fc2 = getResources().getColor(R.color.fc2);
        footer.setTextColor(fc2);
        recyclerView.setAdapter(adapter);
        RecyclerViewUtils.addHeaderView(recyclerView, footer.getView());
    }

    private void toggleItem(int pos) {
        KdFileInfo file = holder.getFileAt(pos);
        // For example, if the file is found at index 2, it is removed, unchecked and counted down;
        // otherwise it is appended and checked.
        int selectedIndex = indexOfFile(selectedFiles, file);
        if (selectedIndex >= 0) {
            selectedFiles.remove(selectedIndex);
            holder.getItem(pos).setChecked(false);
            selectedCount--;
        } else {
            selectedFiles.add(file);
            holder.getItem(pos).setChecked(true);
            selectedCount++;
        }
        updateSendButton(selectedCount);
    }

    private void setupListeners() {
        InputDamming damming = new InputDamming();
        damming.setTrigger(new InputDamming.TextTrigger() {
            @Override
            public void onChanged(String s) {
                clearView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onTrigger(String s) {
                // Empty text starts no search and leaves keyword unchanged; the clear button
                // empties the list separately.
                if (!TextUtils.isEmpty(s)) {
                    keyword = s;
                    presenter.onKeywordChanged(keyword);
                }
            }
        });
        searchEditText.addTextChangedListener(damming);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(10086, null);
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the text and the results but keeps selectedFiles and selectedCount.
                searchEditText.setText("");
                holder.clear();
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Skips while a page is loading or after the last page, so only one load-more
                // request runs at a time.
                if (currentFooterState() == LoadingFooter.State.Loading || currentFooterState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int lastVisible = layoutManager.getChildCount();
                int adapSize = layoutManager.getItemCount();
                //加载更多功能的代码
                if (lastVisible > 1 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePos == (adapSize - 1)) {
                    footer.setState(LoadingFooter.State.Loading);
                    presenter.searchWithKey(new SearchKeyParam(keyword));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When offline, lastVisiblePos is not updated, so a new end of list cannot trigger
                // load-more.
                if (!NetworkUtils.isConnected()) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisiblePos = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof GridLayoutManager) {
                    lastVisiblePos = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
            }
        });
    }

    private void returnSelectedFiles(int code) {
        Intent data = new Intent();
        // Sends the whole selection list, including files chosen in earlier searches, under the
        // key "fileList".
        data.putExtra("fileList", (Serializable) selectedFiles);
        finishWith(code, data);
    }

    private void updateSendButton(int count) {
        String rightText;
        // A count of 0 disables the button and shows the plain label; a count of 3 enables it and
        // formats the label with 3.
        if (count == 0) {
            getTitleBar().getTopRightBtn().setEnabled(false);
            rightText = FlutterMultiLangModel.getFormattedText("file_send",null);
        } else {
            getTitleBar().getTopRightBtn().setEnabled(true);
            rightText = FlutterMultiLangModel.getFormattedArgs("file_send_size", null, count);
        }
        getTitleBar().setRightBtnText(rightText);
    }

    @Override
    public void execTextChangeTask() {
        footer.setState(LoadingFooter.State.Loading);
        emptyView.setVisibility(View.GONE);
        holder.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.background_common_1, true, true);
        mTitleBar.setTopTextColor(R.color.fc1);
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_back_dark);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(10086, null);
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelectedFiles(Activity.RESULT_OK);
            }
        });

        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("myfile_yunpan", null));
        mTitleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("file_send", null));
        // Stays disabled until the first item is selected.
        mTitleBar.setRightBtnEnable(false);
    }

    @Override
    public void onBackPressed() {
        finishWith(10086, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_yunfile_search);
        initActionBar(this);
        // Order matters: views are bound before initViews uses them, initData creates the holder
        // and presenter first, and listeners are attached last; the keyboard is then shown 150 ms
        // later.
        bindViews(getWindow().getDecorView());
        initData();
        initViews();
        setupListeners();
        HandlerUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showSoftInput(SearchYunFileActivity.this);
            }
        }, 150);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen loses focus.
        if (KeyboardUtil.isSoftInputShown(this)) {
            KeyboardUtil.hideSoftInput(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the presenter on every onStart, including returns from the background.
        presenter.start();
    }


    @Override
    public void refreshList(int searchType, int pageIndex, List<SearchInfo> data, String keyword, boolean loadmore) {
        // Returns while finishing so that late results do not touch the views.
        if (isFinishing()) {
            return;
        }
        if ((data == null || data.isEmpty())) {

            // An empty page shows the empty view only when no results are on screen, so an empty
            // load-more page keeps the earlier rows.
            if (holder.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            }

        } else {
            // Search results are converted to KdFileInfo and appended to the existing rows.
            List<KdFileInfo> files = DataListHelper.extractKdFiles(data);
            holder.addFiles(files);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);

        }
    }

    @Override
    public void setHeaderState(LoadingFooter.State state) {

    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
        // Ignores footer updates that arrive while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        footer.setState(state);
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {

    }

    @Override
    public void t9SearchFinish(List<SearchInfo> list, String keyword) {

    }
}
