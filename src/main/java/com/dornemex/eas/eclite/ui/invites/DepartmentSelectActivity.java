/*
 * Shows an organization tree one level at a time and lets the user pick either one department
 * (radio mode) or several (multiple-choice mode), then hands the choice back to the caller as
 * result extras. onCreate reads the launch extras, binds the views, installs adapters and
 * listeners, and creates the presenter, in that order. Org lists arrive through refreshListView
 * and refreshUIWhenClickItem. Drilling into an org pushes onto pathIds, pathOrgs and addDeptBeans
 * together, and goBack and popPathUntil trim all three in step. The selection lives in
 * selectedOrgs (bottom strip), multiSelectedOrgs (returned list) and checkedOrgs (reapplied after
 * each load); an OPERATION_REF_BOTTOM_UI message syncs the confirm button and adapters with them.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.AddDeptBean;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.DepartmentBottomAdapter;
import com.melvenix.android.ui.adapter.DepartmentRadioAdapter;
import com.melvenix.android.ui.adapter.DepartmentSelectTreeAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.common.util.ListHelper;
import com.galvonex.contact.Presenter.DepartmentSelectedPresenter;
import com.galvonex.contact.Presenter.IDepartmentSelected;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the view for the department presenter and as the click listener for the search-clear,
 * confirm and select-all views.
 */
public class DepartmentSelectActivity extends SwipeBackActivity implements IDepartmentSelected.IDePartmentSelectedView, View.OnClickListener {
    /**
     * DEPARTMENT_ID, DEPARTMENT_NAME, DEPARTMENT_NAMES and DEPARTMENT_NAMES_LIST are keys that
     * returnResult writes into the result intent.
     */
    public static final String DEPARTMENT_ID = "department_id";
    public static final String DEPARTMENT_NAME = "department_name";
    public static final String DEPARTMENT_NAMES = "department_names";
    public static final String DEPARTMENT_NAMES_LIST = "department_names_list";
    /**
     * When true, confirm stays enabled with nothing chosen, and in radio mode a second tap on the
     * chosen org clears the choice.
     */
    public static final String INTENT_IS_ALLOW_EMPTY = "intent_is_allow_empty";
    public static final String INTENT_IS_FROM_BUSINESS_UNIT = "intent_is_from_business_unit";
    public static final String INTENT_IS_FROM_SELECTORGS_BRIDGE = "intent_is_from_selectorgs_bridge";
    public static final String INTENT_REQ_DEPT_TYPES = "intent_req_dept_types";
    /**
     * Key under which returnResult always puts selectedOrgs.
     */
    public static final String INTENT_SELECT_DEPT_LIST = "intent_select_dept_list";
    /**
     * Key for the orgs the caller marks as already checked; initData uses them as the starting
     * checkedOrgs.
     */
    public static final String INTENT_SELECT_ORGINFOS = "INTENT_SELECT_ORGINFOS";
    /**
     * Message code that asks the handler to refresh the confirm button and the lists.
     */
    public static final int OPERATION_REF_BOTTOM_UI = 16;

