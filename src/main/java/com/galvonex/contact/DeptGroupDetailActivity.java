/*
 * Shows a department group screen that either builds a new group (no group id in the intent) or
 * shows an existing one that can be dissolved. onCreate must run initData first, since it reads
 * the intent extras and creates the lists and adapters. initViews then attaches those adapters and
 * sets which buttons show from the group id. The presenter is started last, and its callbacks
 * refill the manager and member lists. Results from the person-picker screens replace the manager
 * list and its id list together, and the create button checks managers and member count before
 * handing off to the presenter.
 */
package com.galvonex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactoryDelegate;
import com.ocrm.im.R;
import com.galvonex.ui.adapter.DeptGroupPersonAdapter;
import com.galvonex.ui.contract.IDeptGroupDetailPresenter;
import com.galvonex.ui.iview.IDeptGroupDetailView;
import com.galvonex.ui.presenter.DeptGroupDetailPresenter;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the two "show all" rows and the three buttons in one switch, and takes list
 * and button updates back through the view contract.
 */
public class DeptGroupDetailActivity extends SwipeBackActivity implements View.OnClickListener, IDeptGroupDetailView {
    private RelativeLayout allMembersLayout;
    private LinearLayout allAdminsLayout;
    private TextView memberCountView;
    private TextView managerCountView;
    private RecyclerView addManagersList;
    private RecyclerView membersList;
    private TextView createButton;
    private TextView deleteButton;
    private ImageView addManagersButton;
    private DeptGroupPersonAdapter managerAdapter;
    private DeptGroupPersonAdapter memberAdapter;
    private TextView deptNameView;

    /**
     * managerList and managerIds are kept in step: every place that fills one rebuilds the other
     * from the same people, in the same order.
     */
    private List<PersonDetail> managerList;
    private List<PersonDetail> memberList;

    private IDeptGroupDetailPresenter presenter;

    private String groupId;
    private String orgId;
    private List<String> managerIds;
    private String groupName;

    /**
     * Keys for the extras read in initData; a caller sets the group id only for a group that
     * already exists.
     */
    public static String INTENT_DEPTGROUP_GROUPID = "intent_deptgroup_groupid";
    public static String INTENT_DEPTGROUP_ORGID = "intent_deptgroup_orgid";
    public static String INTENT_DEPTGROUP_MANAGERIDS = "intent_deptgroup_managerids";
    public static String INTENT_DEPTGROUP_NAME = "intent_deptgroup_name";

    /**
     * These are compile-time constants, so they can serve as case labels in onActivityResult; a
     * result for REQ_TO_SHOW_MEMBERS falls to the default branch and changes nothing.
     */
    public final int REQ_TO_SHOW_DEPTGROUP_MANAGERS = 1;
    public final int REQ_TO_SHOW_MEMBERS = 2;
    public final int REQ_ADD_DEPTGROUP_MANAGERS = 3;

    /**
     * Holds the last positive count from setDeptGroupMemberCount; it stays 0 until then, so
     * creating is refused before a count arrives.
     */
    private int memberCount = 0;

