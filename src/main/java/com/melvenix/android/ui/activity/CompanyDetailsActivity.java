/*
 * Shows one company, passed in as a serialized CompanyContact extra, and lets the user apply to
 * join it, cancel an application or remind its managers. onCreate finds the views, attaches the
 * shared click listener, reads the intent, and then binds the company; it finishes early when no
 * company arrives. Join, cancel and rejoin clicks send requests whose asynchronous replies update
 * the shared company's unstatus, save it through MyCompanyDataHelper, redraw the join state and
 * may show a dialog. After a successful join, or when the dialog after an application is
 * dismissed, backToSource leaves the screen.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ContactMemberAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.message.openserver.ApplyJoinNetworkRequest;
import com.dornemex.eas.eclite.message.openserver.ApplyJoinNetworkResponse;
import com.dornemex.eas.eclite.message.openserver.RemindJoinNetworkRequest;
import com.dornemex.eas.eclite.message.openserver.RemindJoinNetworkResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.ocrm.im.R;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.common.util.KeyboardUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * 企业详细页面
 */
public class CompanyDetailsActivity extends SwipeBackActivity {

    /** 数据来自哪 */
    private int fromType = -1;
    /**
     * Only the value "SETCOMPANY" changes behaviour: backToSource then brings
     * CreateEnterpriseActivity to the front before going back to main.
     */
    private String fromWhere = null;

    /**
     * Set from the intent and shared by the views and every click handler. The apply callback
     * changes its unstatus in place, so later redraws see the new state.
     */
    private CompanyContact company = null;
    /**
     * Saves the company locally as joined or applied once the server accepts an application.
     */
    private MyCompanyDataHelper dataHelper = null;

    private ImageView logoView;
    private TextView nameView;
    private View contentView;
    private View managerLayout;
    private View memberCountLayout;
    private View registerTimeLayout;

    private TextView managerNameView;
    private TextView memberCountView;
    private TextView registerTimeView;
    private View contactFriendsLayout;
    private View descriptionLayout;
    private HorizontalListView contactListView;
    private ContactMemberAdapter memberAdapter;