    private String editPersonOrgId;
    private HorizontalListView pathListView;
    private RecyclerView bottomRecyclerView;
    private ImageView selectAllImage;
    /**
     * Breadcrumb entries shown in pathListView; the first entry comes from a load with the flag
     * set, and later ones are added on each drill-in.
     */
    private List<OrgInfo> pathOrgs;
    private DepartmentSelectTreeAdapter treeAdapter;
    private DepartmentBottomAdapter bottomAdapter;
    /**
     * Backs the bottom strip; in radio mode it holds at most one org.
     */
    private List<OrgInfo> selectedOrgs;
    private LinearLayout selectAllRoot;
    String departmentName;
    List<OrgInfo> shownOrgs;
    AddDeptBean addDeptBean;
    /**
     * Orgs the user has checked; restoreSelectedOrgs copies them back into selectedOrgs after
     * every load, so a choice survives level changes.
     */
    private List<OrgInfo> checkedOrgs;
    TextView searchBtn;
    EditText searchEdit;
    ImageView searchClear;
    private ListView listView;
    private TextView confirmBtn;
    private DepartmentRadioAdapter radioAdapter;
    private List<OrgInfo> filteredOrgs;
    private String selectedId;
    private String selectedName;
    private String selectedNames;
    public IDepartmentSelected.IDepartmentSelectedPresenter presenter;
    /**
     * One bean per drilled-in org, in path order; their names prefix selectedNames.
     */
    private List<AddDeptBean> addDeptBeans;
    /**
     * Caller tag from "extra_from"; only the value 25 gets DEPARTMENT_NAMES in the result.
     */
    private int from;
    private ArrayList<OrgInfo> diyOrgs;
    private Activity activity = this;
    /**
     * Stack of visited org ids with the current level at index 0. It is seeded with one
     * empty-string entry for the top level, and goBack finishes rather than pop that entry.
     */
    private List<String> pathIds = null;
    private boolean changed = false;
    private boolean multipleChoice = false;
    /**
     * Orgs returned under DEPARTMENT_NAMES_LIST in multiple-choice mode.
     */
    private ArrayList<OrgInfo> multiSelectedOrgs = null;
    /**
     * Org ids left out of every list shown.
     */
    private ArrayList<String> blacklist = null;
    /**
     * Org ids to pre-select when they first appear; each id is removed once it is collected, so
     * whatever is left goes back in the result.
     */
    private ArrayList<String> whitelist = null;
    private boolean fromEditColleague = false;
    private boolean allSelected = false;
    private boolean fromBusinessUnit = false;
    /**
     * When 1, select-all takes only the business-unit orgs of the current level.
     */
    private int reqDeptTypes = 0;
    private List<OrgInfo> businessUnitOrgs = null;
    private boolean allowEmpty = false;

