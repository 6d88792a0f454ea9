/*
 * Shows a company network's details (logo, name, registration date, member count, and a horizontal
 * strip of members) and lets the user apply to join, remind its managers about a pending
 * application, or cancel it. onCreate reads the CompanyContact from the launching Intent, then
 * wires the views, binds the company fields, and requests the member list. The join state shown is
 * taken from contact.unstatus and contact.joinable. A successful application rewrites unstatus and
 * persists the contact through MyCompanyDataHelper, then either leaves at once or after a
 * confirmation dialog, through exitIntroduce.
 */
package com.galvonex.ui.activity;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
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
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.ocrm.im.R;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CompanyIntroduceRequest;
import com.galvonex.response.CompanyMemberInfo;
import com.galvonex.ui.adapter.CompanyIntroduceRecycleAdapter;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司介绍
 */
public class CompanyIntroduceActivity extends SwipeBackActivity {

    /**
     * 从哪个页面点击某个网络进入本页面
     **/
    private int fromType = -1;
    /**
     * Read from BUNDLE_COMPANY_DETAILS_FROMWHERE; only the value "SETCOMPANY" changes how
     * exitIntroduce leaves the screen.
     */
    private String fromWhere = null;
    /**
     * Deserialized from the launching Intent; applyJoin later overwrites its unstatus in place, so
     * click handlers read this field at click time rather than a captured copy.
     */
    private CompanyContact contact = null;
    private MyCompanyDataHelper dataHelper = null;
    private List<CompanyMemberInfo> memberList = new ArrayList<>();

    private ImageView companyLogo;
    private TextView companyName;
    private TextView memberCountView;
    private TextView registerTimeView;
    private EditText applyDescription;
    private ScrollView scrollView;
    private RecyclerView recyclerView;
    private Button joinButton;
    private TextView statusHint;

    private Button rejoinButton;
    private TextView cancelApplyView;

    private CompanyIntroduceRecycleAdapter introduceAdapter;

