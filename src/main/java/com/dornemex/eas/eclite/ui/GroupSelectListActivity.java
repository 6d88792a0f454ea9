/*
 * Shows the user's existing group chats, loaded from a local group cache on a background task. A
 * tap on a group goes down one of several flows chosen from intent extras: return the group as a
 * result, open a member picker, share or forward to it, open its chat, or toggle it in a bottom
 * multi-select bar. Selected people move between this screen and the screens it opens through the
 * IntentExtraData singleton, which is read and cleared on start and set again before each launch
 * or finish. Results from the search, member-picker, share-choice and mention screens return
 * through onActivityResult, keyed by request code. In group-filter mode, taps build pending
 * classify add and remove requests, which are submitted when the screen finishes with ok.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.flutter.model.FlutterGroupModel;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.abstractview.IForwardingSelectView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.IForwardingSelectPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.dornemex.eas.eclite.ui.widget.SelectHorizontalItemDecoration;
import com.ocrm.im.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.concurrent.RxTask;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.ForwardUtils;
import com.galvonex.im.forward.IForwardData;
import com.galvonex.im.forward.activity.ForwardingSelectPresenter;
import com.galvonex.im.group.filter.FilterNoDataViewHolder;
import com.galvonex.im.group.filter.GroupClassifyManager;
import com.galvonex.im.group.filter.view.GroupFilterPopupWindow;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.request.SetGroupClassifyV2Request;
import com.galvonex.search.SearchParam;
import com.galvonex.search.forwardingselect.SearchCommonActivity;
import com.galvonex.ui.adapter.GroupAdapter;
import com.galvonex.ui.adapter.GroupSelectListAdapter;
import com.galvonex.ui.view.PullToShowMsgClassHeader;
import com.galvonex.utils.dialog.DialogFactory;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import org.apache.commons.collections.CollectionUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupSelectListActivity extends SwipeBackActivity implements IForwardingSelectView, ForwardUtils.IForwarder {

    /**
     * Extra key for a search keyword; in bridge mode a non-empty keyword opens the search screen
     * as soon as the list is built.
     */
    public static final String KEYWORD = "keyword";
    public static final String FROM_SELECT_GROUPS_BRIDGE = "from_select_groups_bridge";
    public static final String FROM_BPM_PERSON_SELECT = "from_bpm_person_select";
    public static final String GROUP_SELECT_SOURCE_BY_FLUTTER = "group_select_source_by_flutter";
    public static final String GROUP_SELECT_CHOSEN_CLASSIFY_ID = "group_select_chosen_classify_id";
    public static final String GROUP_SELECT_ENABLE_CLASSIFY = "group_select_enalbe_classify";
    /**
     * Request codes for the share-choice and search screens; the member picker uses the literal
     * 291 and the mention result uses 5.
     */
    public static final int REQ_PERSON_ALL = 1;
    public static final int REQ_SEARCHE_GROUP = 2;
    public static final int REQ_SEARCHE_GROUP_FROM_OUTINTENT = 4;
    public static final String GROUP_SELECTED_CHOOSED = "group_selected_choosed";
    /**
     * When set, the member picker is told it was opened from a chat and gets groupIdFromChat.
     */
    private boolean fromChatting = false;
    private boolean toChat;
    private RecyclerView recyclerView;
    private HeaderAndFooterWrapper wrapperAdapter;
    private String groupIdFromChat = "";
    /**
     * Backing list handed to GroupAdapter; loadGroups clears and refills this same instance, so
     * the adapter only needs a notify.
     */
    private List<Group> groups;
    private LoadingFooter loadingFooter;
    private boolean fromBreeno = false;
    private boolean fromAssignLeader = false;
    private boolean showExtGroup = false;
    /**
     * Only checked for null before appId is read in onCreate.
     */
    private Bundle extras;
    /**
     * A non-empty value sends onGroupChosen to the share-choice dialog instead of forwarding or
     * opening the chat.
     */
    private String appId;
    private String chatTag;
    private String forwardGroupId;
    /**
     * When false, toggleSelectedGroup clears the bar before adding a new group, and the member
     * picker hides its select-all button.
     */
    private boolean multipleChoice = true; // 是否多选
    private Intent forwardIntent;
    /**
     * Kept only for ForwardUtils.IForwarder, which reads and writes it through the accessors
     * below.
     */
    private String forwardUploadTaskId;
    /**
     * Weak so a closed dialog can be collected; on request code 5 it gets the mention result if it
     * is still showing.
     */
    private WeakReference<ForwardDialog> forwardDialogRef;

    private BottomSelectedLayout selectedLayout;
    private boolean multiForwardMode = false;//多条消息转发模式，多选转发

    private ArrayList<String> chosenOids;
    private ArrayList<Object> localFileObjects;
    ArrayList<String> leaderIdList;
    private ArrayList<String> chosenWbUserIds;

    private boolean showSelectAll = true;
    private boolean showBottomBtnSelectedEmpty = false;

    /**
     * Handed to GroupAdapter and BottomSelectedLayout, and written to IntentExtraData before each
     * screen that needs the current selection.
     */
    private List<PersonDetail> selectedPersons;// 已选的人员列表
    private Group selectedGroup;
    /**
     * -1 means no limit was given; in multiForwardMode any value of 1 or less becomes 50 in
     * initBottomLayout.
     */
    private int maxSelectCount = -1;//选择最多人数

    private String personContactBottomText;
    private boolean showSelectAllBigger100 = true;//选择大于100人的组时，是否显示全选

    private boolean fromFindAppAdmin = false;
    private boolean fromSelectGroupsBridge = false;
    private boolean notFinishItself;
    private boolean fromBpmPersonSelect = false;

    // 标记当前执行的操作
    private int actionType = 0;
    private boolean sendLocalFile;
    private boolean personSelect = false;

    /**
     * Classify id written into every add or remove request built by this screen.
     */
    private String filterClassifyId;
    /**
     * Group-filter mode: taps toggle groups in the bottom bar and queue classify requests instead
     * of opening anything.
     */
    private boolean filterGroupChoose;
    private boolean isFromForward = false;

    /**
     * 是否是转发消息
     */
    private boolean forwardMsg;
    /**
     * 是否是外部传入数据
     */
    private boolean outIntentData;
    /**
     * 转发外部传入数据接口
     */
    private IForwardingSelectPresenter presenter;
    /**
     * Pending classify add ("1") or remove ("0") requests; toggleClassifyRequest keeps at most one
     * per group id.
     */
    private List<SetGroupClassifyV2Request.RequestBean> classifyBeans;
    private String keyword;
    private GroupFilterPopupWindow filterPopup;
    private boolean enableClassify;
    /**
     * Classify whose groups are listed and titled; empty or "0" lists every group under the
     * default title.
     */
    private String chosenClassifyId;
    /**
     * When set, confirming in the bottom bar hands the chosen groups to the Flutter side instead
     * of returning an activity result.
     */
    boolean sourceByFlutter = false;

    @Override
    public void initOutIntentData(boolean out) {
        // Together with is_from_forward and forwardMsg, this flag routes a chosen group to the
        // presenter and makes search use request code 4.
        this.outIntentData = out;
    }

    @Override
    public void finish() {
        // A plain finish goes through finish(false), so the ok-only branches (bridge result,
        // multi-forward launch, classify save) do not run.
        finish(false);
    }

    /**
     * Closes the screen on either action; the isFinishing check avoids finishing twice. Registered
     * in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("light_app_share")) {// 小程序分享
                if (!isFinishing()) {
                    GroupSelectListActivity.this.finish();
                }
            } else if ("please_finish_yourself".equals(intent.getAction())) {
                if (!isFinishing()) {
                    GroupSelectListActivity.this.finish();
                }
            }
        }

    };

    /**
     * The first matching mode decides the result: bridge, multi-forward, group-filter,
     * person-select, then the default. Only the group-filter branch with ok returns without
     * finishing, since it waits for the classify save.
     */
    public void finish(boolean ok) {
        // The selection goes out through IntentExtraData, and the router callback named by
        // callback_id is notified after this screen finishes.
        if (fromSelectGroupsBridge && ok) {
            Intent intent = new Intent();
            IntentExtraData.getInstance().setData(selectedPersons);
            setResult(Activity.RESULT_OK, intent);
            super.finish();
            CommonRouter.notifySuccess(getIntent().getStringExtra("callback_id"), null);
            return;
        }
        // The result is always OK with the selection; only ok also opens the multi-forward target
        // screen with forwardIntent before this screen closes.
        if (multiForwardMode) {//多选消息转发模式
            Intent intent = new Intent();
            IntentExtraData.getInstance().setData(selectedPersons);
            if (ok) {
                intent.putExtra("forward_multi_send", true);//标记多选转发
                ActivityIntentTools.startMultiForwardSelect(this, forwardIntent);
            }
            setResult(Activity.RESULT_OK, intent);

        } else if (filterGroupChoose && ok) {
            final GroupSelectListActivity activity = GroupSelectListActivity.this;
            final V9LoadingDialog loadingDialog =
                    DialogFactory.createLoadingDialog(activity, FlutterMultiLangModel.getFormattedText("setting_wait", null));
            loadingDialog.show();

            FilterNoDataViewHolder
                    .setGroupClassify(classifyBeans, filterClassifyId, new FilterNoDataViewHolder.CallBack() {
                        @Override
                        public void onResult(final boolean isSuc, final String msg) {
                            // The save callback can arrive after the screen has already been
                            // closed, so it touches nothing in that case.
                            if (isFinishing()) {
                                return;
                            }
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (isSuc) {
                                IntentExtraData.getInstance().clear();
                            } else {
                                ToastUtils.showShortToastText(MelvenixApplication.getContext(), msg);
                            }
                        }
                    }, text -> activity.onClassifySaveFinished(text));
            return;

        } else {
            // Person-select returns the selection through finishWithResult; otherwise only
            // app-admin lookup attaches it, and other callers get RESULT_OK with no data.
            if (personSelect) {
                finishWithResult();
                return;
            } else {
                if (fromFindAppAdmin) {
                    IntentExtraData.getInstance().setData(selectedPersons);
                }
                setResult(Activity.RESULT_OK);
            }
        }
        super.finish();
    }

    /**
     * Used by the title-bar back arrow and onBackPressed, so leaving also reports RESULT_OK. In
     * group-filter mode IntentExtraData is left untouched.
     */
    private void finishWithResult() {
        Intent intent = new Intent();

        if (!filterGroupChoose) {
            IntentExtraData.getInstance().setData(selectedPersons);
        }
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    /**
     * The message text is ignored; the screen always closes.
     */
    private void onClassifySaveFinished(String msg) {
        falFinish();
    }

    /**
     * Closes while skipping finish(boolean) and its result logic, with a slide-out animation; used
     * after the classify save and after the Flutter call.
     */
    public void falFinish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    /**
     * initIntentDatas runs first because the list, the bottom bar and the title all read the mode
     * flags and selectedPersons it sets.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_group_list);
        initIntentDatas(getIntent());
        initActionBar(this);
        fullMyStatusBar();
        initPresenter(); // 初始化转发
        // Fallback for when initIntentDatas returned early on a null intent.
        if (selectedPersons == null) {
            selectedPersons = new ArrayList<>();
        }
        if (classifyBeans == null) {
            classifyBeans = new ArrayList<>();
        }
        // appId is read only when the intent carried extras.
        if (extras != null) {
            appId = getIntent().getStringExtra("appId");
        }
        forwardIntent = getIntent().getParcelableExtra("forward_intent");
        forwardMsg = getIntent().getBooleanExtra("forward_msg", false);
        filterGroupChoose = getIntent().getBooleanExtra("filter_group_choose", false);
        filterClassifyId = getIntent().getStringExtra("filter_group_choose_classify_id");
        maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);

        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        filter.addAction("please_finish_yourself");
        // Registered as not exported, for the two actions handled by finishReceiver.
        registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        initRecyclerView();
        SmartRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-down is enabled only with classify support; the refresh itself ends at once, and
        // releasing the header opens the classify popup instead.
        refreshLayout.setEnableRefresh(enableClassify);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(0, true);
            }
        });
        PullToShowMsgClassHeader refreshHeader = findViewById(R.id.refresh_header);
        refreshHeader.setRunOnReleased(new Runnable() {
            @Override
            public void run() {
                if (GroupSelectListActivity.this.enableClassify) {
                    GroupSelectListActivity.this.mTitleBar.rotateArrowDown();
                    GroupSelectListActivity.this.filterPopup.showWithAnimation(GroupSelectListActivity.this.mTitleBar);
                }

            }
        });
        // loadingFooter, created in initRecyclerView, must exist before refreshGroups sets its
        // loading state.
        refreshGroups();
        updateTitle();
        initBottomLayout();
        initGroupFilterMenu();

    }


    /**
     * The presenter handles data shared in from outside; it gets this activity both as its view
     * and as the forwarder.
     */
    private void initPresenter() {
        if (getIntent() == null)
            return;
        presenter = new ForwardingSelectPresenter(getIntent(), this);
        presenter.attachView(this);
        presenter.handleOutsideShare();// 初始化
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // The filter arrow only shows when classify support is on; the right button is hidden and
        // the title is set later by updateTitle.
        mTitleBar.setMsgFilterArrowVisible(enableClassify);
        mTitleBar.setArrow(R.drawable.gallery_select_folder_indicator, 0);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle("");

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow returns the current selection, the same way onBackPressed does.
                finishWithResult();
            }
        });
        // A tap on the title opens the classify popup, as releasing the pull-down header does.
        mTitleBar.getCenterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GroupSelectListActivity.this.enableClassify) {
                    GroupSelectListActivity.this.mTitleBar.rotateArrowDown();
                    GroupSelectListActivity.this.filterPopup.showWithAnimation(GroupSelectListActivity.this.mTitleBar);
                }
            }
        });
    }

    /**
     * Copies every mode flag from the launching intent; extras that are absent keep the defaults
     * given here.
     */
    private void initIntentDatas(Intent intent) {
        if (intent == null) {
            return;
        }

        actionType = intent.getIntExtra("ActionType", 0);
        isFromForward = intent.getBooleanExtra("is_from_forward", false);

        toChat = intent.getBooleanExtra("toChat", false);
        sourceByFlutter = intent.getBooleanExtra(GROUP_SELECT_SOURCE_BY_FLUTTER, false);
        showExtGroup = intent.getBooleanExtra("intent_extra_extfriend", false);
        sendLocalFile = intent.getBooleanExtra("intent_sendlocalfile", false);
        localFileObjects = (ArrayList<Object>) intent.getSerializableExtra(
                "intent_sendlocalfile_object");

        groupIdFromChat = intent.getStringExtra("intent_extra_groupid");
        fromChatting = intent.getBooleanExtra("intent_extra_from_chatting", false);
        fromBreeno = intent.getBooleanExtra("intent_extra_from_breeno", false);

        chosenWbUserIds = intent.getStringArrayListExtra("intent_extra_chosen_wbUserIds");
        chosenOids = intent.getStringArrayListExtra("intent_extra_chosen_oids");

        fromAssignLeader = intent.getBooleanExtra("intent_is_from_assign_leader", false);
        leaderIdList = (ArrayList<String>) intent.getSerializableExtra("intent_leaderid_list");

        forwardGroupId = intent.getStringExtra("forward_group_id");
        extras = intent.getExtras();
        multipleChoice = intent.getBooleanExtra("is_multiple_choice", true);
        personSelect = intent.getBooleanExtra("intent_is_from_person_select", false);
        multiForwardMode = intent.getBooleanExtra("forward_multi_mode", false);

        showSelectAll = intent.getBooleanExtra("intent_is_show_selectAll", true);

        // Rebuilt from whatever list the previous screen left in IntentExtraData; the singleton is
        // then cleared so stale data is not picked up later.
        selectedPersons = new ArrayList<PersonDetail>();
        Object bean = IntentExtraData.getInstance().getData();
        if (bean instanceof List) {
            List<PersonDetail> listtemp = (List<PersonDetail>) bean;
            if (listtemp != null) {
                selectedPersons.addAll(listtemp);
            }
        }
        IntentExtraData.getInstance().clear();
        fromFindAppAdmin = intent.getBooleanExtra("is_from_find_app_admin", false);

        fromSelectGroupsBridge = intent.getBooleanExtra(FROM_SELECT_GROUPS_BRIDGE, false);
        fromBpmPersonSelect = intent.getBooleanExtra(FROM_BPM_PERSON_SELECT, false);

        keyword = intent.getStringExtra(KEYWORD);
        showBottomBtnSelectedEmpty =
                intent.getBooleanExtra("is_show_bottom_btn_selected_empty", false);
        notFinishItself = intent.getBooleanExtra("not_finish_itself", false);

        personContactBottomText = intent.getStringExtra("intent_personcontact_bottom_text");
        showSelectAllBigger100 = intent.getBooleanExtra("intent_is_show_selectAll_bigger_100", true);

        chosenClassifyId= intent.getStringExtra(GROUP_SELECT_CHOSEN_CLASSIFY_ID);
        enableClassify=intent.getBooleanExtra(GROUP_SELECT_ENABLE_CLASSIFY,true);
        enableClassify=false;
        // Fallback text for the member picker's bottom button.
        if (TextUtils.isEmpty(personContactBottomText)) {
            personContactBottomText = FlutterMultiLangModel.getFormattedText("personcontactselect_default_btnText", null);
        }
    }

    /**
     * GroupAdapter gets the group and selection lists plus a flag for choose mode (multi-forward
     * or group-filter); the wrapper adds the search header and the loading footer.
     */
    private void initRecyclerView() {
        groups = new ArrayList<>();
        MultiItemTypeAdapter<Group> adapter;
        adapter = new GroupAdapter(this, groups, selectedPersons,
                multiForwardMode || filterGroupChoose);
        recyclerView = (RecyclerView) findViewById(R.id.act_group_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        View header = LayoutInflater.from(this).inflate(R.layout.common_search_static_header,
                recyclerView, false);
        TextView txtSearchedit = header.findViewById(R.id.txtSearchedit);
        txtSearchedit.setHint(FlutterMultiLangModel.getFormattedText("search_group_already_have", null));
        txtSearchedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch("");
            }
        });
        loadingFooter = new LoadingFooter(this, recyclerView);
        wrapperAdapter = new HeaderAndFooterWrapper<Group>(adapter);
        wrapperAdapter.addHeaderView(header);
        wrapperAdapter.addFootView(loadingFooter.getView());
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Positions count the header, so the header count is subtracted. With one header,
                // a tap at position 1 maps to groups[0]; the footer at position size+1 maps to
                // size and is ignored.
                int size = AndroidUtils.isCollectionEmpty(groups) ? 0 : groups.size();
                // 获取选择的群组
                position = position - wrapperAdapter.getHeadersCount();
                if (position > -1 && position < size) {
                    Group group = groups.get(position);
                    selectedGroup = group;
                    // Bridge single pick: banned groups are rejected with a toast; otherwise the
                    // selection becomes one fake PersonDetail standing for the group, returned
                    // through finish(true).
                    if (fromSelectGroupsBridge && !multiForwardMode && !fromBpmPersonSelect) {
                        if (ImUtils.isGroupBannedForMember(group)) {
                            ToastUtils.showShortToastText(MelvenixApplication.getContext(),
                                    FlutterMultiLangModel.getFormattedText("im_cannot_send_msg_tip", null));
                            return;
                        }
                        selectedPersons.clear();
                        PersonDetail detail = new PersonDetail();
                        detail.id = group.groupId;
                        detail.name = group.groupName;
                        detail.isFake = true;
                        selectedPersons.add(detail);
                        IntentExtraData.getInstance().clear();
                        IntentExtraData.getInstance().setData(selectedPersons);
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish(true);
                        return;
                    }
                    // App-admin lookup goes straight to the member picker for this group.
                    if (fromFindAppAdmin) {
                        startCollectionContact(selectedGroup);
                        return;
                    }
                    // Single-pick modes. A forward launch shares straight to the group when
                    // forwardMsg is set, otherwise it opens the member picker.
                    if (!multiForwardMode && !filterGroupChoose) {
                        if (GroupSelectListActivity.this.getIntent()
                                .getBooleanExtra("is_from_forward", false)) {
                            if (forwardMsg) {// 分享
                                onGroupChosen(selectedGroup);
                            } else {// 转发
                                startCollectionContact(selectedGroup);
                            }
                            return;
                        }
                        // Person-select without appId shares to the group for action 1 or 2
                        // (unless from forward), otherwise it picks members; other callers share
                        // or open the chat.
                        if (personSelect && GroupSelectListActivity.this.getIntent()
                                .getStringExtra("appId") == null) {
                            if (!isFromForward && (1 == actionType || 2 == actionType)) {// 分享
                                onGroupChosen(selectedGroup);
                            } else {// 转发
                                startCollectionContact(selectedGroup);
                            }
                        } else {
                            onGroupChosen(selectedGroup);
                        }
                        return;
                    }
                    // Choose modes toggle the group in the bottom bar instead of leaving the
                    // screen.
                    toggleSelectedGroup(GroupSelectListAdapter.toPersonDetail(selectedGroup), selectedGroup, false);
                }

            }

            @Override
            public boolean onItemLongClick(View arg0, RecyclerView.ViewHolder arg1, int arg2) {
                return false;
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addItemDecoration(SelectHorizontalItemDecoration.createDividerDecoration(this, 1, 1));

        // In bridge mode a preset keyword skips the list and opens search at once.
        if (fromSelectGroupsBridge && !TextUtils.isEmpty(keyword)) {
            startSearch(keyword);
        }
    }

    /**
     * The bar only exists in multi-forward and group-filter modes; in the others it is hidden and
     * no listeners are set.
     */
    private void initBottomLayout() {
        selectedLayout = (BottomSelectedLayout) findViewById(R.id.act_group_list_bsl);

        if (!multiForwardMode && !filterGroupChoose) {
            selectedLayout.setVisibility(View.GONE);
            return;
        }
        selectedLayout.setVisibility(View.VISIBLE);
        selectedLayout.setSelectedList(selectedPersons);
        // listener
        selectedLayout.getTvConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without Flutter, confirm closes with ok. With Flutter, an empty selection sends
                // an empty group list; otherwise the groups are matched on a background task.
                if (!sourceByFlutter) {
                    finish(true);
                } else {
                    if (selectedPersons == null || selectedPersons.isEmpty()) {
                        jumpToFlutterGroupList(null);
                    } else {
                        RxTask.ofDefault()
                                .fromAction(() -> loadMatchedGroups())
                                .bindCompositeDisposable(GroupSelectListActivity.this).subscribe();
                    }
                }
            }

            // 加载匹配的群组数据
            private void loadMatchedGroups() throws Exception {
                List<Group> listGroups = GroupCacheItem.loadGroupsHasLimit(showExtGroup, 500,
                        chosenClassifyId, "group", !forwardMsg, !enableClassify);
                if (listGroups != null && !listGroups.isEmpty()) {
                    List<FlutterGroupModel> matchedGroups = new ArrayList<>();
                    for (PersonDetail person : selectedPersons) {
                        for (Group group : listGroups) {
                            if (person.id.equals(group.groupId)) {
                                matchedGroups.add(toFlutterGroupModel(group));
                                break;
                            }
                        }
                    }
                    jumpToFlutterGroupList(matchedGroups);
                } else {
                    jumpToFlutterGroupList(null);
                }
            }
        });
        // Removing a group from the bar queues a remove ("0") request, but toggleClassifyRequest
        // cancels an earlier pending add for that group instead of storing it.
        selectedLayout.setOnSelectedRemoveListener(
                new BottomSelectedLayout.OnSelectedRemoveListener() {
                    @Override
                    public void onRemoved(PersonDetail p) {
                        wrapperAdapter.notifyDataSetChanged();
                        SetGroupClassifyV2Request.RequestBean requestBean =
                                new SetGroupClassifyV2Request.RequestBean();
                        requestBean.classifyId = filterClassifyId;
                        requestBean.groupId = p.id;
                        requestBean.operation = "0";
                        toggleClassifyRequest(requestBean);
                    }
                });

        // data
        if (multiForwardMode) {
            // A maximum of 1 or less, including the -1 default, becomes 50: 1 gives 50, while 9
            // stays 9.
            int max = maxSelectCount;
            if (max <= 1) {
                max = 50;
            }

            selectedLayout.setMaxSelectedCount(max);
        }
    }

    /**
     * A null list is sent as an empty string under groupList, otherwise as a JSON array. Success
     * and error both close the screen; notImplemented leaves it open.
     */
    private void jumpToFlutterGroupList(List<FlutterGroupModel> groupModels) {
        Map<String, Object> arguments = new HashMap<>();
        if (groupModels != null) {
            arguments.put("groupList", (JSONArray) JSON.toJSON(groupModels));
        } else {
            arguments.put("groupList", "");
        }
        ChannelManager.getInstance()
                .callUiMethod("biz_im.jumpLocalGroupList", arguments, new MethodChannel.Result() {
                    @Override
                    public void success(@Nullable Object result) {
                        YZJLog.debugDefault(
                                "ChannelManager#dataChannelInvoke#startRecorder#isInMeeting" +
                                        ":" + result);
                        falFinish();
                    }

                    @Override
                    public void error(@NonNull String errorCode, @Nullable String errorMessage,
                                      @Nullable Object errorDetails) {
                        falFinish();
                    }

                    @Override
                    public void notImplemented() {

                    }
                });

    }

    //将选择的数据转换转成flutter可识别的群列表数据
    private FlutterGroupModel toFlutterGroupModel(Group group) {
        FlutterGroupModel groupModel = new FlutterGroupModel();
        groupModel.setGroupId(group.groupId);
        groupModel.setGroupName(group.groupName);
        groupModel.setGroupHeaderUrl(group.photoUrl);
        if (group.isBusinessGroup()) {
            groupModel.setGroupTagContent(
                    FlutterMultiLangModel.getFormattedText("ext_text_business", null));
            groupModel.setGroupTagType(3);
        } else if (group.isNetworkGroup()) {
            groupModel.setGroupTagContent(
                    FlutterMultiLangModel.getFormattedText("ext_text_all_member", null));
            groupModel.setGroupTagType(1);
        } else if (group.isDepartGroup()) {
            groupModel.setGroupTagContent(
                    FlutterMultiLangModel.getFormattedText("ext_text_dept", null));
            groupModel.setGroupTagType(2);
        } else if (group.isGroupEndWithExt()) {
            if (group.groupType == 1) {
                groupModel.setGroupTagContent(
                        FlutterMultiLangModel.getFormattedText("cooperation_group", null));
                groupModel.setGroupTagType(4);
            } else if (group.groupType == 2) {
                groupModel.setGroupTagContent(
                        FlutterMultiLangModel.getFormattedText("ext_business", null));
                groupModel.setGroupTagType(3);
            }
        } else if (group.isExtGroup()) {
            groupModel.setGroupTagContent(
                    FlutterMultiLangModel.getFormattedText("ext_group", null));
            groupModel.setGroupTagType(5);
        } else {
            groupModel.setGroupTagContent("");
            groupModel.setGroupTagType(1);
        }
        return groupModel;
    }

    /**
     * Reuses and retargets this activity's own intent, so every launch extra carries over to the
     * search screen along with the SearchParam.
     */
    private void startSearch(String keyword) {
        Intent intent = getIntent();
        intent.putExtra("forward_group_id", forwardGroupId);
        intent.setClass(this, SearchCommonActivity.class);
        SearchParam searchParam = new SearchParam();
        searchParam.setSearchAll(false);
        searchParam.setSearchGroup(true);
        searchParam.setFromPersonSelect(true);
        searchParam.setFilterSingleGroup(true);
        searchParam.setShowExtGroup(showExtGroup);
        searchParam.setChooseMode(multiForwardMode || filterGroupChoose);
        searchParam.setForwardIntent(forwardIntent);
        if (!TextUtils.isEmpty(keyword)) {
            searchParam.setKeyWord(keyword);
        }
        searchParam.setLimitCount(0);
        searchParam.setForward(forwardMsg);
        searchParam.setFromForwad(getIntent().getBooleanExtra("is_from_forward", false));
        searchParam.setForwardGroupId(getIntent().getStringExtra("shareMergeMsgGroupId"));
        if (multiForwardMode) {
            searchParam.setSearchToForwarding(false);
        }
        if (getIntent() != null && getIntent().getBooleanExtra("is_from_forward", false) && outIntentData &&
                forwardMsg) {
            searchParam.setSearchToSendOutIntentData(true);
        }
        intent.putExtra("search_param", searchParam);
        // The current selection is passed through IntentExtraData so search can show it; the
        // outside-share forward case uses request code 4 and all others use 2.
        IntentExtraData.getInstance().clear();
        IntentExtraData.getInstance().setData(selectedPersons);
        if (getIntent() != null && getIntent().getBooleanExtra("is_from_forward", false) && outIntentData &&
                forwardMsg) {
            startActivityForResult(intent, REQ_SEARCHE_GROUP_FROM_OUTINTENT);
        } else {
            startActivityForResult(intent, REQ_SEARCHE_GROUP);
        }
    }

    /**
     * Shows the loading footer, then loads groups on a background task bound to this activity.
     */
    private void refreshGroups() {
        loadingFooter.setState(LoadingFooter.State.Loading);

        RxTask.ofDefault()
                .fromAction(() -> loadGroups())
                .bindCompositeDisposable(this).subscribe();
    }

    /**
     * The cache read runs off the main thread, with at most 500 groups; the list update is posted
     * back to the UI thread.
     */
    private void loadGroups() throws Exception {
        List<Group> listgroups = GroupCacheItem
                .loadGroupsHasLimit(showExtGroup, 500, chosenClassifyId, "group",
                        !forwardMsg, !enableClassify);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
                // Clearing first makes a classify change replace the list; an empty result leaves
                // it empty with the footer at its end state.
                groups.clear();
                if (CollectionUtils.isNotEmpty(listgroups)) {
                    Iterator<Group> it = listgroups.iterator();

                    // 过滤掉类型为1的群组
                    while (it.hasNext()) {
                        Group group = it.next();
                        if (group.groupType == 1) {
                            it.remove();
                        }
                    }
                    groups.addAll(listgroups);
                }
                wrapperAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * An empty or "0" id, or an id GroupClassifyManager does not know, falls back to the mode's
     * default title.
     */
    private void updateTitle() {
        if (TextUtils.isEmpty(chosenClassifyId) || "0".equals(chosenClassifyId)) {
            setDefaultTitle();
        } else {
            GroupClassifyEntity groupClassifyEntity =
                    GroupClassifyManager.getClassifyEntity(chosenClassifyId);
            if (groupClassifyEntity != null) {
                mTitleBar.setTopTitle(groupClassifyEntity.name);
            } else {
                setDefaultTitle();
            }
        }
    }

    private void setDefaultTitle() {
        if (personSelect) {
            mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("existing_groups", null));
        } else if (filterGroupChoose) {
            mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("existing_groups", null));
        } else {
            mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("select_a_group", null));
        }
    }

    /**
     * Opens the member picker for one group under request code 291, with the current selection in
     * IntentExtraData and the launch options copied across.
     */
    private void startCollectionContact(Group g) {
        // 复选框选择页面
        Intent intent = new Intent();
        intent.setClass(GroupSelectListActivity.this, CollectionContactActivity.class);
        intent.putExtra("is_multiple_choice", multipleChoice);

        IntentExtraData.getInstance().setData(selectedPersons);
        intent.putExtra("intent_maxselect_person_count",
                maxSelectCount);
        intent.putExtra("extra_intent_groupid", g.groupId);
        intent.putExtra("intent_is_from_what", g.groupName);
        intent.putExtra("fromwhere", "existing_multisession");
        intent.putExtra("userEids", g.userEids);
        // In single-choice mode select-all is always hidden, whatever showSelectAll says.
        if (!multipleChoice) {// 是否多选
            intent.putExtra("intent_is_show_selectAll", false);

        } else {
            intent.putExtra("intent_is_show_selectAll", showSelectAll);//是否显示 全选按钮
        }
        intent.putExtra("is_show_bottom_btn_selected_empty", showBottomBtnSelectedEmpty);

        if (fromChatting) {
            intent.putExtra("intent_extra_from_chatting", true);
            intent.putExtra("extra_intent_groupid_from_chat", groupIdFromChat);
        }

        if (fromBreeno) {
            intent.putExtra("intent_extra_from_breeno", true);
            intent.putStringArrayListExtra("intent_extra_chosen_wbUserIds", chosenWbUserIds);
        }

        intent.putStringArrayListExtra("intent_extra_chosen_oids",
                chosenOids);

        if (fromAssignLeader) {
            intent.putExtra("intent_is_from_assign_leader", true);
            intent.putExtra("intent_leaderid_list", leaderIdList);
        }
        intent.putExtra("intent_personcontact_bottom_text", personContactBottomText);

        intent.putExtra("intent_is_show_selectAll_bigger_100",
                showSelectAllBigger100);

        startActivityForResult(intent, 291);
    }

    /**
     * A non-empty appId means a share choice; otherwise the group is forwarded to or opened.
     */
    private void onGroupChosen(Group g) {
        if (!StringUtils.isEmpty(appId)) {
            startShareChoice(g);
        } else {
            forwardOrOpenChat(g);
        }

    }

    /**
     * Reuses this activity's intent; userId is added only for a group with one participant. An OK
     * result under REQ_PERSON_ALL closes this screen.
     */
    private void startShareChoice(Group g) {
        Intent intent = getIntent();
        intent.putExtra("groupId", g.groupId);
        if (g.paticipant.size() == 1) {
            intent.putExtra("userId", g.newParticipantIds.get(0));
        }
        intent.setClass(GroupSelectListActivity.this, DialogShareChoiceActivity.class);
        startActivityForResult(intent, REQ_PERSON_ALL);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Action 1 and action 2 forward, outside-share hands the group to the presenter, and all other
     * cases open the chat. The value 5 is the request code the forward dialog uses for mention
     * results.
     */
    private void forwardOrOpenChat(Group group) {
        if (1 == actionType) {// 单独分享消息
            List<IForwardData> listdata = new ArrayList<>();
            listdata.add(group);
            if (!sendLocalFile) {
                ForwardDialog forwardDialog =
                        ForwardDialogFactory.createForwardDialog(this, listdata, getIntent(), 5);
                forwardDialogRef = new WeakReference<>(forwardDialog);
            } else {
                ForwardUtils.shareLocalFiles(this, localFileObjects, group, toChat,
                        5, this);
            }

        } else if (2 == actionType) {// 分享时合并消息
            String msg = FlutterMultiLangModel.getFormattedText("ext_confirm_share_to_exist_group", null);
            String groupName = group.groupName;
            if (!sendLocalFile) {
                //单条消息独立分享
                if (localFileObjects != null && localFileObjects.size() > 0) {
                    List<SendMessageItem> localSendMessageItemList = ImUtils.buildSendItemsFromObjects(
                            localFileObjects, group.groupId);
                    Intent i = new Intent();
                    i.putExtra("BundleShareManyMsgAlone", (Serializable) localSendMessageItemList);
                    i.putExtra("toChat", toChat);
                    List<IForwardData> list = new ArrayList<>();
                    list.add(group);
                    ForwardDialog forwardDialog =
                            ForwardDialogFactory.createForwardDialog(this, list, i, 5);
                    forwardDialogRef = new WeakReference<>(forwardDialog);
                }

            } else {
                ForwardUtils.shareLocalFiles(this, localFileObjects, group, toChat,
                        5, this);
            }

        } else if (getIntent() != null && getIntent().getBooleanExtra("is_from_forward", false) &&
                outIntentData && forwardMsg) {
            if (presenter != null) {
                presenter.onGroupSelected(group, 5);
            }
        } else {
            // Opens the chat with CLEAR_TOP, closes this screen, and broadcasts
            // please_finish_yourself so other screens listening for it close too.
            Intent data = new Intent();
            data.setClass(this, ChatActivity.class);
            data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            data.putExtra("groupId", group.groupId);
            data.putExtra("header", group);
            data.putExtra("title", group.groupName);
            data.putExtra("tag", chatTag);
            if (group.paticipant.size() == 1) {
                data.putExtra("userId", group.paticipant.get(0).id);
            }
            startActivity(data);
            finish();
            MelvenixApplication.getContext()
                    .sendBroadcast(new Intent("please_finish_yourself"));
        }
    }


    /**
     * Non-OK results are ignored for every request code; a chosen group, if any, arrives under
     * GROUP_SELECTED_CHOOSED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        Group group = null;
        if (data != null && data.hasExtra(GROUP_SELECTED_CHOOSED)) {
            group = (Group) data.getSerializableExtra(GROUP_SELECTED_CHOOSED);
        }

        switch (requestCode) {
            // The share choice was completed, so this screen closes through finish(false).
            case REQ_PERSON_ALL:
                finish();
                break;
            case REQ_SEARCHE_GROUP_FROM_OUTINTENT:
                if (group != null) {
                    presenter.onGroupSelected(group, 5);
                }
                break;
            // A forwarded search result is handled like a tap. shareMergeMsgGroupId is copied into
            // the intent, which later searches read.
            case REQ_SEARCHE_GROUP:// 搜索群组
                boolean selectGroups = false;
                if (data != null) {
                    boolean isFromForward = data
                            .getBooleanExtra("is_from_forward", false);
                    if (isFromForward) {
                        selectedGroup = group;
                        getIntent().putExtra("shareMergeMsgGroupId",
                                data.getStringExtra("shareMergeMsgGroupId"));
                        if (data.getBooleanExtra("forward_msg", false)) {// 分享
                            onGroupChosen(selectedGroup);
                        } else {// 转发
                            startCollectionContact(selectedGroup);
                        }
                        return;
                    }
                    selectGroups = data.getBooleanExtra("selectGroups", false);
                }
                // Choose modes: each group returned by search and not already in the bar gets an
                // add ("1") request, then the bar adopts the returned list.
                if (multiForwardMode || filterGroupChoose || selectGroups) {//多选消息转发模式
                    final List<PersonDetail> personDetails = (List<PersonDetail>) IntentExtraData
                            .getInstance().getData();
                    if (personDetails != null) {
                        for (final PersonDetail p : personDetails) {
                            if (selectedLayout.isSelected(p)) {
                                continue;
                            }
                            SetGroupClassifyV2Request.RequestBean requestBean =
                                    new SetGroupClassifyV2Request.RequestBean();
                            requestBean.classifyId = filterClassifyId;
                            requestBean.groupId = p.id;
                            requestBean.operation = "1";
                            toggleClassifyRequest(requestBean);
                        }
                    }
                    if (selectedLayout.replaceSelected(personDetails)) {
                        wrapperAdapter.notifyDataSetChanged();
                    }
                    // Cleared so the returned list is not read again. selectGroups only updates
                    // the bar; forward_multi_send also closes with ok.
                    IntentExtraData.getInstance().setData(null);
                    if (selectGroups) {
                        return;
                    }
                    boolean multiSend =
                            data != null && data.getBooleanExtra("forward_multi_send", false);
                    if (multiSend) {
                        finish(true);
                    }
                    return;
                }

                // Single group from search: in bridge mode BPM person-select keeps earlier picks
                // and adds a real entry, while other callers replace the selection with one fake
                // entry.
                if (group != null) {
                    selectedGroup = group;
                    if (fromSelectGroupsBridge) {
                        if (ImUtils.isGroupBannedForMember(group)) {
                            ToastUtils.showShortToastText(MelvenixApplication.getContext(),
                                    FlutterMultiLangModel.getFormattedText("im_cannot_send_msg_tip", null));
                            return;
                        }
                        if (!fromBpmPersonSelect) {
                            selectedPersons.clear();
                        }
                        PersonDetail p = new PersonDetail();
                        p.id = selectedGroup.groupId;
                        p.name = selectedGroup.groupName;
                        p.isFake = !fromBpmPersonSelect;
                        selectedPersons.add(p);
                        finish(true);
                        return;
                    }
                    // Same routing as a list tap, except the isFromForward check is not applied
                    // here.
                    if (personSelect && GroupSelectListActivity.this.getIntent()
                            .getStringExtra("appId") == null) {
                        // 分享
                        if (1 == actionType || 2 == actionType) {
                            onGroupChosen(selectedGroup);
                        } else {
                            startCollectionContact(selectedGroup);
                        }
                    } else {
                        // 分享
                        onGroupChosen(selectedGroup);
                    }
                }
                break;
            case 291:
                if (data != null) {
                    // confirm-to-end passes the picker's data through as this screen's result and
                    // closes directly; otherwise the picker's selection replaces the local one.
                    boolean isConfirmToEnd = data
                            .getBooleanExtra("intent_is_confirm_to_end",
                                    false);
                    if (isConfirmToEnd) {
                        setResult(Activity.RESULT_OK, data);
                        super.finish();
                    } else {
                        List<PersonDetail> personList = (List<PersonDetail>) IntentExtraData.getInstance()
                                .getData();
                        if (personList != null && selectedPersons != null) {
                            selectedPersons.clear();
                            selectedPersons.addAll(personList);
                        }
                        IntentExtraData.getInstance().setData(null);

                    }
                }
                break;
            // Mention picker result: given to the forward dialog if it is still showing, and to
            // the presenter.
            case 5:
                if (data == null) {
                    break;
                }
                if (forwardDialogRef != null && forwardDialogRef.get() != null && forwardDialogRef.get().isShowing()) {
                    forwardDialogRef.get().bindMentionIntent(data);
                }
                if (presenter != null) {
                    presenter.dispatchMentionIntent(data);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open classify popup first; only a second back leaves the screen.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            finishWithResult();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate.
        super.onDestroy();
        forwardGroupId = "";
        unregisterReceiver(finishReceiver);
    }

    /**
     * ForwardUtils reads and writes the dialog reference and upload task id through these
     * IForwarder accessors.
     */
    @Override
    public WeakReference<ForwardDialog> getForwardDialogWeakRef() {
        return forwardDialogRef;
    }

    @Override
    public void setForwardDialogWeakRef(WeakReference<ForwardDialog> weakReference) {
        forwardDialogRef = weakReference;
    }

    @Override
    public String getForwardUploadTaskId() {
        return forwardUploadTaskId;
    }

    @Override
    public void setForwardUploadTaskId(String taskId) {
        forwardUploadTaskId = taskId;
    }

    /**
     * The operation is chosen before the toggle: "0" if the group is already selected, else "1".
     * In single-choice mode the bar is cleared before a new group is added.
     */
    private void toggleSelectedGroup(PersonDetail p, Group group, boolean mayChangeMax) {
        if (ImUtils.isGroupBannedForMember(group)) {
            ToastUtils.showShortToastText(MelvenixApplication.getContext(),
                    FlutterMultiLangModel.getFormattedText("im_cannot_send_msg_tip", null));
            return;
        }

        SetGroupClassifyV2Request.RequestBean requestBean =
                new SetGroupClassifyV2Request.RequestBean();
        requestBean.classifyId = filterClassifyId;
        requestBean.groupId = p.id;
        if (selectedLayout.isSelected(p)) {
            requestBean.operation = "0";
        } else {
            requestBean.operation = "1";
        }
        toggleClassifyRequest(requestBean);

        if (!multipleChoice && !selectedLayout.isSelected(p)) {
            selectedLayout.clearSelected();
        }
        if (selectedLayout.toggleDetail(p)) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A pending request for the same group is dropped instead of stored, so two taps cancel out:
     * add A gives [A+], tapping A again gives []. Returning right after the remove ends the loop
     * before the list is iterated again.
     */
    private void toggleClassifyRequest(SetGroupClassifyV2Request.RequestBean request) {
        if (classifyBeans.size() > 0) {//移除已经存在的，多次点击同一个
            for (SetGroupClassifyV2Request.RequestBean r_temp : classifyBeans) {
                if (r_temp.groupId.equals(request.groupId)) {
                    classifyBeans.remove(r_temp);
                    return;
                }
            }
        }
        classifyBeans.add(request);
    }

    /**
     * Called from a background task in initGroupFilterMenu.
     */
    private static List<GroupClassifyEntity> loadGroupClassifies() throws Exception {
        return GroupClassifyManager.getClassifyList(false);
    }

    /**
     * Selecting a classify waits 50 ms, then reloads the list and title for it; dismissing rotates
     * the title arrow back.
     */
    private void createFilterPopup(List<GroupClassifyEntity> data) throws Exception {
        filterPopup = new GroupFilterPopupWindow(this, 1, data, Boolean.FALSE, "0",
                new GroupFilterPopupWindow.MsgMenuCallBack() {
                    @Override
                    public void onSelect(final GroupClassifyEntity groupClassifyEntity) {
                        if (isFinishing()) {
                            return;
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chosenClassifyId = groupClassifyEntity.id;
                                refreshGroups();
                                updateTitle();
                            }
                        }, 50);
                    }

                    @Override
                    public void onDelete(GroupClassifyEntity groupClassifyEntity) {
                    }

                    @Override
                    public void dismiss() {
                        if (isFinishing()) {
                            return;
                        }
                        mTitleBar.rotateArrowBack();
                    }
                });
        // The popup takes no outside touches or focus, so onBackPressed dismisses it explicitly.
        filterPopup.setOutsideTouchable(false);
        filterPopup.setFocusable(false);
    }

    /**
     * Classifies load off the main thread and the popup is built in onNext, so filterPopup stays
     * null until the load completes.
     */
    private void initGroupFilterMenu() {
        RxTask.<List<GroupClassifyEntity>>ofDefault()
                .fromCallable(() -> loadGroupClassifies())
                .setOnNext(list -> GroupSelectListActivity.this.createFilterPopup(list))
                .bindCompositeDisposable(GroupSelectListActivity.this)
                .subscribe();

    }
}