    // 刷新底部已选列表和确定按钮状态
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Multiple-choice mode enables confirm when the strip is non-empty or empty is
            // allowed. Radio mode enables it when a name is chosen or empty is allowed.
            if (msg.what == OPERATION_REF_BOTTOM_UI) {
                if (multipleChoice) {
                    if (selectedOrgs != null && selectedOrgs.size() > 0) {
                        confirmBtn.setEnabled(true);
                    } else if (allowEmpty) {
                        confirmBtn.setEnabled(true);
                    } else {
                        confirmBtn.setEnabled(false);
                    }
                    // Multiple-choice items show their checked state, so the single-item highlight
                    // is cleared here.
                    radioAdapter.setSelectedId("");
                    radioAdapter.notifyDataSetChanged();
                    bottomAdapter.notifyDataSetChanged();
                    scrollPathToEnd();
                } else {
                    if (!StringUtils.isBlank(selectedName)) {
                        confirmBtn.setEnabled(true);
                        // In allow-empty mode onCheckToggled has already set or cleared the
                        // highlight itself. Otherwise it cleared it, and this step applies
                        // selectedId.
                        if (!allowEmpty) {
                            radioAdapter.setSelectedId(selectedId);
                        }
                        radioAdapter.notifyDataSetChanged();
                    } else if (allowEmpty) {
                        confirmBtn.setEnabled(true);
                    } else {
                        confirmBtn.setEnabled(false);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. initlayout reads multipleChoice, pathIds and diyOrgs set by initData;
        // initListener uses the views found by initlayout. initPresenter comes last because its
        // first load fills adapters made in initListener.
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.department_select_layout);
        this.initActionBar(this);
        this.initData();
        this.initlayout();
        this.initListener();
        this.initPresenter();
    }

    public void initListener() {
        filteredOrgs = new ArrayList<OrgInfo>();
        // The radio adapter is given the multiple-choice flag, the live multiSelectedOrgs list and
        // reqDeptTypes, and starts with the edited person's org highlighted.
        radioAdapter = new DepartmentRadioAdapter(activity, multipleChoice, multiSelectedOrgs, reqDeptTypes);
        radioAdapter.setSelectedId(editPersonOrgId);
        listView.setAdapter(radioAdapter);
        treeAdapter = new DepartmentSelectTreeAdapter(this, pathOrgs);
        pathListView.setAdapter(treeAdapter);
        bottomAdapter = new DepartmentBottomAdapter(this, selectedOrgs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bottomRecyclerView.setLayoutManager(layoutManager);
        bottomRecyclerView.setAdapter(bottomAdapter);
        // Starts disabled; the first OPERATION_REF_BOTTOM_UI message sets the real state.
        confirmBtn.setEnabled(false);
        radioAdapter.setListener(new DepartmentRadioAdapter.OnItemClickedListener() {
            @Override
            public void onOrgClicked(OrgInfo orgInfo, boolean onExpand) {
                // onExpand false means drill into the org. Its id goes to the head of pathIds, the
                // presenter loads it, and a bean and a breadcrumb entry are appended, which keeps
                // the three stacks the same depth. onExpand true is handled as a check toggle.
                if (!onExpand) {
                    pathIds.add(0, orgInfo.id);
                    presenter.loadOrgById(orgInfo.id);
                    addDeptBean = new AddDeptBean();
                    addDeptBean.deptName = orgInfo.name;
                    addDeptBean.orgId = orgInfo.id;
                    addDeptBeans.add(addDeptBean);

                    pathOrgs.add(orgInfo);
                    treeAdapter.notifyDataSetChanged();
                    scrollPathToEnd();
                } else {
                    onCheckToggled(orgInfo);
                }
            }

            @Override
            public void onCheckToggled(OrgInfo org) {
                // In business-unit mode a tap on any other org does nothing at all: no message is
                // sent and changed stays false.
                if (fromBusinessUnit && !org.isBussinessUnti()) {
                    return;
                }
                if (multipleChoice) {
                    radioAdapter.setSelectedId("");

                    toggleOrg(org);
                } else {
                    if (allowEmpty) {
                        // A second tap on the highlighted org clears the highlight; any other org
                        // becomes highlighted.
                        if (org.id.equals(radioAdapter.getSelectedId())) {
                            radioAdapter.setSelectedId("");
                        } else {
                            radioAdapter.setSelectedId(org.getId());
                        }
                    } else {
                        radioAdapter.setSelectedId("");
                    }
                    selectedId = org.id;
                    // The display name is the last "/" segment, so "Sales/East" gives "East". A
                    // name made only of slashes, such as "/", splits into an empty array, and the
                    // full name is kept instead.
                    String names[] = org.name.split("/");
                    if (names != null && names.length > 0) {
                        String name = names[names.length - 1];
                        selectedName = name;
                    } else {
                        selectedName = org.name;
                    }
                    radioAdapter.notifyDataSetChanged();
                    StringBuilder selectNames = new StringBuilder();

                    if (selectedOrgs != null) {
                        if (allowEmpty) {
                            // Allow-empty mode treats a second tap on the chosen org as deselect:
                            // the strip is emptied and the id and name are blanked.
                            if (!selectedOrgs.contains(org)) {
                                selectedOrgs.clear();
                                selectedOrgs.add(org);
                            } else {
                                selectedOrgs.clear();
                                selectedId = "";
                                selectedName = "";
                            }
                        } else {
                            selectedOrgs.clear();
                            selectedOrgs.add(org);
                        }
                        // Mirrors the strip into checkedOrgs so the next load restores this
                        // choice.
                        checkedOrgs.clear();
                        checkedOrgs.addAll(selectedOrgs);
                        bottomAdapter.notifyDataSetChanged();
                    }

                    // selectedNames joins the drilled-in names with "!" and ends with the chosen
                    // name. Beans "Head" and "Sales" with "East" chosen give "Head!Sales!East".
                    // After a deselect it ends with an empty name, giving "Head!Sales!".
                    if (addDeptBeans != null && !addDeptBeans.isEmpty()) {
                        for (AddDeptBean name : addDeptBeans) {
                            selectNames.append(name.deptName).append("!");
                        }
                    }
                    selectNames.append(selectedName);
                    selectedNames = selectNames.toString();
                }

                // The message is handled on a later pass of the main loop. changed gates the
                // DEPARTMENT_NAMES extra in returnResult.
                handler.obtainMessage(OPERATION_REF_BOTTOM_UI).sendToTarget();
                changed = true;
            }
        });
        treeAdapter.setListener(new DepartmentSelectTreeAdapter.OnSendOrgPeronsResponse() {
            @Override
            public void onOrgSelected(OrgInfo org, int position) {
                // A breadcrumb tap trims the path back to the tapped org and reloads it.
                if (org != null) {
                    popPathUntil(org.id);
                    scrollPathToEnd();
                }
            }
        });

        // 搜索监听
        updateSearchListener();

        selectAllImage.setOnClickListener(this);
        searchClear.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    /**
     * Each edit sends the trimmed text to presenter.searchOrgs. Clearing the box sends an empty
     * string, and onTextChanged shows the clear icon only while there is text.
     */
    private void updateSearchListener() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tmp = searchEdit.getText().toString();
                if (tmp != null && tmp.length() > 0) {
                    searchClear.setVisibility(View.VISIBLE);
                } else {
                    searchClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchStr = s.toString().trim();
                presenter.searchOrgs(searchStr);
            }
        });
    }

