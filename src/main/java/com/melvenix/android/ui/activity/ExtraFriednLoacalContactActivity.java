/*
 * Shows the phone's local contacts in a searchable list from which people are invited as external
 * friends. A bottom strip collects the chosen people, and a confirm button hands them back to the
 * caller. onCreate reads the mode flags and the already selected people from the IntentExtraData
 * singleton. initLayout then wires the adapter callbacks that move contacts through invite states
 * and into invitedPersons. refreshSelectedView and removeSelectedPerson keep selectedPersons
 * (shown by the strip) and invitedPersons (seen by the contact adapter as existingPersons) in
 * step, telling invited entries apart by an INVITE_CODE value in pinyin. Search text runs a
 * cancellable TaskManager task whose result replaces contactPeoples in place, and results from the
 * invite and remark screens arrive through onActivityResult.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.InviteLocalContactAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.ContactSearchEmptyAndInviteView;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ContactUploadUtil;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部联系人本地通讯录
 */
public class ExtraFriednLoacalContactActivity extends SwipeBackActivity {
    /**
     * Intent extra key whose value onCreate stores in fromWhere and initLayout passes to the
     * contact adapter as its network id.
     */
    public static String INTENT_FROMWHERE = "INTENT_FROMWHERE"; // 来自于哪里
    private Activity activity = null;

    private int lastTaskId = -1;
    /**
     * Id returned by TaskManager.runTask for the latest search; searchContacts and onDestroy
     * cancel it, and -1 means no search has been started yet.
     */
    private int searchTaskId = -1;
    private RelativeLayout bottomLayout;
    private TextView confirmButton; // 底部确认按钮
    /** 是否是"发起讨论组单聊 等其他需要进行选择联系人的情况下"的标记 */
    private boolean fromChatting = false;
    /**
     * Read from the intent_extra_groupid extra, then handed to the adapter as its source tag and
     * to the empty view as its keyword.
     */
    private String groupId;
    /**
     * When true, successful invites and remark results are added to invitedPersons, and the bottom
     * bar is shown even outside chat mode.
     */
    private boolean fromLightApp = false;
    private String fromWhere;
    private List<PhonePeople> cachedPeoples;

    /** 权限提示界面 */
    private View permissionView;

    /** 联系人列表 */
    private IndexableListView contactListView;
    private InviteLocalContactAdapter contactAdapter;
    /**
     * Backing list of contactAdapter; it is only changed in place with clear and addAll, so the
     * adapter keeps seeing the same object.
     */
    private List<PhonePeople> contactPeoples;
    private List<PhonePeople> pendingPeople;
    /** 搜索框内容 */
    private EditText searchEdit;
    /** 搜索框 */
    private View searchBoxView;
    /** 删除搜索内容按钮 */
    private ImageView clearSearchView;
    /**
     * Source list for searchContacts and the list restored when the search box is emptied; invite
     * status changes are mirrored into it so a restored list shows current states.
     */
    private List<PhonePeople> searchResultPeoples;

    /** 字母索引图 */
    private ImageView alphabetView;
    /** 字母提示文本 */
    private TextView alphabetToastView;

    /** 列表底部按钮栏 */
    private HorizontalListView selectedPersonListView;
    private SelectedPersonAdapter selectedPersonAdapter;
    /**
     * People chosen so far, shared by reference with selectedPersonAdapter and handed back through
     * IntentExtraData; after onCreate it is never null.
     */
    private List<PersonDetail> selectedPersons;
    /**
     * Entries marked with INVITE_CODE in pinyin, created only in chat or light-app mode and shared
     * with contactAdapter as existingPersons; refreshSelectedView appends them after the unmarked
     * selected people.
     */
    private List<PersonDetail> invitedPersons;