    /**
     * Needs initData to have run, because it reads groupId, managerIds and groupName and attaches
     * adapters that initData creates; called earlier, the adapters set here would be null.
     */
    private void initViews() {
        allAdminsLayout = findViewById(R.id.rl_show_all_admin);
        allMembersLayout = findViewById(R.id.rl_show_all_members);
        managerCountView = findViewById(R.id.tv_group_manager_count);
        memberCountView = findViewById(R.id.tv_group_member_count);
        addManagersList = findViewById(R.id.lv_add_managers);
        membersList = findViewById(R.id.lv_show_members);
        createButton = findViewById(R.id.btn_create_deptgroup);
        addManagersButton = findViewById(R.id.iv_to_addmanagers);
        deptNameView = findViewById(R.id.et_dept_name);
        deleteButton = findViewById(R.id.btn_delete_deptgroup);

        // Each list gets its own manager, since a RecyclerView's layout manager cannot be shared
        // with another list.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        membersList.setLayoutManager(layoutManager1);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        addManagersList.setLayoutManager(layoutManager2);

        addManagersList.setAdapter(managerAdapter);
        membersList.setAdapter(memberAdapter);

        if (StringUtils.isEmpty(groupId)) {//创建部门群，无管理员时显示增加管理员按钮，显示创建按钮，隐藏解散部门群按钮
            // initData has already swapped a missing extra for an empty list, so this null check
            // only guards direct calls; managers passed in hide the add button.
            if (managerIds == null || managerIds.isEmpty()) {
                addManagersButton.setVisibility(View.VISIBLE);
            } else {
                addManagersButton.setVisibility(View.GONE);
            }
            deleteButton.setVisibility(View.GONE);
            createButton.setVisibility(View.VISIBLE);
        } else {//已建好部门群，创建或增加管理员按钮隐藏，解散部门群按钮显示
            addManagersButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);

        }