    /**
     * 设置标题和左上角的返回按钮
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar.setRightBtnStatus(View.INVISIBLE);
        // The title and other labels are looked up by key in FlutterMultiLangModel.
        this.mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("c_organization", null));
        this.mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    public void initlayout() {
        listView = (ListView) this.findViewById(R.id.department_list_view);
        confirmBtn = (TextView) this.findViewById(R.id.tv_department_bottom_btn_new);
        confirmBtn.setText(FlutterMultiLangModel.getFormattedText("ok", null));
        pathListView = (HorizontalListView) this.findViewById(R.id.listview_department);
        selectAllImage = (ImageView) this.findViewById(R.id.iv_selectAll);

        bottomRecyclerView = (RecyclerView) this.findViewById(R.id.listview_department_bottom);
        selectAllRoot = (LinearLayout) this.findViewById(R.id.ll_selectall_root);
        searchBtn = (TextView) this.findViewById(R.id.searchBtn);
        searchBtn.setVisibility(View.GONE);
        searchEdit = (EditText) this.findViewById(R.id.txtSearchedit);
        searchEdit.setHint(FlutterMultiLangModel.getFormattedText("search_all", null));
        searchClear = (ImageView) this.findViewById(R.id.search_header_clear);

        //多选
        if (multipleChoice) {
            selectAllRoot.setVisibility(View.VISIBLE);
        } else {
            selectAllRoot.setVisibility(View.GONE);
        }
        // This overrides the visibility just set. Select-all only shows in multiple-choice mode
        // below the top level, and at creation pathIds has one entry, so it starts hidden.
        updateSelectAllVisibility(pathIds);

        // A caller-supplied org list is shown flat, without a breadcrumb, search box or
        // select-all.
        if (!ListHelper.isEmpty(diyOrgs)) {
            pathListView.setVisibility(View.GONE);
            this.findViewById(R.id.rl_search_root).setVisibility(View.GONE);
            selectAllRoot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // An OK result for request 101 reloads child orgs from a null parent with the flag
            // off. OK results for any other request are dropped here; only non-OK results reach
            // super.
            if (requestCode == 101) {
                presenter.loadChildOrgs(null, false);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void scrollPathToEnd() {
        // Runs 100 ms later on the main handler. It selects past the last child and scrolls by the
        // measured width so the newest breadcrumb is in view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pathListView.setSelection(pathListView.getChildCount());
                pathListView.scrollTo(pathListView.getMeasuredWidth());
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_header_clear) {
            searchEdit.setText("");
        } else if (id == R.id.tv_department_bottom_btn_new) {
            // Moving a colleague needs a confirm in a dialog first; the cancel button has no
            // listener.
            if (fromEditColleague) {
                DialogFactory.createNormalDialogWithTitle(this, getString(R.string.warm_tips_im), getString(R.string.contact_make_sure_to_move_colleague_dept), getString(R.string.cancel), null, getString(R.string.confirm), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        returnResult();
                    }
                });
            } else {
                returnResult();
            }
        } else if (id == R.id.iv_selectAll) {
            // 全选
            if (allSelected) {
                // The flag and icon flip first, then selectAllOrgs applies the new state to the
                // current level.
                allSelected = false;
                selectAllImage.setImageResource(R.drawable.common_select_uncheck);
                selectAllOrgs(false);
            } else {
                allSelected = true;
                selectAllImage.setImageResource(R.drawable.common_select_check);
                selectAllOrgs(true);
            }
        }
    }

    private void returnResult() {
        Intent it = new Intent();
        // DEPARTMENT_NAMES is sent only to caller 25, and only after at least one toggle or
        // select-all.
        if (from == 25) {
            if (changed) {
                it.putExtra(DEPARTMENT_NAMES, selectedNames);
            }
        }
        if (multipleChoice) {
            if (multiSelectedOrgs != null && !multiSelectedOrgs.isEmpty()) {
                for (int i = 0; i < multiSelectedOrgs.size(); i++) {
                    // Trims each returned org's name in place to its last "/" segment, so the
                    // caller receives "East" rather than "Sales/East".
                    String arr[] = multiSelectedOrgs.get(i).name.split("/");
                    if (arr != null && arr.length > 0) {
                        String name = arr[arr.length - 1];
                        multiSelectedOrgs.get(i).name = name;
                    }
                }
            }

            it.putExtra(DEPARTMENT_NAMES_LIST, multiSelectedOrgs);
        } else {
            it.putExtra(DEPARTMENT_NAME, selectedName);
            // In radio mode the id comes from the first strip entry and is left out when blank.
            if (selectedOrgs != null && selectedOrgs.size() > 0) {
                String selectedOrgId = selectedOrgs.get(0).getId();
                if (!StringUtils.isBlank(selectedOrgId)) {
                    it.putExtra(DEPARTMENT_ID, selectedOrgId);
                }
            }
        }

        // Whitelist ids not yet found in any loaded list are sent back to the caller.
        if (whitelist != null) {
            it.putExtra("extra_whitelist_lightapp", whitelist);
        }

        if (selectedOrgs != null) {
            // selectedOrgs is set up in initData, so this extra is always present once onCreate
            // has run.
            it.putExtra(DepartmentSelectActivity.INTENT_SELECT_DEPT_LIST, (Serializable) selectedOrgs);
        }

        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks up one level through goBack and is consumed, rather than closing the
        // screen at once.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void goBack() {
        // At the top level only the seed entry is left, so back closes the screen.
        if (pathIds.size() <= 1) {
            finish();
            return;
        }

        if (pathIds.size() > 1) {
            pathIds.remove(0);
        }
        if (pathIds.isEmpty()) {
            finish();
            return;
        }
        // With pathIds [B, A, ""], B is dropped and A is loaded. On reaching the seed entry with a
        // caller-supplied list, that list is shown again without a presenter call.
        String id = pathIds.get(0);
        if ("".equals(id) && !ListHelper.isEmpty(diyOrgs)) {
            refreshListView(diyOrgs, false);
        } else {
            presenter.loadOrgById(id);
        }

        // Drops the last bean and breadcrumb to match the popped id; at least one breadcrumb is
        // always kept.
        if (addDeptBeans != null && !addDeptBeans.isEmpty()) {
            int size = addDeptBeans.size();
            addDeptBeans.remove(size - 1);
        }
        if (pathOrgs != null && pathOrgs.size() > 1) {
            pathOrgs.remove(pathOrgs.size() - 1);
            treeAdapter.notifyDataSetChanged();
        }
    }

    private void toggleOrg(OrgInfo org) {
        // It only acts when multiSelectedOrgs is non-null, which initData guarantees.
        if (org == null) return;
        if (multiSelectedOrgs != null) { // 多选
            // Membership is toggled separately in multiSelectedOrgs and checkedOrgs; unchecking
            // also takes the org out of the strip.
            if (multiSelectedOrgs.contains(org)) {
                multiSelectedOrgs.remove(org);
                selectedOrgs.remove(org);
            } else {
                multiSelectedOrgs.add(org);
            }
            if (checkedOrgs.contains(org)) {
                checkedOrgs.remove(org);
            } else {
                checkedOrgs.add(org);
            }
            // 组织状态需要刷新
            radioAdapter.notifyDataSetChanged();

            // The select-all icon shows checked when every org on this level is in
            // multiSelectedOrgs.
            if (presenter.containsAllOrgs(shownOrgs, multiSelectedOrgs)) {
                allSelected = true;
                selectAllImage.setImageResource(R.drawable.common_select_check);
            } else {
                allSelected = false;
                selectAllImage.setImageResource(R.drawable.common_select_uncheck);
            }
            // 底部已选列表中需要变化
            updateSelectedOrgs(multiSelectedOrgs, true);
        }
    }

    /**
     * Merges orgs into or out of the strip, matching on getId rather than on object equality. With
     * strip ids [a, b] and new ids [b, c], add gives [a, b, c] and remove gives [a].
     */
    private void updateSelectedOrgs(List<OrgInfo> newOrgs, boolean isAdd) {
        if (newOrgs != null && newOrgs.size() > 0) {
            if (selectedOrgs != null) {
                if (isAdd) {
                    for (int i = 0; i < newOrgs.size(); i++) {
                        boolean isExist = false;
                        for (int j = 0; j < selectedOrgs.size(); j++) {
                            if (selectedOrgs.get(j).getId().equals(newOrgs.get(i).getId())) {
                                isExist = true;
                            }
                        }
                        if (!isExist) {
                            selectedOrgs.add(newOrgs.get(i));
                        }
                    }
                } else {
                    int position = 0;
                    for (int i = 0; i < newOrgs.size(); i++) {
                        boolean isExist = false;
                        for (int j = 0; j < selectedOrgs.size(); j++) {
                            if (selectedOrgs.get(j).getId().equals(newOrgs.get(i).getId())) {
                                isExist = true;
                                // If ids repeat in the strip, the last match is the one removed.
                                position = j;
                            }
                        }
                        if (isExist) {
                            selectedOrgs.remove(position);
                        }
                    }
                }

            }
        }
    }

