/*
 * Shows a list of people for browsing or picking, and returns the picked people to the caller when
 * it closes. onCreate reads the intent extras and builds the views. If any preselected person
 * passed in through the IntentExtraData singleton has no name, it shows a loading dialog and waits
 * for a SyncPersonEvent on the bus before it wires listeners and creates the presenter. The
 * presenter loads and filters people and pushes them back through refreshListView. The selection
 * lives in one list shared by both adapters. On exit it is written back to IntentExtraData, and
 * the result intent carries a flag telling whether the user confirmed.
 */
package com.galvonex.contact.commperson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.event.DeleteManagerEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.squareup.otto.Subscribe;
import com.galvonex.contact.commperson.persondatas.PersonInitData;
import com.galvonex.contact.ctutils.CompensateInnerPersonsUtil;
import com.galvonex.contact.ctutils.MaxSelectPersonWarningDialogManager;
import com.galvonex.contact.personselected.utils.BottomSelectedView;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.group.event.SyncPersonEvent;
import com.galvonex.utils.SpaceUserCheckerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * View half of ICommonPersonList. Static accessors near the end give the anonymous listeners
 * access to private state. Bus subscriptions tie it to delete and person-sync events while the
 * activity is alive.
 */
public class CommonPersonListActivity extends SwipeBackActivity implements ICommonPersonList.ICommonPersonView {
    /**
     * Public extra keys for the launching intent, all read in initIntentData. INTENT_FROM_DATA
     * must hold a serializable PersonInitData. The remaining extras (max count, bottom text, group
     * id and others) use literal keys.
     */
    public final static String INTENT_COMMONPERSON_LIST_TYPE = "intent_commonperson_list_type";
    public final static String INTENT_FROM_DATA = "intent_from_data";
    public final static String INTENT_IS_SELECT_MODEL = "intent_is_select_model";
    public final static String INTENT_IS_MULTI = "intent_is_multi";
    public final static String INTENT_IS_SHOWME = "intent_is_showme";
    public final static String INTETN_IS_SHOW_DIVIDER_LISTVIEW = "intetn_is_show_divider_listview";

    private boolean needsRefresh = true;
    private boolean showSelectAll = true;
    /**
     * When true, the confirm button stays enabled even with nothing selected; updateConfirmButton
     * applies it last, so it overrides the empty case.
     */
    private boolean showBottomBtnWhenEmpty = false;

    private boolean isSelectModel = false;
    private boolean isMulti = true;
    private boolean isShowMe = false;
    private String bottomText;
    /**
     * Passed unchanged to the max-select warning check; stays -1 unless the caller supplies a
     * count.
     */
    private int maxSelectCount = -1;
    private boolean showDividerListView = false;

    private IndexableListView personListView;
    private LinearLayout searchRootLayout;

    ImageView searchClearIcon;

    private LinearLayout selectAllLayout;

    private ImageView selectAllIcon;

    private TextView searchButton;
    private EditText searchEdit;
    private TextView emptyView;

    private TextView confirmButton;
    private PersonChooseAdapter personChooseAdapter;

    private ICommonPersonList.ICommonPersonPresenter presenter;

    RelativeLayout bottomSelectLayout;
    private HorizontalListView selectedPersonListView;
    private SelectedPersonAdapter selectedPersonAdapter;
    /**
     * Both lists are the very instances handed to the adapters, so they are changed only in place
     * (clear, add, addAll, remove), never reassigned after initIntentData.
     */
    private List<PersonDetail> allPersons;  //全部要显示的人员
    private List<PersonDetail> selectedPersons; //已经选择人员的列表
    /**
     * Value 2 switches the list to edit mode with delete buttons and a person count in the title.
     * The value is also passed to the presenter's initDataOrigin.
     */
    private int listType;
    private String groupId;
    private TextView selectAllTitle;//全选
    /**
     * Handed to the presenter's loadCommonPersons. Comes from the intent, or in list type 2 is
     * rebuilt to wrap the current selection.
     */
    private PersonInitData initData = null;

    // 是否在等待补全缺少名字的人员信息
    private boolean isWaitingSync;
    /**
     * Filled in initViews from the preselected people. allIds keeps every id in order so
     * onSyncPersonEvent can re-query the whole set after names are filled in.
     */
    private List<String> idsWithoutName;
    private List<String> allIds;

    /**
     * Used only when the TeamPrefs flag is on and the screen is in select mode; it then replaces
     * the standard bottom bar.
     */
    BottomSelectedView bottomSelectedView = new BottomSelectedView();

