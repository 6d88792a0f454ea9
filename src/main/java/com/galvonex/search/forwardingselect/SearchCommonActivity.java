/*
 * Runs a search screen for picking or forwarding to contacts, groups and external organisations,
 * and hands the user's picks back to the caller when it closes. onCreate reads a SearchParam from
 * the intent (or builds a default one), wires views and listeners, starts a SearchPresenter, and
 * creates a SearchSelectedBusiness that shares the selectedPersons list with the adapter. Typing
 * and scrolling call the presenter given through setPresenter, which reports back through
 * refreshList, execTextChangeTask and setFooterState. Selections pass in and out through the
 * IntentExtraData singleton: it is read and cleared on entry, filled before finishing, and filled
 * again before the external-organisation picker opens.
 */
package com.galvonex.search.forwardingselect;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.common.util.ListHelper;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.extorg.select.ExtOrgPersonSelectActivity;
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
import com.galvonex.search.home.event.SearchItemMoreClickEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchCommonActivity extends SwipeBackActivity implements SearchContract.View, ISearchForward {
    private SearchAdapter adapter;
    private SearchParam searchParam;
    private EditText searchEdit;
    private TextView cancelButton;
    private ImageView clearButton;
    private View noResultView;
    private TextView noResultText;
    private View searchBoxView;
    private TextView searchingText;
    private ListView listView;
    /**
     * Assigned only through setPresenter, never in onCreate; the text watcher, searchAll, the
     * scroll listener and searchMore all call through this field.
     */
    private SearchContract.Presenter presenter;
    /**
     * Starts as a copy of the list received through IntentExtraData, and the adapter and
     * SearchSelectedBusiness get this same list object. onActivityResult replaces the field with a
     * new list and passes that list only to SearchSelectedBusiness.
     */
    private List<PersonDetail> selectedPersons;
    private SearchSelectedBusiness selectedBusiness;
    private SearchPresenter searchPresenter;
    private LoadingFooter footer;
    private boolean hasPendingFlag = false;
    /**
     * Lets onDestroy call unregisterReceiver only after registerFinishReceiver has run.
     */
    private boolean receiverRegistered = false;
    /**
     * Closes the screen when the "please_finish_yourself" broadcast arrives; the isFinishing check
     * keeps an already closing screen from finishing twice. The finish() call goes through
     * finish(false), whose own setResult replaces the RESULT_OK set here.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("please_finish_yourself".equals(intent.getAction())) {
                if (isFinishing()) {
                    return;
                }
                SearchCommonActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Plain finishes, including the cancel button and the broadcast receiver, go through
     * finish(false), so the multi-forward branch is never taken from here.
     */
    @Override
    public void finish() {
        finish(false);
    }

    /**
     * Skips the selection handling in finish(boolean) and calls the superclass directly, so the
     * caller's intent is returned exactly as given.
     */
    @Override
    public void finish(Intent intent) {
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * There are three exits. Contact-choose-only mode ignores pendingFlag. Multi-choose (not a
     * group search) builds its result from pendingFlag. Every other mode returns RESULT_OK, with
     * selectGroups set when persons are selected.
     * finish() always passes false.
     */
    public void finish(boolean pendingFlag) {
        if (searchParam != null && searchParam.isContactChooseOnly()) {
            //从选人界面过来，仅选人
            if (selectedBusiness != null) {
                IntentExtraData.getInstance().setData(selectedBusiness.getSelectedPersons());
            }
            setResult(RESULT_OK, new Intent());
            super.finish();
            return;
        }

        if (searchParam != null && searchParam.isChooseMode() && !searchParam.isSearchGroup()) {
            //多选
            Intent intent = new Intent();
            if (selectedBusiness != null) {
                IntentExtraData.getInstance().setData(selectedBusiness.getSelectedPersons());
            }
            // The result is replaced only when pendingFlag is true. Concern-person selection marks
            // the intent to end the flow; otherwise a multi-forward-select intent built from the
            // forward intent becomes the result.
            if (pendingFlag) {
                if (searchParam.isFromSelectConcernPersons()) {
                    intent.putExtra("intent_is_confirm_to_end", true);
                } else {
                    intent = ActivityIntentTools
                            .startMultiForwardSelect(this, searchParam.getForwardIntent());
                }
            }
            setResult(RESULT_OK, intent);
        } else {
            Intent intent = null;
            // An empty or missing selection leaves intent null, so the caller gets RESULT_OK with
            // no data.
            if (selectedBusiness != null && !ListHelper.isEmpty(selectedBusiness.getSelectedPersons())) {
                IntentExtraData.getInstance().setData(selectedBusiness.getSelectedPersons());
                intent = new Intent()
                        .putExtra("selectGroups", true);
            }
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Removes results that point at the current user unless showMe is set or there is no param.
     * For search type 1 with a recommended result, the recommended result's person is checked, but
     * the outer item is what stays in the list. Null entries are dropped, and a null or empty
     * input list is returned unchanged. Example: three items whose second person id is the current
     * user's give a two-item list.
     */
    private List<SearchInfo> filterOwnSearchInfos(List<SearchInfo> list) {
        if (searchParam == null || searchParam.isShowMe()) {
            return list;
        }
        if (list == null || list.isEmpty()) {
            return list;
        }
        List<SearchInfo> filteredList = new ArrayList<>();
        for (SearchInfo item : list) {
            if (item == null) {
                continue;
            }
            SearchInfo targetInfo = item;
            if (item.getSearchType() == 1
                    && item.getRecommendSearchInfo() != null) {
                targetInfo = item.getRecommendSearchInfo();
            }
            if (targetInfo != null && targetInfo.person != null
                    && Me.get().isCurrentMe(targetInfo.person.id)) {
                continue;
            }
            filteredList.add(item);
        }
        return filteredList;
    }

    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("please_finish_yourself");
        // RECEIVER_NOT_EXPORTED stops broadcasts sent by other apps from reaching finishReceiver.
        registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;
    }

    /**
     * Uses listView, so it runs after initView has found it. The footer is added as a
     * non-selectable view and starts at TheEnd, which the scroll listener treats as "do not load
     * more" until the presenter sets another state.
     */
    private void initFooter() {
        footer = new LoadingFooter(this, listView);
        listView.addFooterView(footer.getView(), null, false);
        // 第一次显示完
        footer.setState(LoadingFooter.State.TheEnd);
    }

    private void initListView() {
        // Touching the list hides the keyboard, but the listener returns false so scrolling and
        // item clicks still work.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {// 点击输入栏外的区域,隐藏键盘
                if (KeyboardUtil.isKeyboardShown(SearchCommonActivity.this)) {
                    KeyboardUtil.hideKeyboard(SearchCommonActivity.this);
                }
                return false;
            }
        });

        adapter = new SearchAdapter(this, searchParam);
        selectedPersons = new ArrayList<>();
        //获取传递过来的对象
        if (IntentExtraData.getInstance().getData() instanceof List) {
            List<PersonDetail> temPeople = (List<PersonDetail>) IntentExtraData.getInstance().getData();
            if (temPeople != null) {
                selectedPersons.addAll(temPeople);
            }
        }
        IntentExtraData.getInstance().clear();
        adapter.setSelectedPersons(selectedPersons);
        listView.setAdapter(adapter);
    }

    private void bindSearchTextWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                String editStr = searchEdit.getText().toString();
                if (editStr.length() <= 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed text becomes the keyword, and a non-empty keyword goes straight to
                // the presenter. An emptied box restarts search over every category, hides the
                // list and the searching label, shows the generic empty tip, clears the adapter
                // and turns off the presenter's refresh flag.
                String key = editable.toString();
                key = key.trim();
                searchParam.setKeyWord(key);
                showWhichView();
                if (key.length() > 0) {
                    presenter.onKeywordChanged(key);
                } else {
                    searchAll();
                    searchingText.setVisibility(View.GONE);
                    showNoResult(null);
                    listView.setVisibility(View.GONE);
                    presenter.setNeedRefresh(false);
                    adapter.clearItems();
                }
            }
        });
    }

    /**
     * Opens ExtOrgPersonSelectActivity for the chosen organisation with request code 100 and
     * passes the current selection through IntentExtraData; onActivityResult reads the updated
     * selection back. choose_count is -2 in forward multi-choose mode and 1 otherwise. A null
     * organisation does nothing.
     */
    private void clickExtOrg(ExtOrgInfo extOrgInfo) {
        if (extOrgInfo != null) {
            Intent intent = new Intent(SearchCommonActivity.this, ExtOrgPersonSelectActivity.class);
            intent.putExtra("title_data", extOrgInfo.getName());
            intent.putExtra("org_id_data", extOrgInfo.getId());
            intent.putExtra("org_info_id_data", extOrgInfo.getOrgInfoId());
            intent.putExtra("space_id_data", extOrgInfo.getSpaceId());
            intent.putExtra("choose_count", searchParam.isForwardMultiChoose() ? -2 : 1);
            intent.putExtra("is_forwarding", true);

            IntentExtraData.getInstance().setData(selectedPersons);
            startActivityForResult(intent, 100, null);
            return;
        }
    }

    /**
     * Runs after initView, so it receives the same selectedPersons list that initListView gave the
     * adapter.
     */
    private void initSelectedBusiness() {
        selectedBusiness = new SearchSelectedBusiness(this, searchParam, selectedPersons);
    }

    private void initIntentData() {
        Intent data = getIntent();
        searchParam = data.getParcelableExtra("search_param");
        // With no search_param extra, a default param is built: search everything, mark it as
        // opened from a message, limit results to 10, show quick chat and filter single groups.
        if (searchParam == null) {
            searchParam = new SearchParam();
            searchParam.setSearchAll(true);
            searchParam.setFromMessage(true);
            searchParam.setLimitCount(10);
            searchParam.setShowQuickChat(true);
            searchParam.setFilterSingleGroup(true);
        }
    }

    /**
     * Runs after the views, listeners and text watcher exist, so results that arrive have
     * somewhere to go.
     */
    private void initPresenter() {
        searchPresenter = new SearchPresenter(this, searchParam);
        searchPresenter.start();
    }

    /**
     * Puts the screen in its idle state: search box and cancel button shown, empty tip shown, list
     * and searching label hidden. initListView and initFooter come last because they need
     * listView.
     */
    private void initView() {
        searchBoxView = findViewById(R.id.search_common_searchbox);
        noResultView = findViewById(R.id.search_common_noresult);
        noResultText = (TextView) findViewById(R.id.search_main_no_results_tv);
        listView = (ListView) findViewById(R.id.search_listview);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        cancelButton = (TextView) findViewById(R.id.searchBtn);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);

        // 正常显示
        searchBoxView.setVisibility(View.VISIBLE);
        showNoResult(null);
        listView.setVisibility(View.GONE);
        cancelButton.setText(FlutterMultiLangModel.getFormattedText("btn_cancel", null));
        cancelButton.setVisibility(View.VISIBLE);
        searchingText = (TextView) findViewById(R.id.tv_searching);
        searchingText.setVisibility(View.GONE);
        initListView();
        initFooter();
    }

    /**
     * Turns contact, external-friend and group search back on, restarts the presenter with the
     * updated param and gives the same param to the adapter; searchMore later narrows these flags
     * to one category.
     */
    private void searchAll() {
        searchParam.setSearchContact(true);
        searchParam.setSearchExtFriend(true);
        searchParam.setSearchGroup(true);
        presenter.startSearch(searchParam);
        adapter.setSearchParam(searchParam);
    }

    /**
     * Used for concern-person selection. The toggle happens only after the server confirms the
     * person is a sub-person. A false answer shows a no-permission toast and a network failure
     * shows the server's error message; in both cases the selection is left unchanged.
     */
    private void checkIsSubPerson(final PersonDetail person, final boolean toggle) {
        IsSubPersonRequest request = new IsSubPersonRequest(
                new Response.Listener<Boolean>() {
                    @Override
                    protected void onSuccess(Boolean data) {
                        if (data) {
                            selectedBusiness.toggleSelectPerson(person, toggle);
                        } else {
                            Toast.makeText(SearchCommonActivity.this, FlutterMultiLangModel.getFormattedText("contact_error_concern_no_permission", null), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        Toast.makeText(SearchCommonActivity.this, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        request.setPersonId(person.id);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Shows the no-result view but never hides the list; callers do that. With a keyword, the tip
     * is formatted with one parameter pair, for example key "abc" gives [[keyword, abc]].
     * Otherwise the generic empty tip is used.
     */
    private void showNoResult(String key) {
        noResultView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(key)) {
            List<List<String>> paramsList = new ArrayList<>();
            String[] params = {"keyword", key};
            paramsList.add(new ArrayList<>(Arrays.asList(params)));
            noResultText.setText(FlutterMultiLangModel.getFormattedText("search_main_no_result_tips", paramsList));
        } else {
            noResultText.setText(FlutterMultiLangModel.getFormattedText("search_main_empty_tips", null));
        }
    }


    @Override
    public void t9SearchFinish(List<SearchInfo> searchInfos, String regexTel) {

    }

    /**
     * Prepares for a new query. The searching label is shown and the no-result view hidden through
     * post, so both take effect on a later pass of the UI loop. Old items are cleared and the list
     * scrolls to the top. The footer switches to Loading except in forward multi-choose mode,
     * where it is never changed.
     */
    @Override
    public void execTextChangeTask() {
        searchingText.post(new Runnable() {
            @Override
            public void run() {
                searchingText.setVisibility(View.VISIBLE);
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
        if (!searchParam.isForwardMultiChoose()) {
            footer.setState(LoadingFooter.State.Loading);
        }
    }

    protected void initListener() {
        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard; returning false still lets the EditText handle
                // the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (KeyboardUtil.isKeyboardShown(SearchCommonActivity.this)) {
                            KeyboardUtil.hideKeyboard(SearchCommonActivity.this);//隐藏键盘
                        }
                    }
                }
                return false;
            }
        });
        // 如果需要滑动底部是loading加载更多
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (searchParam.isForwardMultiChoose()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    return;
                }
                if (searchParam == null) {
                    return;
                }
                if (footer.getState() != LoadingFooter.State.Loading
                        && footer.getState() != LoadingFooter.State.TheEnd) {
                    if ((firstVisibleItem + visibleItemCount >= totalItemCount) && totalItemCount != 0) {
                        // 因为一页最多10条数据，总的listview count少于10的话，就是加载到最后一页
                        if (totalItemCount != (listView.getHeaderViewsCount() + listView.getFooterViewsCount())
                                && listView.getCount() >= 10) {
                            SearchKeyParam param = new SearchKeyParam(searchParam.getKeyWord());
                            presenter.searchWithKey(param);
                            footer.setState(LoadingFooter.State.Loading);
                        }
                    }
                }
            }
        });

        // The else branch is reached only in contact-choose-only choose mode for non-group
        // searches. There a tap selects a person, or a group wrapped as a person, instead of going
        // through SearchItemClickListener.
        if (searchParam == null || !searchParam.isContactChooseOnly() || !searchParam.isChooseMode() || searchParam.isSearchGroup()) {
            final SearchItemClickListener listener = new SearchItemClickListener(this, adapter, searchParam);
            listener.setForwardingCallback(info -> {
                // Items of search type 510 carry the external organisation that clickExtOrg opens;
                // the forwarding callback ignores other types.
                if (info.getSearchType() == 510) {
                    clickExtOrg(info.getExtOrgInfo());
                }
            });

            listView.setOnItemClickListener(listener);
        } else {
            //仅选人
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SearchInfo info = adapter.getItem(position);
                    if (info == null) {
                        return;
                    }
                    SearchInfo realInfo = info;
                    // For search type 1 with a recommended result, the recommended result is the
                    // one selected.
                    if (info.getSearchType() == 1
                            && info.getRecommendSearchInfo() != null) {
                        realInfo = info.getRecommendSearchInfo();
                    }
                    PersonDetail personDetail = realInfo.person;
                    if (personDetail != null) {
                        selectPerson(personDetail, false);
                    } else if (realInfo.group != null) {
                        // A group is passed to selectPerson as a PersonDetail marked isFake,
                        // holding the group id, name and avatar, so group and person picks share
                        // one selection list.
                        personDetail = new PersonDetail();
                        personDetail.id = realInfo.group.groupId;
                        personDetail.name = realInfo.group.groupName;
                        personDetail.photoUrl = realInfo.group.getAdjustedAvatarUrl();
                        personDetail.isFake = true;
                        selectPerson(personDetail, false);
                    }
                }
            });
        }
    }

    /**
     * Cancel exits through finish(false). The clear button empties the box, which the text watcher
     * turns into a full reset.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.searchBtn) {
                finish();
            } else if (viewId == R.id.search_header_clear) {
                searchEdit.setText("");
            }
        }
    };

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the external-organisation picker's result is read (request code 100 with
        // RESULT_OK). The selection it left in IntentExtraData replaces selectedPersons and goes
        // to SearchSelectedBusiness, and the holder is cleared.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            selectedPersons = (List<PersonDetail>) IntentExtraData.getInstance().getData();
            IntentExtraData.getInstance().clear();
            selectedBusiness.setSelectedPersons(selectedPersons);
        }
    }


    /**
     * Order matters. The param must exist before views and listeners read it, and the adapter and
     * selectedPersons built in initView must exist before SearchSelectedBusiness is created. The
     * keyboard opens 350 ms later, and only if the edit box takes focus. EventBus registration
     * enables searchMore.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.fag_search_common);
        fullMyStatusBar(R.color.background_common_1);
        initIntentData();
        initView();
        initListener();
        bindSearchTextWatcher();
        initPresenter();
        initSelectedBusiness();
        registerFinishReceiver();
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchEdit.requestFocus()) {
                    KeyboardUtil.showKeyboard(searchEdit);
                }
            }
        }, 350);
        EventBus.getDefault().register(this);

    }

    /**
     * Sets the presenter's refresh flag back to true (the text watcher clears it when the box is
     * emptied). It unregisters the receiver only if it was registered, ignoring any error, then
     * leaves EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.setNeedRefresh(true);
        }
        if (receiverRegistered) {
            try {
                unregisterReceiver(finishReceiver);
            } catch (Exception e) {
                // ignore
            }
        }
        receiverRegistered = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (KeyboardUtil.isKeyboardShown(this)) {
            KeyboardUtil.hideKeyboard(this);
        }
    }

    /**
     * Results are appended, not replaced; execTextChangeTask clears the adapter before a new
     * query. If a page is empty after removing the current user, the no-result tip appears only
     * when nothing is listed yet, so earlier pages stay visible. Example: a first page whose only
     * hit is the current user shows the tip with tel as the keyword, while the same on a later
     * page leaves the list as it was.
     */
    @Override
    public synchronized void refreshList(int limit, int startIndex, List<SearchInfo> resultList, String tel, boolean isForce) {
        if (isFinishing() || adapter == null) {
            return;
        }
        searchingText.setVisibility(View.GONE);
        if (resultList != null && resultList.size() > 0) {
            List<SearchInfo> filteredList = filterOwnSearchInfos(resultList);
            if (filteredList == null || filteredList.size() <= 0) {
                if (adapter.getCount() <= 0) {
                    showNoResult(tel);
                    listView.setVisibility(View.GONE);
                }
                return;
            }
            adapter.addItems(filteredList, false);
            adapter.notifyDataSetChanged();
            noResultView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else if (adapter.getCount() <= 0) {
            showNoResult(tel);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * 更多按钮点击
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchMore(SearchItemMoreClickEvent event) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, FlutterMultiLangModel.getFormattedText("search_toast_tips_net_available", null), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (event.type) {
            case 210:
                searchParam.setSearchContact(false);
                searchParam.setSearchExtFriend(false);
                searchParam.setSearchGroup(true);
                break;
            case 120:
                searchParam.setSearchContact(true);
                searchParam.setSearchExtFriend(false);
                searchParam.setSearchGroup(false);
                break;
            case 140:
                searchParam.setSearchContact(false);
                searchParam.setSearchExtFriend(true);
                searchParam.setSearchGroup(false);
                break;
        }
        presenter.startSearch(searchParam);
        adapter.setSearchParam(searchParam);
        String editStr = searchParam.getKeyWord();
        SearchKeyParam param = new SearchKeyParam(editStr);
        presenter.searchWithKey(param);
    }

    /**
     * In concern-person selection the server check in checkIsSubPerson runs first; other modes
     * toggle at once. Nothing happens before initSelectedBusiness has run.
     */
    @Override
    public void selectPerson(PersonDetail person, boolean isCheck) {
        if (selectedBusiness != null) {
            if (searchParam != null && searchParam.isFromSelectConcernPersons()) {
                checkIsSubPerson(person, isCheck);
            } else {
                selectedBusiness.toggleSelectPerson(person, isCheck);
            }
        }
    }

    /**
     * Ignored while finishing, before initFooter, or in forward multi-choose mode, which matches
     * the scroll listener never paging in that mode.
     */
    @Override
    public void setFooterState(LoadingFooter.State state) {
        if (isFinishing()) {
            return;
        }
        if (footer == null) {
            return;
        }
        if (searchParam.isForwardMultiChoose()) {
            return;
        }
        footer.setState(state);
    }

    @Override
    public void setHeaderState(LoadingFooter.State state) {

    }

    public void setGroupPersonsIds(List<String> persons) {
        if (adapter != null) {
            adapter.setGroupPersonIds(persons);
        }
    }

    /**
     * Sets the result without finishing; a later finish through finish(boolean) or finish(Intent)
     * overwrites it.
     */
    @Override
    public void setResultBack(int result, Intent myIntent) {
        setResult(result, myIntent);
    }


    /**
     * 有结果时显示列表，否则隐藏列表
     */
    protected void showWhichView() {
        if (adapter != null && adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
    }
}
