/*
 * Lets the user pick colleagues by company role: it shows a list of role tags and a horizontal
 * strip of the people picked so far, and passes the selection back as the activity result. The
 * presenter fills both lists through refreshListView and refreshBottomView, which replace the
 * contents of roleTags and selectedPersons in place. Picked people travel between screens through
 * the IntentExtraData holder, which is set before a role's detail screen opens and read back in
 * onActivityResult. When a detail screen confirms with intent_is_confirm_to_end, this screen
 * finishes as well, so the whole picking chain closes together.
 */
package com.galvonex.contact.role.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.IntentExtraData;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactoryDelegate;
import com.ocrm.im.R;
import com.galvonex.contact.ctutils.MaxSelectPersonWarningDialogManager;
import com.galvonex.contact.extfriends.ExtfriendTagsDetailActivity;
import com.galvonex.contact.personselected.utils.BottomSelectedView;
import com.galvonex.contact.role.presenter.PersonContactRolesPresenter;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.ui.adapter.CompanyRoleTagsAdapter;
import com.galvonex.ui.contract.IPersonContactRolesPresenter;
import com.galvonex.ui.iview.IPersonContactRolesView;

import java.util.ArrayList;
import java.util.List;

public class PersonContactRolesActivity extends SwipeBackActivity implements IPersonContactRolesView {
    private IPersonContactRolesPresenter presenter;
    /**
     * Static, so it outlives any one instance; it is filled from the intent's ignore ids in
     * initData and cleared in onDestroy.
     */
    public static List<String> ignoreList;

    public final int REQ_TO_EXTTAGSDETAIL = 1;
    private TextView confirmButton;

