/*
 * Lets the user pick one or several organization units from a tree that a presenter loads one
 * level at a time, then returns the choice to the caller as the activity result. onCreate runs
 * initData (reads intent extras and creates the shared lists), initlayout, initListener (builds
 * adapters over those same lists) and initPresenter, so the adapters see every later in-place
 * change to resultOrgs, selectedOrgs and breadcrumbOrgs. The presenter calls back refreshListView
 * or refreshUIWhenClickItem with each loaded level; both drop blacklisted ids, merge whitelisted
 * entries, rebuild the result set from selectedInfos and re-add preselected units. Navigation
 * keeps deptIdStack (current level at index 0, root ""), newDeptBeans and breadcrumbOrgs in step.
 * The confirm button's enabled state is refreshed through refreshHandler messages.
 */
package com.dornemex.eas.eclite.ui;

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
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.AddDeptBean;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.DepartmentBottomAdapter;
import com.melvenix.android.ui.adapter.DepartmentRadioAdapter;
import com.melvenix.android.ui.adapter.DepartmentSelectTreeAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择部门
 */
public class DepartmentSelectActivity extends SwipeBackActivity implements IDepartmentSelected.IDePartmentSelectedView, View.OnClickListener {
    private Activity activity = this;
    public static final String DEPARTMENT_NAME = "department_name";
    public static final String INTENT_SELECT_STATUS = "intent_select_status";
    public static final String DEPARTMENT_NAMES = "department_names";
    public static final String DEPARTMENT_ID = "department_id";
    public static final String DEPARTMENT_NAMES_LIST = "department_names_list";
    public static final String INTENT_IS_FROM_SELECTORGS_BRIDGE = "intent_is_from_selectorgs_bridge";
    public static final String INTENT_REQ_DEPT_TYPES = "intent_req_dept_types";
    /**
     * Navigation stack with the current level at index 0; initData puts "" at the bottom as the
     * root, and goBack treats a size of 1 as being at the root.
     */
    private List<String> deptIdStack = null;
    /**
     * One entry per level entered, appended on drill-down and trimmed from the end on back; in
     * single choice their names prefix selectedDeptNames.
     */
    private List<AddDeptBean> newDeptBeans;//已进入的部门层级
    /**
     * Set by any check toggle or select-all; submitResult sends DEPARTMENT_NAMES only when this is
     * true and fromType is 25.
     */
    private boolean hasChanged = false;
    /**
     * Read from "extra_from", -1 when the extra is absent.
     */
    private int fromType;
    private boolean multipleChoice = false;//多选
    private ListView departmentListView;//listview的选择布局
    private TextView confirmButton;//确定
    TextView searchButton;
    EditText searchEdit;
    ImageView searchClearIcon;
    private String selectedDeptId;//被选中的部门id
    private String selectedDeptName;//被选中的部门名称
    /**
     * Entered level names each followed by "!", then the selected name: levels A and B with
     * selection C give "A!B!C".
     */
    private String selectedDeptNames;//被选中的部门名称
    /**
     * When non-empty it is shown as the root level instead of a presenter load, and initlayout
     * hides search, breadcrumb and select-all.
     */
    private ArrayList<OrgInfo> diyOrgData;

    /**
     * Handed to radioAdapter as its checked set and returned as DEPARTMENT_NAMES_LIST in multiple
     * choice; only changed in place after initData.
     */
    private ArrayList<OrgInfo> resultOrgs = null;//所有选中的结果集
    /**
     * Compared with org ids only, in filterBlacklist.
     */
    private ArrayList<String> blacklistIds = null;
    /**
     * Matched against id or codePath; each entry is removed from this list once it has matched an
     * org, and what remains is returned in submitResult.
     */
    private ArrayList<String> whitelistIds = null;
    private boolean isEditColleague = false;
    /**
     * Preselected in the adapter; together with extraDepartment it also seeds selectedOrgs and
     * resultOrgs.
     */
    private String editPersonOrgId;
    String extraDepartment;

    private List<OrgInfo> breadcrumbOrgs;//部门层级
    private List<OrgInfo> selectedOrgs;//当前选中的对象
    /**
     * Set from each refreshListView; when no blacklist applies it is the presenter's list itself,
     * not a copy.
     */
    private List<OrgInfo> currentOrgs; //当前listview中的部门
    /**
     * Level delivered by refreshUIWhenClickItem; select-all works on this list.
     */
    List<OrgInfo> clickedOrgs;//当前页面结果集

    private DepartmentRadioAdapter radioAdapter;
    private DepartmentSelectTreeAdapter treeAdapter;
    private DepartmentBottomAdapter bottomAdapter;
    private HorizontalListView breadcrumbListView;
    private RecyclerView bottomRecyclerView;
    private LinearLayout selectAllLayout;
    private ImageView selectAllIcon;
    private boolean allSelected = false;
    /**
     * When true, onCheckToggled ignores orgs whose isBussinessUnti() is false.
     */
    private boolean isFromBusinessUnit = false;//是否只允许选择事业部
    /**
     * Passed to the presenter and radioAdapter; a value of 1 makes select-all pick only orgs whose
     * isBussinessUnti() is true.
     */
    private int reqDeptTypes = 0;
    /**
     * Rebuilt on each select-all while reqDeptTypes is 1, then used to add those orgs to
     * selectedOrgs.
     */
    private List<OrgInfo> businessUnitOrgs = null;//全选时选中的事业部