    /**
     * Requests the network's members and hands them to introduceAdapter; it returns early on a
     * null contact, which is also the only case where bindCompanyInfo skips creating the adapter.
     */
    private void loadMembers() {
        if (null == this.contact) {
            return;
        }
        CompanyIntroduceRequest request = new CompanyIntroduceRequest(new Response.Listener<List<CompanyMemberInfo>>() {
            @Override
            protected void onSuccess(List<CompanyMemberInfo> result) {
                // Replaces the adapter's member list with the server result; introduceAdapter is
                // non-null here because bindCompanyInfo runs before loadMembers in onCreate.
                introduceAdapter.setMembers(result);
            }

            @Override
            protected boolean handledBefore() {
                // Answers with isFinishing(), telling the listener whether the screen is already
                // closing before a result is delivered.
                return isFinishing();
            }

            @Override
            protected void onFail(NetworkException exception) {

            }
        });
        String networkId = this.contact.networkId;
        // The network id is only set when present; otherwise the request goes out with whatever
        // default CompanyIntroduceRequest holds.
        if (networkId != null) {
            request.setNetWorkId(networkId);
        }
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Builds the text shown after a successful reminder; the managers list is joined with
     * CompanyContact.SPLIT_STRING and substituted into the resource, and a null contact
     * substitutes an empty string.
     */
    private String buildRemindTips(CompanyContact contact) {
        String tips;
        if (null == contact) {
            tips = getString(R.string.company_validate_dialog_tips_remind, "");
        } else {
            String adminString = CompanyContact.getManagersOrUsersStrs(contact.managers, CompanyContact.SPLIT_STRING);
            tips = getString(R.string.company_validate_dialog_tips_remind, adminString);
        }
        return tips;
    }

    /**
     * Picks both the resource and the name list from isAdmin. For example, true gives the manager
     * resource filled with contact.managers joined by SPLIT_STRING, and false gives the colleague
     * resource filled with contact.users. A null contact fills either one with an empty string.
     */
    private String buildValidateText(boolean isAdmin, CompanyContact contact) {
        int stringRes = isAdmin ? R.string.company_validate_dialog_tips_manager : R.string.company_validate_dialog_tips_colleague;
        String tips;
        if (contact == null) {
            tips = getString(stringRes, "");
        } else {
            // 管理员或用户
            String adminString = CompanyContact.getManagersOrUsersStrs(isAdmin ? contact.managers : contact.users, CompanyContact.SPLIT_STRING);
            tips = getString(stringRes, adminString);
        }
        return tips;
    }

    private void exitIntroduce() {
        // Reports a tracking event with a fixed label every time the screen is left this way.
        TrackUtil.reportSimpleEvent("\u5de5\u4f5c\u570f\u8be6\u60c5");
        // When opened from the company-setup flow, CreateEnterpriseActivity is brought back to the
        // top with CLEAR_TOP before returning to main, and the main screen is then reached from
        // that activity's instance if it still exists.
        if ("SETCOMPANY".equals(fromWhere)) {
            Intent intent = new Intent(CompanyIntroduceActivity.this,
                    CreateEnterpriseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            disableDuplicateCheckOnce();
            // A null result means no live CreateEnterpriseActivity instance is available, so this
            // activity itself is used to go back to main.
            Activity activity = CreateEnterpriseActivity.getSelfAct();
            if (activity != null) {
                ActivityIntentTools.backToMain(activity, true, true);
            } else {
                ActivityIntentTools.backToMain(CompanyIntroduceActivity.this,
                        true, true);
            }
        } else {
            ActivityIntentTools.backToMain(CompanyIntroduceActivity.this,
                    true, true);
        }
    }

    /**
     * Reads the entry source, origin tag and company; a missing BUNDLE_FROM_TYPE yields 0, which
     * applyJoin maps to no channel.
     */
    private void readIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        fromType = intent.getIntExtra("BUNDLE_FROM_TYPE", 0);
        fromWhere = intent
                .getStringExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE");
        contact = (CompanyContact) intent
                .getSerializableExtra("BUNDLE_COMPANYCONTACT");
        if (null == contact) {
            // finish() does not stop onCreate, so the later steps (initLayout, bindCompanyInfo,
            // loadMembers) each check contact for null themselves.
            finish();
        }
    }

    /**
     * Needs initLayout to have run first, because it writes into the view fields. It is also where
     * introduceAdapter is created and attached.
     */
    private void bindCompanyInfo(CompanyContact contact) {
        if (null == contact) {
            finish();
            return;
        }
        ImageLoaderUtils.loadImageNoFade(this, contact.networkPhotoUrl, companyLogo, R.drawable.changeteam_tip_placeholder);
        companyName.setText(contact.networkName);
        // regdate and usercount are formatted into format strings from resources, so their
        // placeholders must match these argument types.
        registerTimeView.setText(String.format(getString(R.string.ext_244), contact.regdate));
        memberCountView.setText(String.format(getString(R.string.ext_245), contact.usercount));
        introduceAdapter = new CompanyIntroduceRecycleAdapter(this);
        // Members scroll sideways in a single row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(introduceAdapter);
    }

    /**
     * Asks the server to remind the network's managers about this user's pending application; it
     * is wired to rejoinButton only in the APPLYED state.
     */
    private void remindJoin(final CompanyContact contact) {
        if (null == contact) {
            return;
        }
        RemindJoinNetworkRequest request = new RemindJoinNetworkRequest();
        request.networkId = contact.networkId;
        NetInterface.sendRequest(CompanyIntroduceActivity.this,
                request, new RemindJoinNetworkResponse(),
                new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                    @Override
                    public void callback(
                            com.dornemex.eas.eclite.support.net.Response response) {
                        // The response can arrive after the user has left, so no dialog or toast
                        // is shown on a finishing activity.
                        if (ActivityUtils
                                .isActivityFinishing(CompanyIntroduceActivity.this)) {
                            return;
                        }
                        // On success the dialog has no click listener, so the user stays on this
                        // screen; on failure the server's error text is shown as a toast.
                        if (response.isOk()) {
                            DialogFactory
                                    .createSimpleDialog(CompanyIntroduceActivity.this,
                                            getString(R.string.company_remind_dialog_title),
                                            buildRemindTips(contact),
                                            AndroidUtils.getStringRes(R.string.confirm),
                                            null);
                        } else {
                            ToastUtils.showShortToastText(
                                    CompanyIntroduceActivity.this,
                                    response.getError());
                        }
                    }
                });
    }

