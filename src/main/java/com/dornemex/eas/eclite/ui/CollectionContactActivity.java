/*
 * Lets the user pick people from a passed-in list or from a group's participants, and hands the
 * chosen people back to the caller. onCreate binds the views, then loadIntentData reads the
 * extras, builds adapters over personList and selectedPersonList, and seeds the selection. For
 * chat entry with a group id, loadIntentData runs only after the chat's participants are read on a
 * db task. Taps on the list, the select-all header and the selected strip all change the shared
 * selectedPersonList, then refresh the confirm button, the adapters and the bottom view. The
 * chosen list goes back through the IntentExtraData singleton rather than the result Intent;
 * confirmSelection, finish and submitBreenoPersons each set the result.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.BatchGetPersonInfoByEidAndOpenIdRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.concurrent.RxTask;
import com.galvonex.contact.ctutils.MaxSelectPersonWarningDialogManager;
import com.galvonex.contact.personselected.iselected.PersonContactSelectPresenter;
import com.galvonex.contact.personselected.utils.BottomSelectedView;
import com.galvonex.im.manager.GroupManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.PatternUtils;
import com.galvonex.utils.PersonDetailUtil;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionContactActivity extends SwipeBackActivity {
    /**
     * People to preselect: taken from the IntentExtraData singleton, replaced by a lookup of the
     * SELECTED_PERSON ids when that extra is present, then merged or appended into the selection
     * once in loadIntentData.
     */
    private List<PersonDetail> pendingSelectedPersons;

    /**
     * These accessors and one-line forwards let the anonymous listeners below reach the activity's
     * state through plain method calls.
     */
    private boolean isFromTencent(){
        return fromTencent;
    }


    private HorizontalListView getSelectedListView(){
        return selectedListView;
    }

    private List<PersonDetail> getPersonList(){
        return personList;
    }

    private SelectedPersonAdapter getSelectedAdapter(){
        return selectedAdapter;
    }

    private List<PersonDetail> getSelectedPersonList(){
        return selectedPersonList;
    }

    private void onConfirmClick() {
        confirmSelection();
    }

    private void appendPersonsToSelected(List<PersonDetail> persons){
        appendPersonsToSelectedInner(persons);
    }

    private void mergePersonsToSelected(List<PersonDetail> persons){
        mergePersonsToSelectedInner(persons);
    }

    private void toggleSelectPerson(PersonDetail person){
        toggleSelectPersonItem(person);
    }

    private void toggleAllPersons(List<PersonDetail> personList){
        selectOrDeselectAll(personList);
    }

    /**
     * Returns true when every non-null entry of destList is found in all by contains, so matching
     * relies on PersonDetail.equals; e.g. all=[A,B], destList=[A,null] gives true. An empty
     * destList gives false, so the select-all tick stays off for an empty list.
     */
    private boolean containsAllPersons(List<PersonDetail> all, List<PersonDetail> destList) {
        if(destList!=null && destList.size()==0)
            return false;

        for(PersonDetail pt : destList){
            if(pt!=null && !all.contains(pt)) {
                return false;
            }
        }

        return true;
    }

    /**
     * With fromBreenoGroup the result is set later by submitBreenoPersons; otherwise the selection
     * is placed in the singleton and the Intent carries only flags, including the
     * intent_is_confirm_to_end flag that this activity itself reads back from a child picker in
     * onActivityResult.
     */
    private void confirmSelection() {
        if (fromBreenoGroup) {// 小易创建群聊特殊处理
            submitBreenoPersons();
        } else {
            Intent data = new Intent();
            IntentExtraData.getInstance().setData(selectedPersonList);
            data.putExtra("intent_is_confirm_to_end", true);
            // In forward multi mode the multi-forward screen is started with the saved
            // forwardIntent before this one closes, and the result is flagged so the caller can
            // tell.
            if (forwardMultiMode) {
                ActivityIntentTools.startMultiForwardSelect(this, forwardIntent);
                data.putExtra("forward_multi_send", true);
            }
            setResult(RESULT_OK, data);
            // super.finish skips this class's finish override, which would otherwise set a fresh
            // result Intent without the confirm and forward flags.
            super.finish();
        }
    }

    /**
     * Sets the header label to orgName or the localized "selected all" text; unallotted-person
     * entry always uses the latter. The old bottom layout is shown only while the TeamPrefs
     * feature is off, since the feature swaps in BottomSelectedView.
     */
    private void refreshBottomBar() {
        if (personList != null && personList.size() > 0) {
            openedDepartmentView.setText(StringUtils.isNotEmpty(orgName) ? orgName : FlutterMultiLangModel.getFormattedText("ext_selected_all", null));
            if (fromUnallotPersonSelect) {
                openedDepartmentView.setText(FlutterMultiLangModel.getFormattedText("ext_selected_all", null));
            }
            if (!TeamPrefs.isFeatureOn()) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
        if (multipleChoice && personList != null && personList.size() > 0 && limitCount == 0) {
            departmentHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            departmentHeaderLayout.setVisibility(View.GONE);
        }

        // The select-all header shows only with showSelectAll and no count limit. For a group
        // (extra_intent_groupid set) with more than 100 people it also needs
        // selectAllBiggerThan100; e.g. 150 people with the flag false gives GONE, while 80 people
        // gives VISIBLE.
        if (showSelectAll && limitCount == 0) {
            // groupid 不为空、群人员大于100 且不允许大群全选时，隐藏全选
            if (personList != null && personList.size() > 0) {
                String groupId = getIntent().getStringExtra("extra_intent_groupid");
                if (StringUtils.isEmpty(groupId) || personList.size() <= 100 || selectAllBiggerThan100) {
                    departmentHeaderLayout.setVisibility(View.VISIBLE);
                } else {
                    departmentHeaderLayout.setVisibility(View.GONE);
                }
            } else {
                departmentHeaderLayout.setVisibility(View.GONE);
            }
        } else {
            departmentHeaderLayout.setVisibility(View.GONE);
        }

        // The adapter is null until loadIntentData builds it.
        if (personAdapter != null) {
            personAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs only while the TeamPrefs feature is on. It hides the old bottom layout and puts
     * BottomSelectedView's view into layout_detail_bottom. A tap on the count opens that view's
     * own person list, and a tap on confirm goes through the same path as the confirm button.
     */
    private void initBottomSelectedView() {
        if (!TeamPrefs.isFeatureOn()) {
            return;
        }
        findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);
        View bottom = bottomSelectedView.createView(new BottomSelectedView.onBtnClicked() {
            @Override
            public void onCountClicked() {
                bottomSelectedView.selectPersons(CollectionContactActivity.this);
            }

            @Override
            public void onConfirmClicked() {
                onConfirmClick();
            }
        });
        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(bottom);
    }

    /**
     * Reads every extra, builds both adapters and seeds the selection. It must run after
     * initFindViews, because it uses departmentHeaderLayout, personListView, confirmButton and
     * emptyView. On chat entry with a group id it runs only after chatGroupPersons is loaded, so
     * onGroupLoaded can compare against it.
     */
    private void loadIntentData() {
        multipleChoice = getIntent().getBooleanExtra("is_multiple_choice", true);
        pendingSelectedPersons = (List<PersonDetail>) IntentExtraData.getInstance().getData();
        // Clearing right after reading keeps a later screen from picking up this stale list.
        IntentExtraData.getInstance().clear();    // clear cache data
        // May be null here; it is replaced by an empty list further down.
        personList = (List<PersonDetail>) getIntent().getSerializableExtra("intent_original_datas");
        fromWhat = getIntent().getStringExtra(INTENT_IS_FROM_WHAT);
        orgName = getIntent().getStringExtra(INTENT_ORG_NAME);
        fromChatting = getIntent().getBooleanExtra("intent_extra_from_chatting", false);
        fromBreeno = getIntent().getBooleanExtra("intent_extra_from_breeno", false);
        fromTencent = getIntent().getBooleanExtra("intent_extra_from_tencent", false);
        fromBreenoGroup = getIntent().getBooleanExtra("intent_extra_from_breeno_group", false);
        chosenWbUserIds = getIntent().getStringArrayListExtra(
                "intent_extra_chosen_wbUserIds");
        chosenOids = getIntent().getStringArrayListExtra(
                "intent_extra_chosen_oids");
        forwardIntent = getIntent().getParcelableExtra("forward_intent");
        showSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
        bottomText = getIntent().getStringExtra("intent_personcontact_bottom_text");
        maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
        selectAllBiggerThan100 = getIntent().getBooleanExtra("intent_is_show_selectAll_bigger_100", true);

        if (TextUtils.isEmpty(bottomText)) {
            bottomText = FlutterMultiLangModel.getFormattedText("personcontactselect_default_btnText", null);
        }
        // Breeno entry hides select-all and caps the choice at 30. The LIMIT_COUNT extra below can
        // still override that cap, since its default is the current limitCount.
        if (fromBreeno) {
            showSelectAll = false;
            limitCount = 30;
        }
        if (fromChatting) {
            chatGroupId = getIntent().getStringExtra("extra_intent_groupid_from_chat");
        }

        fromUnallotPersonSelect = getIntent().getBooleanExtra(IS_FROM_UnallotPersonSelect, false);
        showMyself = getIntent().getBooleanExtra(IS_SHOW_MYSELF, false);
        fromAssignLeader = getIntent().getBooleanExtra("intent_is_from_assign_leader", false);
        leaderIdList = (ArrayList<String>) getIntent().getSerializableExtra("intent_leaderid_list");

        // fromWhat becomes the title; a missing value shows an empty title rather than null.
        if (fromWhat == null) {
            fromWhat = "";
        }

        this.getTitleBar().setTopTitle(fromWhat);
        forwardMultiMode = getIntent().getBooleanExtra("forward_multi_mode", false);

        // Defaults to 30 for breeno entry and 0 otherwise; 0 means no cap in
        // toggleSelectPersonItem and is required for select-all to show.
        limitCount = getIntent().getIntExtra(LIMIT_COUNT, limitCount);
        selectedPersonIds = getIntent().getStringArrayListExtra(SELECTED_PERSON);
        // A list of ids, when passed, replaces whatever list the singleton held.
        if (selectedPersonIds != null) {
            pendingSelectedPersons = XTPersonDataHelper.getInstance().getPersonsByIds(selectedPersonIds);
        }

        showBottomButtonWhenEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);

        // In single choice the header is disabled, so select-all can't be tapped.
        if (!multipleChoice) {
            departmentHeaderLayout.setEnabled(false);
        }
        // Both adapters get this same list object, so in-place add, remove and clear show up after
        // a notify. The merge path instead assigns a new list and hands it to personAdapter
        // through setSelectedPersons.
        if (selectedPersonList == null) {
            selectedPersonList = new ArrayList<>();
        }

        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectedAdapter = new SelectedPersonAdapter(this, selectedPersonList);
        selectedListView.setAdapter(selectedAdapter);
        // Every person in the strip is already selected, so a tap there removes them; the bounds
        // check guards against a position that no longer exists in the list.
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < getSelectedPersonList().size()) {
                    PersonDetail person = getSelectedPersonList().get(position);
                    if (person != null) {
                        toggleSelectPerson(person);
                    }
                }
            }
        });

        if (personList == null) {
            personList = new ArrayList<>();
        }
        // The blacklist filter runs before the adapter is built, so filtered people never appear.
        personList = PersonContactSelectPresenter.filterBlackList(personList);
        personAdapter = new PersonChooseAdapter(this, personList, selectedPersonList);
        personAdapter.setShowSection(true);

        personListView.setDivider(null);
        personListView.setDividerHeight(0);
        personListView.setAdapter(personAdapter);
        // Runs before the selection is seeded, so the header is settled before
        // updateSelectAllCheck reads its visibility.
        refreshBottomBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);

        confirmButton.setVisibility(View.VISIBLE);
        // Stays disabled until seeding below finds a selected person, or until
        // showBottomButtonWhenEmpty forces it on.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(confirmClickListener);
        // With the feature on, the preselected people are merged through PersonDetailUtil.
        // Otherwise only people not yet chosen and marked selectable are appended. A null list
        // only refreshes the adapter.
        if (TeamPrefs.isFeatureOn()) {
            mergePersonsToSelected(pendingSelectedPersons);
        } else {
            appendPersonsToSelected(pendingSelectedPersons);
        }

        updateSelectAllCheck();

        fromWhere = getIntent().getExtras().getString("fromwhere");
        // A value that can't be cast to a Map ends in the catch, and userEids stays null.
        try {
            userEids = (Map<String, String>) getIntent().getExtras().getSerializable("userEids");
        } catch (Exception e) {

        }

        // Sets the visibility again without the size and group checks of refreshBottomBar;
        // onGroupLoaded calls refreshBottomBar, which applies those checks again once participants
        // arrive.
        if (showSelectAll && limitCount == 0) {
            departmentHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            departmentHeaderLayout.setVisibility(View.GONE);
        }


        // When no people were passed but a group id was, a loading dialog shows while the group is
        // loaded and synced. onGroupLoaded fills personList and hides the empty view if
        // participants are found.
        if (personList == null || personList.isEmpty()) {
            String groupId = getIntent().getStringExtra("extra_intent_groupid");
            if (!TextUtils.isEmpty(groupId)) {
                LoadingDialog.getInstance().showLoading(this, null, true, true);
                GroupManager.loadAndSyncGroup(groupId, this::onGroupLoaded);
            }
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the views from the layout set in onCreate, turns on fast scroll for the indexed list
     * and then sets up the alternative bottom bar.
     */
    private void initFindViews() {
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        openedDepartmentView = (TextView) findViewById(R.id.opened_deparment);
        departmentHeaderLayout = (LinearLayout) findViewById(R.id.department_header_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        checkTick = (ImageView) findViewById(R.id.choose_tick);
        personListView = (IndexableListView) findViewById(R.id.collection_person_list_view);
        personListView.setFastScrollEnabled(true);
        emptyView = findViewById(R.id.nav_org_empty_member);
        initBottomSelectedView();
    }

    //初始化控件行为
    private void initViewsEvent() {
        // People marked not selectable (already in the chat, named leaders, already chosen ids)
        // ignore taps; any other tap adds or removes the person.
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonDetail person = getPersonList().get(position);
                if (!person.isShowInSelectViewBottm) {
                    return;
                }

                toggleSelectPerson(getPersonList().get(position));
            }
        });

        // After the toggle, the current selection is passed back through merge or append. That
        // adds no one new, but it updates the confirm text, the adapters and the bottom view,
        // which selectOrDeselectAll itself does not touch.
        final View.OnClickListener departmentSelectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAllPersons(getPersonList());
                if (TeamPrefs.isFeatureOn()) {
                    mergePersonsToSelected(getSelectedPersonList());
                } else {
                    appendPersonsToSelected(getSelectedPersonList());
                }
            }
        };


        departmentHeaderLayout.setOnClickListener(departmentSelectClickListener);
    }

    /**
     * The confirm button's click handler goes through the same confirm path as
     * BottomSelectedView's confirm tap.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onConfirmClick();
        }
    };

    /**
     * Mirrors the select-all tick. It is recomputed by updateSelectAllCheck and onGroupLoaded, and
     * selectOrDeselectAll flips it to decide which way a header tap goes.
     */
    private boolean allSelected = false;
    private String orgName = "";
    private boolean multipleChoice = true;
    /**
     * 0 means no cap; any other value caps the selection and keeps the select-all header hidden.
     */
    private int limitCount = 0;
    private String fromWhat;
    private String fromWhere = "";
    private Intent forwardIntent;
    /**
     * Read with default -1 and handed unchanged to the max-select warning check.
     */
    private int maxSelectCount;

    private HorizontalListView selectedListView;
    /**
     * The people on show. onGroupLoaded refills this object in place rather than assigning a new
     * list.
     */
    private List<PersonDetail> personList;
    private Map<String, String> userEids;
    private PersonChooseAdapter personAdapter;
    private SelectedPersonAdapter selectedAdapter;

    /**
     * The shared selection, read by both adapters, by the bottom view and by every result path.
     */
    private List<PersonDetail> selectedPersonList;
    private List<String> selectedPersonIds;
    private ArrayList<String> chosenWbUserIds;
    private ArrayList<String> chosenOids;

    private ImageView checkTick;
    private RelativeLayout bottomLayout;

    private LinearLayout departmentHeaderLayout;
    private IndexableListView personListView;
    private TextView openedDepartmentView;
    private TextView confirmButton;
    private View emptyView;
    private String bottomText;
    private String chatGroupId = "";
    private boolean fromChatting = false;
    private boolean fromTencent = false;
    private boolean fromBreeno = false;
    private boolean fromBreenoGroup = false;
    /**
     * Participants of chatGroupId read from Cache. They are marked not selectable in onGroupLoaded
     * and skipped by select-all.
     */
    private List<PersonDetail> chatGroupPersons = new ArrayList<PersonDetail>();
    private boolean fromUnallotPersonSelect = false; // 从未分配人员筛选进入
    private boolean showMyself = false; // 默认不展示同事列表展示自己
    private boolean fromAssignLeader = false; // 指定负责人时进入，会隐藏 leaderIdList 中的人员
    /**
     * Compared against PersonDetail.id in onGroupLoaded.
     */
    ArrayList<String> leaderIdList;
    private boolean forwardMultiMode = false;

    private boolean showSelectAll = true; //默认是true ，true 全选，false 不显示全选

    private boolean showBottomButtonWhenEmpty = false; // 默认为false ，未选中的时候，底部按钮不可用

    private boolean selectAllBiggerThan100 = true;//群人数大于100 时，是否显示全选的选项

    /**
     * Its view is added only while the TeamPrefs feature is on, though updateSelection is called
     * on each selection change.
     */
    BottomSelectedView bottomSelectedView = new BottomSelectedView();


    /**
     * Intent extra keys; some extras are read by literal strings with the same value.
     */
    public static final String USEREIDS = "userEids";
    public static final String IS_FROM_UnallotPersonSelect = "IS_FROM_UnallotPersonSelect";
    public static final String IS_SHOW_MYSELF = "is_show_myself";

    public static final String FROMWHERE = "fromwhere";
    public static final String SELECTED_PERSON_ID = "selected_person_id";
    public static final String SELECTED_PERSON = "selected_person"; // 已选过的人
    public static final String LIMIT_COUNT = "limit_count"; // 选人最大数量
    public static final String INTENT_IS_FROM_WHAT = "intent_is_from_what";
    public static final String INTENT_ORG_NAME = "intent_org_name";


    /**
     * Runs as a db task from onCreate, before loadIntentData.
     */
    private void loadChatGroupPersons() throws Exception {
        chatGroupPersons = Cache.getGroupParticipants(chatGroupId);
    }

    /**
     * Completion hook of the db task: loadIntentData starts only once chatGroupPersons is filled.
     */
    private void loadDataAfterChat() throws Exception {
        loadIntentData();
    }

    /**
     * The title is blank until loadIntentData sets fromWhat.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * Order matters: the content view is set before initFindViews, and the views are bound before
     * loadIntentData. fromChatting is read here only to choose between loading directly and
     * loading chat participants first; initViewsEvent is set up at the end on both paths.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.collection_contact_layout);

        initActionBar(this);
        fullMyStatusBar();

        initFindViews();
        fromChatting = getIntent().getBooleanExtra("intent_extra_from_chatting", false);
        if (fromChatting){
            chatGroupId = getIntent().getStringExtra("extra_intent_groupid_from_chat");
            if(TextUtils.isEmpty(chatGroupId)){
                loadIntentData();
            } else {
                RxTask.ofDb().fromAction(this::loadChatGroupPersons)
                        .setOnComplete(this::loadDataAfterChat).subscribe();
            }
        } else {
            loadIntentData();
        }
        initViewsEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Null-guarded so the sort's runOnUiThread call is harmless before the adapter exists.
     */
    private void notifyPersonAdapter() {
        if (personAdapter != null) {
            personAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Keeps the incoming order and adds only people not already chosen and marked selectable. The
     * button reads bottomText plus the count; e.g. "OK" with 3 chosen shows "OK(3)", and with none
     * it shows "OK" disabled. A null list only refreshes the person adapter.
     */
    private void appendPersonsToSelectedInner(List<PersonDetail> persons) {
        if (persons == null) {
            personAdapter.notifyDataSetChanged();
            return;
        }

        for (int i = 0; i < persons.size(); i++) {
            PersonDetail person = persons.get(i);
            if (!getSelectedPersonList().contains(person) && person.isShowInSelectViewBottm) {
                getSelectedPersonList().add(person);
            }
        }

        getSelectedAdapter().notifyDataSetChanged();

        if (getSelectedPersonList().size() > 0) {
            confirmButton.setText(bottomText + "(" + getSelectedPersonList().size() + ")");
            confirmButton.setEnabled(true);
            bottomLayout.postInvalidate();
        } else {
            confirmButton.setText(bottomText);
            confirmButton.setEnabled(false);
        }

        // This flag keeps confirm enabled even with nobody chosen.
        if (showBottomButtonWhenEmpty) {
            confirmButton.setEnabled(true);
        }

        bottomSelectedView.updateSelection(getSelectedPersonList(), showBottomButtonWhenEmpty, bottomText);


        personAdapter.notifyDataSetChanged();
    }

    /**
     * The larger list goes first into mergePersonDetails; e.g. 5 selected and 2 incoming gives
     * merge(selected, incoming), while equal sizes put the incoming list first. The result
     * replaces the field and is pushed to personAdapter.
     */
    private void mergePersonsToSelectedInner(List<PersonDetail> persons) {

        if (persons == null) {
            personAdapter.notifyDataSetChanged();
            return;
        }

        if (getSelectedPersonList().size() > persons.size()) {
            selectedPersonList = PersonDetailUtil.mergePersonDetails(getSelectedPersonList(), persons);
        } else {
            selectedPersonList = PersonDetailUtil.mergePersonDetails(persons, getSelectedPersonList());
        }
        personAdapter.setSelectedPersons(selectedPersonList);
        getSelectedAdapter().notifyDataSetChanged();

        if (selectedPersonList.size() > 0) {
            confirmButton.setText(bottomText + "(" + selectedPersonList.size() + ")");
            confirmButton.setEnabled(true);
            bottomLayout.postInvalidate();
        } else {
            confirmButton.setText(bottomText);
            confirmButton.setEnabled(false);
        }

        if (showBottomButtonWhenEmpty) {
            confirmButton.setEnabled(true);
        }

        bottomSelectedView.updateSelection(selectedPersonList, showBottomButtonWhenEmpty, bottomText);

        personAdapter.notifyDataSetChanged();
    }

    /**
     * A null group only dismisses the loader. Otherwise the participants are blacklist-filtered,
     * and people are marked not selectable by the first source that has data: chat participants,
     * then leader ids, then breeno wbUserIds, then oids. So with a non-empty chat list, chosenOids
     * is ignored.
     */
    private void onGroupLoaded(Group group) {
        if (group == null) {
            LoadingDialog.getInstance().dismissLoading();
            return;
        }
        List<PersonDetail> personDetails = PersonContactSelectPresenter.filterBlackList(group.paticipant);
        if (personDetails != null && !personDetails.isEmpty()) {
            if (fromChatting && (chatGroupPersons != null && !chatGroupPersons.isEmpty())) {
                for (int i = 0; i < personDetails.size(); i++) {
                    PersonDetail personDetail = personDetails.get(i);
                    if (chatGroupPersons.contains(personDetail)) {
                        personDetail.isShowInSelectViewBottm = false;
                    }
                }
            } else if (fromAssignLeader && (leaderIdList != null && !leaderIdList.isEmpty())) {
                for (int i = 0; i < personDetails.size(); i++) {
                    PersonDetail personDetail = personDetails.get(i);
                    if (leaderIdList.contains(personDetail.id)) {
                        personDetail.isShowInSelectViewBottm = false;
                    }
                }
            } else if (fromBreeno && (chosenWbUserIds != null && !chosenWbUserIds.isEmpty())) {
                for (int i = 0; i < personDetails.size(); i++) {
                    PersonDetail personDetail = personDetails.get(i);
                    if (chosenWbUserIds.contains(personDetail.wbUserId)) {
                        personDetail.isShowInSelectViewBottm = false;
                    }
                }
            } else if (chosenOids != null && !chosenOids.isEmpty()) {
                for (int i = 0; i < personDetails.size(); i++) {
                    PersonDetail personDetail = personDetails.get(i);
                    if (chosenOids.contains(personDetail.oid)) {
                        personDetail.isShowInSelectViewBottm = false;
                    }
                }
            }
            // Sorted before being copied into personList, so the list shows in letter order.
            sortPersonsByPinyin(personDetails);
        }
        LoadingDialog.getInstance().dismissLoading();
        if (personDetails != null) {
            if (personList == null) {
                personList = new ArrayList<>();
            }
            personList.clear();
            personList.addAll(personDetails);
            // The tick is recomputed here directly, without the header-visibility check that
            // updateSelectAllCheck makes.
            if (allSelected = containsAllPersons(getSelectedPersonList(), personList)) {
                checkTick.setImageResource(R.drawable.common_select_check);
            } else {
                checkTick.setImageResource(R.drawable.common_select_uncheck);
            }
            if (personAdapter != null) {
                personAdapter.notifyDataSetChanged();
            }
            if (personDetails.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Runs again with the real participant count so the over-100 select-all rule applies.
        refreshBottomBar();
    }

    /**
     * The 100 ms delay lets the strip lay out the new item before it scrolls to the last position;
     * an empty strip is left as it is.
     */
    private void scrollSelectedToEnd() {
        selectedListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getSelectedAdapter() != null && getSelectedAdapter().getCount() > 0) {
                    getSelectedListView().setSelection(getSelectedAdapter().getCount() - 1);
                }
            }
        }, 100);
    }

    /**
     * A chosen person is removed; otherwise single choice first clears the selection. The count
     * cap then shows a dialog and returns without adding; e.g. limitCount 30 with 30 chosen leaves
     * the selection unchanged. The max-select warning check gets the last say before the person is
     * added.
     */
    private void toggleSelectPersonItem(PersonDetail person) {
        if (getSelectedPersonList().contains(person)) {
            // indexOf plus remove(index) removes only the first equal entry.
            int index = getSelectedPersonList().indexOf(person);
            getSelectedPersonList().remove(index);
        } else {
            if (!multipleChoice) {
                getSelectedPersonList().clear();
            }
            if (limitCount != 0) {
                if (getSelectedPersonList().size() >= limitCount) {
                    // limitCount fills the format placeholder in the localized "maximum reached"
                    // text.
                    DialogFactory.createDialog(this, FlutterMultiLangModel.getFormattedText("tip", null),
                            String.format(FlutterMultiLangModel.getFormattedText("ext_member_reach_maximum", null), limitCount), FlutterMultiLangModel.getFormattedText("sure", null), null, true, true);
                    return;
                }
            }

            if (MaxSelectPersonWarningDialogManager.getInstance().showMaxSelectWarning(this,maxSelectCount,getSelectedPersonList())){
                return;
            }
            getSelectedPersonList().add(person);
        }
        // The tick is updated before the button and the adapters, so all of them reflect the same
        // state.
        updateSelectAllCheck();

        if (getSelectedPersonList().size() > 0) {
            confirmButton.setText(bottomText + "(" + getSelectedPersonList().size() + ")");
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText(bottomText);
            confirmButton.setEnabled(false);
        }

        if (showBottomButtonWhenEmpty) {
            confirmButton.setEnabled(true);
        }

        personAdapter.notifyDataSetChanged();
        getSelectedAdapter().notifyDataSetChanged();
        // Scrolls the selected strip to its last item after the adapters are notified.
        scrollSelectedToEnd();

        bottomSelectedView.updateSelection(getSelectedPersonList(), showBottomButtonWhenEmpty, bottomText);
    }

    /**
     * Does nothing while the header is hidden, so allSelected keeps its previous value then.
     */
    private void updateSelectAllCheck() {
        if (departmentHeaderLayout.getVisibility() == View.VISIBLE) {
            if (allSelected = containsAllPersons(getSelectedPersonList(), personList)) {
                checkTick.setImageResource(R.drawable.common_select_check);
            } else {
                checkTick.setImageResource(R.drawable.common_select_uncheck);
            }
        }
    }

    /**
     * Gives each person a sortLetter: the first letter of pinyin, or else of PinyinUtils on the
     * name, uppercased if it is A–Z, else "#". E.g. "zhang" gives "Z", "3abc" gives "#", and an
     * empty name gives "#". The persons list is rebuilt and sorted in place, so the caller's list
     * object keeps its identity.
     */
    private void sortPersonsByPinyin(final List<PersonDetail> persons) {
        if (persons == null || persons.isEmpty()) {
            // An empty or null list still refreshes the adapter, on the UI thread.
            runOnUiThread(this::notifyPersonAdapter);
            return;
        }
        List<PersonDetail> list = new ArrayList<>();

        list.addAll(persons);

        persons.clear();

        for (PersonDetail item : list) {
            String pinyinName = item.pinyin;
            if (null != pinyinName && pinyinName.length() > 0) {
                String sortName = item.pinyin.substring(0, 1).toUpperCase();
                if (PatternUtils.matches("[A-Z]", sortName)) {
                    item.sortLetter = sortName;
                } else {
                    item.sortLetter = "#";
                }
            } else {
                if (!StringUtils.isEmpty(item.name)) {
                    String sortName = PinyinUtils.getPinyin(item.name).substring(0, 1).toUpperCase();
                    if (PatternUtils.matches("[A-Z]", sortName)) {
                        item.sortLetter = sortName;
                    } else {
                        item.sortLetter = "#";
                    }
                } else {
                    item.sortLetter = "#";
                }
            }
            persons.add(item);
        }

        Collections.sort(persons, new Comparator<PersonDetail>() {

            @Override
            public int compare(PersonDetail lhs, PersonDetail rhs) {
                // 两者都归入 "#" 时视为相等，保证比较结果对称
                if (lhs.sortLetter.equals("#") && rhs.sortLetter.equals("#")) {
                    return 0;
                }
                // People under "#" sort after every lettered person.
                if (rhs.sortLetter.equals("#")) {
                    return -1;
                }
                if (lhs.sortLetter.equals("#")) {
                    return 1;
                }
                // Missing pinyin is filled lazily from the name and stored back on the person.
                if (StringUtils.isEmpty(lhs.pinyin)) {
                    lhs.pinyin = PinyinUtils.getPinyin(lhs.name);
                }
                if (StringUtils.isEmpty(rhs.pinyin)) {
                    rhs.pinyin = PinyinUtils.getPinyin(rhs.name);
                }
                // People are ordered by their whole lowercase pinyin, not just the letter, so "li"
                // comes before "liu".
                return lhs.pinyin.toLowerCase().compareTo(rhs.pinyin.toLowerCase());
            }
        });
    }

    /**
     * The direction comes from allSelected, which is not recomputed here. Deselect removes only
     * people in the given list, so anyone chosen elsewhere stays. Select skips null entries,
     * people already chosen, chat participants and people not selectable. At the first max-select
     * warning it returns at once: people added so far stay chosen, but the tick and allSelected
     * are left unchanged. limitCount is not checked here, since the header stays hidden whenever
     * it is non-zero.
     */
    private void selectOrDeselectAll(List<PersonDetail> personDetailList) {
        if (allSelected) {
            for (PersonDetail personDetail : personDetailList) {
                if (personDetail != null) {
                    if (getSelectedPersonList().contains(personDetail)) {
                        getSelectedPersonList().remove(personDetail);
                    }
                } else {
                    continue;
                }
            }
            // The icon is resolved through the skin manager before it is set.
            checkTick.setImageResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.common_select_uncheck));
            allSelected = false;
        } else {
            for (PersonDetail personDetail : personDetailList) {
                if (personDetail != null) {
                    if (getSelectedPersonList().contains(personDetail)) {
                        continue;
                    }
                } else {
                    continue;
                }

                // 从群聊选人时不能选择已加入群人员
                if (fromChatting && chatGroupPersons != null && chatGroupPersons.size() > 0) {
                    if (chatGroupPersons.contains(personDetail)) {
                        continue;
                    }
                }

                if (!personDetail.isShowInSelectViewBottm)
                    continue;

                if (MaxSelectPersonWarningDialogManager.getInstance().showMaxSelectWarning(this,maxSelectCount,getSelectedPersonList())){
                    return;
                }
                getSelectedPersonList().add(personDetail);
            }
            checkTick.setImageResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.common_select_check));
            allSelected = true;
        }
    }

    /**
     * Back, swipe or any other close still returns OK with the current selection in the singleton,
     * but without the confirm flag. For breeno group entry the result is left to
     * submitBreenoPersons, which sets it before calling finish.
     */
    @Override
    public void finish() {
        if (!fromBreenoGroup) {
            Intent data = new Intent();
            IntentExtraData.getInstance().setData(selectedPersonList);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    /**
     * A result for request 291 replaces the whole selection with the list the child put in the
     * singleton. The singleton is then cleared, the merge or append pass refreshes the UI, and the
     * screen confirms at once if the child set intent_is_confirm_to_end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 291) {
                // Copying before getSelectedPersonList().clear() keeps the incoming people even if
                // temp is the same list object as the selection.
                List<PersonDetail> selectedPersonList = new ArrayList<PersonDetail>();
                List<PersonDetail> temp = (List<PersonDetail>) IntentExtraData.getInstance().getData();
                if (temp != null) {
                    selectedPersonList.addAll(temp);
                }
                boolean isConfirm = data.getBooleanExtra("intent_is_confirm_to_end", false);
                getSelectedPersonList().clear();
                if (selectedPersonList.size() > 0) {
                    getSelectedPersonList().addAll(selectedPersonList);
                }
                IntentExtraData.getInstance().clear();
                updateSelectAllCheck();
                if (TeamPrefs.isFeatureOn()) {
                    mergePersonsToSelected(getSelectedPersonList());
                } else {
                    appendPersonsToSelected(getSelectedPersonList());
                }
                if (isConfirm) {
                    confirmSelection();
                }
            }
        }
    }

    // 小易创建群聊
    private void submitBreenoPersons() {
        final Intent data = new Intent();
        final JSONObject respresult = new JSONObject();
        final JSONArray resPersonList = new JSONArray();
        BatchGetPersonInfoByEidAndOpenIdRequest.sendRequest(null, getSelectedPersonList(), new AsynCallback<Response>() {

            @Override
            public void callback(Response response) {
                if (response != null && response.isOk()) {
                    PersonsByIdsResponse result = (PersonsByIdsResponse) response;
                    List<PersonInfo> personsList = result.personInfos;
                    if (personsList != null && !personsList.isEmpty()) {
                        try {
                            if (CollectionUtils.isNotEmpty(result.personInfos)) {
                                for (PersonInfo personInfo : result.personInfos) {
                                    JSONObject aPerson = new JSONObject();
                                    aPerson.put("userCode", personInfo.jobNo);
                                    aPerson.put("userName", personInfo.name);
                                    aPerson.put("openid", personInfo.openId);
                                    aPerson.put("eid", personInfo.eid);
                                    aPerson.put("oid", personInfo.oId);
                                    aPerson.put("inviter", Me.get().jobNo);
                                    resPersonList.put(aPerson);
                                }

                                respresult.put("persons", resPersonList);
                                data.putExtra("key_person_list", respresult.toString());
                                // The payload is logged at error level under the select_breeno
                                // tag.
                                YZJLog.error("select_breeno", "resultBreenoPersonListBack#key_person_list:" + respresult.toString());
                                setResult(RESULT_OK, data);
                                // Tencent entry also sends the same JSON over the Flutter channel
                                // as a selectPersonCallBack event under the "data" key.
                                if (isFromTencent()) {
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("data", respresult.toString());
                                    ChannelManager.getInstance().sendDataEvent("selectPersonCallBack", params);
                                }
                                // finish goes through the override, which for breeno group entry
                                // leaves the result set above untouched.
                                finish();
                            }
                        } catch (JSONException e) {

                        }
                    }
                }
            }

        });
    }


}