    /**
     * Together with multipleChoice and a non-empty incoming selection, this turns on initialOrgs:
     * preselected units then stay checked and are shown disabled.
     */
    private boolean selectStatus = false;//是否保留初始选中的部门
    /**
     * Copies of the incoming selections, built only in initData; isInBusinessUnits tests
     * membership here by id or codePath.
     */
    private List<OrgInfo> initialOrgs = null;//初始选中的部门

    AddDeptBean newDeptBean;

    /**
     * The only message "what" refreshHandler acts on: recompute the confirm button and repaint the
     * lists.
     */
    public static final int OPERATION_REF_BOTTOM_UI = 0x10;
    public IDepartmentSelected.IDepartmentSelectedPresenter presenter;
    public static final String INTENT_SELECT_DEPT_LIST = "intent_select_dept_list";
    public static final String INTENT_SELECT_ORGINFOS = "INTENT_SELECT_ORGINFOS";
    /**
     * Incoming selection from INTENT_SELECT_ORGINFOS, never null after initData; updateResultOrgs
     * rebuilds the result set from it on every level load.
     */
    private List<OrgInfo> selectedInfos;
    public static final String INTENT_IS_ALLOW_EMPTY = "intent_is_allow_empty";
    /**
     * Lets confirm stay enabled with nothing selected, and in single choice lets a second tap
     * clear the highlight.
     */
    private boolean allowEmpty = false;
    public static final String INTENT_IS_FROM_BUSINESS_UNIT = "intent_is_from_business_unit";
    /**
     * 刷新UI
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == OPERATION_REF_BOTTOM_UI) {
                // Multiple choice: confirm is enabled when selectedOrgs is non-empty or empty
                // results are allowed; the single highlight id is cleared because checks come from
                // resultOrgs.
                if (multipleChoice) {
                    if (selectedOrgs != null && selectedOrgs.size() > 0) {
                        confirmButton.setEnabled(true);
                    } else if (allowEmpty) {
                        confirmButton.setEnabled(true);
                    } else {
                        confirmButton.setEnabled(false);
                    }
                    radioAdapter.setSelectedId("");
                    radioAdapter.notifyDataSetChanged();
                    bottomAdapter.notifyDataSetChanged();
                    scrollBreadcrumbToEnd();
                } else {
                    // Single choice: enabled once a name has been chosen. With allowEmpty the
                    // highlight was already toggled in onCheckToggled, so it is not overwritten
                    // here.
                    if (!StringUtils.isEmpty(selectedDeptName)) {
                        confirmButton.setEnabled(true);
                        if (!allowEmpty) {
                            radioAdapter.setSelectedId(selectedDeptId);
                        }
                        radioAdapter.notifyDataSetChanged();
                    } else if (allowEmpty) {
                        confirmButton.setEnabled(true);
                    } else {
                        confirmButton.setEnabled(false);
                    }
                }
            }
        }
    };

    // 操作同步选择
    private void syncSelectedOrgs(List<OrgInfo> orgs, boolean add) {
        boolean contains;
        // Nothing happens for a null or empty input. Matching is by getId().equals, so orgs whose
        // id is null are not supported here.
        if (orgs != null && orgs.size() > 0 && selectedOrgs != null) {
            if (add) {
                // Add mode appends each org whose id is not yet in selectedOrgs, so repeated calls
                // never create duplicate ids.
                for (int i = 0; i < orgs.size(); i++) {
                    contains = false;
                    for (int j = 0; j < selectedOrgs.size(); j++) {
                        if (selectedOrgs.get(j).getId().equals(orgs.get(i).getId())) {
                            contains = true;
                        }
                    }
                    if (!contains) {
                        selectedOrgs.add(orgs.get(i));
                    }
                }
            } else {
                // Remove mode: index keeps the last matching position in selectedOrgs for the
                // current org and is only used when a match was found.
                int index = 0;
                for (int i = 0; i < orgs.size(); i++) {
                    contains = false;
                    for (int j = 0; j < selectedOrgs.size(); j++) {
                        if (selectedOrgs.get(j).getId().equals(orgs.get(i).getId())) {
                            contains = true;
                            index = j;
                        }
                    }
                    if (contains) {
                        selectedOrgs.remove(index);
                    }
                }
            }
        }
    }

    // 更新操作结果集
    private void updateResultOrgs(List<OrgInfo> orgs) {
        // Empty input leaves every list unchanged and sends no refresh message.
        if (orgs == null || orgs.isEmpty()) {
            return;
        }

        // 修改选中部门
        if (selectedOrgs != null) {
            // selectedOrgs becomes exactly the given orgs, discarding earlier bottom-bar entries.
            selectedOrgs.clear();
            selectedOrgs.addAll(orgs);
        }

        if (resultOrgs != null) {
            // 修改操作结果集时，要区分是否是初始化或所属事业部的
            if (!selectStatus || !multipleChoice || initialOrgs == null || initialOrgs.isEmpty()) {
                resultOrgs.clear();
                resultOrgs.addAll(orgs);
            } else {
                // Keep mode: first re-add any initial unit missing from resultOrgs, then append
                // each given org not already present; both checks use isSameOrg (id, then
                // codePath).
                for (OrgInfo initialOrg : initialOrgs) {
                    boolean contains = false;
                    for (OrgInfo resultOrg : resultOrgs) {
                        if (isSameOrg(initialOrg, resultOrg)) {
                            contains = true;
                            break;
                        }
                    }

                    if (!contains) {
                        resultOrgs.add(initialOrg);
                    }
                }

                for (OrgInfo org : orgs) {
                    // 避免重复添加所属事业部
                    if (isInBusinessUnits(org)) {
                        continue;
                    }

                    boolean contains = false;
                    for (OrgInfo resultOrg : resultOrgs) {
                        if (isSameOrg(org, resultOrg)) {
                            contains = true;
                            break;
                        }
                    }

                    if (!contains) {
                        resultOrgs.add(org);
                    }
                }
            }
        }

        // 单选时，需要自动在结果集选中当前点击项
        if (!multipleChoice && orgs.size() == 1) {
            OrgInfo org = orgs.get(0);
            radioAdapter.setSelectedId(org.getId());
            selectedDeptId = org.getId();
            selectedDeptName = resolveDisplayName(org);
        }

        refreshHandler.obtainMessage(OPERATION_REF_BOTTOM_UI).sendToTarget();
    }

    // 更新单次事件所属的组织列表
    private void applyOrgList(List<OrgInfo> orgs, boolean isAll) {
        // Order per load: drop blacklisted orgs, merge whitelisted ones into the result and bottom
        // lists, rebuild the result set from selectedInfos, then re-add preselected units that
        // appear on this level.
        try {
            // 剔除blacklist
            currentOrgs = filterBlacklist(orgs);

            // 加入whitelist
            addWhitelistedOrgs(currentOrgs);

            // 更新操作结果集
            updateResultOrgs(selectedInfos);

            // 加入所属事业部
            addBusinessUnitOrgs(currentOrgs);

            radioAdapter.setItems(currentOrgs);
            radioAdapter.notifyDataSetChanged();
            bottomAdapter.notifyDataSetChanged();

            // For an isAll load the first org of the list is appended to the breadcrumb as its
            // head entry.
            if (isAll) {
                if (currentOrgs != null && !currentOrgs.isEmpty()) {
                    breadcrumbOrgs.add(currentOrgs.get(0));
                }
                treeAdapter.notifyDataSetChanged();
            }
        } catch (final Exception e) {
            // Any exception in the steps above still rebuilds the result set so the confirm button
            // gets refreshed.
            updateResultOrgs(selectedInfos);
        }
    }

    // 加入白名单
    private void addWhitelistedOrgs(List<OrgInfo> orgs) {
        // Nothing to do without orgs, a result set or whitelist entries.
        if (orgs == null || orgs.isEmpty()) {
            return;
        }

        if (resultOrgs == null) {
            return;
        }

        if (whitelistIds == null || whitelistIds.isEmpty()) {
            return;
        }

        // For each org the first matching whitelist entry moves that org to the end of resultOrgs
        // and selectedOrgs (same org removed, then appended), and the entry is then removed from
        // whitelistIds so later loads do not add it again.
        for (OrgInfo org : orgs) {
            Iterator<String> iterator = whitelistIds.iterator();
            while (iterator.hasNext()) {
                String id_or_code = iterator.next();
                // An entry matches by either the org id or its codePath.
                boolean isIn = id_or_code.equals(org.getId()) || id_or_code.equals(org.codePath) ? true : false;
                if (isIn) {
                    // Removal goes through the iterator, because removing from the list inside a
                    // for-each would throw ConcurrentModificationException.
                    Iterator<OrgInfo> iter = resultOrgs.iterator();
                    while (iter.hasNext()) {
                        OrgInfo iterOrg = iter.next();
                        if (isSameOrg(org, iterOrg)) {
                            iter.remove();
                        }
                    }

                    resultOrgs.add(org);

                    if (selectedOrgs != null) {
                        Iterator<OrgInfo> it = selectedOrgs.iterator();
                        while (it.hasNext()) {
                            OrgInfo ui = it.next();
                            if (isSameOrg(org, ui)) {
                                it.remove();
                            }
                        }

                        selectedOrgs.add(org);
                        refreshHandler.obtainMessage(OPERATION_REF_BOTTOM_UI).sendToTarget();
                    }

                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Re-adds to resultOrgs every org of this level that is one of the initial units, so
     * preselected units shown here stay checked.
     */
    private void addBusinessUnitOrgs(List<OrgInfo> orgs) {
        if (orgs == null || orgs.isEmpty()) {
            return;
        }

        if (resultOrgs == null) {
            return;
        }

        // 只有操作结果集需要加上所属事业部
        if (!selectStatus || !multipleChoice || initialOrgs == null || initialOrgs.isEmpty()) {
            return;
        }

        for (OrgInfo org : orgs) {
            // Orgs with neither id nor codePath are skipped, since isSameOrg can never match them.
            if (org == null || (org.id == null && org.codePath == null)) {
                continue;
            }

            if (isInBusinessUnits(org)) {
                boolean contains = false;
                for (OrgInfo resultOrg : resultOrgs) {
                    if (isSameOrg(resultOrg, org)) {
                        contains = true;
                        break;
                    }
                }

                if (!contains) {
                    resultOrgs.add(org);
                }
            }
        }
    }

