/*
 * Shows an Android screen of enterprise role tags, grouped, and runs in one of two modes chosen by
 * the INTENT_FROM_PERSONCONTACT_SELECTED extra. In role mode the user collects RoleInfo entries,
 * and they are returned in the "intent_selected_back" extra. In person mode the user picks people
 * through child screens, and the chosen PersonDetail list travels through the shared
 * IntentExtraData holder. onCreate must create views before reading the intent, and read the
 * intent before building adapters, because later steps branch on fromPersonContactSelect and touch
 * bottomListView. The presenter loads tags and search results asynchronously and pushes them back
 * through the IRoleGroupView callbacks, which refill the shared backing lists in place.
 */
package com.galvonex.contact.role.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.ocrm.im.R;
import com.galvonex.contact.ctutils.MaxSelectPersonWarningDialogManager;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.domain.RoleTag;
import com.galvonex.contact.domain.RoleTagGroup;
import com.galvonex.contact.domain.SearchRoleInfo;
import com.galvonex.contact.extfriends.ExtfriendTagsDetailActivity;
import com.galvonex.contact.personselected.utils.BottomSelectedView;
import com.galvonex.contact.role.adapters.RoleBottomSelectedAdapter;
import com.galvonex.contact.role.adapters.RoleGroupsAdapter;
import com.galvonex.contact.role.adapters.RoleSearchAdapter;
import com.galvonex.contact.role.presenter.RoleGroupOperate;
import com.galvonex.contact.role.presenter.RoleGroupPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @des 企业角色标签分组页面
 */
public class RoleGroupsMainActivity extends SwipeBackActivity implements RoleGroupOperate.IRoleGroupView {
    /**
     * Main list of role tags. A tapped position minus its header count indexes roleTags directly.
     */
    private ListView listView;
    private HorizontalListView bottomListView;
    private TextView bottomButton;
    private RelativeLayout emptyLayout;

    /**
     * Button label used in role mode. Person mode labels the same button with bottomBtnText
     * instead.
     */
    private String defaultBtnText = AndroidUtils.getStringRes(R.string.personcontactselect_default_btnText);

    private RoleGroupsAdapter roleGroupsAdapter;
    /**
     * roleTags and roleTagGroups are the same list instances held by roleGroupsAdapter, so
     * refreshListView clears and refills them rather than replacing them.
     */
    private List<RoleTag> roleTags;
    private List<RoleTagGroup> roleTagGroups;

    /**
     * Shared with bottomSelectedAdapter and searchAdapter. Every update goes through clear/add so
     * all three keep seeing one list.
     */
    private List<RoleInfo> selectedRoles;
    private RoleBottomSelectedAdapter bottomSelectedAdapter;


    private ListView searchListView;
    private TextView searchButton;
    private EditText searchEdit;
    private ImageView clearButton;
    private RoleSearchAdapter searchAdapter;
    /**
     * searchRoles and searchInfos back searchAdapter and are refilled in place by
     * refreshSearchListView.
     */
    private List<RoleInfo> searchRoles;
    private List<SearchRoleInfo> searchInfos;
    private TextView emptyDataView;

    private LinearLayout headerLayout;
    private String bottomBtnText;

    /**
     * Static, so it outlives any single instance. initData fills it from the intent and onDestroy
     * resets it to null.
     */
    public static List<String> ignoreList;
    public static final String INTENT_FROM_IGNORES_PERSON_IDS = "intent_from_ignores_person_ids";

    public static final String INTENT_FROM_SELECTED_PERSON_IDS = "intent_from_selected_person_ids";

    public static final String INTENT_FROM_JS_BRIDGE = "intent_from_js_bridge";

    public static final String INTENT_FROM_MINI_SELECTED = "intent_from_mini_selected";
    private RoleGroupOperate.IRoleGroupPresenter presenter;

