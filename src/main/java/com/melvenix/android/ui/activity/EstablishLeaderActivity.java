/*
 * Shows and edits the leaders (parents) of the person whose id arrives in the INTENT_PERSONID
 * extra. onCreate must run initData before initViews, because initViews binds the adapter that
 * initData creates, and then loadParents, whose callback uses those views. The leaders field is
 * the same list the adapter renders, so every add or remove is followed by notifyDataSetChanged.
 * New leaders come from a person picker, which hands its selection back through the
 * IntentExtraData singleton rather than the result intent; they are sent with
 * AddAssignParentsRequest. Deletions go through a confirmation dialog and DelAssignParentsRequest,
 * and the placeholder layouts are shown or hidden from the noDefault and noAssign flags.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.EstablishLeaderAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.message.openserver.AddAssignParentsRequest;
import com.dornemex.eas.eclite.message.openserver.DelAssignParentsRequest;
import com.dornemex.eas.eclite.message.openserver.GetParentsRequest;
import com.dornemex.eas.eclite.message.openserver.GetParentsResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.ocrm.im.R;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class EstablishLeaderActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Filled from the GetParentsResponse and by local adds and removes; row positions map
     * one-to-one onto this list, with the footer sitting after the last row.
     */
    ListView leaderListView;
    EstablishLeaderAdapter adapter;
    /**
     * Same instance that initData hands to EstablishLeaderAdapter, so changing it in place is what
     * updates the screen.
     */
    List<LeaderBean> leaders;
    LinearLayout footerView;
    LinearLayout addLeaderButton;
    /**
     * Persons added through the picker in this screen, kept in step with leaders on add and
     * remove.
     */
    List<PersonDetail> assignedPersons;
    LinearLayout noLeaderLayout;
    LinearLayout noDefaultLayout, noAssignLayout;
    /**
     * Request codes for startActivityForResult; only the picker code is checked in
     * onActivityResult.
     */
    public final int GOTO_PERSONSELECT_FRO_ADDLEADER = 1;
    public final int GOTO_PERSONINFO = 2;
    public static final String INTENT_PERSONID = "INTENT_PERSONID";

    /**
     * Set true when the leader list holds an assigned leader (fromType 2); true hides
     * noAssignLayout.
     */
    private boolean noAssign = false;
    /**
     * Set true when default parents exist (fromType 1 or hasDefaultParents); true hides
     * noDefaultLayout.
     */
    private boolean noDefault = false;

    private String currentPersonId;

    /**
     * The title-bar button passes this value to applyEditMode, which flips it, so taps alternate
     * between showing and hiding delete buttons.
     */
    private boolean editMode = true;//true为编辑，false为完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_establish_leader);
        initActionBar(this);
        initData();
        initViews();
        loadParents();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is handled; the chosen persons are read from IntentExtraData, not
        // from data.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == GOTO_PERSONSELECT_FRO_ADDLEADER) {
                List<PersonDetail> list = (List<PersonDetail>) IntentExtraData.getInstance()
                        .getData();
                if (list != null && !list.isEmpty()) {
                    String strIds = joinPersonIds(list);
                    addAssignLeaders(strIds,list);
                }
                return;
            }

        }
    }

    /**
     * Receives the current editMode: true shows delete buttons and relabels the button "done",
     * false hides them and relabels it "edit". editMode is then stored as the negation, so the
     * next tap reverses it.
     */
    private void applyEditMode(boolean isFinishEdit) {
        if (isFinishEdit){//完成
            adapter.setShowDeleteButton(true);
            mTitleBar.setRightBtnText(this.getString(R.string.done));
            adapter.notifyDataSetChanged();
        }else {//编辑
            adapter.setShowDeleteButton(false);
            mTitleBar.setRightBtnText(this.getString(R.string.edit));
            adapter.notifyDataSetChanged();
        }
        editMode = !isFinishEdit;
    }

    /**
     * 将选人界面返回的组装为字符串 以 用 逗号分隔
     */
    private String joinPersonIds(List<PersonDetail> list) {
        String strids = "";
        if (list != null && list.size() > 0) {
            if (list.size() == 1) {
                strids = list.get(0).id;
                return strids;
            }
        }
        for (int i = 0; list != null && i < list.size(); i++) {
            strids += list.get(i).id;
            if (i != list.size() - 1) {// 如果不是最后一个，则用","分隔
                strids += ",";
            }
        }
        return strids;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        leaderListView = (ListView) findViewById(R.id.lv_leader);
        leaderListView.setAdapter(adapter);
        // The footer with the add button is inflated here, but it is attached to the list only in
        // the loadParents callback.
        footerView = (LinearLayout) inflater.inflate(
                R.layout.establist_listview_footer, null);
        addLeaderButton = (LinearLayout) footerView
                .findViewById(R.id.ll_footer_addLeader);
        addLeaderButton.setOnClickListener(this);
        noLeaderLayout = (LinearLayout) findViewById(R.id.ll_show_whennoleader);
        // noAssignLayout sits inside the footer, while the other two placeholders belong to the
        // activity layout.
        noAssignLayout = (LinearLayout) footerView.findViewById(R.id.ll_show_when_noassign);
        noDefaultLayout = (LinearLayout) findViewById(R.id.ll_show_when_nodefault);
        leaderListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        try {

                            // The upper bound keeps the footer row out: with 3 leaders the footer
                            // is position 3, which fails position <= 2, so only real leader rows
                            // open the profile.
                            if (leaders != null && !leaders.isEmpty()
                                    && position >= 0 && position <= leaders.size() - 1) {
                                ActivityIntentTools.openUserInfoForResultIds(EstablishLeaderActivity.this, new ComUserIds(leaders.get(position).personId), GOTO_PERSONINFO);
                            }
                        } catch (Exception e) {

                        }
                    }
                });

        leaderListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {
                        // Returning true consumes the long press so it does not also act as a
                        // click.
                        return true;
                    }
                });

        // The adapter's delete button asks for confirmation first, and only the dialog's delete
        // button calls removeAssignLeader.
        adapter.setBtnClickedListener(new EstablishLeaderAdapter.onBtnClickedListener() {

            @Override
            public void onLeaderClicked(final LeaderBean leader) {
                DialogFactory.createNormalDialogWithTitle(EstablishLeaderActivity.this,
                        null,
                        EstablishLeaderActivity.this.getString(R.string.contact_delete_assign_leaders_warning),
                        EstablishLeaderActivity.this
                                .getString(R.string.cancel),
                        null,
                        EstablishLeaderActivity.this
                                .getString(R.string.delete),
                        new com.galvonex.utils.dialog.MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                removeAssignLeader(leader.personId);
                            }
                        });
            }
        });
    }

    /**
     * Does nothing for an empty id string. On success the picked persons are appended as assigned
     * leaders and recorded in assignedPersons; on failure the server error is toasted.
     */
    private void addAssignLeaders(final String strIds,final List<PersonDetail> list) {
        if (StringUtils.isEmpty(strIds)) {
            return;
        }
        AddAssignParentsRequest request = new AddAssignParentsRequest();
        request.parentIds = strIds;
        request.personId = currentPersonId;
        NetInterface.sendRequest(this, request, new OpenResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(Response response) {
                if (response.isSuccess()) {
                    addLeadersToList(list);
                    if (assignedPersons==null)
                    {
                        assignedPersons=new ArrayList<>();
                    }
                    assignedPersons.addAll(list);
                    // Adding assigned leaders does not change noDefault, so the default
                    // placeholder keeps its earlier state, while the assigned placeholder is
                    // hidden because the list now has assigned leaders.
                    if (noDefault) {
                        noDefaultLayout.setVisibility(View.GONE);
                    } else {
                        noDefaultLayout.setVisibility(View.VISIBLE);
                    }
                    noAssignLayout.setVisibility(View.GONE);
                } else {
                    ToastUtils.showShortToastText(EstablishLeaderActivity.this, response.getError());
                }
                // Cleared whatever the outcome, so an old selection is not read again by a later
                // picker result.
                IntentExtraData.getInstance().clear();
            }
        });

    }

    /**
     * Ignores an empty id. On success it removes the first matching entry from leaders and from
     * assignedPersons, then rescans the remaining leaders to recompute both flags.
     */
    private void removeAssignLeader(final String personId) {
        if (StringUtils.isEmpty(personId)) {
            return;
        }
        DelAssignParentsRequest request = new DelAssignParentsRequest();
        request.parentId = personId;
        request.personId = currentPersonId;
        NetInterface.sendRequest(this, request, new OpenResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(Response response) {
                if (response.isSuccess()) {
                    // All UI refresh after a delete happens inside this check, so nothing is
                    // redrawn when leaders is null.
                    if (leaders != null) {
                        for (int i = 0; i < leaders.size(); i++) {
                            if (personId.equals(leaders.get(i).personId)) {
                                leaders.remove(i);
                                break;
                            }
                        }

                        if (assignedPersons!=null && !assignedPersons.isEmpty())
                        {
                            for (int i=0;i<assignedPersons.size();i++)
                            {
                                if (assignedPersons.get(i).id.equals(personId))
                                {
                                    assignedPersons.remove(i);
                                    break;
                                }
                            }
                        }

                        // The flags are reset and rebuilt from what remains. For example, after
                        // deleting the only fromType 2 leader, noAssign stays false and
                        // noAssignLayout becomes visible again.
                        noAssign = false;
                        noDefault = false;
                        for (int i = 0; i < leaders.size(); i++) {
                            if (leaders.get(i).fromType == 1) {
                                noDefault = true;
                                break;
                            }
                        }
                        for (int j = 0; j < leaders.size(); j++) {
                            if (leaders.get(j).fromType == 2) {
                                noAssign = true;
                                break;
                            }
                        }

                        if (noDefault) {
                            noDefaultLayout.setVisibility(View.GONE);
                        } else {
                            noDefaultLayout.setVisibility(View.VISIBLE);
                        }
                        if (noAssign) {
                            noAssignLayout.setVisibility(View.GONE);
                        } else {
                            noAssignLayout.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showShortToastText(EstablishLeaderActivity.this, response.getError());

                }
            }
        });
    }

    /**
     * Uses executeAsync without an activity argument. On success it appends the returned leaders
     * and sets the flags from hasDefaultParents and hasAssignParents.
     */
    private void loadParents() {
        GetParentsRequest request = new GetParentsRequest();
        request.personId=this.currentPersonId;
        NetInterface.executeAsync(request, new GetParentsResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(final Response response) {
                if (response.isSuccess()) {
                    final GetParentsResponse res = (GetParentsResponse) response;
                    List<LeaderBean> ls = res.leaders;
                    if (ls != null && ls.size() > 0) {
                        leaders.addAll(ls);
                        noLeaderLayout.setVisibility(View.VISIBLE);
                        if (!res.hasDefaultParents) {
                            noAssign = false;
                            noDefaultLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDefault = true;
                            noDefaultLayout.setVisibility(View.GONE);
                        }

                        if (!res.hasAssignParents) {
                            noAssign = false;
                            noAssignLayout.setVisibility(View.VISIBLE);
                        } else {
                            noAssign = true;
                            noAssignLayout.setVisibility(View.GONE);
                        }
                    } else {
                        noLeaderLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Runs whether or not the request succeeded, so the add button appears once the
                // first response arrives. Each call adds the footer again, and onCreate calls this
                // method once.
                leaderListView.addFooterView(footerView);
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Wraps each picked person as a LeaderBean with fromType 2 and type 3. index equals the
     * current size, so add(index, bean) appends in pick order.
     */
    private void addLeadersToList(List<PersonDetail> list) {
        if (list != null && list.size()>0) {
            if (leaders == null) {
                leaders = new ArrayList<>();
            }
            for (int i = 0; i < list.size(); i++) {
                LeaderBean bean = new LeaderBean();
                int index = leaders.size();
                bean.fromType = 2;
                bean.personId = list.get(i).id;
                bean.personName = list.get(i).name;
                bean.photoUrl = list.get(i).photoUrl;
                bean.type = 3;
                leaders.add(index, bean);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run before initViews. The adapter receives the leaders list itself and the current
     * person id.
     */
    private void initData() {
        leaders = new ArrayList<>();
        assignedPersons = new ArrayList<>();
        currentPersonId = getIntent().getStringExtra(INTENT_PERSONID);
        adapter = new EstablishLeaderAdapter(leaders, this);
        adapter.setParentId(currentPersonId);

    }

    /**
     * The left button closes the screen. The right button toggles edit mode through
     * applyEditMode(editMode) and reports a tracking event.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_setting_parents);
        mTitleBar.setRightBtnText(getString(R.string.edit));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EstablishLeaderActivity.this.finish();
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                applyEditMode(editMode);
                TrackUtil.reportKeyValue("session_settings_manager_edit", "TitleBar");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Sends the ids of every listed leader to the picker under "intent_leaderid_list",
            // together with a flag marking the assign-leader flow. The result returns in
            // onActivityResult under GOTO_PERSONSELECT_FRO_ADDLEADER.
            case R.id.ll_footer_addLeader: {
                Intent data = new Intent();
                ArrayList dataArray = new ArrayList();
                if (leaders != null) {
                    for (int i = 0; i < leaders.size(); i++) {
                        dataArray.add(leaders.get(i).personId);
                    }
                }
                data.putExtra("intent_is_from_assign_leader", true);
                data.putExtra("intent_leaderid_list", dataArray);
                data.setClass(EstablishLeaderActivity.this, PersonContactsSelectActivity.class);
                startActivityForResult(data, GOTO_PERSONSELECT_FRO_ADDLEADER);


                break;
            }
        }
    }
}