    // 是否在所属事业部
    private boolean isInBusinessUnits(OrgInfo org) {
        // Checks membership in initialOrgs by id or codePath; false when there is no initial set.
        if (org == null || initialOrgs == null || initialOrgs.isEmpty()) {
            return false;
        }

        for (OrgInfo iniOrg : initialOrgs) {
            if (isSameOrg(iniOrg, org)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Flips org in resultOrgs and selectedInfos, except for initial units in keep mode, which stay
     * selected. Membership here uses List.contains, so matching follows OrgInfo.equals, not
     * isSameOrg.
     */
    private void toggleOrgSelection(OrgInfo org) {
        if (org == null) {
            return;
        }

        // 添加到操作结果集
        if (resultOrgs == null) {
            return;
        }

        if (resultOrgs.contains(org)) {
            // 操作结果集中的所属事业部不取消选中
            if (selectStatus && multipleChoice && isInBusinessUnits(org)) {
                return;
            }

            resultOrgs.remove(org);
            // Unchecking also removes the org from the bottom list; checking adds it there later
            // through syncSelectedOrgs.
            selectedOrgs.remove(org);
        } else {
            resultOrgs.add(org);
        }

        // 添加到已选中部门
        if (selectedInfos.contains(org)) {
            // 已选中部门的所属事业部不取消选中
            if (selectStatus && multipleChoice && isInBusinessUnits(org)) {
                // 不处理
            } else {
                selectedInfos.remove(org);
            }
        } else {
            selectedInfos.add(org);
        }

        radioAdapter.notifyDataSetChanged();
        // The select-all icon mirrors whether the presenter reports the current level as fully
        // contained in resultOrgs.
        if (presenter.containsAllOrgs(currentOrgs, resultOrgs)) {
            allSelected = true;
            selectAllIcon.setImageResource(R.drawable.common_select_check);
        } else {
            allSelected = false;
            selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
        }
        // Adds to selectedOrgs every result entry whose id is not yet there.
        syncSelectedOrgs(resultOrgs, true);
    }

    private void scrollBreadcrumbToEnd() {
        // The 100 ms delay lets the breadcrumb handle the preceding notifyDataSetChanged before
        // the list selects the last position and scrolls to its full width.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                breadcrumbListView.setSelection(breadcrumbListView.getChildCount());
                breadcrumbListView.scrollTo(breadcrumbListView.getMeasuredWidth());
            }
        }, 100);
    }