    /**
     * Request code for RoleGroupInfoActivity. Person-mode child screens use 291 instead, and
     * onActivityResult branches on the two.
     */
    public final int REQ_TO_ROLEINFO = 1;
    /**
     * whiteList holds roles preselected by the caller and is copied into selectedRoles. blackList
     * is only forwarded to RoleGroupInfoActivity.
     */
    private List<RoleInfo> whiteList, blackList;
    private boolean isMultiSelect = false;
    private String reqAppIds = "";
    private boolean fromPersonContactSelect = false;
    private boolean showMe = false;
    private boolean multipleChoice = true;
    private boolean showSelectAll = true;
    private boolean showEmptyBottomBtn = false;

    private boolean forwardMultiMode = false;
    /**
     * Stays -1 when the caller sends no limit. It is forwarded unchanged to child screens.
     */
    private int maxSelectCount = -1;
    private List<PersonDetail> selectedPersons;
    private SelectedPersonAdapter selectedPersonAdapter;
    public static final String INTENT_FROM_PERSONCONTACT_SELECTED = "intent_from_personcontact_selected";

    private List<String> selectedPersonIds = null;
    private boolean fromJsBridge = false;
    /**
     * When above zero, confirming from the bottom selected view first calls the warning manager,
     * which can keep the screen open.
     */
    private int miniSelectedCount = -1;
    /**
     * Runs scrollToBottom's delayed runnable. It is created during field initialisation, so it
     * posts to the thread that built the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns to the caller in person selection mode. The chosen persons go through the shared
     * IntentExtraData holder, not as intent extras, so the caller must read them from there.
     */
    private void finishWithResult(boolean isConfirmToEnd) {
        Intent intent = new Intent();
        IntentExtraData.getInstance().setData(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end", isConfirmToEnd);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
    /**
     * Opens the role list of one tag with the current selection as its white list, so the child
     * starts from what is already picked. The outcome returns under REQ_TO_ROLEINFO.
     */
    private void startRoleGroupInfo(RoleTag roleTag) {
        Intent toRoleInfoIntent = new Intent();
        toRoleInfoIntent.putExtra("intent_white_list", (Serializable) selectedRoles);
        toRoleInfoIntent.putExtra("intent_appid", roleTag.getAppId());
        toRoleInfoIntent.putExtra("intent_groupid", roleTag.getRoleId());
        toRoleInfoIntent.putExtra("intent_ismulti", isMultiSelect);
        toRoleInfoIntent.putExtra("intent_black_list", (Serializable) blackList);
        toRoleInfoIntent.setClass(this, RoleGroupInfoActivity.class);
        startActivityForResult(toRoleInfoIntent, REQ_TO_ROLEINFO);
    }
    /**
     * Runs after initViews, initIntentData and initSearchViews, because it uses their views and
     * the mode flag. Both bottom adapters are built, but only the one for the current mode is
     * attached to bottomListView.
     */
    private void initData() {
        roleTags = new ArrayList<RoleTag>();
        roleTagGroups = new ArrayList<RoleTagGroup>();
        selectedRoles = new ArrayList<RoleInfo>();
        searchRoles = new ArrayList<RoleInfo>();
        searchInfos = new ArrayList<>();
        selectedPersons = new ArrayList<PersonDetail>();
        roleGroupsAdapter = new RoleGroupsAdapter(this, roleTags, roleTagGroups);
        roleGroupsAdapter.setCheckable(false);
        listView.setAdapter(roleGroupsAdapter);
        selectedPersonAdapter = new SelectedPersonAdapter(this, selectedPersons);
        bottomSelectedAdapter = new RoleBottomSelectedAdapter(this, selectedRoles);
        if (fromPersonContactSelect) {
            bottomListView.setAdapter(selectedPersonAdapter);
        } else {
            bottomListView.setAdapter(bottomSelectedAdapter);
        }

        searchAdapter = new RoleSearchAdapter(this, searchRoles, searchInfos, selectedRoles);
        // In person mode the search row's check button opens a tag detail screen instead of
        // toggling a selection, so the check state is not shown.
        if (fromPersonContactSelect) {
            searchAdapter.setCheckable(false);
        } else {
            searchAdapter.setCheckable(true);
        }
        searchListView.setAdapter(searchAdapter);
        searchListView.setVisibility(View.GONE);

        whiteList = (List<RoleInfo>) getIntent().getSerializableExtra("intent_white_list");
        isMultiSelect = getIntent().getBooleanExtra("intent_ismulti", false);
        reqAppIds = getIntent().getStringExtra("intent_req_appids");
//        类似 白名单，将请求过来的值放在 已选名单中即可
        if (whiteList != null && !whiteList.isEmpty()) {
            selectedRoles.addAll(whiteList);
            bottomSelectedAdapter.notifyDataSetChanged();
        }
        blackList = (List<RoleInfo>) getIntent().getSerializableExtra("intent_black_list");
        // For example, two preselected roles give an enabled button reading defaultBtnText +
        // "(2)". With none, the button is disabled and shows the plain label.
        if (selectedRoles == null || selectedRoles.isEmpty()) {
            bottomButton.setEnabled(false);
            bottomButton.setText(defaultBtnText);
        } else {
            bottomButton.setEnabled(true);
            bottomButton.setText(defaultBtnText + "(" + selectedRoles.size() + ")");
        }
        // Persons chosen on an earlier screen arrive through the singleton holder. The holder is
        // cleared only when it held at least one person, so a stale list is not read again.
        if (fromPersonContactSelect) {
            final List<PersonDetail> personList = (List<PersonDetail>) IntentExtraData.getInstance().getData();
            if (personList != null && personList.size() > 0) {
                selectedPersons.clear();
                selectedPersons.addAll(personList);
                IntentExtraData.getInstance().clear();
            }
            refreshSelectedPersonsView();
        }

        ignoreList = getIntent().getStringArrayListExtra(INTENT_FROM_IGNORES_PERSON_IDS);
        selectedPersonIds = getIntent().getStringArrayListExtra(INTENT_FROM_SELECTED_PERSON_IDS);
        fromJsBridge = getIntent().getBooleanExtra(INTENT_FROM_JS_BRIDGE, false);
    }

    /**
     * Must run after initViews, since person mode adjusts bottomListView's divider. A missing or
     * empty bottom text falls back to the default button string.
     */
    private void initIntentData() {
        if (getIntent() != null) {
            fromPersonContactSelect = getIntent().getBooleanExtra(INTENT_FROM_PERSONCONTACT_SELECTED, false);
            showMe = getIntent().getBooleanExtra("intent_is_showme", false);
            multipleChoice = getIntent().getBooleanExtra("is_multiple_choice", true);
            showSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
            showEmptyBottomBtn = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            bottomBtnText = getIntent().getStringExtra("intent_personcontact_bottom_text");
            maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
            miniSelectedCount = getIntent().getIntExtra(INTENT_FROM_MINI_SELECTED, -1);
            forwardMultiMode = getIntent().getBooleanExtra("forward_multi_mode", false);
            if (TextUtils.isEmpty(bottomBtnText)) {
                bottomBtnText = AndroidUtils.getStringRes(R.string.personcontactselect_default_btnText);
            }
            if (fromPersonContactSelect) {
                bottomListView.setDividerWidth(Utils.dp2px(RoleGroupsMainActivity.this, 12.0f));
            }
        }
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows give negative positions and are ignored.
                position = position - listView.getHeaderViewsCount();
                if (position < 0) {
                    return;
                }
                RoleTag tag = roleTags.get(position);
                if (tag != null) {
                    // Person mode drills into PersonContactRolesActivity, and role mode into
                    // RoleGroupInfoActivity.
                    if (fromPersonContactSelect) {
                        gotoCompanyRoleTagsActivity(tag.getAppId(), tag.getRoleId(), RoleGroupsMainActivity.this);
                    } else {
                        startRoleGroupInfo(tag);
                    }
                }
            }
        });
        bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In person mode, tapping a chip removes that person and updates the button label
                // and count.
                if (fromPersonContactSelect) {
                    if (selectedPersons != null && selectedPersons.size() > 0 && selectedPersons.get(position) != null) {
                        selectedPersons.remove(position);
                        selectedPersonAdapter.notifyDataSetChanged();
                        refreshSelectedPersonsView();
                    }
                } else {
                    if (presenter != null) {
                        position = position - listView.getHeaderViewsCount();
                        if (position < 0) {
                            return;
                        }
                        // Tapping a selected role toggles it. Multi-select removes it, while
                        // single-select clears the list and re-adds the same role.
                        RoleInfo roleInfo = selectedRoles.get(position);
                        toggleRoleSelection(roleInfo);
                    }
                }

            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchKey = searchEdit.getText().toString();
                if (searchKey != null && searchKey.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    searchListView.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.GONE);
                    emptyDataView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only trimmed, non-blank text starts a search. Whitespace alone leaves the search
                // list visible with its previous results.
                String searchKey = s.toString().trim();
                if (!TextUtils.isEmpty(searchKey)) {
                    // Results arrive later through refreshSearchListView and showSearchEmptyView.
                    presenter.searchRoleTags(searchKey, reqAppIds);
                }
            }
        });

        searchAdapter.setCheckBtnClicker(new RoleSearchAdapter.OnCheckBtnClicker() {
            @Override
            public void onCheckClick(RoleInfo roleInfo) {
                // Person mode opens the people under the tapped role; role mode adds or removes
                // the role.
                if (roleInfo != null) {
                    if (fromPersonContactSelect) {
                        startExtfriendTagsDetail(roleInfo);
                    } else {
                        toggleRoleSelection(roleInfo);
                    }
                }

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Setting empty text fires the watcher above, which switches back to the main
                // list.
                searchEdit.setText("");
            }
        });
    }

    /**
     * Loads the tag groups limited to reqAppIds; results come back through refreshListView and
     * showEmptyView. A JavaScript-bridge caller also gets its preselected person ids resolved,
     * delivered through refreshBottomView.
     */
    private void initPresenter() {
        presenter = new RoleGroupPresenter(this);
        presenter.setView(this);
        presenter.loadRoleTagGroups(reqAppIds);
        if (fromJsBridge) {
            presenter.loadPersonDetails(selectedPersonIds);
        }
    }

    /**
     * Hands the current persons to the detail screen through IntentExtraData. It uses request code
     * 291, so its result is handled like PersonContactRolesActivity's.
     */
    private void startExtfriendTagsDetail(RoleInfo roleInfo) {
        final Intent intent = new Intent();
        IntentExtraData.getInstance().setData(selectedPersons);
        intent.setClass(this, ExtfriendTagsDetailActivity.class);
        intent.putExtra("forward_intent", (Intent) getIntent().getParcelableExtra("forward_intent"));
        intent.putExtra("forward_multi_mode", getIntent().getBooleanExtra("forward_multi_mode", false));
        intent.putExtra("intent_companyRole_tags_title", roleInfo.getRolename());
        intent.putExtra("intent_companyRole_tags_id", roleInfo.getId());
        intent.putExtra("intent_is_from_companyRole_tags", true);
        intent.putExtra("intent_is_select_model", true);
        intent.putExtra("intent_is_showme", showMe);
        intent.putExtra("intent_is_multi", isMultiSelect);
        intent.putExtra("intent_is_show_selectAll", showSelectAll);
        intent.putExtra("is_show_bottom_btn_selected_empty", showEmptyBottomBtn);
        intent.putExtra("intent_personcontact_bottom_text", bottomBtnText);
        intent.putExtra("intent_maxselect_person_count", maxSelectCount);
        startActivityForResult(intent, 291);
    }

    /**
     * 初始化 简版捕回确定 view
     */
    BottomSelectedView bottomSelectedView = new BottomSelectedView();

    /**
     * Only in person mode with the preference enabled, this replaces the default bottom bar with
     * bottomSelectedView's view. It must run after initIntentData so the mode flag is set.
     */
    private void initBottomSelectedView() {
        if (!fromPersonContactSelect || !TeamPrefs.isBottomSelectedViewEnabled()) {
            return;
        }
        findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);
        View view = bottomSelectedView.createView(new BottomSelectedView.onBtnClicked() {
            @Override
            public void onConfirmClicked() {
                if (fromPersonContactSelect) {
                    // When a minimum count is set and the warning manager returns true, the screen
                    // stays open. Otherwise it returns with confirm-to-end set.
                    if (miniSelectedCount > 0) {
                        if (MaxSelectPersonWarningDialogManager.getInstance().
                                showMaxSelectWarning(RoleGroupsMainActivity.this, miniSelectedCount, selectedPersons)) {
                            return;
                        }
                        finishWithResult(true);
                    } else {
                        finishWithResult(true);
                    }

                } else {
                    finishWithSelected();

                }

            }

            @Override
            public void onCountClicked() {
                // Tapping the count delegates to bottomSelectedView, which receives this activity.
                bottomSelectedView.selectPersons(RoleGroupsMainActivity.this);

            }
        });

        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(view);

    }

    /**
     * Runs first in onCreate because the later init steps read these views. The empty layout stays
     * hidden until the presenter calls showEmptyView.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.mListView);
        bottomListView = (HorizontalListView) findViewById(R.id.listview_department_bottom);
        bottomButton = (TextView) findViewById(R.id.tv_department_bottom_btn_new);
        emptyLayout = (RelativeLayout) findViewById(R.id.layout_empty_role);
        headerLayout = (LinearLayout) findViewById(R.id.search_common_header);
        emptyLayout.setVisibility(View.GONE);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming in person mode asks the caller to finish too. Role mode returns the
                // selected roles.
                if (fromPersonContactSelect) {
                    finishWithResult(true);
                } else {
                    finishWithSelected();
                }
            }
        });

    }

    private void initSearchViews() {
        searchListView = (ListView) findViewById(R.id.mListView_Search);
        searchButton = (TextView) findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.contact_role_search_hint);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);
        emptyDataView = (TextView) findViewById(R.id.tv_empty_data);
    }

    /**
     * Multi-select flips membership, using RoleInfo equality through contains/remove.
     * Single-select replaces the whole selection with this role. For example, multi-select with
     * [A, B] and toggling B gives [A] and a label ending "(1)". Both adapters are refreshed
     * because both read selectedRoles.
     */
    private void toggleRoleSelection(RoleInfo roleInfo) {
        if (selectedRoles == null) {
            selectedRoles = new ArrayList<>();
        }
        if (isMultiSelect) {
            if (selectedRoles.contains(roleInfo)) {
                selectedRoles.remove(roleInfo);
            } else {
                selectedRoles.add(roleInfo);
            }
        } else {
            selectedRoles.clear();
            selectedRoles.add(roleInfo);
        }
        bottomSelectedAdapter.notifyDataSetChanged();
        searchAdapter.notifyDataSetChanged();
        if (selectedRoles == null || selectedRoles.isEmpty()) {
            bottomButton.setEnabled(false);
            bottomButton.setText(defaultBtnText);
        } else {
            bottomButton.setEnabled(true);
            bottomButton.setText(defaultBtnText + "(" + selectedRoles.size() + ")");
        }
        scrollToBottom();
    }

    /**
     * Publishes the current persons in IntentExtraData and launches the person picker for one tag
     * from the given activity with request code 291. The forwarded intent is rebuilt to carry only
     * ShareMsg and ShareMergeMsgs, and each is copied only when present.
     */
    public void gotoCompanyRoleTagsActivity(String appId, String groupId, Activity activity) {
        Intent intent = new Intent();
        IntentExtraData.getInstance().setData(selectedPersons);
        intent.setClass(this, PersonContactRolesActivity.class);
        intent.putExtra("intent_is_showme", showMe);
        intent.putExtra("is_multiple_choice", multipleChoice);
        intent.putExtra("intent_is_show_selectAll", showSelectAll);
        intent.putExtra("intent_appid", appId);
        intent.putExtra("intent_groupid", groupId);
        intent.putExtra(INTENT_FROM_MINI_SELECTED, miniSelectedCount);
        Intent forwardIntent = new Intent();
        SendMessageItem shareMsg = (SendMessageItem) getIntent().getSerializableExtra("ShareMsg");
        List shareMergeMsgs = (List) getIntent().getSerializableExtra("ShareMergeMsgs");
        if (shareMsg != null) {
            forwardIntent.putExtra("ShareMsg", shareMsg);
        }
        if (shareMergeMsgs != null) {
            forwardIntent.putExtra("ShareMergeMsgs", (Serializable) shareMergeMsgs);
        }
        intent.putExtra("forward_intent", forwardIntent);
        intent.putExtra("intent_maxselect_person_count", maxSelectCount);
        intent.putExtra("forward_multi_mode", forwardMultiMode);
        intent.putExtra("is_show_bottom_btn_selected_empty", showEmptyBottomBtn);
        intent.putExtra("intent_personcontact_bottom_text", bottomBtnText);
        activity.startActivityForResult(intent, 291);
    }

    /**
     * Shows the shared loading dialog with an empty message, or dismisses it.
     */
    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            LoadingDialog.getInstance().showLoading(this, "");
        } else {
            LoadingDialog.getInstance().dismissLoading();
        }
    }

    @Override
    public void showEmptyView(boolean isShow) {
        if (isShow) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSearchEmptyView(boolean isShow) {
        if (isShow) {
            emptyDataView.setVisibility(View.VISIBLE);
        } else {
            emptyDataView.setVisibility(View.GONE);
        }
    }

    /**
     * A null list leaves that list's contents unchanged, but the adapter is notified in every
     * case.
     */
    @Override
    public void refreshListView(List<RoleTag> list, List<RoleTagGroup> groups) {
        if (list != null) {
            roleTags.clear();
            roleTags.addAll(list);
        }
        if (groups != null) {
            roleTagGroups.clear();
            roleTagGroups.addAll(groups);
        }
        roleGroupsAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshSearchListView(List<RoleInfo> roleInfos, List<SearchRoleInfo> list) {
        if (roleInfos != null) {
            searchRoles.clear();
            searchRoles.addAll(roleInfos);
        }
        if (list != null) {
            searchInfos.clear();
            searchInfos.addAll(list);
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Only acts for JavaScript-bridge callers. A null or empty list keeps the current persons.
     */
    @Override
    public void refreshBottomView(List<PersonDetail> selectedPersons) {
        if (fromJsBridge) {
            if (selectedPersons != null && !selectedPersons.isEmpty()) {
                this.selectedPersons.clear();
                this.selectedPersons.addAll(selectedPersons);
                refreshSelectedPersonsView();
            }
        }
    }

    /**
     * A null list keeps the current selection but still refreshes the adapter and the button
     * state.
     */
    private void refreshBottomListView(List<RoleInfo> selectedRoles) {
        if (selectedRoles != null) {
            this.selectedRoles.clear();
            this.selectedRoles.addAll(selectedRoles);
        }
        bottomSelectedAdapter.notifyDataSetChanged();
        if (this.selectedRoles == null || this.selectedRoles.isEmpty()) {
            bottomButton.setEnabled(false);
            bottomButton.setText(defaultBtnText);
        } else {
            bottomButton.setEnabled(true);
            bottomButton.setText(defaultBtnText + "(" + this.selectedRoles.size() + ")");
        }
    }

    /**
     * For example, three persons give an enabled button reading bottomBtnText + "(3)".
     * showEmptyBottomBtn keeps the button enabled even at zero. When the compact bottom view is
     * active, the same state is mirrored to it.
     */
    private void refreshSelectedPersonsView() {
        if (selectedPersons != null && selectedPersons.size() > 0) {
            bottomButton.setEnabled(true);
            bottomButton.setClickable(true);
            bottomButton.setText(bottomBtnText + "(" + selectedPersons.size() + ")");
        } else {
            bottomButton.setEnabled(false);
            bottomButton.setClickable(false);
            bottomButton.setText(bottomBtnText);
        }
        if (showEmptyBottomBtn) {
            bottomButton.setEnabled(true);
            bottomButton.setClickable(true);
        }

        if (TeamPrefs.isBottomSelectedViewEnabled() && fromPersonContactSelect) {
            bottomSelectedView.updateSelection(selectedPersons, showEmptyBottomBtn, bottomBtnText);
        }

    }

    /**
     * The result is set and finish is called before super.onBackPressed, so the caller receives
     * the current selection rather than a cancel.
     */
    @Override
    public void onBackPressed() {
        if (fromPersonContactSelect) {
            finishWithResult(false);
        } else {
            finishWithSelected();
        }
        super.onBackPressed();
    }

    /**
     * Always reports RESULT_OK, including when reached by back or the title bar.
     */
    private void finishWithSelected() {
        Intent intent = new Intent();
        intent.putExtra("intent_selected_back", (Serializable) selectedRoles);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * REQ_TO_ROLEINFO either adopts the child's selection and finishes at once (when
     * "intent_confirm_end" is set) or replaces the bottom selection and stays. Request 291 either
     * passes confirm-to-end up to this screen's caller or reloads the persons the child left in
     * IntentExtraData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_TO_ROLEINFO:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    List<RoleInfo> selected = (List<RoleInfo>) data.getSerializableExtra("intent_selected_back");
                    boolean isEnd = data.getBooleanExtra("intent_confirm_end", false);
                    if (isEnd) {
                        // A null selection on confirm-end keeps the current roles and still
                        // finishes.
                        if (selected != null) {
                            selectedRoles.clear();
                            selectedRoles.addAll(selected);
                        }
                        finishWithSelected();
                    } else {
                        refreshBottomListView(selected);
                    }
                }
                break;
            case 291:
                if (data != null && Activity.RESULT_OK == resultCode) {
                    boolean isConfirmToEnd = data.getBooleanExtra("intent_is_confirm_to_end", false);
                    if (isConfirmToEnd) {
                        Intent intent = new Intent();
                        intent.putExtra("intent_is_confirm_to_end", true);
                        // Adds the multi-send flag only when this screen was itself opened in
                        // forward multi mode.
                        if (getIntent().getBooleanExtra("forward_multi_mode", false)) {
                            intent.putExtra("forward_multi_send", true);
                        }
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        // The child's list is copied before the holder is cleared, so the copy
                        // stays valid after setData(null).
                        final List<PersonDetail> personList = new ArrayList<>();
                        final List<PersonDetail> temp = (List<PersonDetail>) IntentExtraData.getInstance().getData();
                        if (temp != null) {
                            personList.addAll(temp);
                        }
                        IntentExtraData.getInstance().setData(null);

                        selectedPersons.clear();
                        selectedPersons.addAll((personList));
                        selectedPersonAdapter.notifyDataSetChanged();
                        refreshSelectedPersonsView();
                    }
                }
                break;
        }
    }

    /**
     * The top-left button repeats the back-press logic without calling super.onBackPressed.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_role_main_title);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromPersonContactSelect) {
                    finishWithResult(false);
                } else {
                    finishWithSelected();
                }
            }
        });
    }

    /**
     * The init order matters. Views come first, then intent flags, then search views, then the
     * bottom selected view, then adapters and data, then listeners. The presenter comes last so
     * its callbacks find every list and adapter ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_role_group_main);
        initActionBar(this);
        initViews();
        initIntentData();
        initSearchViews();
        initBottomSelectedView();
        initData();
        initListener();
        initPresenter();
    }

    /**
     * Clears the static ignore list so a later screen does not see these ids.
     */
    @Override
    protected void onDestroy() {
        ignoreList = null;
        super.onDestroy();
    }

    /**
     * Jumps the bottom strip to its last chip 100 ms later, after the change has been posted. It
     * does nothing when the strip is empty.
     */
    private void scrollToBottom() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bottomSelectedAdapter != null && bottomSelectedAdapter.getCount() > 0) {
                    bottomListView.setSelection(bottomSelectedAdapter.getCount() - 1);
                }
            }
        }, 100);
    }
}
