/*
 * Lets the user browse the roles of one role group, pick some of them and return the picks to the
 * caller as a result. onCreate builds the views, then initData reads the intent extras and seeds
 * the selection with the white list, then initListener runs, and finally initPresenter hands the
 * multi-select flag, black list and current picks to RoleGroupsInfoPresenter and asks it to load
 * the group's roles. The presenter reports back through refreshListView, refreshBottomListView,
 * showLoading and showSearchEmptyView. roleInfoList and selectedRoles are single list instances
 * shared with both adapters, so this class only ever refills them in place.
 */
package com.galvonex.contact.role.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.ocrm.im.R;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.role.adapters.RoleBottomSelectedAdapter;
import com.galvonex.contact.role.adapters.RoleGroupsInfoAdapter;
import com.galvonex.contact.role.presenter.RoleGroupInfoOperate;
import com.galvonex.contact.role.presenter.RoleGroupsInfoPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoleGroupInfoActivity extends SwipeBackActivity implements RoleGroupInfoOperate.IRoleGroupInfoView, View.OnClickListener {

    private ListView listView;
    private RoleGroupsInfoAdapter groupsInfoAdapter;
    /**
     * Backing list of groupsInfoAdapter; refreshListView clears and refills it so the adapter
     * keeps reading the same instance.
     */
    private List<RoleInfo> roleInfoList;
    private HorizontalListView bottomListView;
    private TextView bottomButton;
    /**
     * Base label of the confirm button; the pick count is appended in parentheses, so three picks
     * show the label followed by (3).
     */
    private String defaultBtnText = AndroidUtils.getStringRes(R.string.personcontactselect_default_btnText);
    private boolean isMulti = false;
    private RoleBottomSelectedAdapter bottomAdapter;
    /**
     * Current picks, shared by reference with both adapters and sent back to the caller under
     * INTENT_SELECTED_BACK.
     */
    private List<RoleInfo> selectedRoles;
    private LinearLayout selectAllRoot;
    private LinearLayout selectAllLayout;
    private ImageView selectAllIcon;
    /**
     * What the next select-all tap applies: true selects all, false clears; it flips after each
     * tap.
     */
    private boolean isSelectAll = true;
    private TextView searchButton;


    //传递选中的人员数据
    public static final String INTENT_SELECTED_BACK = "intent_selected_back";
    //白名单
    public static final String INTENT_WHITE_LIST = "intent_white_list";
    //黑名单
    public static final String INTENT_BLACK_LIST = "intent_black_list";
    //是否支持多选
    public static final String INTENT_ISMULTI = "intent_ismulti";
    //是否确认选择返回
    public static final String INTENT_CONFIRM_END = "intent_confirm_end";
    //角色组ID
    public static final String INTENT_GROUPID = "intent_groupid";

    /**
     * Key for the app ID that, together with the group ID, tells the presenter which roles to
     * load.
     */
    public static final String INTENT_APPID = "intent_appid";

    public static final String INTENT_REQ_APPIDS = "intent_req_appids";

    private String groupId;
    private String appId;

    private RoleGroupInfoOperate.IRoleGroupInfoPresenter presenter;

    private List<RoleInfo> whiteList;
    /**
     * Passed to the presenter as excluded roles; unlike the white list, these are not added to the
     * selection here.
     */
    private List<RoleInfo> blackList;

    //搜索视图
    private TextView emptyView;
    private EditText searchEdit;
    private ImageView searchClearIcon;

    /**
     * Main-thread handler used here to post the delayed bottom-list scroll.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            int what = message.what;
        }
    };

    private void initViews() {

        listView = (ListView) findViewById(R.id.mListView);
        bottomListView = (HorizontalListView) findViewById(R.id.listview_department_bottom);
        bottomButton = (TextView) findViewById(R.id.tv_department_bottom_btn_new);
        selectAllRoot = (LinearLayout) findViewById(R.id.ll_selectall_root);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all);
        selectAllIcon = (ImageView) findViewById(R.id.iv_selectAll);
        // Shown by default; initData hides it again unless multi-select was requested.
        selectAllRoot.setVisibility(View.VISIBLE);
        bottomButton.setOnClickListener(this);

        selectAllLayout.setOnClickListener(this);
    }

    private void initSearchViews() {
        searchButton = (TextView) findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.contact_role_search_hint);
        searchClearIcon = (ImageView) findViewById(R.id.search_header_clear);
        emptyView = (TextView) findViewById(R.id.tv_empty_data);
    }

    /**
     * The confirm button passes true and back or title-bar exits pass false; both return RESULT_OK
     * with the current picks, so the caller can only tell them apart by INTENT_CONFIRM_END. The
     * Serializable cast relies on selectedRoles being an ArrayList.
     */
    private void setResultAndFinish(boolean isBtnConfirm) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_SELECTED_BACK, (Serializable) selectedRoles);
        intent.putExtra(INTENT_CONFIRM_END, isBtnConfirm);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initData() {
        roleInfoList = new ArrayList<>();
        selectedRoles = new ArrayList<>();
        groupsInfoAdapter = new RoleGroupsInfoAdapter(this, roleInfoList, selectedRoles);
        groupsInfoAdapter.setCheckable(true);
        // Only the check area toggles selection, through the presenter; a tap elsewhere on the row
        // opens the role's members instead (see initListener).
        groupsInfoAdapter.setOnCheckBtnClicker(new RoleGroupsInfoAdapter.OnCheckBtnClicker() {
            @Override
            public void onCheck(RoleInfo roleInfo) {
                if (presenter != null) {
                    presenter.toggleRole(roleInfo);
                }
            }
        });
        listView.setAdapter(groupsInfoAdapter);
        bottomAdapter = new RoleBottomSelectedAdapter(this, selectedRoles);
        bottomListView.setAdapter(bottomAdapter);

        groupId = getIntent().getStringExtra(INTENT_GROUPID);
        appId = getIntent().getStringExtra(INTENT_APPID);

        isMulti = getIntent().getBooleanExtra(INTENT_ISMULTI, false);

        if (isMulti) {
            selectAllRoot.setVisibility(View.VISIBLE);
        } else {
            selectAllRoot.setVisibility(View.GONE);
        }
        // White-list roles start out selected; the bottom adapter is notified because it reads
        // selectedRoles directly.
        whiteList = (List<RoleInfo>) getIntent().getSerializableExtra(INTENT_WHITE_LIST);
        if (whiteList != null && !whiteList.isEmpty()) {
            selectedRoles.addAll(whiteList);
            bottomAdapter.notifyDataSetChanged();
        }
        blackList = (List<RoleInfo>) getIntent().getSerializableExtra(INTENT_BLACK_LIST);
        // Confirm is enabled only when at least one role is picked.
        if (selectedRoles != null && !selectedRoles.isEmpty()) {
            bottomButton.setEnabled(true);
            bottomButton.setText(defaultBtnText + "(" + selectedRoles.size() + ")");
        } else {
            bottomButton.setEnabled(false);
            bottomButton.setText(defaultBtnText);
        }

    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the adapter position into a roleInfoList index; header rows give a
                // negative value and are ignored. For example, with one header, position 3 maps to
                // index 2.
                position = position - listView.getHeaderViewsCount();
                if (position < 0)
                    return;
                RoleInfo info = roleInfoList.get(position);
                // Opens RoleAllPersonsActivity for the tapped role, passing its name, ID and app
                // ID under literal keys.
                Intent intent = new Intent();
                intent.setClass(RoleGroupInfoActivity.this, RoleAllPersonsActivity.class);
                intent.putExtra("intent_rolename", info.getRolename());
                intent.putExtra("intent_roleid", info.getId());
                intent.putExtra("intent_appid", info.getAppId());
                startActivity(intent);
            }
        });
        bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (presenter != null) {
                    position = position - listView.getHeaderViewsCount();
                    if (position < 0)
                        return;
                    // Tapping a chip in the bottom strip goes through the same presenter toggle as
                    // the check button in the main list.
                    RoleInfo info = selectedRoles.get(position);
                    presenter.toggleRole(info);
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While a query is present, select-all is hidden; clearing the text restores it
                // according to isMulti and also hides the empty-results view.
                String searchCon = searchEdit.getText().toString();
                if (searchCon != null && searchCon.length() > 0) {
                    selectAllRoot.setVisibility(View.GONE);
                    searchClearIcon.setVisibility(View.VISIBLE);
                } else {
                    searchClearIcon.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    selectAllRoot.setVisibility(isMulti ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is trimmed and forwarded to the presenter's search, including the
                // empty string left after clearing.
                String content = s.toString().trim();
                presenter.searchRoles(content);
            }
        });

        searchClearIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which resets the views and searches
                // for an empty string.
                searchEdit.setText("");
            }
        });

    }

    private void initPresenter() {
        // Runs last in onCreate because it needs isMulti, blackList and selectedRoles from
        // initData; the presenter is fully configured before loadRolesByGroup starts loading.
        presenter = new RoleGroupsInfoPresenter(this);
        presenter.setView(this);
        presenter.setMultiSelect(isMulti);
        presenter.setExcludedRoles(blackList);
        presenter.addSelectedRoles(selectedRoles);
        presenter.loadRolesByGroup(appId, groupId);
    }

    public void showEmptyView(boolean isShow) {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_role_main_title);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultAndFinish(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResultAndFinish(false);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_department_bottom_btn_new) {
            setResultAndFinish(true);
        } else if (id == R.id.ll_select_all) {
            if (presenter != null) {
                // The icon shows the state being applied: the first tap shows checked and calls
                // updateSelectedRoles(true), the second shows unchecked and passes false.
                if (isSelectAll) {
                    selectAllIcon.setImageResource(R.drawable.common_select_check);
                } else {
                    selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                }
                presenter.updateSelectedRoles(isSelectAll);
                isSelectAll = !isSelectAll;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initData, because initData attaches the adapters to those
        // views.
        setContentView(R.layout.act_role_group_main);
        initActionBar(this);
        initViews();
        initSearchViews();
        initData();
        initListener();
        initPresenter();
    }

    @Override
    public void refreshBottomListView(List<RoleInfo> selectedRoles) {
        if (selectedRoles != null) {
            this.selectedRoles.clear();
            this.selectedRoles.addAll(selectedRoles);
        }
        if (this.selectedRoles != null && !this.selectedRoles.isEmpty()) {
            bottomButton.setEnabled(true);
            bottomButton.setText(defaultBtnText + "(" + this.selectedRoles.size() + ")");
        } else {
            bottomButton.setEnabled(false);
            bottomButton.setText(defaultBtnText);

        }
        bottomAdapter.notifyDataSetChanged();
        groupsInfoAdapter.notifyDataSetChanged();
        scrollBottomListToEnd();
    }


    private void scrollBottomListToEnd() {
        // Waits 100 ms, then selects the last chip so the newest pick scrolls into view. The count
        // is read again when the runnable fires, and nothing happens if the strip is empty by
        // then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bottomAdapter != null && bottomAdapter.getCount() > 0) {
                    bottomListView.setSelection(bottomAdapter.getCount() - 1);
                }
            }
        }, 100L);
    }

    @Override
    public void refreshListView(List<RoleInfo> roleTags) {
        if (roleTags != null) {
            roleInfoList.clear();
            roleInfoList.addAll(roleTags);
        }
        groupsInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            // Uses the shared LoadingDialog instance with an empty message.
            LoadingDialog.getInstance().showLoading(this, "");
        } else {
            LoadingDialog.getInstance().dismissLoading();
        }
    }

    @Override
    public void showSearchEmptyView(boolean isShow) {
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);

        }
    }
}