    private ContactSearchEmptyAndInviteView emptyAndInviteView;
    /**
     * Result extra keys read in onActivityResult when the remark screen returns with
     * GOTO_ADD_REMARK_CODE.
     */
    public static final String EXTFRIEND_EXTID = "extfriend_extid";
    public static final String EXTFRIEND_REMARK_NAME = "EXTFRIEND_REMARK_NAME";
    public static final String EXTFRIEND_REMARK_COMPANY = "EXTFRIEND_REMARK_COMPANY";
    public static final String EXTFRIEND_REMARK_PHONEPEOPLE = "EXTFRIEND_REMARK_PHONEPEOPLE";
    /**
     * Request codes told apart in onActivityResult: REQ_CODE_INVITE adds an invited person,
     * GOTO_ADD_REMARK_CODE applies a remark result.
     */
    public static final int REQ_CODE_INVITE = 101;
    public static final int GOTO_ADD_REMARK_CODE = 5;

    /**
     * 点击底部确认按钮事件。
     */
    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmSelection();
        }
    };

    /**
     * 确认已选择的联系人，返回结果并结束界面。
     */
    private void confirmSelection() {
        // The chosen list travels through the IntentExtraData singleton rather than the intent, so
        // the caller must read it from there; the boolean extra marks an explicit confirm, which
        // the back paths do not set.
        Intent intent = new Intent();
        IntentExtraData.getInstance().setData(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end",
                true);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    /**
     * 初始化搜索框
     */
    private void initSearchBox() {
        searchBoxView = findViewById(R.id.invite_local_contact_searchbox);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.invite_colleague_hint_searchbox);
        clearSearchView = (ImageView) findViewById(R.id.search_header_clear);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // The clear button tracks whether the box has text; emptying the box also hides
                // any no-result view left by a previous search.
                String text = searchEdit.getText().toString();
                if (text != null && text.length() > 0) {
                    clearSearchView.setVisibility(View.VISIBLE);
                } else {
                    clearSearchView.setVisibility(View.GONE);
                    emptyAndInviteView.hideEmptyView();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a keyword made only of spaces counts as blank and restores the list
                // instead of searching.
                String search = s.toString().trim();
                // 高亮显示关键字
                contactAdapter.setHighlightKeyword(search);
                if (StringUtils.isBlank(search)) {
                    // 直接显示搜索前的列表,如果有的话.
                    if (searchResultPeoples != null) {
                        contactPeoples.clear();
                        contactPeoples.addAll(searchResultPeoples);
                        contactAdapter.notifyDataSetChanged();
                        contactListView.setSelection(0);
                    }
                } else {
                    // Each non-blank change starts a new search, and searchContacts cancels the
                    // task of the previous keyword first, so typing quickly keeps only the latest
                    // search in flight.
                    searchContacts(search);
                }

            }
        });

        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged with a blank string, which takes the
                // restore path above.
                searchEdit.setText("");
            }
        });
    }

    /**
     * 邀请后将号码放入接收方中
     * 
     * @param people
     * @param personId
     */
    private void addInvitedPerson(PhonePeople people, String personId) {
        // Builds the receiver entry for a successful invite; the INVITE_CODE marker in pinyin is
        // what refreshSelectedView and removeSelectedPerson use to tell it from people selected
        // elsewhere, and contains relies on PersonDetail.equals to skip a repeat.
        PersonDetail detail = new PersonDetail();
        detail.id = personId;
        detail.defaultPhone = people.getNumberFixed();
        detail.name = people.getName();
        detail.pinyin = MelvenixConfiguration.INVITE_CODE;
        if (!invitedPersons.contains(detail)) {
            invitedPersons.add(detail);
        }
        contactAdapter.notifyDataSetChanged();
        refreshSelectedView();
    }

    /**
     * 更新选择人员Adapter
     */
    private void refreshSelectedView() {
        // Rebuilds selectedPersons as its unmarked entries followed by all of invitedPersons. For
        // example, selected [A, B*] and invited [B*, C*] (star meaning INVITE_CODE) give temp [A]
        // and then [A, B*, C*], so the button shows the count 3 and is enabled.
        List<PersonDetail> temp = new ArrayList<PersonDetail>();
        for (PersonDetail person : selectedPersons) {
            if (!MelvenixConfiguration.INVITE_CODE.equals(person.pinyin)) {
                temp.add(person);
            }
        }
        if (selectedPersons != null) {
            // Cleared and refilled in place because selectedPersonAdapter holds this same list
            // object; assigning a new list would leave the strip showing stale data.
            selectedPersons.clear();
            selectedPersons.addAll(temp);
        }
        if (invitedPersons != null && !invitedPersons.isEmpty()) {
            selectedPersons.addAll(invitedPersons);
        }
        selectedPersonAdapter.notifyDataSetChanged();
        // The confirm button is enabled only while at least one person is selected, and its text
        // carries that count.
        if (selectedPersons.size() > 0) {
            confirmButton.setText(AndroidUtils.getFormattedString(
                    R.string.personcontactselect_btn_text_with_size,
                    selectedPersons.size()));
            confirmButton.setEnabled(true);
            bottomLayout.postInvalidate();
        } else {
            confirmButton
                    .setText(AndroidUtils
                            .getStringRes(R.string.personcontactselect_default_btnText));
            confirmButton.setEnabled(false);
        }
    }

    /**
     * 更新邀请状态
     * 
     * @param people
     * @param inviteStauts
     */
    private void updateInviteStatus(PhonePeople people, int inviteStauts) {
        // The passed object may not be the one held in the lists (a remark result arrives
        // deserialized), so entries are matched by getMapKey. Callers pass 1 from onInviteClicked,
        // 3 from onInviteFailed and 2 for an invite result or a remark result.
        people.inviteStauts = inviteStauts;
        for (PhonePeople tempPeople : contactPeoples) {
            if (tempPeople.getMapKey().equals(people.getMapKey())) {
                tempPeople.inviteStauts = inviteStauts;
            }
        }
        contactAdapter.notifyDataSetChanged();
        // The search snapshot is updated too, so clearing the search box later restores the
        // current invite states.
        if (searchResultPeoples != null) {
            for (PhonePeople tempPeople : searchResultPeoples) {
                if (tempPeople.getMapKey().equals(people.getMapKey())) {
                    tempPeople.inviteStauts = inviteStauts;
                }
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initLayout() {
        // 初始化搜索框
        initSearchBox();

        // 获取权限提示界面
        permissionView = findViewById(R.id.invite_local_contact_permission);

        // 列表
        contactListView = (IndexableListView) findViewById(R.id.invite_local_contact_listview);
        contactListView.setDivider(null);
        contactListView.setDividerHeight(0); // 重新初始化分割线间距
        contactListView.setFastScrollEnabled(true);
        // contactPeoples must exist before the adapter is built on it, since the adapter keeps
        // this list for the life of the screen.
        contactPeoples = new ArrayList<PhonePeople>();
        pendingPeople = new ArrayList<PhonePeople>();
        cachedPeoples = new ArrayList<PhonePeople>();
        contactAdapter = new InviteLocalContactAdapter(activity, contactPeoples);
        contactAdapter.setNetworkId(fromWhere);
        contactAdapter
                .setSendInviteListener(new InviteLocalContactAdapter.OnSendInviteListener() {

                    @Override
                    public void onInviteClicked(PhonePeople people) {
                        updateInviteStatus(people, 1);
                    }

                    @Override
                    public void onInviteFailed(PhonePeople people) {
                        updateInviteStatus(people, 3);
                    }

                    @Override
                    public void onInviteResult(PhonePeople people,
                            String personId, boolean isSuccess,
                            InviteInfo inviteInfo) {
                        // Each result is tracked and marked with status 2, then either added to
                        // the receivers in light-app mode or reported as an event otherwise.
                        TrackUtilCompat.trackInvite(
                                Me.get().isAdmin(),
                                ShellSPConfigModule.getInstance().getCompanyName(),
                                ExtraFriednLoacalContactActivity.this
                                        .getResources().getString(
                                                R.string.extraFriend),
                                getResources().getString(
                                        R.string.invite_way_key_colleague));

                        updateInviteStatus(people, 2);

                        if (fromLightApp) {
                            // 接收方中加入成员
                            addInvitedPerson(people, personId);
                        } else {
                            TrackUtil
                                    .reportEventSingleParam(getResources()
                                            .getString(
                                                    R.string.extfriend_invite_umengkey),
                                            "成功添加人次："
                                                    + getResources()
                                                            .getString(
                                                                    R.string.extrafriend_mobilecontact_invite),
                                            "exfriend_invite");
                        }
                    }
                });
        // Adapter options follow the mode flags read in onCreate, so those flags must be set
        // before initLayout runs.
        contactAdapter.setDefaultMode(false);
        contactAdapter.setSourceTag(this.groupId);
        contactAdapter.setUseUserIdLookup(fromChatting);
        contactAdapter.setUseExtFriendResult(fromLightApp);
        // The add-person callbacks and invitedPersons exist only in chat or light-app mode; in
        // other modes invitedPersons stays null, which refreshSelectedView allows for.
        if (fromChatting || fromLightApp) {
            contactAdapter.addPersonListener = new InviteLocalContactAdapter.OnAddPersonListener() {

                @Override
                public void onPersonAdding(PhonePeople people, String userId) {
                    // Drops the first invite-marked entry whose id or phone matches, breaking
                    // right away so the loop does not go on over a list it has just changed.
                    for (PersonDetail detail : invitedPersons) {
                        if (detail.id.equals(userId)
                                || people.getNumberFixed().equals(
                                        detail.defaultPhone)) {
                            if (detail.pinyin
                                    .equals(MelvenixConfiguration.INVITE_CODE)) {
                                invitedPersons.remove(detail);
                                break;
                            }
                        }
                    }
                    contactAdapter.notifyDataSetChanged();
                    refreshSelectedView();
                }

                @Override
                public void onPersonAdded(PhonePeople people, String userId) {
                    // Records the added person with the INVITE_CODE marker; the following
                    // refreshSelectedView moves it into the bottom strip.
                    PersonDetail detail = new PersonDetail();
                    detail.id = userId;
                    detail.defaultPhone = people.getNumberFixed();
                    detail.name = people.getName();
                    detail.pinyin = MelvenixConfiguration.INVITE_CODE;
                    if (!invitedPersons.contains(detail)) {
                        invitedPersons.add(detail);
                    }
                    contactAdapter.notifyDataSetChanged();
                    refreshSelectedView();
                }
            };
            // Seeded from the invite-marked people passed in, so refreshSelectedView can rebuild
            // selectedPersons without duplicating them.
            invitedPersons = new ArrayList<PersonDetail>();
            if (selectedPersons != null && !selectedPersons.isEmpty()) {
                for (PersonDetail person : selectedPersons) {
                    if (MelvenixConfiguration.INVITE_CODE
                            .equals(person.pinyin)) {
                        invitedPersons.add(person);
                    }
                }
            }
            // The adapter keeps this same list, so later in-place changes to invitedPersons show
            // up after notifyDataSetChanged.
            contactAdapter.existingPersons = invitedPersons;
        }
        contactListView.setAdapter(contactAdapter);

        // 字母索引图
        alphabetView = (ImageView) findViewById(R.id.invite_local_contact_alphabet);
        alphabetView.setVisibility(View.GONE);
        alphabetToastView = (TextView) findViewById(R.id.invite_local_contact_alphabet_toast);
        alphabetToastView.setVisibility(View.GONE);

        // The empty view is tied to searchEdit; searchContacts calls updateEmptyView with the
        // keyword when nothing matches.
        emptyAndInviteView = new ContactSearchEmptyAndInviteView(activity,
                null, searchEdit, ContactSearchEmptyAndInviteView.contactExtFriends,
                fromLightApp);
        emptyAndInviteView.setKeyword(groupId);
        emptyAndInviteView.setExtraFlag(fromChatting);

        // 确认按钮
        confirmButton = (TextView) findViewById(R.id.confirm_btn); // 底部确认按钮
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false); // 默认需要按钮状态为不可用的
        confirmButton.setOnClickListener(confirmClickListener); // 确认按钮的事件

        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        // The bottom strip with the confirm button is shown in chat mode or light-app mode and
        // hidden otherwise.
        bottomLayout.setVisibility(fromChatting ? View.VISIBLE : View.GONE);
        if (fromLightApp) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // 底部按钮栏,用来展现用户选择的人员
        selectedPersonListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectedPersonAdapter = new SelectedPersonAdapter(this, selectedPersons);
        selectedPersonListView.setAdapter(selectedPersonAdapter);
        // Runs once at start so the button text and enabled state match any people passed in by
        // the caller.
        refreshSelectedView();

        // 添加Item的监听事件
        selectedPersonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> parent,
                    View view, int position, long id) {
                // 移除点击的已选人员
                if (position < selectedPersons.size()) {
                    // The position is checked against the list size first, so a click arriving
                    // after the list has shrunk is ignored.
                    PersonDetail detail = selectedPersons.get(position);
                    if (detail != null) {
                        removeSelectedPerson(detail);
                    }
                }
            }
        });
    }

    /**
     * 获取标题栏参数
     */
    private void readTitleBarArgs() {

        getString(R.string.nav_back);

        if (getIntent() != null) {
            TextUtils.isEmpty(getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE"));
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(R.string.contact_add_extfriend);
        // In chat mode the left title button returns the selection with RESULT_OK, as the hardware
        // back key does in onKeyDown; otherwise it just finishes with no result set.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fromChatting) {
                    Intent intent = new Intent();
                    IntentExtraData.getInstance().setData(selectedPersons);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        readTitleBarArgs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK go to the superclass untouched, so the branches below
        // handle only completed screens.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (requestCode == REQ_CODE_INVITE) {
            // In light-app mode the invite screen hands back a list through IntentExtraData; only
            // its first entry is used, and the singleton is cleared so stale data is not read
            // later.
            if (fromLightApp) {
                @SuppressWarnings("all")
                ArrayList<PersonDetail> listPerson = (ArrayList<PersonDetail>) IntentExtraData
                        .getInstance().getData();
                IntentExtraData.getInstance().setData(null);
                if (listPerson != null && listPerson.size() > 0) {
                    PersonDetail detail = listPerson.get(0);
                    if (!invitedPersons.contains(detail)) {
                        invitedPersons.add(detail);
                    }
                }
            } else {
                // Otherwise the person is built from the userid and phone extras and gets the
                // INVITE_CODE marker; no name is set on this path.
                String id = data
                        .getStringExtra("userid");
                String fullNumber = data
                        .getStringExtra("phone");
                // 接收方中加入成员
                PersonDetail detail = new PersonDetail();
                detail.id = id;
                detail.defaultPhone = fullNumber;
                detail.pinyin = MelvenixConfiguration.INVITE_CODE;
                if (!invitedPersons.contains(detail)) {
                    invitedPersons.add(detail);
                }
            }
            contactAdapter.notifyDataSetChanged();
            refreshSelectedView();
        } else if (requestCode == GOTO_ADD_REMARK_CODE && data != null) {
            PhonePeople pp = (PhonePeople) data
                    .getSerializableExtra(EXTFRIEND_REMARK_PHONEPEOPLE);
            String id = data.getStringExtra(EXTFRIEND_EXTID);
            String remark_name = data.getStringExtra(EXTFRIEND_REMARK_NAME);
            String remark_company = data
                    .getStringExtra(EXTFRIEND_REMARK_COMPANY);
            // Status 2 is applied in every mode, but only light-app mode adds a receiver entry,
            // with an empty remark name or company stored as an empty string.
            if (pp != null) {
                updateInviteStatus(pp, 2);
                if (fromLightApp == true) {
                    PersonDetail detail = new PersonDetail();
                    detail.id = id;
                    detail.defaultPhone = pp.getNumberFixed();
                    detail.name = pp.getName();
                    detail.pinyin = MelvenixConfiguration.INVITE_CODE;
                    detail.remark_name = StringUtils
                            .isEmpty(remark_name) ? ""
                                    : remark_name;
                    detail.remark_companyname = StringUtils
                            .isEmpty(remark_company) ? ""
                                    : remark_company;
                    if (!invitedPersons.contains(detail)) {
                        invitedPersons.add(detail);
                    }
                    contactAdapter.notifyDataSetChanged();
                    refreshSelectedView();
                }
            }
        }
    };

    /**
     * 从列表中移除已经选择的用户。
     * 
     * @param person
     */
    private void removeSelectedPerson(PersonDetail person) {
        // contains and indexOf both rely on PersonDetail.equals, so an equal but different object
        // is still removed.
        if (selectedPersons.contains(person)) {
            int index = selectedPersons.indexOf(person);
            selectedPersons.remove(index);
        }
        if (selectedPersons.size() > 0) {
            confirmButton.setText(AndroidUtils.getFormattedString(
                    R.string.personcontactselect_btn_text_with_size,
                    selectedPersons.size()));
            confirmButton.setEnabled(true);
        } else {
            confirmButton
                    .setText(AndroidUtils
                            .getStringRes(R.string.personcontactselect_default_btnText));
            confirmButton.setEnabled(false);
        }
        selectedPersonAdapter.notifyDataSetChanged();
        // invitedPersons is rebuilt from what remains selected, so removing an invited person from
        // the strip also drops it from the adapter's existingPersons; it is cleared in place to
        // keep the shared reference.
        invitedPersons.clear();
        if (selectedPersons != null && !selectedPersons.isEmpty()) {
            for (PersonDetail detail : selectedPersons) {
                if (MelvenixConfiguration.INVITE_CODE.equals(detail.pinyin)) {
                    invitedPersons.add(detail);
                }
            }
        }
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        Intent intent = getIntent();

        // The mode flags and the selected list are read before initLayout, which decides adapter
        // options, invitedPersons and bottom bar visibility from them.
        groupId = intent.getStringExtra("intent_extra_groupid");
        fromChatting = intent.getBooleanExtra(
                "intent_extra_from_chatting", false);
        fromWhere = intent.getStringExtra(INTENT_FROMWHERE);
        // The caller passes the selected people through the IntentExtraData singleton; clearing it
        // right after reading keeps a later screen from picking up the same list.
        selectedPersons = (List<PersonDetail>) IntentExtraData.getInstance().getData();
        IntentExtraData.getInstance().setData(null);
        fromLightApp = intent.getBooleanExtra("intent_extra_from_lightapp",
                false);
        // A missing list becomes an empty one, so later code uses selectedPersons without null
        // checks.
        if (selectedPersons == null) {
            selectedPersons = new ArrayList<PersonDetail>();
        }

        setContentView(R.layout.act_extrafriend_local_contact);
        initActionBar(this);

        initLayout();
        initListener();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last search task so it is not left running once the screen is destroyed.
        TaskManager.getInstance().getExecutor().cancel(searchTaskId, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In chat mode the back key returns the current selection with RESULT_OK and consumes the
        // event; in other modes the default back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromChatting == true) {
            Intent intent = new Intent();
            IntentExtraData.getInstance().setData(selectedPersons);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initListener() {
        contactListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard when the list is touched; returning false leaves the touch to
                // the list, so scrolling and clicks still work.
                ActivityUtils.hideSoftInput(activity);
                return false;
            }
        });
    }

    /**
     * 搜索联系人
     * 
     * @param keyword
     */
    private void searchContacts(final String keyword) {
        // Cancels the previous keyword's task before starting a new one, and keeps the new id for
        // later cancellation.
        TaskManager.getInstance().getExecutor().cancel(searchTaskId, true);
        searchTaskId = TaskManager.runTask(null,
                new TaskManager.TaskRunnable<String>() {
                    // Held on the runnable so run can fill it and onSuccess can read it.
                    private List<PhonePeople> resultPeoples = null;

                    @Override
                    public void run(String data) throws AbsException {
                        // Contacts are loaded before each search, and the match then runs over
                        // searchResultPeoples with the given keyword.
                        ContactUploadUtil.loadContacts(activity);
                        resultPeoples = ContactUploadUtil.searchContacts(
                                searchResultPeoples, keyword);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // contactPeoples is cleared in both cases, so a keyword no contact matches
                        // shows an empty list together with the empty view for that keyword.
                        contactPeoples.clear();
                        if (resultPeoples == null || resultPeoples.isEmpty()) {
                            emptyAndInviteView
                                    .updateEmptyView(keyword);
                        } else {
                            emptyAndInviteView.hideEmptyView();
                            contactPeoples.addAll(resultPeoples);
                            contactListView.setSelection(0);
                        }
                        contactAdapter.notifyDataSetChanged();
                    }

                    // A failed search leaves the list and the empty view as they were.
                    @Override
                    public void onFail(String data, AbsException ex) {
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