    private HorizontalListView selectedPersonsView;
    private ListView roleListView;
    private CompanyRoleTagsAdapter roleTagsAdapter;
    private List<CompanyRoleTagInfo> roleTags;
    private List<PersonDetail> selectedPersons;
    private SelectedPersonAdapter selectedPersonAdapter;
    private boolean isShowMe = false;
    private boolean isMultipleChoice = true;
    private boolean isShowSelectAll = true;
    private String bottomText;
    private boolean isShowBottomBtnSelectedEmpty = false;
    /**
     * Stays -1 when the caller sends no intent_maxselect_person_count; here it is only forwarded
     * to the role detail screen.
     */
    private int maxSelectCount = -1;
    /**
     * Passed to the max-selection warning check and to the role detail screen; -1 when the extra
     * is absent.
     */
    private int fromMiniSelected = -1;
    private String groupId;
    private String appId;
    private boolean fromSelectPersonsInRoleJs = false;
    public static final String INTENT_IS_FROM_SELECT_PERSONS_IN_ROLE_JS = "intent_is_from_select_persons_in_role_js";
    private String selectedRoleIds;
    public static final String INTENT_SELECTED_ROLE_IDS = "intent_selected_role_ids";
    private List<String> selectedPersonIds;
    /**
     * Second confirm area, used instead of the default bottom layout when the TeamPrefs flag in
     * initBottomView is on.
     */
    BottomSelectedView bottomSelectedView = new BottomSelectedView();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personcontact_rolse);
        initActionBar(this);
        // Views must be looked up before initData, which sets adapters on them.
        initViews();
        initBottomView();
        initData();
        // Needs selectedPersons and bottomText from initData; with the list still empty the button
        // starts disabled unless an empty confirm is allowed.
        updateConfirmButton();
        if (TeamPrefs.isShowColleagueRole() && Me.get().isAdmin()) {
            DialogFactoryDelegate.showColleagueRoleDialog(this).show();
            // Clearing the flag right after showing means the role dialog appears only once for an
            // admin; later it is reachable through the title bar icon.
            TeamPrefs.setShowColleagueRole(false);
        }
        initListener();
        // Runs last so the lists and adapters already exist when presenter results arrive through
        // the refresh callbacks.
        initPresenter();
    }

    private void initBottomView() {
        if (!TeamPrefs.isShowBottomSelectedView()) {
            return;
        }
        // Swaps the default bottom bar for the BottomSelectedView bar; when the preference is off,
        // confirming goes only through confirmButton.
        findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
        RelativeLayout rl_bottom = findViewById(R.id.layout_detail_bottom);
        rl_bottom.setVisibility(View.VISIBLE);
        View selectview = bottomSelectedView.createView(new BottomSelectedView.onBtnClicked() {
            @Override
            public void onConfirmClicked() {
                // If showMaxSelectWarning returns true, the screen stays open and nothing is
                // returned.
                if (MaxSelectPersonWarningDialogManager.getInstance().showMaxSelectWarning(PersonContactRolesActivity.this,fromMiniSelected,selectedPersons)){
                  return;
                }
                finishWithResult(true);
            }

            @Override
            public void onCountClicked() {
                bottomSelectedView.selectPersons(PersonContactRolesActivity.this);
            }
        });
        rl_bottom.addView(selectview);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 置空整个链表
        ignoreList = null;
    }

    private void initViews() {
        roleListView = findViewById(R.id.lv_roles);
        confirmButton = findViewById(R.id.confirm_btn);
        selectedPersonsView = findViewById(R.id.hlv_selected_person);
    }


    /**
     * 设置有人员时的确认按钮 and 底部
     */
    private void updateConfirmButton() {
        // Example: bottomText "OK" with 3 people picked gives an enabled button labelled "OK(3)";
        // with none it reads "OK" and is disabled.
        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setText(bottomText + "(" + selectedPersons.size() + ")");
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setText(bottomText);
        }

        // When the caller allows an empty confirm, enabled and clickable are forced on here.
        if (isShowBottomBtnSelectedEmpty) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        }
        // Keeps the optional bottom bar showing the same count and label as confirmButton.
        bottomSelectedView.updateSelection(selectedPersons, isShowBottomBtnSelectedEmpty, bottomText);
    }

    private void finishWithResult(boolean finishParent) {
        Intent mIntent = new Intent();
        // The picked list goes back through the shared holder rather than inside the result
        // intent; only the finish flag rides in mIntent.
        IntentExtraData.getInstance().setData(selectedPersons);
        // true from a confirm, false from the back arrow; the caller uses it to decide whether it
        // should close too.
        mIntent.putExtra("intent_is_confirm_to_end", finishParent);
        setResult(RESULT_OK, mIntent);
        super.finish();
    }

    private void initData() {
        if (getIntent() != null) {
            // Every value read here has a default, so a caller that sends no extras gets
            // single-screen defaults: multiple choice on, select-all on, no empty confirm.
            isShowMe = getIntent().getBooleanExtra("intent_is_showme", false);
            isMultipleChoice = getIntent().getBooleanExtra("is_multiple_choice", true);
            isShowSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
            isShowBottomBtnSelectedEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            bottomText = getIntent().getStringExtra("intent_personcontact_bottom_text");
            maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
            fromMiniSelected = getIntent().getIntExtra("intent_from_mini_selected", -1);

            // A missing or empty label falls back to the default button string, so
            // updateConfirmButton always has text to build on.
            if (TextUtils.isEmpty(bottomText)) {
                bottomText = AndroidUtils.getStringRes(R.string.personcontactselect_default_btnText);
            }

            groupId = getIntent().getStringExtra("intent_groupid");
            appId = getIntent().getStringExtra("intent_appid");
            selectedRoleIds = getIntent().getStringExtra(INTENT_SELECTED_ROLE_IDS);
            fromSelectPersonsInRoleJs = getIntent().getBooleanExtra(INTENT_IS_FROM_SELECT_PERSONS_IN_ROLE_JS, false);
            selectedPersonIds = getIntent().getStringArrayListExtra("intent_from_selected_person_ids");
            // Written to the static field, so other code can read the ignored ids while this
            // screen is open.
            ignoreList = getIntent().getStringArrayListExtra("intent_from_ignores_person_ids");
        }
        selectedPersons = new ArrayList<>();
        roleTags = new ArrayList<>();
        // Both adapters wrap the very lists that the refresh callbacks and onActivityResult later
        // clear and refill, so notifyDataSetChanged is enough to redraw.
        selectedPersonAdapter = new SelectedPersonAdapter(this, selectedPersons);
        roleTagsAdapter = new CompanyRoleTagsAdapter(this, roleTags);

        selectedPersonsView.setAdapter(selectedPersonAdapter);
        roleListView.setAdapter(roleTagsAdapter);
    }


    private void initListener() {
        selectedPersonsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a picked person removes them; position is used directly as the index
                // into selectedPersons.
                if (selectedPersons == null || selectedPersons.size() <= 0)
                    return;

                if (selectedPersons.get(position) == null)
                    return;

                selectedPersons.remove(position);
                selectedPersonAdapter.notifyDataSetChanged();
                updateConfirmButton();
            }
        });
        roleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (roleTags.size() <= 0)
                    return;
                // Header rows shift list positions, so the header count is subtracted; a tap on a
                // header gives a negative index and is ignored.
                int index = position - roleListView.getHeaderViewsCount();
                if (index < 0)
                    return;

                CompanyRoleTagInfo tagInfo = roleTags.get(index);
                Intent intent = new Intent();
                // Hands the current picks to the detail screen so it starts with them already
                // selected.
                IntentExtraData.getInstance().setData(selectedPersons);
                intent.setClass(PersonContactRolesActivity.this, ExtfriendTagsDetailActivity.class);
                // The forwarding extras and all selection options are copied through, so the
                // detail screen applies the same limits and button label as this one.
                intent.putExtra("forward_intent", (Intent) getIntent().getParcelableExtra("forward_intent"));
                intent.putExtra("forward_multi_mode", getIntent().getBooleanExtra("forward_multi_mode", false));
                intent.putExtra("intent_companyRole_tags_title", tagInfo.getRolename());
                intent.putExtra("intent_companyRole_tags_id", tagInfo.getId());
                intent.putExtra("intent_is_from_companyRole_tags", true);
                intent.putExtra("intent_is_select_model", true);
                intent.putExtra("intent_is_showme", isShowMe);
                intent.putExtra("intent_is_multi", isMultipleChoice);
                intent.putExtra("intent_personcontact_bottom_text", bottomText);
                intent.putExtra("is_show_bottom_btn_selected_empty", isShowBottomBtnSelectedEmpty);
                intent.putExtra("intent_maxselect_person_count", maxSelectCount);
                intent.putExtra("intent_is_show_selectAll", isShowSelectAll);
                intent.putExtra("intent_from_mini_selected", fromMiniSelected);
                startActivityForResult(intent, REQ_TO_EXTTAGSDETAIL);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(true);
            }
        });
    }

    private void initPresenter() {
        presenter = new PersonContactRolesPresenter(this);
        presenter.setView(this);

        // Only when the screen comes from the JS role picker and role ids were given does it load
        // those roles and the given people; otherwise it loads all role tags for the current user,
        // group and app.
        if (! (fromSelectPersonsInRoleJs && !TextUtils.isEmpty(selectedRoleIds))) {
            presenter.getCompanyRoleTags(Me.get().open_eid, groupId, appId);
        } else {
            presenter.getRolesByRoleIds(selectedRoleIds);
            presenter.loadPersonDetails(selectedPersonIds);
        }

        // Runs on both paths, after the initial loads are requested.
        presenter.restoreSelectedPersons();
    }

    @Override
    public void refreshListView(List<CompanyRoleTagInfo> info) {
        // A null list leaves the shown roles unchanged.
        if (info != null) {
            roleTags.clear();
            roleTags.addAll(info);
            roleTagsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshBottomView(List<PersonDetail> info) {
        // A null list keeps the current picks, but the button is still refreshed.
        if (info != null) {
            selectedPersons.clear();
            selectedPersons.addAll(info);
            selectedPersonAdapter.notifyDataSetChanged();
        }

        updateConfirmButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_TO_EXTTAGSDETAIL:
            // Results with request code 291 are handled the same way as results from the role
            // detail screen.
            case 291: {
                if (data == null) {
                    return;
                }

                // Results that are not RESULT_OK are ignored, so cancelling a detail screen keeps
                // the current picks.
                if (RESULT_OK == resultCode) {
                    boolean finishedParent = data.getBooleanExtra("intent_is_confirm_to_end", false);
                    if (finishedParent) {
                        Intent itt = new Intent();
                        itt.putExtra("intent_is_confirm_to_end", true);
                        // Carries forward_multi_send up the chain when this screen was opened in
                        // forward multi mode.
                        if (getIntent().getBooleanExtra("forward_multi_mode", false)) {
                            itt.putExtra("forward_multi_send", true);
                        }
                        setResult(RESULT_OK, itt);
                        finish();
                    } else {
                        // The holder's list is copied before selectedPersons is cleared; it may be
                        // the same instance stored there before launch, and clearing first would
                        // empty it too.
                        List<PersonDetail> tempSelectedPersons = new ArrayList<>();
                        List<PersonDetail> t_selsctedPerson = (List<PersonDetail>) IntentExtraData.getInstance().getData();
                        if (t_selsctedPerson != null) {
                            tempSelectedPersons.addAll(t_selsctedPerson);
                        }
                        // The holder is emptied so the list is not picked up again by a later
                        // read.
                        IntentExtraData.getInstance().setData(null);
                        selectedPersons.clear();
                        selectedPersons.addAll(tempSelectedPersons);
                        selectedPersonAdapter.notifyDataSetChanged();
                        updateConfirmButton();
                    }
                }
                break;
            }
        }
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.colleatue_roleinfo_title);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves with the current picks and finishParent false, so only this screen
                // closes.
                finishWithResult(false);
            }
        });
        // Only admins see the right icon, which reopens the colleague role dialog.
        if (Me.get().isAdmin()) {
            mTitleBar.setTitleRightImageVisible(true);
        } else {
            mTitleBar.setTitleRightImageVisible(false);
        }
        mTitleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactoryDelegate.showColleagueRoleDialog(PersonContactRolesActivity.this).show();
            }
        });
    }

}