    /**
     * The selection is returned through the IntentExtraData singleton, not as an intent extra. The
     * result intent only carries the confirm flag, and the result is always RESULT_OK, including
     * on back.
     */
    private void finishWithResult(boolean isConfirmToEnd) {
        Intent intent = new Intent();
        IntentExtraData.getInstance().setData(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end", isConfirmToEnd);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * 去掉当前用户
     */
    private List<PersonDetail> filterCurrentUser(List<PersonDetail> data) {
        // Returns the same list when it is null or empty, or when the current user should be
        // shown. Otherwise it builds a new list without the current user; for example, 3 people
        // including the user become 2.
        if (data == null || data.isEmpty() || isShowMe) {
            return data;
        }
        List<PersonDetail> mPersonDetails = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            PersonDetail personDetail = data.get(i);
            if (!Me.get().isCurrentMe(personDetail.id)) {
                mPersonDetails.add(personDetail);
            }
        }
        return mPersonDetails;
    }

    private void setupBottomView() {
        // Without this flag the layout keeps its standard bottom bar and bottomSelectedView is
        // never created.
        if (!TeamPrefs.isFlagAlwaysOnF()) {
            return;
        }
        if (isSelectModel) {
            findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);
            // Tapping the count opens bottomSelectedView's own selected-person screen. Confirm
            // behaves like the standard confirm button and finishes with the flag true.
            View view = bottomSelectedView.createView(
                    new BottomSelectedView.onBtnClicked() {
                        @Override
                        public void onCountClicked() {
                            bottomSelectedView.selectPersons(CommonPersonListActivity.this);
                        }

                        @Override
                        public void onConfirmClicked() {
                            confirmAndFinish(CommonPersonListActivity.this, true);
                        }
                    });
            ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(view);
        }
    }