    private EditText descriptionEdit;
    private TextView tipsJoinedView;
    private View validatingLayout;
    private TextView tipsValidatingView;
    private Button joinButton;
    private Button cancelJoinButton;
    private Button rejoinButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_details);
        initActionBar(this);

        // The helper is created before the views exist because no view work depends on it, and it
        // must be ready before any apply reply arrives.
        dataHelper = new MyCompanyDataHelper(this);
        // initLayout must run before initListener and bindCompany, which both use the view fields
        // it fills.
        initLayout();
        initListener();

        // If readIntent finishes the activity because the company is null, bindCompany still runs.
        // It sees the same null, calls finish again and returns before touching any view.
        readIntent(getIntent());
        bindCompany(company);
    }

    /**
     * Every button click reports a statistics source derived from fromType before acting. A tap on
     * the content area only hides the soft keyboard.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.company_details_btn_join:
                TrackUtil.logReport(CompanyContact.getStatisticsSourceByFromType(fromType));
                sendApplyRequest(company);
                break;

            case R.id.company_details_btn_cancel_join:
                TrackUtil.logReport(CompanyContact.getStatisticsSourceByFromType(fromType));
                // Cancelling is handed to AccountUtil with the current company. No local state or
                // view is changed here.
                AccountUtil.getInstance().cancelApply(CompanyDetailsActivity.this, company, true);
                break;

            case R.id.company_details_btn_rejoin:
                TrackUtil.logReport(CompanyContact.getStatisticsSourceByFromType(fromType));
                sendRemindRequest(company);
                break;
            case R.id.company_details_content:
                KeyboardUtil.hideKeyboard(CompanyDetailsActivity.this);
                break;
            default:
                break;
            }

        }
    };

    /**
     * Fills the remind template with the manager names joined by SPLIT_STRING. A null company
     * fills it with an empty string, so the sentence is shown without names.
     */
    private String getRemindMessage(CompanyContact company) {
        if (company == null) {
            return getString(R.string.company_validate_dialog_tips_remind, "");
        } else {
            String names = CompanyContact.getManagersOrUsersStrs(
                    company.managers, CompanyContact.SPLIT_STRING);
            return getString(R.string.company_validate_dialog_tips_remind,
                    names);
        }
    }

    /**
     * Picks the manager template and the managers list when statusIsUnValidate is true, and the
     * colleague template and the users list otherwise. In this class it is only reached with true.
     */
    private String getValidateTips(boolean statusIsUnValidate,
                                   CompanyContact company) {
        int messageId = statusIsUnValidate ? R.string.company_validate_dialog_tips_manager
                : R.string.company_validate_dialog_tips_colleague;

        if (company == null) {
            return getString(messageId, "");
        } else {
            String names = CompanyContact.getManagersOrUsersStrs(
                    statusIsUnValidate ? company.managers : company.users,
                    CompanyContact.SPLIT_STRING);
            return getString(messageId, names);
        }
    }

    private void backToSource() {
        TrackUtil.logReport("\u5de5\u4f5c\u570f\u8be6\u60c5");
        if ("SETCOMPANY".equals(fromWhere)) {
            Intent intent = new Intent(CompanyDetailsActivity.this,
                    CreateEnterpriseActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
            // CreateEnterpriseActivity instead of stacking a new copy on top of them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            disableDuplicateCheckOnce();
            // backToMain is given the running CreateEnterpriseActivity when getSelfAct returns one,
            // otherwise this activity.
            Activity activity = CreateEnterpriseActivity.getSelfAct();
            if (activity != null) {
                ActivityIntentTools.backToMain(activity,true,true);
            }else{
                ActivityIntentTools.backToMain(this,true,true);
            }
        } else {
                ActivityIntentTools.backToMain(this,true,true);
        }
    }

    /**
     * A null intent leaves fromType at -1 and company at null. bindCompany then closes the screen.
     */
    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // An absent extra gives 0, which matches neither the "SEARCH" nor the "CONTACT" channel in
        // sendApplyRequest.
        fromType = intent.getIntExtra("BUNDLE_FROM_TYPE", 0);
        fromWhere = intent.getStringExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE");
        company = (CompanyContact) intent.getSerializableExtra("BUNDLE_COMPANYCONTACT");
        if (company == null) {
            finish();// 关闭页面
        }
    }

    /**
     * Each optional detail row is hidden when its value is empty, so a company with no regdate and
     * no usercount shows neither row.
     */
    private void bindCompany(CompanyContact company) {
        if (company == null) {
            finish();
            return;
        }
        ImageLoaderUtils.loadImageNoFade(this, company.networkPhotoUrl, logoView,R.drawable.changeteam_tip_placeholder);
        nameView.setText(company.networkName);

        if (TextUtils.isEmpty(company.regdate)) {
            registerTimeLayout.setVisibility(View.GONE);
        } else {
            registerTimeLayout.setVisibility(View.VISIBLE);
            registerTimeView.setText(company.regdate);
        }

        if (TextUtils.isEmpty(company.usercount)) {
            memberCountLayout.setVisibility(View.GONE);
        } else {
            memberCountLayout.setVisibility(View.VISIBLE);
            memberCountView.setText(company.usercount);
        }

        // Only the first manager's name is shown. If that entry is null, the row that was just
        // made visible is hidden again.
        if (company.managers == null || company.managers.isEmpty()) {
            managerLayout.setVisibility(View.GONE);
        } else {
            managerLayout.setVisibility(View.VISIBLE);
            CompanyContactUser manager = company.managers.get(0);
            if (manager == null) {
                managerLayout.setVisibility(View.GONE);
            } else {
                managerNameView.setText(manager.name);
            }
        }

        // Redraws the join controls from unstatus and joinable. This same call is repeated after a
        // successful application.
        refreshJoinState(company);
    }

    /**
     * A null company sends nothing. On success a plain OK dialog with the manager names is shown
     * and the user stays on this screen. On failure the server's error text is shown as a toast.
     */
    private void sendRemindRequest(final CompanyContact company) {
        if (company == null) {
            return;
        }

        RemindJoinNetworkRequest request = new RemindJoinNetworkRequest();
        // Only the network id is sent; the reminder carries no message text.
        request.networkId = company.networkId;

        NetInterface.sendRequest(this, request, new RemindJoinNetworkResponse(),
                new AsynCallback<Response>() {

                    @Override
                    public void callback(Response response) {
                        // The reply arrives asynchronously, and nothing is shown when
                        // ActivityUtils.isActivityFinishing is true for this activity.
                        if(ActivityUtils.isActivityFinishing(CompanyDetailsActivity.this)){
                            return;
                        }
                        if (response.isOk()) {
                            DialogFactory.createSimpleDialog(CompanyDetailsActivity.this,
                                    getString(R.string.company_remind_dialog_title),
                                    getRemindMessage(company),
                                    AndroidUtils.getStringRes((R.string.btn_dialog_ok)),
                                    null);
                        } else {
                            ToastUtils.showShortToastText(CompanyDetailsActivity.this, response.getError());
                        }
                    }
                });
    }

    /**
     * Sends an application for this company with the trimmed description text, which is empty when
     * the user typed nothing. Code 100031 treats the user as joined and leaves the screen. Code
     * 100030 and any other successful code both mark the company as applied.
     */
    private void sendApplyRequest(final CompanyContact company) {
        if (company == null) {
            return;
        }

        ApplyJoinNetworkRequest request = new ApplyJoinNetworkRequest();
        request.networkId = company.networkId;
        // Only fromType 2 and 1 set request.channel. Any other value leaves it unset, including the 0
        // read when the extra is absent.
        if (fromType == 2) {
            request.channel = "SEARCH";
        } else if (fromType == 1) {
            request.channel = "CONTACT";
        }

        request.message = descriptionEdit.getText().toString().trim();

        NetInterface.sendRequest(this, request, new ApplyJoinNetworkResponse(),
                new AsynCallback<Response>() {

                    @Override
                    public void callback(Response response) {
                        if (response.isOk()) {
                            if (response.getErrorCode() == 100031) {
                                // unstatus is set before the company is saved, so the stored copy
                                // records the joined state.
                                company.unstatus = "JOINED";
                                dataHelper.saveJoined(company);
                                ToastUtils.showShortToastById(
                                        CompanyDetailsActivity.this,
                                        R.string.toast_success_add_company);
                                // Unlike the applied branch, no dialog is shown here; the toast is
                                // the only feedback before leaving.
                                backToSource();
                            } else if (response.getErrorCode() == 100030) {
                                company.unstatus = "APPLYED";
                                // refreshJoinState runs before saving, so the screen switches to
                                // the validating text even while the helper is writing. Each of
                                // refreshJoinState and showValidateDialog returns early if the
                                // activity is finishing.
                                refreshJoinState(company);
                                dataHelper.saveApplied(company);
                                showValidateDialog(true, company);
                            } else {
                                company.unstatus = "APPLYED";
                                refreshJoinState(company);
                                dataHelper.saveApplied(company);
                                showValidateDialog(true, company);
                            }
                        } else {
                            ToastUtils.showShortToastText(CompanyDetailsActivity.this, response.getError());
                        }
                    }
                });

    }

    /**
     * A new adapter is built on every call, so the member strip always reflects the current users
     * list.
     */
    private void refreshJoinState(CompanyContact company) {
        // Returns before any view change or finish call when ActivityUtils.isActivityFinishing is true for this
        // activity. Apply replies reach this method from an asynchronous callback.
        if(ActivityUtils.isActivityFinishing(this)){
            return;
        }
        if (company == null) {
            finish();
            return;
        }

        // The member strip is hidden when the users list is null or empty, whatever the join
        // state.
        if (company.users == null || company.users.isEmpty()) {
            contactFriendsLayout.setVisibility(View.GONE);
        } else {
            contactFriendsLayout.setVisibility(View.VISIBLE);
            memberAdapter = new ContactMemberAdapter(this, company.users);
            contactListView.setAdapter(memberAdapter);
        }

        // There are four outcomes: "JOINED", "APPLYED", not joinable, and joinable. For example,
        // unstatus null with joinable true shows the description box and the join button. Only the
        // joinable case shows the join button; the cancel and rejoin buttons keep the visibility
        // the layout gives them.
        if ("JOINED".equals(company.unstatus)) {
            descriptionLayout.setVisibility(View.GONE);
            tipsJoinedView.setVisibility(View.VISIBLE);
            tipsJoinedView.setText(R.string.find_company_details_tips_joined);
            // INVISIBLE, not GONE, keeps the validating area's space, so the layout does not shift
            // when the tips text is shown instead.
            validatingLayout.setVisibility(View.INVISIBLE);
            joinButton.setVisibility(View.GONE);
        } else if ("APPLYED".equals(company.unstatus)) {
            descriptionLayout.setVisibility(View.GONE);
            tipsJoinedView.setVisibility(View.GONE);
            validatingLayout.setVisibility(View.VISIBLE);
            joinButton.setVisibility(View.GONE);
            String text = getString(R.string.find_company_details_tips_validating,
                    CompanyContact.getManagersOrUsersStrs(company.managers, CompanyContact.SPLIT_STRING));
            // The manager names are built twice: with SPLIT_STRING for the displayed sentence, and
            // with "|" as the value passed to ActivityUtils.highlightRegexMatches.
            String value = CompanyContact.getManagersOrUsersStrs(company.managers, "|");
            ActivityUtils.highlightRegexMatches(tipsValidatingView, text, value, null, R.color.black, false);
        } else {
            // Any unstatus other than the two known values falls through to the joinable check.
            if (!company.joinable) {
                descriptionLayout.setVisibility(View.GONE);
                tipsJoinedView.setVisibility(View.VISIBLE);
                tipsJoinedView.setText(R.string.find_company_details_tips_unjoinable);
                validatingLayout.setVisibility(View.INVISIBLE);
                joinButton.setVisibility(View.GONE);
            } else {
                descriptionLayout.setVisibility(View.VISIBLE);
                tipsJoinedView.setVisibility(View.GONE);
                validatingLayout.setVisibility(View.GONE);
                joinButton.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * A null company or a finishing activity shows nothing. Otherwise the OK button calls
     * backToSource, so dismissing this dialog after an application leaves the screen.
     */
    private void showValidateDialog(boolean statusIsUnValidate,
                                    CompanyContact company) {
        if (company == null || ActivityUtils.isActivityFinishing(this)) {
            return;
        }

        DialogFactory.createSimpleDialog(this, getString(R.string.company_validate_dialog_title),
                    getValidateTips(statusIsUnValidate, company),
                    AndroidUtils.getStringRes(R.string.btn_dialog_ok),
                    new MyDialogBase.onBtnClickListener() {

                        @Override
                        public void onBtnClick(View v) {
                            backToSource();
                        }
                    });
    }

    /**
     * All lookups come from act_company_details. A view id missing from that layout would leave
     * its field null, and the first use of that field would then fail.
     */
    private void initLayout() {
        logoView = (ImageView) findViewById(R.id.company_details_iv_company_logo);
        nameView = (TextView) findViewById(R.id.company_details_tv_company_name);

        contentView = findViewById(R.id.company_details_content);
        managerLayout = findViewById(R.id.company_details_layout_manager);
        memberCountLayout = findViewById(R.id.company_details_ll_member_count);
        registerTimeLayout = findViewById(R.id.company_details_ll_register_time);
        managerNameView = (TextView) findViewById(R.id.company_details_tv_manager_name);
        memberCountView = (TextView) findViewById(R.id.company_details_tv_member_counts);
        registerTimeView = (TextView) findViewById(R.id.company_details_tv_register_time);

        contactFriendsLayout = findViewById(R.id.company_details_layout_contact_friends);
        descriptionLayout = findViewById(R.id.company_details_layout_description);
        descriptionEdit = (EditText) findViewById(R.id.company_details_edit_description);

        tipsJoinedView = (TextView) findViewById(R.id.company_details_tips_joined);
        validatingLayout = findViewById(R.id.company_details_layout_validating);
        tipsValidatingView = (TextView) findViewById(R.id.find_company_tips_validating);

        joinButton = (Button) findViewById(R.id.company_details_btn_join);
        cancelJoinButton = (Button) findViewById(R.id.company_details_btn_cancel_join);
        rejoinButton = (Button) findViewById(R.id.company_details_btn_rejoin);

        contactListView = (HorizontalListView) findViewById(R.id.company_details_horizontal_listview);

    }

    /**
     * The three buttons and the content area share one listener, which tells them apart by view
     * id.
     */
    private void initListener() {
        joinButton.setOnClickListener(clickListener);
        cancelJoinButton.setOnClickListener(clickListener);
        rejoinButton.setOnClickListener(clickListener);
        contentView.setOnClickListener(clickListener);

        ScrollView scroll = (ScrollView) findViewById(R.id.company_details_scroll);
        DeviceTool.setupScrollView(scroll);
    }

    /**
     * The right title button is made INVISIBLE, so it keeps its space. A long title is cut with an
     * ellipsis at its end.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.find_company_details_title);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        TextView topTitle = mTitleBar.getTopTitleView();
        if (topTitle != null) {
            topTitle.setEllipsize(TextUtils.TruncateAt.END);
        }

    }

    /**
     * Adds nothing to the base teardown; the pending request callbacks rely on their own checks of
     * whether the activity is finishing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
