/*
 * Runs a search screen where the user types a keyword, sees results from the search presenter, and
 * returns the chosen item to the calling screen as a "search_info" extra. onCreate reads the
 * launch extras into searchParam and builds the list and adapter. It then wires the key, click and
 * text listeners, starts a SearchPresenter, and registers the finish broadcast and EventBus. Text
 * changes and "more" events update the shared searchParam and call the presenter, whose results
 * come back through refreshList. A picked item is routed by search type. It may open an external
 * organization picker (request 100, answered in onActivityResult), open an assistant forward
 * dialog, or go to finishWithResult, which can first look up a group over the network in up to two
 * tries.
 */
package com.galvonex.search.forwardingselect;

import android.app.Activity;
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
import android.view.inputmethod.InputMethodManager;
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
import com.melvenix.android.util.AppUiDiffConfigUtils;
import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.extorg.select.ExtOrgPersonSelectActivity;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.IForwardData;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.search.SearchAdapter;
import com.galvonex.search.SearchItemClickListener;
import com.galvonex.search.SearchParam;
import com.galvonex.search.SearchPresenter;
import com.galvonex.search.base.ISearchForward;
import com.galvonex.search.base.SearchContract;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.file.SearchKeyParam;
import com.galvonex.search.home.event.SearchItemMoreClickEvent;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.multitask.AssistantImForwardHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchForwardingSelectActivity extends SwipeBackActivity
        implements SearchContract.View, ISearchForward {
    /**
     * Intent extra key; when true, finishWithResult looks up a group for a picked item that has
     * none before returning it.
     */
    public static final String OBTAIN_GROUP_OF_BACK = "obtain_group_of_back";
    /**
     * Intent extra key read into forwardGroupId by initIntentData; onDestroy resets that field to
     * an empty string.
     */
    public static final String GROUP_ID = "forward_group_id";

    private ListView listView;
    private EditText searchEditText;
    private TextView cancelButton;
    private View searchBoxView;
    private View noResultView;
    private ImageView clearButton;
    private SearchAdapter adapter;
    /**
     * Filled in initAdapter from the IntentExtraData singleton and handed to the adapter as the
     * already selected persons.
     */
    private List<PersonDetail> personList;
    private TextView tipsView;

    /**
     * Within this class only setPresenter assigns this field; the text watcher, searchMore and
     * refreshAllSearch call it without a null check.
     */
    private SearchContract.Presenter presenter;
    private SearchParam searchParam;

    private SearchPresenter searchPresenter;
    private boolean obtainGroupOfBack;
    /**
     * Holds the dialog opened by showAssistantForward; its callbacks clear this field only while
     * it still refers to the same dialog.
     */
    private ForwardDialog forwardDialog;
    private String forwardGroupId;

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 设置结果
     */
    @Override
    public void setResultBack(int result, Intent data) {
        // Only records the result; the screen stays open until one of the finish methods runs.
        setResult(result, data);
    }

    @Override
    public void finish() {
        // Always takes the non-confirm path, so in choose mode the caller gets RESULT_OK with an
        // empty intent.
        finish(false);
    }

    public void finish(boolean isConfirmToFinish) {
        // A null searchParam or non-choose mode falls to the else branch and returns RESULT_OK
        // with no data intent.
        if (searchParam != null && searchParam.isChooseMode()) {
            Intent intent = new Intent();
            if (isConfirmToFinish) {
                if (searchParam.isFromSelectConcernPersons()) {
                    intent.putExtra("intent_is_confirm_to_end", true);
                } else {
                    // Replaces the empty intent with the one built from searchParam's forward
                    // intent, so any extras the confirm flow needs come only from that call.
                    intent = ActivityIntentTools.startMultiForwardSelect(this, searchParam.getForwardIntent());
                }
            }
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK);
        }

        // Calls super.finish rather than finish(), which would route back here through
        // finish(false) and never end.
        super.finish();
    }

    @Override
    public void finish(Intent data) {
        // Bypasses finish(boolean), so choose-mode handling cannot overwrite the result passed in
        // here.
        setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * Set by registerFinishReceiver so onDestroy unregisters only a receiver that was actually
     * registered.
     */
    private boolean receiverRegistered = false;


    /**
     * 关闭该页面的广播
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only this action closes the screen; the receiver is registered as not exported, so
            // other apps' broadcasts do not reach it.
            if ("please_finish_yourself".equals(action)) {
                if (!SearchForwardingSelectActivity.this.isFinishing()) {
                    // finish() then sets the result again through finish(false), so that later
                    // call decides what the caller finally receives.
                    SearchForwardingSelectActivity.this.setResult(RESULT_OK);
                    SearchForwardingSelectActivity.this.finish();
                }
            }
        }
    };


    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clearing the text fires the text watcher, whose empty-keyword branch resets all
            // search types and empties the list.
            int id = v.getId();
            if (id == R.id.searchBtn) {
                finish();
            } else if (id == R.id.search_header_clear) {
                searchEditText.setText("");
            }
        }
    };

    /**
     * Makes the keyboard open only on the first onResume, not when returning from the external
     * organization picker.
     */
    boolean resumed = false;

    /**
     * 进入该页面自动弹出键盘
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!resumed) {
            KeyboardUtil.showKeyboard(searchEditText);
            searchEditText.requestFocus();
        }
        resumed = true;
    }

    /**
     * 将搜索结果刷到UI上
     */
    @Override
    public synchronized void refreshList(int totalPage, int currentPage,
                                         List<SearchInfo> list, String loadMoreUrl, boolean loadMore) {
        // Skips results that arrive while the screen is closing or before initAdapter has created
        // the adapter.
        if (isFinishing() || adapter == null) {
            return;
        }

        // A non-empty list is appended with addItems rather than replacing the items. Clearing
        // happens only in execTextChangeTask or on an empty keyword.
        if (list != null && list.size() > 0) {
            adapter.addItems(list, false);
            adapter.notifyDataSetChanged();
            noResultView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else if (adapter.getCount() <= 0) {
            noResultView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据结果数判断是否显示列表
     */
    protected void showWhichView() {
        // Toggles only the list; the no-result view keeps whatever state refreshList or the text
        // watcher gave it.
        if (adapter != null && adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * These contract callbacks have empty bodies, so the presenter's footer, header, selection and
     * T9 calls change nothing here.
     */
    @Override
    public void setFooterState(LoadingFooter.State State) {
    }

    @Override
    public void setHeaderState(LoadingFooter.State State) {
    }

    @Override
    public void selectPerson(PersonDetail person, boolean isSelected) {
    }

    /**
     * 添加搜索变化回调(new 输入更改搜索内容)
     */
    @Override
    public void execTextChangeTask() {
        // Empties the list before results for the new keyword arrive; setSelection(0) scrolls back
        // to the top.
        adapter.clearItems();
        listView.setSelection(0);
    }


    @Override
    public void t9SearchFinish(List<SearchInfo> list, String key) {
    }

    /**
     * 初始化监听事件
     */
    protected void initListener() {
        // Needs initView to have run first, because it uses the views, the adapter and
        // searchParam.
        clearButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 隐藏键盘
                    KeyboardUtil.hideKeyboard(SearchForwardingSelectActivity.this);
                }
                // Returning false lets the EditText still handle the key after the keyboard is
                // hidden.
                return false;
            }
        });

        // The listener gets the same adapter and searchParam as the screen; the callback below
        // decides what happens to a forwarded item.
        SearchItemClickListener searchItemClickListener = new SearchItemClickListener(this, adapter, searchParam);
        searchItemClickListener.setForwardingCallback(new SearchItemClickListener.ForwardingCallback() {
            @Override
            public void onForward(SearchInfo info) {
                // Type 510 opens the external organization picker and type 215 opens the assistant
                // forward dialog. Every other type is returned through finishWithResult.
                if (info.getSearchType() == 510) {
                    clickExtOrg(info.getExtOrgInfo());
                } else if (info.getSearchType() == 215) {
                    showAssistantForward(info);
                } else {
                    finishWithResult(info);
                }
            }
        });
        listView.setOnItemClickListener(searchItemClickListener);
    }

    private void initSearchWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the field rather than s, so the clear button shows exactly when the box
                // holds any text, including spaces.
                String str = getSearchEditText(SearchForwardingSelectActivity.this).getText().toString();
                if (str != null && str.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input made only of spaces counts as empty and resets the search
                // instead of querying.
                String keyWord = s.toString().trim();
                // Stored before searching because searchMore later rebuilds its query from
                // searchParam.getKeyWord.
                searchParam.setKeyWord(keyWord);
                // Uses the adapter's item count from before this change is applied.
                showWhichView();
                if (keyWord.length() > 0) {
                    tipsView.setVisibility(View.GONE);
                    presenter.onKeywordChanged(keyWord);
                } else {
                    // Example: typing "a" and deleting it turns all five search flags on again and
                    // restarts the presenter. It also hides the no-result view and empties the
                    // list.
                    refreshAllSearch();
                    noResultView.setVisibility(View.GONE);
                    presenter.setNeedRefresh(false);
                    adapter.clearItems();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initIntentData sets searchParam, which initView's adapter, initListener
        // and initPresenter all read. The listeners need the views that initView creates.
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.fag_search_forward);
        initIntentData();
        fullMyStatusBar();
        initView();
        initListener();
        initSearchWatcher();
        initPresenter();
        registerFinishReceiver();
        // Registered after the views exist so searchMore never runs against null fields; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    private void initPresenter() {
        // Built with the same searchParam instance that the text watcher and searchMore change.
        searchPresenter = new SearchPresenter(this, searchParam);
        searchPresenter.start();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        searchBoxView = findViewById(R.id.search_common_searchbox);
        noResultView = findViewById(R.id.search_common_noresult);
        listView = (ListView) findViewById(R.id.search_listview);
        searchEditText = (EditText) findViewById(R.id.txtSearchedit);
        cancelButton = (TextView) findViewById(R.id.searchBtn);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);
        tipsView = (TextView) findViewById(R.id.search_tips);

        // Starting state: the search box is shown, and the list and no-result view stay hidden
        // until results arrive.
        searchBoxView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        cancelButton.setText(FlutterMultiLangModel.getFormattedText("btn_cancel", null));
        cancelButton.setVisibility(View.VISIBLE);

        initAdapter();
    }

    /**
     * 初始化ListView，从前一个界面传入的联系人数据集取出后清空
     */
    private void initAdapter() {
        // Any touch on the list hides the soft keyboard; returning false keeps normal scrolling
        // and item clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        adapter = new SearchAdapter(this, searchParam);
        personList = AndroidUtils.castTo(IntentExtraData.getInstance().getData());
        // The singleton is cleared right after reading, so the same data is not picked up again
        // later.
        IntentExtraData.getInstance().clear();
        adapter.setSelectedPersons(personList);
        listView.setAdapter(adapter);
    }

    /**
     * EventBus事件接收，用于接收搜索更多点击事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchMore(SearchItemMoreClickEvent event) {
        // Without network, the screen shows a toast and leaves searchParam unchanged.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, FlutterMultiLangModel.getFormattedText("search_toast_tips_net_available", null), Toast.LENGTH_SHORT).show();
            return;
        }

        // Types 120, 140 and 210 each enable one of contact, external friend or group and disable
        // the other two. For example, 140 gives contact=false, friend=true, group=false. Type 510
        // only turns external org on, and other types change no flags but still search again.
        switch (event.type) {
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
            case 210:
                searchParam.setSearchContact(false);
                searchParam.setSearchExtFriend(false);
                searchParam.setSearchGroup(true);
                break;
            case 510:
                searchParam.setSearchExtOrg(true);
                break;
            default:
        }

        // The presenter and adapter get the updated parameters before the search is re-run with
        // the keyword stored in searchParam.
        presenter.startSearch(searchParam);
        adapter.setSearchParam(searchParam);
        SearchKeyParam searchKeyParam = new SearchKeyParam(searchParam.getKeyWord());
        presenter.searchWithKey(searchKeyParam);
    }

    /**
     * 根据群id，请求群详情
     */
    private void requestGroupInfo(int step, final SearchInfo itemData, String groupId) {
        // 群信息接口请求
        GroupInfoRequest request = new GroupInfoRequest();
        // step is passed so that a failed lookup makes resolveGroup try its next id. On success
        // the group is attached, and finishWithResult then returns the item at once because group
        // is no longer null.
        request.setGroupId(groupId);
        NetInterface.executeAsync(request, new GroupInfoResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response resp) {
                GroupInfoResponse groupInfoResponse = (GroupInfoResponse) resp;
                YZJLog.debug("SearchForwardingSelectActivity", "obtainGroupFromWeb, response.isSuccess() = " + groupInfoResponse.isSuccess());
                if (groupInfoResponse.isSuccess()) {
                    YZJLog.debug("SearchForwardingSelectActivity", "obtainGroupFromWeb, response.getGroup() = " + groupInfoResponse.getGroup());
                    itemData.group = groupInfoResponse.getGroup();
                    finishWithResult(itemData);
                } else {
                    resolveGroup(step, itemData);
                }
            }
        });
    }

    /**
     * 处理群详情：依次尝试两种单聊群id，都失败则用联系人信息构造群
     */
    private void resolveGroup(int step, SearchInfo itemData) {
        // Requires itemData.person to be non-null. Example with person "p1" and self "me": step 1
        // asks for "p1-me", then step 2 asks for "me-p1". Any later step builds a local Group from
        // the person's name and id without a request.
        String selfId = Me.get().id;
        String myGroupId = "";
        PersonDetail person = itemData.person;
        String personId = person.id;
        if (step == 1) {
            myGroupId = personId + "-" + selfId;
        } else if (step == 2) {
            myGroupId = selfId + "-" + personId;
        } else {
            Group group = new Group();
            group.groupName = person.name;
            group.groupId = person.id;
            itemData.group = group;
            finishWithResult(itemData);
            return;
        }
        // Passing step + 1 makes a failed response move to the next id, so there are at most two
        // network lookups.
        requestGroupInfo(step + 1, itemData, myGroupId);
    }

    /**
     * 跳转前一个界面
     */
    private void finishWithResult(SearchInfo itemData) {
        // A group is looked up only when obtainGroupOfBack is set, the item exists, is not type
        // 215 and has no group yet. Otherwise the item, even null, is returned as "search_info".
        if (obtainGroupOfBack && itemData != null && itemData.getSearchType() != 215 && itemData.group == null) {
            resolveGroup(1, itemData);
        } else {
            Intent intent = new Intent();
            intent.putExtra("search_info", itemData);
            setResult(Activity.RESULT_OK, intent);
            finish(intent);
        }
    }

    private void initIntentData() {
        // A missing extra gives false; a missing "search_param" leaves searchParam null, which
        // only finish(boolean) checks for.
        obtainGroupOfBack = getIntent().getBooleanExtra(OBTAIN_GROUP_OF_BACK, false);
        forwardGroupId = getIntent().getStringExtra(GROUP_ID);
        searchParam = (SearchParam) getIntent().getParcelableExtra("search_param");
    }

    /**
     * 注册该广播接收器（注销在onDestroy中）
     */
    private void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("please_finish_yourself");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app and the system.
        registerReceiver(finishReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches clickExtOrg. The picked item goes through finishWithResult, so
        // it gets the same group lookup as items picked here.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            SearchInfo searchInfo = (SearchInfo) data.getSerializableExtra("search_info_intent");
            finishWithResult(searchInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Undoes the setNeedRefresh(false) that the text watcher sets when the keyword becomes
            // empty.
            presenter.setNeedRefresh(true);
        }

        if (receiverRegistered) {
            unregisterReceiver(finishReceiver);
        }
        receiverRegistered = false;
        forwardGroupId = "";
        EventBus.getDefault().unregister(this);
    }

    /**
     * These static accessors and call wrappers expose private fields and methods at package level.
     * Within this class, the text watcher and the forward dialog callbacks use some of them.
     */
    static EditText getSearchEditText(SearchForwardingSelectActivity activity) {
        return activity.searchEditText;
    }

    static View getNoResultView(SearchForwardingSelectActivity activity) {
        return activity.noResultView;
    }

    static TextView getTipsView(SearchForwardingSelectActivity activity) {
        return activity.tipsView;
    }

    static SearchContract.Presenter getPresenter(SearchForwardingSelectActivity activity) {
        return activity.presenter;
    }

    static ImageView getClearButton(SearchForwardingSelectActivity activity) {
        return activity.clearButton;
    }

    static SearchParam getSearchParam(SearchForwardingSelectActivity fragment) {
        return fragment.searchParam;
    }

    static ForwardDialog getForwardDialog(SearchForwardingSelectActivity activity) {
        return activity.forwardDialog;
    }

    static void setForwardDialog(SearchForwardingSelectActivity activity, ForwardDialog forwardDialog) {
        activity.forwardDialog = forwardDialog;
    }

    static SearchAdapter getAdapter(SearchForwardingSelectActivity activity) {
        return activity.adapter;
    }

    static void callFinishWithInfo(SearchForwardingSelectActivity activity, SearchInfo itemData) {
        activity.finishWithResult(itemData);
    }

    static void callResolveGroup(SearchForwardingSelectActivity activity, int step, SearchInfo itemData) {
        activity.resolveGroup(step, itemData);
    }

    static void callRefreshSearch(SearchForwardingSelectActivity activity) {
        activity.refreshAllSearch();
    }

    static void callShowAssistantForward(SearchForwardingSelectActivity activity, SearchInfo itemData) {
        activity.showAssistantForward(itemData);
    }

    /**
     * 将搜索内容重置
     */
    private void refreshAllSearch() {
        // Turns every search type back on, restarts the presenter, and hands the adapter the same
        // parameters.
        enableAllSearchTypes();
        presenter.startSearch(searchParam);
        adapter.setSearchParam(searchParam);
    }

    private void enableAllSearchTypes() {
        searchParam.setSearchContact(true);
        searchParam.setSearchExtFriend(true);
        searchParam.setSearchGroup(true);
        searchParam.setSearchExtOrg(true);
        searchParam.setSearchRobot(true);
    }

    private void showAssistantForward(SearchInfo itemData) {
        // Each guard returns silently: the screen is closing, a dialog is already showing, the
        // permission setting is off, or the item has no task id.
        if (isFinishing()) {
            return;
        }
        if (forwardDialog != null && forwardDialog.isShowing()) {
            return;
        }

        if (!AppUiDiffConfigUtils.isUpmPermissionEnabled()) {
            return;
        }

        if (itemData == null || TextUtils.isEmpty(itemData.paTaskId)) {
            return;
        }

        KeyboardUtil.hideKeyboard(this);

        // 本地工作数据
        AssistantImForwardHelper.setPendingTaskId(itemData.paTaskId);
        // The pending task id is set first; every later early return resets it to null so no stale
        // id is left behind.
        PersonDetail local = new PersonDetail();
        local.id = VoiceAssistantTaskFragment.BOT_ID;
        local.name = itemData.person == null || TextUtils.isEmpty(itemData.person.name) ? "" : itemData.person.name;
        local.photoUrl = "pa_history_local";
        if (TextUtils.isEmpty(local.id)) {
            AssistantImForwardHelper.setPendingTaskId(null);
            return;
        }

        List<IForwardData> list = new ArrayList<>();
        list.add(local);

        // The dialog gets one recipient, the local PersonDetail, plus this activity's launch
        // intent; a null dialog also clears the pending task id.
        ForwardDialog dialog = ForwardDialogFactory.createForwardDialog(this, list, getIntent(), -1);
        if (dialog == null) {
            AssistantImForwardHelper.setPendingTaskId(null);
            return;
        }

        forwardDialog = dialog;
        // Both callbacks compare against the captured dialog, so an older dialog's callback cannot
        // clear a newer one. Only onConfirm clears the pending task id.
        forwardDialog.setDismissCallBack(new ForwardDialog.IDismiss() {
            @Override
            public void onDismiss(String noticeContent) {
                if (getForwardDialog(SearchForwardingSelectActivity.this) == dialog) {
                    SearchForwardingSelectActivity.setForwardDialog(SearchForwardingSelectActivity.this, null);
                }
            }

            @Override
            public void onConfirm() {
                AssistantImForwardHelper.setPendingTaskId(null);
                if (getForwardDialog(SearchForwardingSelectActivity.this) == dialog) {
                    SearchForwardingSelectActivity.setForwardDialog(SearchForwardingSelectActivity.this, null);
                }
            }
        });
    }

    public void clickExtOrg(ExtOrgInfo extOrgInfo) {
        // A null organization does nothing. Otherwise the picker opens in forwarding mode with
        // choose_count -1 under request code 100, which onActivityResult handles.
        if (extOrgInfo != null) {
            Intent intent = new Intent(this, ExtOrgPersonSelectActivity.class);
            intent.putExtra("title_data", extOrgInfo.getName());
            intent.putExtra("org_id_data", extOrgInfo.getId());
            intent.putExtra("org_info_id_data", extOrgInfo.getOrgInfoId());
            intent.putExtra("space_id_data", extOrgInfo.getSpaceId());
            intent.putExtra("choose_count", -1);
            intent.putExtra("is_forwarding", true);
            startActivityForResult(intent, 100, null);
        }
    }
}