    private void selectAllOrgs(boolean isFull) {
        // isFull true selects. When reqDeptTypes is 1, only units of this level whose
        // isBussinessUnti() is true go into resultOrgs, selectedInfos and selectedOrgs.
        if (isFull) {
            //只选事业部
            if (reqDeptTypes == 1) {
                businessUnitOrgs = new ArrayList<OrgInfo>();

                if (clickedOrgs != null && !clickedOrgs.isEmpty()) {
                    for (int i = 0; i < clickedOrgs.size(); i++) {
                        if (clickedOrgs.get(i).isBussinessUnti()) {
                            if (!resultOrgs.contains(clickedOrgs.get(i))) {
                                resultOrgs.add(clickedOrgs.get(i));
                            }

                            businessUnitOrgs.add(clickedOrgs.get(i));

                            if (!selectedInfos.contains(clickedOrgs.get(i))) {
                                selectedInfos.add(clickedOrgs.get(i));
                            }
                        }
                    }
                }

                syncSelectedOrgs(businessUnitOrgs, isFull);
            }
            //选中当前页面的全部部门
            else {
                if (clickedOrgs != null) {
                    // removeAll before addAll prevents duplicates and moves the level's orgs to
                    // the end of each list.
                    resultOrgs.removeAll(clickedOrgs);
                    resultOrgs.addAll(clickedOrgs);
                    selectedInfos.removeAll(clickedOrgs);
                    selectedInfos.addAll(clickedOrgs);
                }
                syncSelectedOrgs(clickedOrgs, isFull);
            }
        }
        //是否是初始化
        //是否是多选
        //是否有差异部门
        else if (selectStatus && multipleChoice && initialOrgs != null && !initialOrgs.isEmpty()) {
            // Deselect in keep mode: walks backwards so removing by index does not skip the next
            // element, and leaves initial units selected.
            for (int i = resultOrgs.size() - 1; i >= 0; i--) {
                OrgInfo resultOrg = resultOrgs.get(i);

                if (clickedOrgs.contains(resultOrg) && !isInBusinessUnits(resultOrg)) {
                    resultOrgs.remove(i);
                }
            }

            for (int i = selectedInfos.size() - 1; i >= 0; i--) {
                OrgInfo selectedInfo = selectedInfos.get(i);

                if (clickedOrgs.contains(selectedInfo) && !isInBusinessUnits(selectedInfo)) {
                    selectedInfos.remove(i);
                }
            }

            syncSelectedOrgs(clickedOrgs, isFull);
        } else {
            // Plain deselect: after a removal i is decremented so the element shifted into
            // position i is checked too.
            for (int i = 0; i < resultOrgs.size(); i++) {
                if (clickedOrgs.contains(resultOrgs.get(i))) {
                    resultOrgs.remove(i);
                    i--;
                }
            }
            selectedInfos.removeAll(clickedOrgs);

            // With isFull false this removes each level org from selectedOrgs by id.
            syncSelectedOrgs(clickedOrgs, isFull);
        }

        refreshHandler.obtainMessage(OPERATION_REF_BOTTOM_UI).sendToTarget();

        // Marks the selection as changed for the DEPARTMENT_NAMES extra in submitResult.
        hasChanged = true;
    }