    private void initViews() {
        this.personListView = (IndexableListView) findViewById(R.id.contact_common_persons_lv);
        this.searchRootLayout = (LinearLayout) findViewById(R.id.search_root);
        searchButton = (TextView) findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE); // 隐藏搜索按钮
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchClearIcon = (ImageView) findViewById(R.id.search_header_clear);
        emptyView = (TextView) findViewById(R.id.tv_empty_data);
        selectAllIcon = (ImageView) findViewById(R.id.iv_selectAll);
        selectAllTitle = (TextView) findViewById(R.id.tv_selectall_title);

        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Replaces the adapter built in initIntentData with a new one over the same two lists, so
        // earlier list contents carry over.
        personChooseAdapter = new PersonChooseAdapter(this, allPersons, selectedPersons);
        // In browse mode the checkboxes are hidden and rows open profiles instead.
        if (isSelectModel) {
            personChooseAdapter.setHideCheckBox(false);
        } else {
            personChooseAdapter.setHideCheckBox(true);
        }
        personChooseAdapter.setShowDivider(false);
        personListView.setFastScrollEnabled(true);
        personListView.setDivider(null);
        personListView.setDividerHeight(0);
        personListView.setAdapter(personChooseAdapter);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);

        bottomSelectLayout = (RelativeLayout) findViewById(R.id.bottom_select_persons);
        selectedPersonListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all);
        selectedPersonAdapter = new SelectedPersonAdapter(this, selectedPersons);
        selectedPersonListView.setAdapter(selectedPersonAdapter);

        // In select mode the bottom bar is shown, and select-all appears only for multi-select
        // with showSelectAll. In browse mode the search box, select-all and bottom bar are all
        // hidden.
        if (isSelectModel) {
            bottomSelectLayout.setVisibility(View.VISIBLE);
            if (isMulti) {
                if (showSelectAll) {
                    selectAllLayout.setVisibility(View.VISIBLE);
                } else {
                    selectAllLayout.setVisibility(View.GONE);
                }
            } else {
                selectAllLayout.setVisibility(View.GONE);
            }
        } else {
            searchRootLayout.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.GONE);
            bottomSelectLayout.setVisibility(View.GONE);
        }

        // Preselected people are left in the IntentExtraData singleton by the caller. The data is
        // cast without a check, so it must be a List of PersonDetail or null.
        @SuppressWarnings("unchecked")
        List<PersonDetail> temp = (List<PersonDetail>) IntentExtraData.getInstance().getData();
        // For example, 3 people with one blank name give allIds of 3 and idsWithoutName of 1,
        // which starts the sync wait.
        if (temp != null && temp.size() > 0) {
            idsWithoutName = new ArrayList<>();
            allIds = new ArrayList<>();
            for (PersonDetail p : temp) {
                if (TextUtils.isEmpty(p.name)) {
                    idsWithoutName.add(p.id);
                }
                allIds.add(p.id);
            }
            // The early return skips the list-type and bottom-bar setup, and it also leaves
            // IntentExtraData uncleared. onSyncPersonEvent repeats those steps once names arrive.
            // onCreate sees isWaitingSync and defers the listeners and presenter.
            if (!idsWithoutName.isEmpty()) {
                // 有人员缺少名字时先补全，补全后在 onSyncPersonEvent 中继续初始化
                isWaitingSync = true;
                LoadingDialog.getInstance().showLoading(this, "");
                CompensateInnerPersonsUtil.getInstance().compensate(idsWithoutName);
                return;
            } else {
                selectedPersons.clear();
                selectedPersons.addAll(temp);
            }
            IntentExtraData.getInstance().clear();
        }

        // Edit mode: checkboxes hidden, a delete button on each row, and the presenter starts from
        // the preselected people wrapped in initData.
        if (listType == 2) {
            initData = new PersonInitData();
            initData.setObject(selectedPersons);

            personChooseAdapter.setEditMode(true);
            personChooseAdapter.setHideCheckBox(true);
            personChooseAdapter.setShowDeleteButton(true);
        }

        // Runs after the selection is filled, so the confirm label and the bottom view show the
        // right count from the start.
        setupBottomView();
        updateConfirmButton();
        updateCheckMode(showDividerListView);
    }


    private void initIntentData() {
        // The lists and adapters must exist before initViews, which reads them, and before any
        // other method touches them.
        selectedPersons = new ArrayList<>();
        allPersons = new ArrayList<>();
        personChooseAdapter = new PersonChooseAdapter(this, allPersons, selectedPersons);
        selectedPersonAdapter = new SelectedPersonAdapter(this, selectedPersons);
        if (getIntent() != null) {
            isSelectModel = getIntent().getBooleanExtra(INTENT_IS_SELECT_MODEL, false);
            isShowMe = getIntent().getBooleanExtra(INTENT_IS_SHOWME, false);
            isMulti = getIntent().getBooleanExtra(INTENT_IS_MULTI, true);
            showSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
            showBottomBtnWhenEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            bottomText = getIntent().getStringExtra("intent_personcontact_bottom_text");
            maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
            listType = getIntent().getIntExtra(INTENT_COMMONPERSON_LIST_TYPE, -1);
            // Falls back to the default label so the confirm text, for example "label(3)", never
            // contains a null.
            if (TextUtils.isEmpty(bottomText)) {
                bottomText = AndroidUtils.getStringRes(R.string.personcontactselect_default_btnText);
            }
            initData = (PersonInitData) getIntent().getSerializableExtra(INTENT_FROM_DATA);
            groupId = getIntent().getStringExtra("intent_extra_groupid");
            showDividerListView = getIntent().getBooleanExtra(INTETN_IS_SHOW_DIVIDER_LISTVIEW, false);
        }
    }

    private void initListener() {
        // Setting empty text fires the watcher below, which restores select-all and asks the
        // presenter for the unfiltered list.
        searchClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSearchEdit(CommonPersonListActivity.this).setText("");
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Select-all is hidden while a filter is active. It comes back under the same
                // condition initViews uses: select mode, multi and showSelectAll.
                String search = getSearchEdit(CommonPersonListActivity.this).getText().toString();
                if (search != null && search.length() > 0) {
                    searchClearIcon.setVisibility(View.VISIBLE);
                    getSelectAllLayout(CommonPersonListActivity.this).setVisibility(View.GONE);
                } else {
                    searchClearIcon.setVisibility(View.GONE);
                    getSelectAllLayout(CommonPersonListActivity.this).setVisibility(
                            isSelectModel && isMulti && showSelectAll ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed before filtering, so "  ab " searches "ab" and blank input counts as no
                // search. The presenter answers through refreshListView.
                String search = s.toString().trim();
                getPresenter(CommonPersonListActivity.this).filterPersons(search);
            }
        });

        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts list headers to index allPersons; with one header, position 3 maps to
                // person 2. Header taps give a negative index and are ignored.
                int realPosition = position - getPersonListView(CommonPersonListActivity.this).getHeaderViewsCount();
                if (realPosition >= 0 && getAllPersons(CommonPersonListActivity.this) != null && !getAllPersons(CommonPersonListActivity.this).isEmpty()) {
                    if (isSelectModel(CommonPersonListActivity.this)) {
                        // People whose isShowInSelectViewBottm flag is false show in the list but
                        // cannot be picked.
                        if (!getAllPersons(CommonPersonListActivity.this).get(realPosition).isShowInSelectViewBottm) {
                            return;
                        }
                        // The max-select check runs before selecting a person not yet selected, with
                        // maxSelectCount, which defaults to -1 when not passed in.
                        if (!getSelectedPersons(CommonPersonListActivity.this).contains(getAllPersons(CommonPersonListActivity.this).get(realPosition))
                                && MaxSelectPersonWarningDialogManager.getInstance().showMaxSelectWarning(CommonPersonListActivity.this, getMaxSelectCount(CommonPersonListActivity.this), getSelectedPersons(CommonPersonListActivity.this))) {
                            return;
                        }
                        // The warning check runs only for people not yet selected, so deselecting
                        // is never blocked by the limit.
                        toggleSelectPerson(CommonPersonListActivity.this, getAllPersons(CommonPersonListActivity.this).get(realPosition));
                    } else {
                        // Browse mode: SpaceUserCheckerUtil decides how the person is shown. The
                        // native profile screen opens, with the person's id and eid, only when the
                        // callback reports false.
                        SpaceUserCheckerUtil.checkSpaceUser(CommonPersonListActivity.this, new ComUserIds(getAllPersons(CommonPersonListActivity.this).get(realPosition))
                                , new SpaceUserCheckerUtil.SpaceH5PersonInfoCallBack() {
                            @Override
                            public void onResult(boolean isUsingSpaceH5, ComUserIds personDetail) {
                                if (!isUsingSpaceH5) {
                                    Intent intent = new Intent();
                                    intent.setClass(CommonPersonListActivity.this, XTUserInfoFragmentNewActivity.class);
                                    intent.putExtra("userId", getAllPersons(CommonPersonListActivity.this).get(realPosition).id);
                                    intent.putExtra("eid", getAllPersons(CommonPersonListActivity.this).get(realPosition).eid);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }
        });
        selectedPersonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a chip in the selected strip toggles that person. In multi mode this
                // removes it, since everyone in the strip is already selected.
                if (getSelectedPersons(CommonPersonListActivity.this) != null && getSelectedPersons(CommonPersonListActivity.this).size() > 0) {
                    PersonDetail personDetail = getSelectedPersons(CommonPersonListActivity.this).get(position);
                    if (personDetail != null) {
                        toggleSelectPerson(CommonPersonListActivity.this, personDetail);
                    }
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndFinish(CommonPersonListActivity.this, true);
            }
        });

        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (getAllPersons(CommonPersonListActivity.this) == null || getAllPersons(CommonPersonListActivity.this).isEmpty()) {
                    return;
                }
                // The icon is set to checked first. Then each selectable person not yet selected goes
                // through toggleSelect, which refreshes the adapter and button once per person.
                selectAllIcon.setImageResource(R.drawable.common_select_check);
                // Each toggle grows the selected list, so contains checks skip people already
                // picked and toggles never deselect here.
                for (int i = 0; i < getAllPersons(CommonPersonListActivity.this).size(); i++) {
                    if (getAllPersons(CommonPersonListActivity.this).get(i).isShowInSelectViewBottm
                            && !getSelectedPersons(CommonPersonListActivity.this).contains(getAllPersons(CommonPersonListActivity.this).get(i))) {
                        toggleSelectPerson(CommonPersonListActivity.this, getAllPersons(CommonPersonListActivity.this).get(i));
                    }
                }
            }
        });
    }

    private void initPresenter() {
        // 根据要展示的人员列表类型加载数据
        presenter = new CommonPersonPresenter();
        presenter.setContext(this);
        presenter.setView(this);
        presenter.initDataOrigin(listType);
        presenter.setCacheKey(groupId);
        presenter.loadCommonPersons(initData);
    }


    @Subscribe
    public void doDeleteSelectedPersons(DeleteManagerEvent event) {
        // The presenter is null while waiting for the name sync, so delete events are ignored
        // then. In multi mode the toggle removes the deleted person from the selection if present.
        if (presenter != null && event != null) {
            presenter.onPersonDeleted(event);
            toggleSelect(event.getPerson());
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Uses the selection size at title-bar setup. refreshListView later replaces it with the
        // displayed-list size, for example with "4" when four people are listed.
        if (listType == 2) {
            if (selectedPersons != null && !selectedPersons.isEmpty()) {
                String title = String.format(
                        getResources().getString(R.string.personcontact_select_common_view_title),
                        selectedPersons.size() + "");
                mTitleBar.setTopTitle(title);
            } else {
                String title = String.format(
                        getResources().getString(R.string.personcontact_select_common_view_title),
                        "0");
                mTitleBar.setTopTitle(title);
            }
        } else {
            mTitleBar.setTopTitle(R.string.contact_linkspace_partners);
        }
        // The top-left action returns the current selection with the confirm flag false, the same
        // as the back key.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndFinish(CommonPersonListActivity.this, false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_commonpersons);
        // Intent data first, because initViews reads the flags and lists it sets.
        initIntentData();
        initActionBar(this);
        initViews();
        // While waiting for the name sync, listeners and the presenter are set up later in
        // onSyncPersonEvent.
        if (!isWaitingSync) {
            initListener();
            initPresenter();
            loadPersons(listType);
        }
        // Registered even while waiting, since the SyncPersonEvent that resumes setup arrives
        // through this bus.
        BusProvider.register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
    }

    // 人员信息补全后继续初始化
    @Subscribe
    public void onSyncPersonEvent(SyncPersonEvent event) {
        // Sync events can arrive at any time; only the one awaited after a deferred setup is acted
        // on.
        if (!isWaitingSync) {
            return;
        }
        // Re-queries every preselected id, not just the nameless ones. Setup resumes only when at
        // least as many records come back as ids were passed. With 5 ids and 4 found, it keeps
        // waiting with the dialog shown for a later event.
        List<PersonDetail> persons = XTPersonDataHelper.getInstance().queryPersonsByIds(allIds, false, true);
        if (persons.size() >= allIds.size()) {
            isWaitingSync = false;

            // The queried records replace the preselection so the names are present. The shared
            // singleton is cleared only now, matching the step skipped in initViews.
            selectedPersons.clear();
            selectedPersons.addAll(persons);
            IntentExtraData.getInstance().clear();

            // Same steps as the tail of initViews, which returned before reaching them.
            if (listType == 2) {
                initData = new PersonInitData();
                initData.setObject(selectedPersons);

                personChooseAdapter.setEditMode(true);
                personChooseAdapter.setHideCheckBox(true);
                personChooseAdapter.setShowDeleteButton(true);
            }

            setupBottomView();
            updateConfirmButton();
            updateCheckMode(showDividerListView);

            // The listeners and presenter start only after the selection is final, so the first
            // load and clicks see named people.
            LoadingDialog.getInstance().dismissLoading();
            initListener();
            initPresenter();
            loadPersons(listType);
        }
    }

    private void loadPersons(int listType) {

    }

    @Override
    public void refreshListView(List<PersonDetail> newPersons, boolean isSearch) {
        // The current user is removed before any display decision, so a result holding only that
        // user counts as empty.
        newPersons = filterCurrentUser(newPersons);
        // On a search with no hits, only the empty text is shown, and allPersons keeps its
        // previous rows. Outside search, only a null list shows the empty text; an empty list
        // clears the rows.
        if (isSearch) {
            if (newPersons == null || newPersons.isEmpty()) {
                emptyView.setText(AndroidUtils.getStringRes(R.string.contact_role_search_empty));
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                allPersons.clear();
                allPersons.addAll(newPersons);
                personChooseAdapter.notifyDataSetChanged();
            }
        } else {
            if (newPersons == null) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(AndroidUtils.getStringRes(R.string.contact_dept_group_search_empty_tips));
            } else {
                emptyView.setVisibility(View.GONE);
                allPersons.clear();
                allPersons.addAll(newPersons);
                personChooseAdapter.notifyDataSetChanged();
            }
        }

        // 设置全选按钮的状态
        if (isSelectModel) {
            // The select-all icon is checked when every displayed person is selected. If either
            // list is empty, the icon keeps its current state.
            if (selectedPersons != null && !selectedPersons.isEmpty() && allPersons != null
                    && !allPersons.isEmpty()) {
                if (selectedPersons.containsAll(allPersons)) {
                    selectAllIcon.setImageResource(R.drawable.common_select_check);
                } else {
                    selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                }
            }
        }

        // 更新topTitle
        if (listType == 2) {
            if (allPersons != null && !allPersons.isEmpty()) {
                String title = String.format(
                        getResources().getString(R.string.personcontact_select_common_view_title),
                        allPersons.size() + "");
                mTitleBar.setTopTitle(title);
            } else {
                String title = String.format(
                        getResources().getString(R.string.personcontact_select_common_view_title),
                        "0");
                mTitleBar.setTopTitle(title);
            }
        }
    }


    /**
     * 切换人员的选中状态，单选时只保留该人员
     */
    private void toggleSelect(PersonDetail data) {
        // Multi-select toggles membership, and any removal unchecks select-all. Single-select
        // always replaces the selection with this person, so tapping it again keeps it selected. A
        // null person still refreshes the views.
        if (data != null && allPersons != null) {
            if (isMulti) {
                if (selectedPersons.contains(data)) {
                    selectedPersons.remove(data);
                    selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                } else {
                    selectedPersons.add(data);
                }
            } else {
                selectedPersons.clear();
                selectedPersons.add(data);
            }
        }
        personChooseAdapter.notifyDataSetChanged();
        updateConfirmButton();
    }


    private void updateConfirmButton() {
        // With bottomText "Done" and 3 selected, the label reads "Done(3)". With none selected, it
        // shows the plain label, disabled.
        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setText(bottomText + "(" + selectedPersons.size() + ")");
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setText(bottomText);
        }
        // This makes the button enabled and clickable even with nothing selected.
        if (showBottomBtnWhenEmpty) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        }

        // Keeps the alternative bottom bar in step with the selection whenever it was created by
        // setupBottomView.
        if (isSelectModel && TeamPrefs.isFlagAlwaysOnF()) {
            bottomSelectedView.updateSelection(selectedPersons, showBottomBtnWhenEmpty, bottomText);
        }
        // The selected strip shares selectedPersons, so a notify is enough to redraw it.
        selectedPersonAdapter.notifyDataSetChanged();

    }

    private void updateCheckMode(boolean isShowCheckBox) {
        // The flag comes from the INTETN_IS_SHOW_DIVIDER_LISTVIEW extra and only switches the
        // adapter's row divider.
        if (isShowCheckBox) {
            personChooseAdapter.setShowDivider(true);
        } else {
            personChooseAdapter.setShowDivider(false);
        }
    }

    @Override
    public void showLoadingDialog(boolean show) {
        // Called by the presenter around its loads; uses the same singleton dialog as the
        // name-sync wait.
        if (show) {
            LoadingDialog.getInstance().showLoading(this, "");
        } else {
            LoadingDialog.getInstance().dismissLoading();
        }
    }

    /**
     * 结束页面并返回已选人员
     */
    static void confirmAndFinish(CommonPersonListActivity activity, boolean isConfirmToEnd) {
        activity.finishWithResult(isConfirmToEnd);
    }


    /**
     * Static accessors used by the anonymous listeners. They return the live fields, so later
     * reassignments such as the adapter rebuild in initViews are seen.
     */
    static LinearLayout getSelectAllLayout(CommonPersonListActivity activity) {
        return activity.selectAllLayout;
    }

    static IndexableListView getPersonListView(CommonPersonListActivity activity) {
        return activity.personListView;
    }

    static int getMaxSelectCount(CommonPersonListActivity activity) {
        return activity.maxSelectCount;
    }

    static List<PersonDetail> getAllPersons(CommonPersonListActivity activity) {
        return activity.allPersons;
    }

    static ICommonPersonList.ICommonPersonPresenter getPresenter(CommonPersonListActivity activity) {
        return activity.presenter;
    }

    static List<PersonDetail> getSelectedPersons(CommonPersonListActivity activity) {
        return activity.selectedPersons;
    }

    static EditText getSearchEdit(CommonPersonListActivity activity) {
        return activity.searchEdit;
    }

    static boolean isSelectModel(CommonPersonListActivity activity) {
        return activity.isSelectModel;
    }

    /**
     * Routes listener taps into toggleSelect, which also refreshes the list, the confirm button
     * and the selected strip.
     */
    static void toggleSelectPerson(CommonPersonListActivity activity, PersonDetail data) {
        activity.toggleSelect(data);
    }

    static ImageView getSelectAllIcon(CommonPersonListActivity activity) {
        return activity.selectAllIcon;
    }

    @Override
    public void onBackPressed() {
        // Back never discards the selection: it is returned like a confirm, with the flag false so
        // the caller can tell the two apart.
        finishWithResult(false);
    }
}