        // An empty or missing name leaves the layout's own text in place.
        if (!StringUtils.isEmpty(groupName)) {
            deptNameView.setText(groupName);
        }
    }

    /**
     * Back in the title bar and the system back key both end here, so callers always get RESULT_OK
     * with an empty intent.
     */
    private void setResultAndFinish() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Creates the lists before the adapters so each adapter holds the same list objects that later
     * code clears and refills; notifyDataSetChanged then shows the new contents.
     */
    private void initData() {
        managerList = new ArrayList<>();
        memberList = new ArrayList<>();
        managerAdapter = new DeptGroupPersonAdapter(managerList, this);
        memberAdapter = new DeptGroupPersonAdapter(memberList, this);
        managerAdapter.setMemberMode(false);
        memberAdapter.setMemberMode(true);
        if (getIntent() != null) {
            groupId = getIntent().getStringExtra(INTENT_DEPTGROUP_GROUPID);
            orgId = getIntent().getStringExtra(INTENT_DEPTGROUP_ORGID);
            managerIds = getIntent().getStringArrayListExtra(INTENT_DEPTGROUP_MANAGERIDS);
            groupName = getIntent().getStringExtra(INTENT_DEPTGROUP_NAME);
        }
        // Makes managerIds non-null for the rest of the activity, which lets onClick cast it to
        // ArrayList and clear it without checks.
        if (managerIds == null) {
            managerIds = new ArrayList<>();
        }
    }

    private void initListener() {
        allAdminsLayout.setOnClickListener(this);
        allMembersLayout.setOnClickListener(this);
        createButton.setOnClickListener(this);
        addManagersButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Both branches call onItemEvent with the org id; an existing group also loads admin ids by
     * org, while a new group loads people for the manager ids from the intent.
     */
    private void initPresenter() {
        presenter = new DeptGroupDetailPresenter(this);
        presenter.attachView(this);
        if (!StringUtils.isEmpty(groupId)) {
            presenter.loadGroupAdminIds(orgId);
            presenter.onItemEvent(orgId, 6);
        } else {
            presenter.onItemEvent(orgId, 6);
            presenter.loadDeptGroupManagers(managerIds);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.deptgroup));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultAndFinish();
            }
        });
        // The right title image opens the same help dialog that onCreate shows on first use.
        mTitleBar.setTitleRightImageVisible(true);
        mTitleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactoryDelegate.showDeptGroupDialog(DeptGroupDetailActivity.this).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Replaces the managers with the list returned from the managers screen; an empty list
            // shows the add button again, e.g. removing all three managers leaves zero ids and
            // makes the button visible.
            case REQ_TO_SHOW_DEPTGROUP_MANAGERS: {
                if (data != null && resultCode == RESULT_OK) {
                    List<PersonDetail> list = (List<PersonDetail>) data.getSerializableExtra("intent_deptgroup_select_resultback");
                    if (list != null) {
                        managerList.clear();
                        managerList.addAll(list);
                        managerIds.clear();
                        for (int i = 0; i < managerList.size(); i++) {
                            managerIds.add(managerList.get(i).id);
                        }
                        managerAdapter.notifyDataSetChanged();
                        managerCountView.setText(managerList.size() + getString(R.string.contact_people));
                        // Checks the rebuilt id list, which matches managerList in size.
                        if (managerIds.size() > 0) {
                            addManagersButton.setVisibility(View.GONE);
                        } else {
                            addManagersButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            break;
            // The picker result is applied like the case above, but the add button is always
            // hidden, even when the returned list is empty.
            case REQ_ADD_DEPTGROUP_MANAGERS: {
                if (data != null && resultCode == RESULT_OK) {
                    List<PersonDetail> list = (List<PersonDetail>) data.getSerializableExtra("intent_select_persons_result");
                    if (list != null) {
                        managerList.clear();
                        managerList.addAll(list);
                        managerIds.clear();
                        for (int i = 0; i < managerList.size(); i++) {
                            managerIds.add(managerList.get(i).id);
                        }
                        managerAdapter.notifyDataSetChanged();
                        managerCountView.setText(managerList.size() + getString(R.string.contact_people));
                        addManagersButton.setVisibility(View.GONE);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the managers screen only while building a new group; for an existing group the
            // click returns without doing anything.
            case R.id.rl_show_all_admin:
                if (!StringUtils.isEmpty(groupId)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, ShowDeptGroupManagersActivity.class);
                // The cast holds because managerIds is either the ArrayList from the intent or the
                // one made in initData.
                intent.putStringArrayListExtra("intent_dept_group_managerids", (ArrayList<String>) managerIds);
                intent.putExtra("intent_dept_group_orgid", orgId);
                startActivityForResult(intent, REQ_TO_SHOW_DEPTGROUP_MANAGERS);
                break;
            case R.id.rl_show_all_members:
                Intent intent2 = new Intent();
                intent2.setClass(this, DeptGroupCommonPersonsActivity.class);
                intent2.putStringArrayListExtra("intent_deptgroup_managerids", (ArrayList<String>) managerIds);
                intent2.putExtra("intent_deptgroup_orgid", orgId);
                intent2.putExtra("intent_is_from_editmodel", false);
                startActivityForResult(intent2, REQ_TO_SHOW_MEMBERS);
                break;
            case R.id.btn_create_deptgroup:
                // Checks run in order, and the first failing one shows a dialog and returns: no
                // managers, then fewer than 3 members, then more than 2000. For example, a count
                // of 2 gives the "less than 3" notice, while counts of 3 and 2000 both pass.
                if (managerList.size() <= 0) {
                    DialogFactory.createNormalDialog(DeptGroupDetailActivity.this, getString(R.string.deptgroup_create_fail), getString(R.string.deptgrup_manager_empty),
                            getString(R.string.cancel), null, getString(R.string.deptgroup_manager_setting),
                            new MyDialogBase.onBtnClickListener() {
                                @Override
                                public void onBtnClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("intent_deptgroup_selected_persons", (Serializable) managerList);
                                    intent.putExtra("intent_is_from_editmodel", true);
                                    intent.putExtra("intent_deptgroup_orgid", orgId);
                                    intent.setClass(DeptGroupDetailActivity.this, DeptGroupCommonPersonsActivity.class);
                                    startActivityForResult(intent, REQ_ADD_DEPTGROUP_MANAGERS);
                                }
                            }, true, false);
                    return;
                } else if (memberCount < 3) {
                    DialogFactory.createDialog(DeptGroupDetailActivity.this, getString(R.string.deptgroup_reminder), getString(R.string.deptgroup_deptmember_less3),
                            getString(R.string.contact_iknow), null,
                            true, false);
                    return;
                } else if (memberCount > 2000) {
                    DialogFactory.createDialog(DeptGroupDetailActivity.this, getString(R.string.deptgroup_reminder), getString(R.string.deptgroup_deptmember_morethan_2000),
                            getString(R.string.contact_iknow), null,
                            true, false);
                    return;
                }
                // Passes the name taken from the intent, not text read back from deptNameView,
                // together with the current manager list.
                presenter.createDeptGroup(orgId, groupName, "", managerList);
                break;
            // Same picker launch as the create dialog's second button, so both paths end in the
            // same onActivityResult case.
            case R.id.iv_to_addmanagers:
                Intent intent3 = new Intent();
                intent3.putExtra("intent_deptgroup_selected_persons", (Serializable) managerList);
                intent3.putExtra("intent_is_from_editmodel", true);
                intent3.putExtra("intent_deptgroup_orgid", orgId);
                intent3.setClass(DeptGroupDetailActivity.this, DeptGroupCommonPersonsActivity.class);
                startActivityForResult(intent3, REQ_ADD_DEPTGROUP_MANAGERS);
                break;
            case R.id.btn_delete_deptgroup:
                // Dissolving needs a second tap on the dialog's confirm button; the presenter is
                // then called with the org id.
                DialogFactory.createNormalDialog(DeptGroupDetailActivity.this, getString(R.string.deptgroup_reminder), getString(R.string.deptgrop_warning_content),
                        getString(R.string.cancel), null, getString(R.string.deptgroup_destory),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                presenter.deleteDeptGroup(orgId);
                            }
                        }, true, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_dept_group);
        initActionBar(this);
        initData();
        // Shows the help dialog once: the pref is cleared right after, so later launches skip it
        // unless the flag is set again elsewhere.
        if (TeamPrefs.isShowDepartmentGroupHelp()) {
            DialogFactoryDelegate.showDeptGroupDialog(DeptGroupDetailActivity.this).show();
            TeamPrefs.setShowDepartmentGroupHelp(false);
        }
        initViews();
        initListener();
        // Runs after the views and listeners exist, because the presenter's callbacks write into
        // the lists, adapters and count views.
        initPresenter();
    }

    @Override
    public void refreshDeptGroupManagersListView(List<PersonDetail> personDetails) {
        if (personDetails != null) {
            managerList.clear();
            managerIds.clear();
            if (personDetails.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    managerList.add(personDetails.get(i));
                    managerIds.add(personDetails.get(i).id);
                }
            } else {
                managerList.addAll(personDetails);
                for (int i = 0; i < personDetails.size(); i++) {
                    managerIds.add(personDetails.get(i).id);
                }
            }
            managerAdapter.notifyDataSetChanged();
            managerCountView.setText(managerList.size() + getString(R.string.contact_people));
        }
    }

    /**
     * Replaces the member list shown in the horizontal strip; a null list leaves the current
     * members on screen, and the member count label is set separately.
     */
    public void refreshDeptGroupMembersListView(List<PersonDetail> personDetails) {
        if (personDetails != null) {
            memberList.clear();
            memberList.addAll(personDetails);
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCreateDeptGroupBtnEnable(boolean enable) {
        if (!enable) {
            createButton.setClickable(false);
            createButton.setEnabled(false);
            createButton.setBackgroundResource(R.drawable.bg_invite_btn_enable);
        } else {
            createButton.setClickable(true);
            createButton.setEnabled(true);
            createButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
        }
    }

    /**
     * A positive count is stored for the create checks and shown with the people suffix. Zero or
     * less hides the label and leaves memberCount at its old value, which is 0 if no positive
     * count ever came.
     */
    public void setDeptGroupMemberCount(int count) {
        if (count > 0) {
            memberCount = count;
            memberCountView.setText(count + getString(R.string.contact_people));
        } else {
            memberCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        setResultAndFinish();
    }
}