    private void initData() {
        fromType = this.getIntent().getIntExtra("extra_from", -1);
        multipleChoice = getIntent().getBooleanExtra("is_multiple_choice", false);
        blacklistIds = getIntent().getStringArrayListExtra("extra_blacklist_lightapp");
        whitelistIds = getIntent().getStringArrayListExtra("extra_whitelist_lightapp");
        diyOrgData = (ArrayList<OrgInfo>) getIntent().getSerializableExtra("DIYOrgData");
        isEditColleague = getIntent().getBooleanExtra("intent_isfrom_edit_colleague", false);
        editPersonOrgId = getIntent().getStringExtra("intent_edit_person_orgid");
        extraDepartment = getIntent().getStringExtra("extra_department");

        // Unchecked cast of the serialized extra; a missing extra becomes an empty list so later
        // code can use it without null checks.
        selectedInfos = (List<OrgInfo>) getIntent().getSerializableExtra(INTENT_SELECT_ORGINFOS);
        if (selectedInfos == null) {
            selectedInfos = new ArrayList<OrgInfo>();
        }

        isFromBusinessUnit = getIntent().getBooleanExtra(INTENT_IS_FROM_BUSINESS_UNIT, false);
        reqDeptTypes = getIntent().getIntExtra(INTENT_REQ_DEPT_TYPES, 0);
        allowEmpty = getIntent().getBooleanExtra(INTENT_IS_ALLOW_EMPTY, false);

        selectStatus = getIntent().getBooleanExtra(INTENT_SELECT_STATUS, false);
        // Copies only id, name, codePath and codeNamePath, so submitResult rewriting names on
        // result entries does not alter the initial set.
        if (selectStatus && multipleChoice && selectedInfos != null && !selectedInfos.isEmpty()) {
            initialOrgs = new ArrayList<OrgInfo>();

            for (OrgInfo selectedOrg : selectedInfos) {
                OrgInfo initialOrg = new OrgInfo();

                initialOrg.id = selectedOrg.id;
                initialOrg.name = selectedOrg.name;
                initialOrg.codePath = selectedOrg.codePath;
                initialOrg.codeNamePath = selectedOrg.codeNamePath;

                initialOrgs.add(initialOrg);
            }
        }

        // These lists are handed to adapters in initListener, so they have to exist before it
        // runs.
        resultOrgs = new ArrayList<>();

        deptIdStack = new LinkedList<>();
        newDeptBeans = new ArrayList<>();
        breadcrumbOrgs = new ArrayList<OrgInfo>();
        selectedOrgs = new ArrayList<OrgInfo>();
        clickedOrgs = new ArrayList<OrgInfo>();
        // Root marker at the bottom of the stack; popDeptStackTo stops at it and goBack reloads it
        // when diyOrgData is set.
        deptIdStack.add("");//添加一个根

        // In keep mode the incoming selection is checked and shown in the bottom bar from the
        // start.
        if (selectStatus && multipleChoice && selectedInfos != null && !selectedInfos.isEmpty()) {
            for (OrgInfo selectedInfo : selectedInfos) {
                if (!resultOrgs.contains(selectedInfo)) {
                    resultOrgs.add(selectedInfo);
                }
                if (!selectedOrgs.contains(selectedInfo)) {
                    selectedOrgs.add(selectedInfo);
                }
            }
        }

        // When editing a colleague, the current department is preselected only if both its id and
        // its name were passed.
        if (!StringUtils.isEmpty(editPersonOrgId)) {
            if (!StringUtils.isEmpty(extraDepartment)) {
                OrgInfo org = new OrgInfo();
                org.id = editPersonOrgId;
                org.name = extraDepartment;
                selectedOrgs.add(org);
                resultOrgs.add(org);
            }
        }
    }

    private void initPresenter() {
        // setLevel gets reqDeptTypes before the first load.
        presenter = new DepartmentSelectedPresenter(this);
        presenter.attachView(this);
        presenter.setLevel(reqDeptTypes);
        // Caller-supplied orgs are shown directly without an isAll load; otherwise the root
        // children are requested with isAll true.
        if (!ListHelper.isEmpty(diyOrgData)) {
            refreshListView(diyOrgData, false);
        } else {
            presenter.loadChildOrgs(null, true);
        }
    }