    /**
     * Sends a join application for the network with the trimmed text of applyDescription as its
     * message.
     */
    private void applyJoin(final CompanyContact contact) {
        if (null == contact) {
            return;
        }
        ApplyJoinNetworkRequest request = new ApplyJoinNetworkRequest();
        request.networkId = contact.networkId;
        // fromType 2 sends channel SEARCH and 1 sends CONTACT. Any other value, including the 0
        // default from readIntent, leaves channel unset.
        if (fromType == 2) {
            request.channel = "SEARCH";
        } else if (fromType == 1) {
            request.channel = "CONTACT";
        }
        String desc = applyDescription.getText().toString().trim();
        request.message = desc;
        NetInterface.sendRequest(CompanyIntroduceActivity.this,
                request, new ApplyJoinNetworkResponse(),
                new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                    @Override
                    public void callback(
                            com.dornemex.eas.eclite.support.net.Response response) {
                        if (response.isOk()) {
                            // The error code picks the outcome even though isOk() is true. 100031
                            // marks the contact JOINED, saves it, shows a toast and exits
                            // immediately. Every other code marks it APPLYED, saves it, and shows
                            // the verification dialog, which exits when confirmed.
                            if (response.getErrorCode() == 100031) {
                                // The field rather than the parameter is updated, so the handlers
                                // set up by updateJoinState later see the new status.
                                CompanyIntroduceActivity.this.contact.unstatus = "JOINED";
                                dataHelper.saveJoined(CompanyIntroduceActivity.this.contact);
                                ToastUtils.showShortToastText(
                                        CompanyIntroduceActivity.this,
                                        getString(R.string.ext_246));

                                exitIntroduce();
                            } else if (response.getErrorCode() == 100030) {
                                CompanyIntroduceActivity.this.contact.unstatus = "APPLYED";
                                dataHelper.saveApplied(CompanyIntroduceActivity.this.contact);

                                showApplyDialog(true, CompanyIntroduceActivity.this.contact);
                            } else {
                                CompanyIntroduceActivity.this.contact.unstatus = "APPLYED";
                                dataHelper.saveApplied(CompanyIntroduceActivity.this.contact);
                                showApplyDialog(true, CompanyIntroduceActivity.this.contact);
                            }
                        } else {
                            ToastUtils.showShortToastText(
                                    CompanyIntroduceActivity.this,
                                    response.getError());
                        }
                    }
                });
    }


    /**
     * Chooses which controls are visible from the contact's status. Any other status with joinable
     * true leaves the layout's default visibility and the join button enabled.
     */
    private void updateJoinState(CompanyContact contact) {
        if (ActivityUtils.isActivityFinishing(CompanyIntroduceActivity.this)) {
            return;
        }

        // Runs inside initLayout before bindCompanyInfo, so a null contact finishes the activity
        // here first.
        if (null == contact) {
            finish();
            return;
        }

        if ("JOINED".equals(contact.unstatus)) {
            joinButton.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the description box's space in the layout while
            // hiding it.
            applyDescription.setVisibility(View.INVISIBLE);
            statusHint.setVisibility(View.VISIBLE);
        } else if ("APPLYED"
                .equals(contact.unstatus)) {
            joinButton.setVisibility(View.GONE);
            applyDescription.setVisibility(View.GONE);
            statusHint.setText(R.string.ext_247);
            statusHint.setVisibility(View.VISIBLE);

            rejoinButton.setVisibility(View.VISIBLE);
            cancelApplyView.setVisibility(View.VISIBLE);

            // These listeners are only attached in the APPLYED state, so rejoinButton and
            // cancelApplyView do nothing in any other state.
            rejoinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remindJoin(CompanyIntroduceActivity.this.contact);
                }
            });
            cancelApplyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling is delegated to AccountUtil with the current contact field and a
                    // true flag; this screen does not change its own view state afterwards.
                    AccountUtil.getInstance().cancelApply(CompanyIntroduceActivity.this,
                            CompanyIntroduceActivity.this.contact, true);
                }
            });
        } else if (!contact.joinable) {
            applyDescription.setVisibility(View.GONE);
            statusHint.setVisibility(View.VISIBLE);
            statusHint.setText(R.string.find_company_details_tips_unjoinable);
            // The join button stays visible but cannot be pressed, and the hint text explains why.
            joinButton.setEnabled(false);
        }
    }

    /**
     * Shows the verification dialog, whose confirm button leaves the screen through exitIntroduce.
     * needVerify is passed on as buildValidateText's isAdmin, and applyJoin always passes true, so
     * the manager text is used. It returns quietly if the activity is finishing, because the call
     * can come from a network callback.
     */
    private void showApplyDialog(boolean needVerify, CompanyContact contact) {
        if (contact == null || ActivityUtils.isActivityFinishing(CompanyIntroduceActivity.this)) {
            return;
        }
        DialogFactory
                .createSimpleDialog(CompanyIntroduceActivity.this,
                        getString(R.string.company_validate_dialog_title),
                        buildValidateText(needVerify, contact),
                        AndroidUtils.getStringRes(R.string.confirm),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                exitIntroduce();
                            }
                        });
    }

    private void initLayout() {
        companyLogo = (ImageView) findViewById(R.ViewId.company_introduce_image);
        companyName = (TextView) findViewById(R.ViewId.company_introduce_name);
        memberCountView = (TextView) findViewById(R.ViewId.company_introduce_number);
        registerTimeView = (TextView) findViewById(R.ViewId.company_introduce_time);
        applyDescription = (EditText) findViewById(R.ViewId.company_introduce_edit_description);
        recyclerView = (RecyclerView) findViewById(R.ViewId.company_introduce_recycleview);
        // Disabling the member list is set here once, before any adapter is attached.
        recyclerView.setEnabled(false);

        joinButton = (Button) findViewById(R.ViewId.company_introduce_btn_join);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the contact field at click time rather than a value captured when the
                // listener was created.
                applyJoin(contact);
            }
        });

        statusHint = (TextView) findViewById(R.ViewId.company_status_hint);
        cancelApplyView = (TextView) findViewById(R.ViewId.company_cancle_apply);
        rejoinButton = (Button) findViewById(R.ViewId.company_introduce_btn_rejoin);

        // Relies on readIntent having already filled contact, which onCreate guarantees by calling
        // readIntent first.
        updateJoinState(contact);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The right title-bar button is hidden, and a long title is cut with an ellipsis at its
        // end.
        mTitleBar.setTopTitle(R.string.find_company_details_title);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        TextView topTitleView = mTitleBar.getTopTitleView();
        if (topTitleView != null) {
            topTitleView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_introduce);
        initActionBar(this);
        // Created before any request is sent, because applyJoin's callback writes through
        // dataHelper.
        dataHelper = new MyCompanyDataHelper(this);
        readIntent(getIntent());
        initLayout();
        // Must follow initLayout (view fields assigned) and precede loadMembers (adapter created).
        bindCompanyInfo(contact);
        loadMembers();
        // The scroll view is looked up only after content is bound and then handed to DeviceTool
        // for setup.
        scrollView = (ScrollView) findViewById(R.ViewId.company_introduce_scroll);
        DeviceTool.setupScrollView(scrollView);
    }
}
