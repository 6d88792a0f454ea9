/*
 * Runs a people search screen in which typed text drives searches, results are appended to a
 * SearchAdapter, and, in choose mode, picked people are collected by OrganSearchSelectedBusiness.
 * onCreate wires things in a fixed order. searchParam is read first because nearly every later
 * step uses it. initView builds personList inside initAdapter before initSelectedBusiness receives
 * it. Search calls go to the presenter field, which is assigned only in setPresenter;
 * searchPresenter is a separate object created in initPresenter. Preselected people arrive through
 * the IntentExtraData singleton, which is read and cleared on entry, and the selection leaves the
 * same way when the screen finishes.
 */
package com.galvonex.contact.navorg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.common.util.ListHelper;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.SearchAdapter;
import com.galvonex.search.SearchItemClickListener;
import com.galvonex.search.SearchParam;
import com.galvonex.search.SearchPresenter;
import com.galvonex.search.base.ISearchForward;
import com.galvonex.search.base.SearchContract;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.SearchKeyParam;
import com.galvonex.search.forwardingselect.IsSubPersonRequest;
import com.galvonex.search.home.event.SearchItemMoreClickEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrganSearchActivity extends SwipeBackActivity implements SearchContract.View, ISearchForward {

    /**
     * Comes from the launching intent or from defaults in initIntentData. It is then changed in
     * place by the text watcher, searchAllTypes and searchMore, and is also passed to the adapter,
     * the click listener and the selection helper.
     */
    private SearchParam searchParam;
    private View searchBox;
    private View noResultView;
    private TextView noResultTv;
    private ListView listView;
    private EditText searchEdit;
    private SearchAdapter adapter;
    private TextView searchingTv;
    private SearchContract.Presenter presenter;
    private LoadingFooter footer;
    /**
     * Holds the people already chosen before this screen opened. The same list object goes to the
     * adapter and to OrganSearchSelectedBusiness, which adds and removes entries on it directly.
     */
    private List<PersonDetail> personList;
    private OrganSearchSelectedBusiness selectedBusiness;
    private SearchPresenter searchPresenter;
    /**
     * Lets onDestroy call unregisterReceiver only after registerFinishReceiver has run.
     */
    private boolean receiverRegistered = false;
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // finish自身
            if ("please_finish_yourself".equals(intent.getAction())) {
                // The isFinishing check keeps a second broadcast from finishing a screen that is
                // already closing.
                if (!isFinishing()) {
                    OrganSearchActivity.this.setResult(RESULT_OK);
                    finish();
                }
            }
        }
    };

    @Override
    public void finish() {
        // Any plain finish() call is routed through finish(false), so the current selection is
        // still handed to IntentExtraData.
        finish(false);
    }

    @Override
    public void finish(Intent intent) {
        // Closes with RESULT_OK and the caller's data, without the selection hand-off that
        // finish(boolean) does.
        setResult(RESULT_OK, intent);
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * In choose mode without group search, the chosen people go into IntentExtraData and the
     * result Intent carries only flags. With isConfirmToEnd, concern-person selection adds
     * intent_is_confirm_to_end; otherwise the Intent is replaced by one built from the forward
     * intent. Outside that mode, the list is stored only when it is non-empty, and the result is a
     * bare RESULT_OK. Example: choose mode, not concern selection, isConfirmToEnd false gives
     * RESULT_OK with an empty Intent.
     */
    public void finish(boolean isConfirmToEnd) {
        if (searchParam != null && searchParam.isChooseMode() && !searchParam.isSearchGroup()) {
            Intent intent = new Intent();
            if (selectedBusiness != null) {
                IntentExtraData.getInstance().setData(selectedBusiness.getPersons());
            }
            if (isConfirmToEnd) {
                if (searchParam.isFromSelectConcernPersons()) {
                    intent.putExtra("intent_is_confirm_to_end", true);
                } else {
                    intent = ActivityIntentTools.startMultiForwardSelect(this, searchParam.getForwardIntent());
                }
            }
            setResult(RESULT_OK, intent);
        } else {
            if (selectedBusiness != null && !ListHelper.isEmpty(selectedBusiness.getPersons())) {
                IntentExtraData.getInstance().setData(selectedBusiness.getPersons());
                final Intent data = new Intent();
                data.putExtra("selectGroups", true);
            }
            setResult(RESULT_OK);
        }
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Uses the same selection hand-off as finish(boolean) but has no confirm branch. In choose
     * mode without group search, the result code is RESULT_CANCELED with an empty Intent. The
     * confirm button in OrganSearchSelectedBusiness closes the screen through this method.
     */
    public void finish(int RESULT) {
        if (searchParam != null && searchParam.isChooseMode() && !searchParam.isSearchGroup()) {
            Intent intent = new Intent();
            if (selectedBusiness != null) {
                IntentExtraData.getInstance().setData(selectedBusiness.getPersons());
            }
            setResult(RESULT_CANCELED, intent);
        } else {
            if (selectedBusiness != null && !ListHelper.isEmpty(selectedBusiness.getPersons())) {
                IntentExtraData.getInstance().setData(selectedBusiness.getPersons());
                final Intent data = new Intent();
                data.putExtra("selectGroups", true);
            }
            setResult(RESULT_OK);
        }
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("please_finish_yourself");
        // RECEIVER_NOT_EXPORTED limits delivery of the finish action to broadcasts sent from
        // inside this app.
        registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;
    }

    private void initFooter() {
        footer = new LoadingFooter(this, listView);
        // The footer is added as a non-selectable view, so it counts in getFooterViewsCount and in
        // the item totals used by the paging check.
        listView.addFooterView(footer.getView(), null, false);
        //首次进来，没有加载条
        footer.setState(LoadingFooter.State.TheEnd);
    }

    private void initAdapter() {

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener only hides the keyboard. Returning false leaves scrolling and item
                // clicks to the list.
                if (KeyboardUtil.isKeyboardShowing(OrganSearchActivity.this)) {
                    KeyboardUtil.hideKeyboard(OrganSearchActivity.this);
                }
                return false;
            }
        });
        adapter = new SearchAdapter(this, searchParam);
        personList = new ArrayList<>();
        // The instanceof check ignores any other payload left in the singleton, and the elements
        // are taken as PersonDetail.
        if (IntentExtraData.getInstance().getData() instanceof List) {
            List<PersonDetail> persons = (List<PersonDetail>) IntentExtraData.getInstance().getData();
            if (persons != null) {
                personList.addAll(persons);
            }
        }
        // Cleared after reading so the same payload is not picked up again; finish fills it again
        // with the current selection.
        IntentExtraData.getInstance().clear();
        adapter.setSelectedPersons(personList);
        listView.setAdapter(adapter);
    }

    /**
     * searchEditText监听器，监听是否有输入的变化
     */
    private void initTextWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                // The text is trimmed, so input made only of spaces takes the empty branch below.
                String key = edit.toString().trim();
                searchParam.setKeyWord(key);
                showWhichView();
                if (key.length() > 0) {
                    presenter.searchKeyword(key);
                } else {
                    // Empty input turns all search types back on, hides the searching label, shows
                    // the default empty tip and clears the list.
                    searchAllTypes();
                    searchingTv.setVisibility(View.GONE);
                    showNoResultTips(null);
                    presenter.setNeedRefresh(false);
                    adapter.clearItems();
                }
            }

        });

    }

    private void initSelectedBusiness() {
        selectedBusiness = new OrganSearchSelectedBusiness(this, searchParam, personList);
    }

    private void searchAllTypes() {
        // Turns contact, external friend and group search back on after searchMore may have
        // narrowed them. The updated param then goes to both the presenter and the adapter.
        searchParam.setSearchContact(true);
        searchParam.setSearchExtFriend(true);
        searchParam.setSearchGroup(true);
        presenter.startSearch(searchParam);
        adapter.setSearchParam(searchParam);
    }

    /**
     * 同事关怀需要检查选中人员是否是下属，没有权限则提示信息
     */
    private void checkSubPersonPermission(final PersonDetail person, final boolean isSelected) {
        // The toggle waits for the server's answer, so the selection changes only when onSuccess
        // reports true. A false answer or a network failure shows a toast and leaves the selection
        // as it was.
        IsSubPersonRequest request = new IsSubPersonRequest(new Response.Listener<Boolean>() {
            @Override
            protected void onSuccess(Boolean isSub) {
                if (isSub) {
                    selectedBusiness.togglePerson(person, isSelected);
                } else {
                    Toast.makeText(OrganSearchActivity.this, getString(R.string.contact_error_concern_no_permission), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onFail(NetworkException networkException) {
                Toast.makeText(OrganSearchActivity.this, networkException.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        request.setPersonId(person.id);
        NetManager.getInstance().enqueue(request);
    }

    private void showNoResultTips(String keyWord) {
        noResultView.setVisibility(View.VISIBLE);
        // A non-empty keyword fills the localized "no result" message with that keyword; null or
        // empty shows the generic empty tip instead.
        if (!TextUtils.isEmpty(keyWord)) {
            noResultTv.setText(FlutterMultiLangModel.getFormattedArgs("im_search_main_no_result_tips",null,keyWord));
        } else {
            noResultTv.setText(FlutterMultiLangModel.getText("search_main_empty_tips",null));
        }
    }

    private void initIntentData() {
        searchParam = getIntent().getParcelableExtra("search_param");
        if (searchParam != null) {
            // orgId is applied only to a param that came with the intent; the default param built
            // below gets none.
            searchParam.setOrgId(getIntent().getStringExtra("orgId"));
        }
        if (searchParam == null) {
            // Defaults used when the screen is launched without a param: search everything, limit
            // of 10, quick chat shown, single groups filtered.
            searchParam = new SearchParam();
            searchParam.setSearchAll(true);
            searchParam.setFromMessage(true);
            searchParam.setLimitCount(10);
            searchParam.setShowQuickChat(true);
            searchParam.setFilterSingleGroup(true);
        }
    }

    private void initPresenter() {
        searchPresenter = new SearchPresenter(this, searchParam);
        searchPresenter.start();
    }

    private void initView() {
        searchBox = findViewById(R.id.search_common_searchbox);
        noResultView = findViewById(R.id.search_common_noresult);
        noResultTv = (TextView) findViewById(R.id.search_main_no_results_tv);
        listView = (ListView) findViewById(R.id.search_listview);
        searchEdit = findViewById(R.id.yzj_search_editext);

        searchBox.setVisibility(View.VISIBLE);

        // The screen starts with the list hidden and the empty tip shown until the first results
        // arrive.
        showNoResultTips(null);
        listView.setVisibility(View.GONE);
        searchingTv = findViewById(R.id.tv_searching);
        searchingTv.setVisibility(View.GONE);

        fullMyStatusBar();
        initAdapter();
        initFooter();
    }

    @Override
    public void execTextChangeTask() {
        // The visibility changes are posted to each view's message queue, so they run later on the
        // main thread. clearItems and setSelection run immediately on the calling thread.
        searchingTv.post(new Runnable() {
            @Override
            public void run() {
                searchingTv.setVisibility(View.VISIBLE);
            }
        });
        noResultView.post(new Runnable() {
            @Override
            public void run() {
                noResultView.setVisibility(View.GONE);
            }
        });
        adapter.clearItems();
        listView.setSelection(0);

        // In forward multi-choose the footer is not used for paging, so it is left unchanged.
        if (!searchParam.isForwardMultiChoose()) {
            footer.setState(LoadingFooter.State.Loading);
        }
    }

    protected void initListener() {

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, android.view.KeyEvent keyEvent) {
                // Only a key-down Enter hides the keyboard. Returning false lets the EditText
                // handle the key as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyboardUtil.isKeyboardShowing(OrganSearchActivity.this)) {
                        KeyboardUtil.hideKeyboard(OrganSearchActivity.this);

                    }
                }
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Loads the next page once the last row is visible, the list holds rows besides the
            // header and footer, and getCount is at least 10. Example: 10 result rows plus one
            // footer and no header give totalItemCount 11. When first plus visible reaches 11 and
            // the footer is neither Loading nor TheEnd, searchWithKey runs. The footer then goes
            // to Loading, which blocks repeat requests until setFooterState changes it.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (searchParam.isForwardMultiChoose()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    return;
                }
                if (searchParam == null) {
                    return;
                }

                if (footer.getState() == LoadingFooter.State.Loading
                        || footer.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }

                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != (listView.getHeaderViewsCount() + listView
                        .getFooterViewsCount()) && (listView.getCount() >= 10)) {
                    SearchKeyParam param = new SearchKeyParam(searchParam.getKeyWord());
                    presenter.searchWithKey(param);
                    footer.setState(LoadingFooter.State.Loading);
                }
            }
        });

        // Item clicks are handled by SearchItemClickListener, which gets the same adapter and
        // searchParam.
        SearchItemClickListener listener = new SearchItemClickListener(this, adapter, searchParam);
        listView.setOnItemClickListener(listener);
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because every init step below looks up views by id.
        DataBindingUtil.setContentView(this, R.layout.fag_search_common1);
        initIntentData();
        initView();
        initListener();
        initTextWatcher();
        initPresenter();
        // Runs after initView, because it needs personList from initAdapter. Its group-member
        // lookup calls setGroupPersonsIds, which needs the adapter.
        initSelectedBusiness();
        registerFinishReceiver();

        // Focus and the soft keyboard are requested 350 ms after creation, and the keyboard opens
        // only if requestFocus succeeds.
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchEdit.requestFocus()) {
                    KeyboardUtil.showSoftInput(OrganSearchActivity.this);
                }
            }
        }, 350);
        // Registration is what delivers SearchItemMoreClickEvent to searchMore; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Sets back to true the refresh flag that the empty-text branch turns off.
            presenter.setNeedRefresh(true);
        }

        if (receiverRegistered) {
            // Any exception from unregistering is caught, so the rest of the teardown, including
            // the EventBus unregister, still runs.
            try {
                unregisterReceiver(finishReceiver);
            } catch (Exception e) {
            }
            receiverRegistered = false;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (KeyboardUtil.isKeyboardShowing(this)) {
            KeyboardUtil.hideKeyboard(this);
        }
    }

    /**
     * Appends each batch instead of replacing the list, so earlier pages stay; clearing happens in
     * execTextChangeTask and in the empty-text branch. When showMe is off, entries for the current
     * user are dropped first. An empty or null batch shows the no-result tip only when the adapter
     * is already empty. Example: an empty second page while page one is shown leaves the list
     * visible.
     */
    @Override
    public synchronized void refreshList(int pageCount, int currentPage, List<SearchInfo> searchResult, String keyWord, boolean firstSearch) {
        if (isFinishing() || adapter == null) {
            return;
        }
        searchingTv.setVisibility(View.GONE);
        if (searchResult != null && !searchResult.isEmpty()) {
            //更新列表
            if (!searchParam.isShowMe()) {
                List<SearchInfo> filteredInfos = new ArrayList<>();
                for (int i = 0; i < searchResult.size(); i++) {
                    SearchInfo info = searchResult.get(i);
                    if (!Me.get().isCurrentMe(info.person.id)) {
                        filteredInfos.add(info);
                    }
                }
                adapter.addItems(filteredInfos, false);
            } else {
                adapter.addItems(searchResult, false);
            }

            adapter.notifyDataSetChanged();
            noResultView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            if (adapter.getCount() <= 0) {
                showNoResultTips(keyWord);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles "more" clicks posted on EventBus, on the main thread. Each event type turns on a
     * fixed set of contact, external friend and group flags, and any other type keeps the current
     * flags. The search then restarts with the current keyword. Without a network it only shows a
     * toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchMore(SearchItemMoreClickEvent event) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, R.string.search_toast_tips_net_available, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (event.type) {
            case 140:
                searchParam.setSearchContact(false);
                searchParam.setSearchExtFriend(true);
                searchParam.setSearchGroup(false);
                break;
            case 120:
                searchParam.setSearchContact(true);
                searchParam.setRecentContactSearch(true);//添加近期联系人本地搜索的支持

                searchParam.setSearchContact(true);
                searchParam.setSearchExtFriend(false);
                searchParam.setSearchGroup(false);
                break;
            case 210:
                searchParam.setSearchContact(false);
                searchParam.setSearchExtFriend(false);
                searchParam.setSearchGroup(true);
                break;
        }


        presenter.startSearch(searchParam);
        adapter.setSearchParam(searchParam);
        SearchKeyParam param = new SearchKeyParam(searchParam.getKeyWord());
        presenter.searchWithKey(param);
    }

    @Override
    public void t9SearchFinish(List<SearchInfo> searchResults, String keyWord) {

    }

    @Override
    public void selectPerson(PersonDetail pd, boolean isSelected) {
        if (selectedBusiness != null) {
            if (searchParam != null && searchParam.isFromSelectConcernPersons()) {
                checkSubPersonPermission(pd, isSelected);
            } else {
                selectedBusiness.togglePerson(pd, isSelected);
            }
        }
    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
        // Ignored once the screen is finishing; the check below also skips forward multi-choose,
        // where the footer is not used for paging.
        if (isFinishing()) {
            return;
        }
        if (footer != null && !searchParam.isForwardMultiChoose()) {
            footer.setState(state);
        }
    }

    @Override
    public void setHeaderState(LoadingFooter.State state) {

    }

    @Override
    public void setResultBack(int resultCode, Intent data) {
        // Sets the result code without closing the screen.
        setResult(resultCode, data);
    }


    protected void showWhichView() {

        // Called before each search so the list shows only when the adapter already holds items.
        if (adapter != null && adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);

        } else {
            listView.setVisibility(View.GONE);
        }

    }

    /**
     * 设置本群成员ID
     */
    public void setGroupPersonsIds(List<String> ids) {
        // Called by OrganSearchSelectedBusiness with the chat group's member ids; if the adapter
        // does not exist yet, the ids are dropped.
        if (adapter != null) {
            adapter.setGroupPersonIds(ids);
        }
    }
}