    public void initListener() {
        currentOrgs = new ArrayList<OrgInfo>();
        // The adapter reads resultOrgs as its checked set, so later changes to that list show
        // after notifyDataSetChanged.
        radioAdapter = new DepartmentRadioAdapter(activity, multipleChoice, resultOrgs, reqDeptTypes);
        radioAdapter.setSelectedId(editPersonOrgId);

        // Initial units are passed as disabled items so the user cannot uncheck them in the list.
        if (selectStatus && multipleChoice && initialOrgs != null && !initialOrgs.isEmpty()) {
            ArrayList<OrgInfo> disabledOrgs = new ArrayList<OrgInfo>();

            for (OrgInfo initialOrg : initialOrgs) {
                disabledOrgs.add(initialOrg);
            }

            radioAdapter.setDisabledItems(disabledOrgs);
        }

        departmentListView.setAdapter(radioAdapter);

        treeAdapter = new DepartmentSelectTreeAdapter(this, breadcrumbOrgs);
        breadcrumbListView.setAdapter(treeAdapter);

        bottomAdapter = new DepartmentBottomAdapter(this, selectedOrgs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        bottomRecyclerView.setLayoutManager(linearLayoutManager);
        bottomRecyclerView.setAdapter(bottomAdapter);
        // Stays disabled until a refresh message finds something selected or allowEmpty set.
        confirmButton.setEnabled(false);

        radioAdapter.setListener(new DepartmentRadioAdapter.OnItemClickedListener() {
            @Override
            public void onOrgClicked(final OrgInfo org, boolean isLastItem) {
                // A tap with isLastItem false drills down: the id goes on top of the stack, the
                // level is requested, and the name and org are recorded for the path and
                // breadcrumb; otherwise the tap toggles the check.
                if (!isLastItem) {
                    deptIdStack.add(0, org.id);
                    presenter.loadOrgById(org.id);
                    newDeptBean = new AddDeptBean();
                    newDeptBean.deptName = org.name;
                    newDeptBean.orgId = org.id;
                    newDeptBeans.add(newDeptBean);
                    breadcrumbOrgs.add(org);
                    treeAdapter.notifyDataSetChanged();
                    scrollBreadcrumbToEnd();
                } else {
                    onCheckToggled(org);
                }
            }

            @Override
            public void onCheckToggled(final OrgInfo org) {
                // With isFromBusinessUnit, taps on orgs whose isBussinessUnti() is false are
                // ignored.
                if (isFromBusinessUnit && !org.isBussinessUnti()) {
                    return;
                }

                if (multipleChoice) {
                    //单选之后再去点选择所有，两者不可同时使用
                    //如果选择之后，全选check去掉
                    radioAdapter.setSelectedId("");
                    toggleOrgSelection(org);
                } else {
                    //单选并且允许空的时候
                    if (allowEmpty) {
                        // Allow-empty single choice: tapping the highlighted org clears the
                        // highlight, any other org becomes highlighted.
                        if (org.id.equals(radioAdapter.getSelectedId())) {
                            radioAdapter.setSelectedId("");
                        } else {
                            radioAdapter.setSelectedId(org.getId());
                        }
                    } else {
                        //取消全选，保证单选效果
                        radioAdapter.setSelectedId("");
                    }

                    selectedDeptId = org.id;
                    selectedDeptName = resolveDisplayName(org);
                    radioAdapter.notifyDataSetChanged();
                    StringBuilder currentNames = new StringBuilder();
                    if (selectedOrgs != null) {
                        if (allowEmpty) {
                            // In allow-empty mode a second tap on the selected org empties the
                            // bottom list and clears selectedDeptId; otherwise the bottom list
                            // holds only this org.
                            if (!selectedOrgs.contains(org)) {//如果已选列表中不包含这个部门就清除其他的部门再把这个部门加入
                                selectedOrgs.clear();
                                selectedOrgs.add(org);
                            } else {//二次点击这个已被选中的部门,清除这个部门和全局变量selectedDeptId的向
                                selectedOrgs.clear();
                                selectedDeptId = "";
                            }
                        } else {
                            selectedOrgs.clear();
                            selectedOrgs.add(org);
                        }

                        bottomAdapter.notifyDataSetChanged();
                    }
                    // Builds selectedDeptNames from the entered levels plus the chosen name.
                    if (newDeptBeans != null && !newDeptBeans.isEmpty()) {
                        for (AddDeptBean dept : newDeptBeans) {
                            currentNames.append(dept.deptName).append("!");
                        }
                    }

                    currentNames.append(selectedDeptName);

                    selectedDeptNames = currentNames.toString();
                }

                refreshHandler.obtainMessage(OPERATION_REF_BOTTOM_UI).sendToTarget();

                hasChanged = true;
            }
        });

        treeAdapter.setListener(new DepartmentSelectTreeAdapter.OnSendOrgPeronsResponse() {
            @Override
            public void onOrgSelected(final OrgInfo org, int level) {
                // Tapping a breadcrumb entry pops navigation back to that org and reloads it.
                if (org != null) {
                    popDeptStackTo(org.id);
                    scrollBreadcrumbToEnd();
                }
            }
        });

        bindSearchWatcher();

        selectAllIcon.setOnClickListener(this);
        searchClearIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Prefers name; otherwise the text after the last '/' in codeNamePath, e.g. "Head/Sales" gives
     * "Sales"; "" when neither is set.
     */
    private String getOrgName(OrgInfo org) {
        if (org == null) {
            return "";
        }

        if (org.name != null && !org.name.isEmpty()) {
            return org.name;
        }

        if (org.codeNamePath != null && !org.codeNamePath.isEmpty()) {
            int pos = org.codeNamePath.lastIndexOf('/');
            String name = org.codeNamePath;
            if (pos >= 0) {
                name = name.substring(pos + 1);
            }

            return name;
        }

        return "";
    }

    /**
     * Returns the input list itself when there is nothing to filter, and a new list otherwise.
     */
    private List<OrgInfo> filterBlacklist(List<OrgInfo> orgs) {
        List<OrgInfo> list;
        if (orgs == null || orgs.isEmpty()) {
            list = orgs;
        } else if (blacklistIds == null || blacklistIds.isEmpty()) {
            list = orgs;
        } else {
            list = new ArrayList<>();
            for (OrgInfo org : orgs) {
                if (!blacklistIds.contains(org.getId())) {
                    list.add(org);
                }
            }
        }
        return list;
    }

    /**
     * Trims a name holding '/' to its last segment: "A/B/C" gives "C", and "A/" gives "A" because
     * String.split drops trailing empty strings.
     */
    private String resolveDisplayName(OrgInfo org) {
        String displayName = getOrgName(org);
        if (displayName == null || displayName.isEmpty()) {
            return "";
        }

        if (!displayName.contains("/")) {
            return displayName;
        }

        String fields[] = null;
        fields = displayName.split("/");
        if (fields.length > 0) {
            displayName = fields[fields.length - 1];
        }

        return displayName;
    }

    /**
     * Pops stack entries from the top until the top equals nodeId or the root "" is reached, then
     * reloads that level; stack [C, B, A, ""] with nodeId B becomes [B, A, ""].
     */
    private void popDeptStackTo(String nodeId) {
        if (StringUtils.isEmpty(nodeId)) {
            return;
        }

        if (deptIdStack == null || deptIdStack.size() <= 0) {
            return;
        }

        if (deptIdStack.size() > 1) {
            while (deptIdStack.size() > 0
                    && !StringUtils.isEmpty(deptIdStack.get(0))
                    && !deptIdStack.get(0).equals(nodeId)) {
                deptIdStack.remove(0);

            }
        }

        presenter.loadOrgById(deptIdStack.get(0));

        // Path names and breadcrumb entries are trimmed from the end down to the entry whose id is
        // nodeId, which is kept.
        if (newDeptBeans != null && !newDeptBeans.isEmpty()) {
            for (int i = newDeptBeans.size() - 1; i >= 0; i--) {
                if (newDeptBeans.get(i).orgId.equals(nodeId)) {
                    break;
                }

                newDeptBeans.remove(i);
            }
        }

        if (breadcrumbOrgs != null && breadcrumbOrgs.size() > 1) {
            for (int index = breadcrumbOrgs.size() - 1; index >= 0; index--) {
                if (breadcrumbOrgs.get(index).getId().equals(nodeId)) {
                    break;
                }

                breadcrumbOrgs.remove(index);
            }

            treeAdapter.notifyDataSetChanged();
        }
    }

    private void goBack() {
        // At the root, back closes the screen.
        if (deptIdStack.size() <= 1) {
            finish();
            return;
        }

        if (deptIdStack.size() > 1) {
            deptIdStack.remove(0);
        }

        if (deptIdStack.isEmpty()) {
            finish();
            return;
        }

        // The new top after popping one level; "" means the root.
        String currentNodeId = deptIdStack.get(0);

        // 如果是根节点并且是从selectorgs页面带进来的数据则直接取selectorgs的数据，否则请求数据
        if ("".equals(currentNodeId) && !ListHelper.isEmpty(diyOrgData)) {
            refreshListView(diyOrgData, false);
        } else {
            presenter.loadOrgById(currentNodeId);
        }

        // Drops the last path name; the breadcrumb keeps at least its head entry.
        if (newDeptBeans != null && !newDeptBeans.isEmpty()) {
            int size = newDeptBeans.size();
            newDeptBeans.remove(size - 1);
        }

        if (breadcrumbOrgs != null && breadcrumbOrgs.size() > 1) {
            breadcrumbOrgs.remove(breadcrumbOrgs.size() - 1);
            treeAdapter.notifyDataSetChanged();
        }
    }

    private void bindSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear icon is visible only while the field holds text.
                String searchText = searchEdit.getText().toString();
                if (searchText != null && searchText.length() > 0) {
                    searchClearIcon.setVisibility(View.VISIBLE);
                } else {
                    searchClearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends the trimmed text to the presenter, including "" after clearing.
                String searchText = s.toString().trim();
                presenter.searchOrgs(searchText);
            }

        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The left title button runs the same level-by-level back navigation as the Back key.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("c_organization", null));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

    }

