/*
 * Searches a group's files by keyword and lists the hits in a RecyclerView. Typing goes from
 * afterTextChanged into a debounced RxJava stream. After a 400 ms pause, the latest text reaches
 * handleSearchText on the main thread, which either clears the screen or asks GFSearchViewModel
 * for page 1 of the query. Further pages are requested when the adapter calls
 * onManualLoadNextPage. Results come back through the view model's LiveData, observed in
 * initParams, and assistLoadMore merges them into the adapter before the list, the empty view or
 * the spinner is shown. onCreate must run initData before bindViews, and bindViews before
 * initParams, because each step uses what the previous one set up.
 */
package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.chatfile.business.IFilePageCallBack;
import com.galvonex.chatfile.data.GFilePage;
import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.chatfile.model.GFSearchViewModel;
import com.galvonex.chatfile.ui.adapter.GFSearchAdapter;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.common.util.ViewFindUtils;
import com.galvonex.concurrent.OCDSchedulers;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GFSearchActivity extends SwipeBackActivity implements TextWatcher, IFilePageCallBack<KdFileInfo, GFilePage>, View.OnClickListener {

    protected TextView noResultsText;
    private EditText searchEditText;
    private TextView cancelTextView;
    private View listContainer;
    private ImageView clearButton;
    private View noResultView;
    private View progressView;

    /**
     * Holds the last non-blank trimmed query. onManualLoadNextPage reuses it, so every later page
     * is fetched for the query that started the current list.
     */
    private String keyword;
    private String groupId;
    private boolean isAdmin;//是否具备管理员权限

    private GFSearchAdapter adapter;
    private GFSearchViewModel viewModel;

    /**
     * Together with emitter, this forms the debounce pipeline. scheduleSearch sets up both once,
     * afterTextChanged then feeds edits straight into emitter, and releaseResources disposes and
     * clears them.
     */
    private Disposable disposable;
    private Emitter<Editable> emitter;

    /**
     * The extras are written under EXTRA_GROUP_ID and EXTRA_IS_ADMIN, the same keys initData reads
     * back, so the two places must change together.
     */
    public static void start(Activity activity, String groupId, boolean isAdmin) {
        Intent intent = new Intent(activity, GFSearchActivity.class);
        intent.putExtra("EXTRA_IS_ADMIN", isAdmin);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        activity.startActivity(intent);
    }

    @Override
    public void onFileOwnerClick(KdFileInfo data, int position) {
    }

    @Override
    public void onListItemClick(String folderId, boolean isFolder, int pos, KdFileInfo data) {
        KeyboardUtil.hideKeyboard(this);
        // Passes the whole current result list, not just the tapped item, together with request
        // code 101 to the scene's open-file flow. The keyboard is hidden first.
        viewModel.getSceneUnity().openFile(this, groupId, data, adapter.getDataList(), 101);
    }

    @Override
    public void onItemMenuClick(String folderId, int position, KdFileInfo data) {
    }

    @Override
    public void onManualLoadNextPage(GFilePage page) {
        // Asks for a page only while the previous result reported more. The page number is curPage
        // + 1, so curPage 2 requests page 3 for the stored keyword. It passes false where
        // loadFirstPage passes true.
        if (page.hasMore) {
            viewModel.search(keyword, groupId, page.curPage + 1, false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The first edit builds the debounced stream and hands it this text from inside subscribe.
        // Later edits go through the stored emitter, so a burst of typing yields one search 400 ms
        // after the last change.
        if (emitter == null) {
            scheduleSearch(s);
        } else {
            emitter.onNext(s);
        }
        // The clear icon follows the raw text, so text made only of spaces still shows it.
        if (!TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    private void startSearch(String tag) {
        showLoading();
        loadFirstPage(tag);
    }

    private void initSearchInput() {
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down only hides the keyboard. Returning false lets the EditText
                // still process every key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyboardUtil.isKeyboardShown(GFSearchActivity.this)) {
                        KeyboardUtil.hideKeyboard(GFSearchActivity.this);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    event.getAction();
                }
                return false;
            }
        });
        // Runs after 200 ms. It moves the cursor to the end of any existing text and asks for the
        // soft keyboard only if requestFocus actually succeeded.
        searchEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                String str = searchEditText.getText().toString();
                searchEditText.setSelection(str.length());
                boolean rs = searchEditText.requestFocus();
                if (rs) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    /**
     * Returns the screen to its blank state: all three result views are hidden, the adapter is
     * emptied and any running request in the view model is cancelled.
     */
    private void resetSearch() {
        hideResultViews();
        if (adapter != null) {
            adapter.clearAll();
        }
        viewModel.cancelSearch();
    }

    private void handleSearchText(Editable s) {
        // Empty text resets the screen. Text made only of spaces is neither reset nor searched,
        // because its trimmed form is empty, so the previous results stay; "  abc " searches for
        // "abc".
        if (s.length() == 0) {
            resetSearch();
        }
        String tag = s.toString().trim();
        if (!TextUtils.isEmpty(tag)) {
            keyword = tag;
            startSearch(tag);
        }
    }

    private void loadFirstPage(String tag) {
        viewModel.search(tag, groupId, 1, true);
    }

    private void bindViews(View root) {
        searchEditText = (EditText) ViewFindUtils.findView(root, R.ViewId.search_in_group_et);
        String formatText = FlutterMultiLangModel.getFormattedText("gf_search_hint", null);
        searchEditText.setHint(formatText);
        searchEditText.addTextChangedListener(this);
        cancelTextView = (TextView) ViewFindUtils.findView(root, R.ViewId.search_in_group_cancel);

        listContainer = ViewFindUtils.findView(root, R.ViewId.ll_list);

        clearButton = (ImageView) ViewFindUtils.findView(root, R.ViewId.search_header_clear);
        noResultView = ViewFindUtils.findView(root, R.ViewId.gf_search_no_result);

        progressView = ViewFindUtils.findView(root, R.ViewId.gf_search_progress);
        noResultsText = (TextView) ViewFindUtils.findView(root, R.ViewId.search_main_no_results_tv);
        // The view model is obtained here rather than in initParams because the adapter needs its
        // config model. groupId must already be filled by initData so the config carries it.
        viewModel = GFSearchViewModel.obtainSearchModel(this);
        RecyclerView rv_list = (RecyclerView) findViewById(R.ViewId.gfSearchFileListRv);
        final LinearLayoutManager liMan = new LinearLayoutManager(this);
        liMan.setOrientation(RecyclerView.VERTICAL);
        rv_list.setLayoutManager(liMan);

        List<KdFileInfo> items = new ArrayList<>();
        viewModel.getConfigModel().setGroupId(groupId);
        adapter = new GFSearchAdapter(this, items, viewModel.getConfigModel());
        adapter.setCallBack(this);
        rv_list.setAdapter(adapter);
        //界面初始化完毕后获取焦点显示键盘
        initSearchInput();
    }

    private void bindClickListeners() {
        cancelTextView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    private void refreshAdapter() {
        // Refreshes the adapter row at pageIndex - 1 only when pageIndex is at least 1; for
        // example, 3 refreshes row 2. Visibility is updated either way.
        if (adapter != null && adapter.getPageIndex() >= 1) {
            adapter.notifyItemChanged(adapter.getPageIndex() - 1);
        }
        updateResultVisibility();
    }

    private void scheduleSearch(final Editable s) {
        // Returns early while a stream is still live, so at most one debounce pipeline exists at a
        // time.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        // subscribe runs on the OCDSchedulers default scheduler, where the emitter is captured and
        // the triggering text is sent. debounce keeps only the last item within 400 ms, and that
        // item is handled on the main thread because handleSearchText changes views.
        disposable = Observable.create(new ObservableOnSubscribe<Editable>() {
            @Override
            public void subscribe(ObservableEmitter<Editable> emitter) throws Exception {
                GFSearchActivity.this.emitter = emitter;
                if (s != null) {
                    GFSearchActivity.this.emitter.onNext(s);
                }
            }
        }).debounce(400, TimeUnit.MILLISECONDS)
                .subscribeOn(OCDSchedulers.getDefaultScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Editable>() {
                    @Override
                    public void accept(Editable s) throws Exception {
                        handleSearchText(s);
                    }
                });
    }

    private void releaseResources() {
        // Cancels the pending search, ends the debounce stream, empties the adapter and drops the
        // emitter, so no edit is forwarded after destruction.
        if (viewModel != null) {
            viewModel.cancelSearch();
        }
        if (disposable != null) {
            disposable.dispose();
        }
        if (adapter != null) {
            adapter.clearItems();
        }
        emitter = null;
    }

    private void showLoading() {
        listContainer.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the spinner, then shows the empty view when the adapter holds no items and the list
     * otherwise.
     */
    private void updateResultVisibility() {
        progressView.setVisibility(View.GONE);
        if (AndroidUtils.isCollectionEmpty(adapter.getDataList())) {
            noResultView.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        } else {
            noResultView.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideResultViews() {
        listContainer.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an intent, groupId stays null and isAdmin stays false; a missing admin extra
        // also reads as false.
        if (intent != null) {
            groupId = intent.getStringExtra("EXTRA_GROUP_ID");
            isAdmin = intent.getBooleanExtra("EXTRA_IS_ADMIN", false);
        }
    }

    private void initParams() {
        viewModel.getConfigModel().setAdmin(isAdmin);
        viewModel.getConfigModel().setIncludeSubFolders(true);
        viewModel.getConfigModel().setSingleMode(true);
        // A non-null result is merged through assistLoadMore. A null one only refreshes the row at
        // pageIndex - 1 and the visibility, leaving the items unchanged.
        viewModel.getResultLiveData().observe(this, new Observer<GFSearchResult>() {
            @Override
            public void onChanged(@Nullable GFSearchResult rs) {
                if (rs != null) {
                    assistLoadMore(rs);
                } else {
                    refreshAdapter();
                }
            }
        });
    }

    protected void assistLoadMore(GFSearchResult rs) {
        // A page built from the result with 20 is kept only while more results exist; otherwise
        // the adapter's page is set to null.
        if (rs.hasMore) {
            adapter.setPage(GFilePage.fromSearchResult(rs, 20));
        } else {
            adapter.setPage(null);
        }
        List<KdFileInfo> newData = rs.getFileInfoList();
        // needResetAll replaces the whole list. Otherwise the row at pageIndex - 1 is refreshed
        // before the new items are appended.
        if (rs.needResetAll) {
            adapter.replaceItems(newData);
        } else {
            if (adapter.getPageIndex() >= 1)
                adapter.notifyItemChanged(adapter.getPageIndex() - 1);
            adapter.addItems(newData);
        }
        updateResultVisibility();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish, so closing uses the fade animations instead of the
        // default transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelTextView) {
            KeyboardUtil.hideKeyboard(this);
            finish();
        } else if (v == clearButton) {
            // Setting empty text fires afterTextChanged, which resets the search once the debounce
            // passes. The views are hidden here at once so old results vanish immediately.
            searchEditText.setText("");
            hideResultViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.act_group_file_search);
        fullMyStatusBar();
        initData();
        bindViews(getWindow().getDecorView());
        bindClickListeners();
        initParams();
    }

    @Override
    protected void onDestroy() {
        KeyboardUtil.hideKeyboard(this);
        releaseResources();
        super.onDestroy();
    }
}