    private void restoreSelectedOrgs(List<OrgInfo> oldOrgs) {
        // An empty checked list leaves the strip as it is.
        if (oldOrgs == null || oldOrgs.isEmpty()) {
            return;
        }
        if (selectedOrgs != null) {
            selectedOrgs.clear();
            selectedOrgs.addAll(oldOrgs);
        }

        // In radio mode the single restored org is highlighted again.
        if (!multipleChoice && oldOrgs.size() == 1) {
            OrgInfo oldOrg = oldOrgs.get(0);
            radioAdapter.setSelectedId(oldOrg.getId());
        }
    }

    private void collectWhitelistOrgs(List<OrgInfo> newOrgs) {
        if (newOrgs == null || newOrgs.isEmpty()) {
            return;
        }
        if (whitelist == null || whitelist.isEmpty()) {
            return;
        }
        // Each matching org is added to multiSelectedOrgs, and its id is removed from the
        // whitelist so it is collected only once.
        for (OrgInfo org : newOrgs) {
            for (String wId : whitelist) {
                if (wId.equals(org.getId())) {
                    multiSelectedOrgs.add(org);
                    whitelist.remove(wId);
                    // The loop breaks right after removing from the whitelist; going on with the
                    // for-each over the changed list would throw ConcurrentModificationException.
                    break;
                }
            }

        }
    }

