/*
 * Lists the companies stored on the device, marks which ones the server reports as linked to the
 * user's current network, and lets the user link or unlink each one. loadRelations runs a
 * background task that reads all local contacts and fetches the linked network ids. On success,
 * applyBindState flags each contact, drops the user's own network and puts linked entries first. A
 * row click goes through updateRelation, which sends a create or delete request, edits
 * boundNetworkIds and reapplies the ordering. contacts and boundNetworkIds are shared by all these
 * steps, and onDestroy cancels whichever task ids were started.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.TeamAssociatedAdapter;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.message.openserver.RelationCreateRequest;
import com.dornemex.eas.eclite.message.openserver.RelationCreateResponse;
import com.dornemex.eas.eclite.message.openserver.RelationDeleteRequest;
import com.dornemex.eas.eclite.message.openserver.RelationDeleteResponse;
import com.dornemex.eas.eclite.message.openserver.RelationListRequest;
import com.dornemex.eas.eclite.message.openserver.RelationListResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class TeamAssociatedActivity extends SwipeBackActivity {

    private PullToRefreshLayout refreshLayout;

    private ListView listView;

    private V9LoadingDialog loadingDialog;

    private TeamAssociatedAdapter adapter;

    /**
     * Id of the list-loading task, or -1 until loadRelations starts it; onDestroy passes it to the
     * executor's cancel either way.
     */
    private int taskId = -1;

    private MyCompanyDataHelper dataHelper = null;

    /**
     * The list the adapter shows; queryAll and applyBindState replace it with a new object rather
     * than editing it, so the adapter has to be handed each new list.
     */
    private List<CompanyContact> contacts = new ArrayList<CompanyContact>();

    /**
     * Network ids the server reports as linked; replaced by the response list on load, then edited
     * in place after each successful create or delete.
     */
    private List<String> boundNetworkIds = new ArrayList<>();

    /**
     * Set from the relation create or delete task only.
     */
    private int relationTaskId = -1;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.associated_team);
        mTitleBar.getTopRightBtn().setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_associated_team);
        initActionBar(this);
        initView();
        // Must follow initView, because loadRelations uses refreshLayout and applyBindState uses
        // adapter.
        loadData();
    }

    private void initView() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
        listView = (ListView) findViewById(R.id.my_company_listview);
        View footerView = LayoutInflater.from(this).inflate(R.layout.team_associated_tips, listView, false);
        // The tips layout is added as a header, so it sits above the company rows.
        listView.addHeaderView(footerView);
        // onClick reads the row index from the clicked view's tag as an Integer, so the adapter
        // must tag its clickable views that way.
        adapter = new TeamAssociatedAdapter(contacts, this, bindClickListener);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        dataHelper = new MyCompanyDataHelper(this);
        loadRelations();
    }
    private void loadRelations() {
        // The spinner stays on until either onFail or onSuccess turns it off.
        refreshLayout.setRefreshing(true);
        taskId = TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
            RelationListResponse res = new RelationListResponse();

            @Override
            public void onFail(String arg0, AbsException arg1) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setRefreshComplete();
            }

            @Override
            public void run(String arg0) throws AbsException {
                // The local query and the network call both run off the UI thread; contacts is
                // swapped here before the response is read.
                contacts = dataHelper.queryAll();
                RelationListRequest req = new RelationListRequest();
                // HttpRemoter fills res in place, and onSuccess reads that same object.
                HttpRemoter.request(req, res);
            }

            @Override
            public void onSuccess(String arg0) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setRefreshComplete();
                if (res != null && res.isOk()) {
                    // After a good response pull-to-refresh is turned off, so the list loads once
                    // per activity instance.
                    refreshLayout.setEnabled(false);
                    boundNetworkIds.clear();
                    boundNetworkIds = res.networkIds;
                    applyBindState(boundNetworkIds);
                }
            }
        });
    }

    /**
     * Splits contacts into linked and unlinked, skipping the user's own network, and puts linked
     * ones first; e.g. own network A, contacts [A,B,C,D], relations [C]: A is skipped, B and D
     * reach the last relation unmatched, C matches, giving [C,B,D].
     */
    private void applyBindState(List<String> relations) {
        if (relations.size() > 0) {
            List<CompanyContact> bindCompanys = new ArrayList<CompanyContact>();
            List<CompanyContact> notBindCompanys = new ArrayList<CompanyContact>();
            for (int j = 0; j < contacts.size(); j++) {
                if (!contacts.get(j).networkId.equals(UserPrefs.getNetworkId())) {
                    for (int i = 0; i < relations.size(); i++) {

                        if (contacts.get(j).networkId.equals(relations.get(i))) {
                            contacts.get(j).hasBind = true;
                            bindCompanys.add(contacts.get(j));
                            break;
                        } else if (i == relations.size() - 1) {
                            contacts.get(j).hasBind = false;
                            notBindCompanys.add(contacts.get(j));
                        }
                    }
                }
            }

            contacts.clear();
            bindCompanys.addAll(notBindCompanys);
            contacts = bindCompanys;
        } else {
            List<CompanyContact> cs = new ArrayList<CompanyContact>();
            for (int j = 0; j < contacts.size(); j++) {
                if (!contacts.get(j).networkId.equals(UserPrefs.getNetworkId())) {
                    contacts.get(j).hasBind = false;
                    cs.add(contacts.get(j));
                }
            }
            contacts.clear();
            contacts = cs;

        }
        // The adapter gets the new list object; notifying alone would leave it showing the old
        // one.
        adapter.setData(contacts);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TaskManager.getInstance().getExecutor().cancel(taskId, true);
        TaskManager.getInstance().getExecutor().cancel(relationTaskId, true);
        dismissLoadingDialog();
    }

    private View.OnClickListener bindClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            if (contacts.get(pos).hasBind) {
                TrackUtil.reportKeyValue("team_relation_relate", "解除关联");
            } else {
                TrackUtil.reportKeyValue("team_relation_relate", "关联团队");
            }
            // The current hasBind is passed as unbind: true sends a delete, false a create.
            updateRelation(contacts.get(pos).networkId, contacts.get(pos).hasBind, pos);
        }
    };

    private void updateRelation(final String networkId, final boolean unbind, final int position) {
        showLoadingDialog();
        relationTaskId = TaskManager.runTask(null, new TaskManager.TaskRunnable<String>() {
            // Both responses exist up front; run fills only the one matching unbind, and onSuccess
            // reads the same one.
            RelationCreateResponse createResponse = new RelationCreateResponse();
            RelationDeleteResponse deleteResponse = new RelationDeleteResponse();

            @Override
            public void onFail(String arg0, AbsException arg1) {
                dismissLoadingDialog();
            }

            @Override
            public void run(String arg0) throws AbsException {
                if (unbind) {
                    RelationDeleteRequest req = new RelationDeleteRequest();
                    req.networkId = networkId;
                    HttpRemoter.request(req, deleteResponse);
                } else {
                    RelationCreateRequest req = new RelationCreateRequest();
                    req.networkId = networkId;
                    HttpRemoter.request(req, createResponse);
                }
            }

            @Override
            public void onSuccess(String arg0) {
                dismissLoadingDialog();
                if (unbind) {
                    if (deleteResponse != null) {
                        if (deleteResponse.isOk()) {
                            // Removes the id by value (List.remove(Object)), dropping its first
                            // equal entry.
                            boundNetworkIds.remove(networkId);
                            contacts.get(position).hasBind = false;
                            applyBindState(boundNetworkIds);
                        } else {
                            // On a server error the error text is shown in a confirm dialog and
                            // the list is left unchanged.
                            DialogFactory.createActivityConfirmDialog(TeamAssociatedActivity.this, getString(R.string.tip),
                                    deleteResponse.getError() + "", getString(R.string.sure), null);
                        }
                    }
                } else {
                    if (createResponse != null) {
                        if (createResponse.isOk()) {
                            boundNetworkIds.add(networkId);
                            contacts.get(position).hasBind = true;
                            applyBindState(boundNetworkIds);
                        } else {
                            DialogFactory.createActivityConfirmDialog(TeamAssociatedActivity.this, getString(R.string.tip),
                                    createResponse.getError() + "", getString(R.string.sure), null);
                            // Reports a separate event whenever a create request is refused.
                            TrackUtil.reportSimpleEvent("team_relation_excess");
                        }
                    }
                }
                // Runs on both success and error paths, so the rows redraw either way.
                adapter.notifyDataSetChanged();
            }

        });
    }

    private void showLoadingDialog() {
        // Only one dialog exists at a time; calling again while it is showing does nothing.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.dealing_im));
            loadingDialog.show();
        }

    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next showLoadingDialog builds a fresh dialog.
            loadingDialog = null;
        }
    }
}