    public void initlayout() {
        departmentListView = (ListView) this
                .findViewById(R.id.department_list_view);
        confirmButton = (TextView) this
                .findViewById(R.id.tv_department_bottom_btn_new);
        confirmButton.setText(FlutterMultiLangModel.getFormattedText("ok", null));
        breadcrumbListView = (HorizontalListView) findViewById(R.id.listview_department);
        selectAllIcon = (ImageView) findViewById(R.id.iv_selectAll);
        bottomRecyclerView = (RecyclerView) findViewById(R.id.listview_department_bottom);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_selectall_root);

        searchButton = (TextView) findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchEdit.setHint(FlutterMultiLangModel.getFormattedText("search_all", null));
        searchClearIcon = (ImageView) findViewById(R.id.search_header_clear);

        // Select-all is first shown for multiple choice, then updateSelectAllVisibility hides it
        // at the root; this needs deptIdStack, so initData has to run first.
        if (multipleChoice) {
            selectAllLayout.setVisibility(View.VISIBLE);
        } else {
            selectAllLayout.setVisibility(View.GONE);
        }

        // 根据部门层级更新全选控件显示状态
        updateSelectAllVisibility(deptIdStack);

        // 选人传参进入，则全选，搜索，面包屑都不显示
        if (!ListHelper.isEmpty(diyOrgData)) {
            breadcrumbListView.setVisibility(View.GONE);
            findViewById(R.id.rl_search_root).setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK results are consumed without action; any other result goes to the superclass.
        if (Activity.RESULT_OK == resultCode) {
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Toggles the flag and icon, then applies select or deselect to the current level.
        if (i == R.id.iv_selectAll) {
            if (allSelected) {
                allSelected = false;
                selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                selectAllOrgs(allSelected);
            } else {
                allSelected = true;
                selectAllIcon.setImageResource(R.drawable.common_select_check);
                selectAllOrgs(allSelected);
            }
        } else if (i == R.id.search_header_clear) {
            searchEdit.setText("");
        } else if (i == R.id.tv_department_bottom_btn_new) {
            // When moving a colleague, a confirmation dialog appears first and submitResult runs
            // only from its confirm button.
            if (isEditColleague) {
                DialogFactory.createNormalDialogWithTitle(this, FlutterMultiLangModel.getFormattedText("warm_tips_im", null),
                FlutterMultiLangModel.getFormattedText("contact_make_sure_to_move_colleague_dept", null),
                FlutterMultiLangModel.getFormattedText("cancel", null), null, FlutterMultiLangModel.getFormattedText("confirm", null),
                        new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View v) {
                                submitResult();
                            }
                        });
            } else {
                submitResult();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initData sets up flags and lists that initlayout and initListener read,
        // and initPresenter comes last because its first load calls refreshListView, which uses
        // the adapters.
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.department_select_layout);
        initActionBar(this);
        initData();
        initlayout();
        initListener();
        initPresenter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; Back moves up one level and only closes the screen at the
        // root.
        if (4 == keyCode) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 更新选择全选控件显示状态
    private void updateSelectAllVisibility(List<String> deptIdStack) {
        // diy进来
        if (!ListHelper.isEmpty(diyOrgData)) {
        } else {
            // Shown only in multiple choice below the root: stack [""] hides it, [id, ""] after
            // one drill-down shows it; with diyOrgData nothing changes.
            if (multipleChoice) {//多选
                if (deptIdStack != null && deptIdStack.size() > 1) {//不是主目录
                    selectAllLayout.setVisibility(View.VISIBLE);
                } else {//主目录
                    selectAllLayout.setVisibility(View.GONE);
                }
            } else {//单选
                selectAllLayout.setVisibility(View.GONE);
            }
        }
    }

    private void submitResult() {
        Intent intent = new Intent();
        if (fromType == 25) {
            if (hasChanged) {
                intent.putExtra(DEPARTMENT_NAMES, selectedDeptNames);
            }
        }

        // Multiple choice returns resultOrgs, rewriting each entry's name in place to its last
        // path segment, e.g. "Sales/North" becomes "North".
        if (this.multipleChoice) {
            if (resultOrgs != null && !resultOrgs.isEmpty()) {
                for (int i = 0; i < resultOrgs.size(); i++) {
                    OrgInfo org = resultOrgs.get(i);
                    resultOrgs.get(i).name = resolveDisplayName(org);
                }
            }

            intent.putExtra(DEPARTMENT_NAMES_LIST, resultOrgs);
        } else {
            // Single choice returns the chosen name, and the first bottom-list id when it is
            // non-empty.
            intent.putExtra("department_name", selectedDeptName);

            if (selectedOrgs != null && selectedOrgs.size() > 0) {
                String deptId = selectedOrgs.get(0).getId();
                if (!StringUtils.isEmpty(deptId)) {
                    intent.putExtra(DEPARTMENT_ID, deptId);
                }
            }
        }

        // Returns the whitelist entries that have not matched any org yet.
        if (whitelistIds != null) {
            intent.putExtra("extra_whitelist_lightapp", whitelistIds);
        }

        if (selectedOrgs != null) {
            // selectedOrgs is created in initData and never reassigned, so this extra is always
            // sent.
            intent.putExtra(INTENT_SELECT_DEPT_LIST, (Serializable) selectedOrgs);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void refreshListView(List<OrgInfo> orgs, boolean isAll) {
        applyOrgList(orgs, isAll);
    }

    // 选中某条item，刷新listview
    @Override
    public void refreshUIWhenClickItem(List<OrgInfo> orgs) {
        // clickedOrgs is refilled in place, then filterBlacklist may replace it with a new list;
        // the same four steps as applyOrgList follow.
        if (clickedOrgs != null && orgs != null) {
            clickedOrgs.clear();
            clickedOrgs.addAll(orgs);

            // 剔除blacklist
            clickedOrgs = filterBlacklist(clickedOrgs);

            // 加入whitelist
            addWhitelistedOrgs(clickedOrgs);

            // 更新操作结果集
            updateResultOrgs(selectedInfos);

            // 加入所属事业部
            addBusinessUnitOrgs(clickedOrgs);
        }

        radioAdapter.setItems(clickedOrgs);
        radioAdapter.notifyDataSetChanged();
        refreshHandler.obtainMessage(OPERATION_REF_BOTTOM_UI).sendToTarget();

        // Here the select-all icon compares the level against selectedOrgs, while
        // toggleOrgSelection compares against resultOrgs.
        if (presenter.containsAllOrgs(clickedOrgs, selectedOrgs)) {
            allSelected = true;
            selectAllIcon.setImageResource(R.drawable.common_select_check);
        } else {
            allSelected = false;
            selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
        }

        updateSelectAllVisibility(deptIdStack);
    }

    /**
     * Same org when org1's non-null id equals org2's id, or else when org1's non-null codePath
     * equals org2's; e.g. different ids with equal codePaths still match.
     */
    private boolean isSameOrg(OrgInfo org1, OrgInfo org2) {
        if (org1 == null || org2 == null) {
            return false;
        }

        if (org1.id != null && org1.id.equals(org2.id)) {
            return true;
        }

        if (org1.codePath != null && org1.codePath.equals(org2.codePath)) {
            return true;
        }

        return false;
    }
}