    private void selectAllOrgs(boolean isSelected) {
        if (isSelected) {
            // With reqDeptTypes 1 only business units are added, each checked for presence first
            // to avoid duplicates. The strip gets just those orgs.
            if (reqDeptTypes == 1) {
                businessUnitOrgs = new ArrayList<OrgInfo>();
                if (shownOrgs != null && !shownOrgs.isEmpty()) {
                    for (int i = 0; i < shownOrgs.size(); i++) {
                        if (shownOrgs.get(i).isBussinessUnti()) {
                            if (!multiSelectedOrgs.contains(shownOrgs.get(i))) {
                                multiSelectedOrgs.add(shownOrgs.get(i));
                            }
                            businessUnitOrgs.add(shownOrgs.get(i));
                            if (!checkedOrgs.contains(shownOrgs.get(i))) {
                                checkedOrgs.add(shownOrgs.get(i));
                            }
                        }
                    }
                }
                updateSelectedOrgs(businessUnitOrgs, isSelected);
            } else {
                if (shownOrgs != null) {
                    // removeAll before addAll keeps a shown org from appearing twice in either
                    // list.
                    multiSelectedOrgs.removeAll(shownOrgs);
                    multiSelectedOrgs.addAll(shownOrgs);
                    // 所选组织需要刷新
                    checkedOrgs.removeAll(shownOrgs);
                    checkedOrgs.addAll(shownOrgs);
                }
                updateSelectedOrgs(shownOrgs, isSelected);
            }

        } else {
            // 先从总的列表中 删掉所有当前列表中的元素
            for (int i = 0; i < multiSelectedOrgs.size(); i++) {
                if (shownOrgs.contains(multiSelectedOrgs.get(i))) {
                    multiSelectedOrgs.remove(i);
                    i--;
                }
            }
            checkedOrgs.removeAll(shownOrgs);
            updateSelectedOrgs(shownOrgs, isSelected);
        }
        // Both select and deselect refresh the UI through the handler and count as a change.
        handler.obtainMessage(OPERATION_REF_BOTTOM_UI).sendToTarget();
        changed = true;
    }

    private void updateSelectAllVisibility(List<String> path) {
        // A caller-supplied list keeps select-all hidden, as initlayout set it.
        if (!ListHelper.isEmpty(diyOrgs)) {
            return;
        }

        if (multipleChoice) {
            // Shown only when the path is deeper than the seed entry, that is below the top level.
            if (path != null && path.size() > 1) {
                selectAllRoot.setVisibility(View.VISIBLE);
            } else {
                selectAllRoot.setVisibility(View.GONE);
            }
        } else {
            selectAllRoot.setVisibility(View.GONE);
        }
    }

    private void initData() {
        from = getIntent().getIntExtra("extra_from", -1);
        multipleChoice = getIntent().getBooleanExtra("is_multiple_choice", false);
        blacklist = getIntent().getStringArrayListExtra("extra_blacklist_lightapp");
        whitelist = getIntent().getStringArrayListExtra("extra_whitelist_lightapp");
        diyOrgs = (ArrayList<OrgInfo>) getIntent().getSerializableExtra("DIYOrgData");
        fromEditColleague = getIntent().getBooleanExtra("intent_isfrom_edit_colleague", false);
        editPersonOrgId = getIntent().getStringExtra("intent_edit_person_orgid");
        departmentName = getIntent().getStringExtra("extra_department");
        checkedOrgs = (List<OrgInfo>) getIntent().getSerializableExtra(INTENT_SELECT_ORGINFOS);
        // Defaulting to an empty list lets later code use checkedOrgs without null checks.
        if (checkedOrgs == null) {
            // 目的是为了checkedOrgs不再为null
            checkedOrgs = new ArrayList<OrgInfo>();
        }
        fromBusinessUnit = getIntent().getBooleanExtra(INTENT_IS_FROM_BUSINESS_UNIT, false);
        reqDeptTypes = getIntent().getIntExtra(INTENT_REQ_DEPT_TYPES, 0);
        allowEmpty = getIntent().getBooleanExtra(INTENT_IS_ALLOW_EMPTY, false);

        multiSelectedOrgs = new ArrayList<OrgInfo>();
        pathIds = new LinkedList<String>();
        addDeptBeans = new ArrayList<AddDeptBean>();
        pathOrgs = new ArrayList<OrgInfo>();
        selectedOrgs = new ArrayList<OrgInfo>();
        shownOrgs = new ArrayList<OrgInfo>();
        // Seed entry for the top level; goBack and popPathUntil never pop it.
        pathIds.add("");
        // 将传入的此人的组织作为已选
        if (!StringUtils.isBlank(editPersonOrgId) && !StringUtils.isBlank(departmentName)) {
            OrgInfo org = new OrgInfo();
            org.id = editPersonOrgId;
            org.name = departmentName;
            selectedOrgs.add(org);
            multiSelectedOrgs.add(org);
        }
    }

    private void initPresenter() {
        presenter = new DepartmentSelectedPresenter(this);
        presenter.attachView(this);
        // The required department type is passed on to the presenter.
        presenter.setLevel(reqDeptTypes);
        // A caller-supplied list is shown directly. Otherwise child orgs of a null parent are
        // loaded with the flag on, so the first org becomes the breadcrumb root.
        if (!ListHelper.isEmpty(diyOrgs)) {
            refreshListView(diyOrgs, false);
        } else {
            presenter.loadChildOrgs(null, true);
        }
    }

    @Override
    public void refreshUIWhenClickItem(List<OrgInfo> list) {
        // shownOrgs becomes the new list, filtered for the blacklist and scanned for whitelist
        // ids, before the checked selection is restored.
        if (shownOrgs != null && list != null) {
            shownOrgs.clear();
            shownOrgs.addAll(list);
            // Reassigned because filtering returns a new list whenever the blacklist is non-empty.
            shownOrgs = filterBlacklisted(shownOrgs);
            collectWhitelistOrgs(shownOrgs);
            restoreSelectedOrgs(checkedOrgs);
        }
        radioAdapter.setItems(shownOrgs);
        radioAdapter.notifyDataSetChanged();
        handler.obtainMessage(OPERATION_REF_BOTTOM_UI).sendToTarget();
        // Here the select-all icon compares the level with selectedOrgs, while toggleOrg compares
        // it with multiSelectedOrgs.
        if (presenter.containsAllOrgs(shownOrgs, selectedOrgs)) {
            allSelected = true;
            selectAllImage.setImageResource(R.drawable.common_select_check);
        } else {
            allSelected = false;
            selectAllImage.setImageResource(R.drawable.common_select_uncheck);
        }
        updateSelectAllVisibility(pathIds);
    }

    public void orgEmptyRemindToSet(boolean isEmpty) {
        // An empty result opens the screen for a colleague with no organization.
        if (isEmpty) {
            ActivityIntentTools.gotoColleagueOrgNull(this, "", false);
        }
    }

    @Override
    public void refreshListView(List<OrgInfo> arraylists, boolean onExpand) {
        loadDepartments(arraylists, onExpand);
    }

    private void loadDepartments(final List<OrgInfo> paramArrayList, final boolean flag) {
        // Filtering and whitelist collection happen in the task's run; onSuccess then publishes
        // filteredOrgs to the list adapter.
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void run(Object paramAnonymousObject) throws AbsException {
                // 根据黑名单 重新整理列表
                filteredOrgs = filterBlacklisted(paramArrayList);
                collectWhitelistOrgs(filteredOrgs);
            }

            @Override
            public void onFail(Object paramAnonymousObject, AbsException paramAnonymousAbsException) {
                // A failed task still restores the checked selection but leaves the list as it
                // was.
                restoreSelectedOrgs(checkedOrgs);
            }

            @Override
            public void onSuccess(Object paramAnonymousObject) {
                restoreSelectedOrgs(checkedOrgs);

                radioAdapter.setItems(filteredOrgs);
                radioAdapter.notifyDataSetChanged();
                bottomAdapter.notifyDataSetChanged();
                // With the flag set, the first filtered org is added as a breadcrumb entry; this
                // is how the root entry appears after the first load.
                if (flag) {
                    if (filteredOrgs != null && filteredOrgs.size() > 0) {
                        pathOrgs.add(filteredOrgs.get(0));
                    }
                    treeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private List<OrgInfo> filterBlacklisted(List<OrgInfo> paramOrgs) {
        // Returns the input list itself when there is nothing to filter; otherwise it returns a
        // new list of orgs whose ids are not blacklisted. With ids [a, b, c] and blacklist [b], it
        // returns [a, c].
        if (paramOrgs == null || paramOrgs.isEmpty()) {
            return paramOrgs;
        }
        if (blacklist == null || blacklist.isEmpty()) {
            return paramOrgs;
        }
        List<OrgInfo> temp = new ArrayList<OrgInfo>();
        for (OrgInfo org : paramOrgs) {
            if (!blacklist.contains(org.getId())) {
                temp.add(org);
            }
        }
        return temp;
    }

    /**
     * Trims the path back to the tapped org and reloads it.
     */
    private void popPathUntil(String id) {
        if (StringUtils.isBlank(id)) {
            return;
        }
        if (pathIds != null && pathIds.size() > 0) {
            // With only the seed entry left, nothing is popped and the top level is reloaded.
            if (pathIds.size() > 1) {
                while (pathIds.size() > 0) {
                    // Pops ids until the head matches or is blank. An id not on the path therefore
                    // trims back to the seed entry. With [C, B, A, ""] and a tap on B, the result
                    // is [B, A, ""].
                    if (!StringUtils.isBlank(pathIds.get(0)) && !pathIds.get(0).equals(id)) {
                        pathIds.remove(0);
                    } else {
                        break;
                    }
                }
            }
            presenter.loadOrgById(pathIds.get(0));

            if (addDeptBeans != null && !addDeptBeans.isEmpty()) {
                // Beans are dropped from the end until one has the tapped id; if none matches, all
                // are removed.
                for (int i = addDeptBeans.size() - 1; i >= 0; i--) {
                    if (addDeptBeans.get(i).orgId.equals(id)) {
                        break;
                    } else {
                        addDeptBeans.remove(i);
                    }
                }
            }

            // Breadcrumbs are trimmed from the end in the same way, but only when there is more
            // than one.
            if (pathOrgs != null && pathOrgs.size() > 1) {
                for (int i = pathOrgs.size() - 1; i >= 0; i--) {
                    if (pathOrgs.get(i).getId().equals(id)) {
                        break;
                    } else {
                        pathOrgs.remove(i);
                    }
                }
                treeAdapter.notifyDataSetChanged();
            }
        }
    }
}
