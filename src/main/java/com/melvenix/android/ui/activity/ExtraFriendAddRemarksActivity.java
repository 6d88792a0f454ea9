/*
 * Collects a name and company for a phone contact being invited as an external friend, sends the
 * invite, then submits those two fields as a remark against the external id the invite returns. An
 * intent flag picks between two flows. In the light-app flow the invite goes out as soon as the
 * view is built, the fields are pre-filled from the response, and the id is kept in a field until
 * the button submits the remark. Otherwise the button sends the invite and its success callback
 * submits the remark at once. A successful remark returns RESULT_OK with the contact and id; the
 * title-bar back button returns code 5 with the contact instead.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melvenix.android.domain.ExtFreindInviteResult;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastFeature;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.RemarkEditRequest;
import com.dornemex.eas.eclite.message.openserver.SendInviteResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.ocrm.im.R;
import com.ocrm.im.R.ViewId;
import com.galvonex.account.util.AccountUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请外部好友并编辑备注（姓名、公司）的界面
 */
public class ExtraFriendAddRemarksActivity extends SwipeBackActivity {

    /**
     * 联系人对象
     */
    private PhonePeople phonePeople;

    /**
     * 邀请所属于的群
     */
    private String groupId;

    /**
     * Bound in initView and read by the network callbacks, so initView must run before any invite
     * is sent.
     */
    private EditText nameEdit;
    private EditText remarkEdit;
    private Button addButton;

    /**
     * 标记是从轻应用切换过来的
     */
    private boolean fromLightApp = false;
    /**
     * 邀请成功后返回的外部好友 id
     */
    private String extId;

    /**
     * Overwritten in initIntentData by the "fromwhere" extra, which is null when absent; it is
     * only passed to invite tracking.
     */
    private String fromWhere = "";

    /**
     * 发送外部好友邀请
     *
     * @param people  联系人对象
     * @param groupId 邀请所属于的群
     */
    private void sendInvite(final PhonePeople people, final String groupId) {
        // A null contact sends nothing and shows no message.
        if (people == null) {
            return;
        }

        // One-entry map from the contact's fixed number to its name; the button handler sets that
        // name from the input first.
        Map<String, String> friendsMap = new HashMap<>();
        friendsMap.put(people.getNumberFixed(), people.getName());
        AccountUtil.sendInvite(this, friendsMap, null, groupId, new AsynCallback<Response>() {

            @Override
            public void callback(Response ret) {
                if (ret.isSuccess()) {
                    SendInviteResponse responseInvite = (SendInviteResponse) ret;
                    // Only the first result is examined: it must exist, report success and carry a
                    // non-empty extId, or the error toast below is shown.
                    if (responseInvite.results != null && responseInvite.results.size() > 0 && responseInvite.results.get(0).success && !StringUtils.isEmpty(responseInvite.results.get(0).extId)) {
                        //请求成功
                        ExtFreindInviteResult result = responseInvite.results.get(0);
                        if (fromLightApp) {
                            // The external id is stored only when personInfo is present; without
                            // it the fields stay as they are and extId keeps its previous value.
                            if (result.personInfo != null) {
                                nameEdit.setText(result.personInfo.name);
                                // The server's company_name wins; otherwise
                                // remarkBean.companyName, or an empty string when that is empty;
                                // with neither source the remark field is untouched.
                                if (!StringUtils.isEmpty(result.personInfo.company_name)) {
                                    remarkEdit.setText(result.personInfo.company_name);
                                } else if (result.personInfo.remarkBean != null) {
                                    remarkEdit.setText(StringUtils.isEmpty(result.personInfo.remarkBean.companyName) ? "" : result.personInfo.remarkBean.companyName);
                                }
                                extId = responseInvite.results.get(0).extId;
                            }
                        } else {
                            // Tracking happens only in the non-light-app flow, where the invite
                            // was triggered by the button.
                            TrackUtilCompat.trackInvite(Me.get().isAdmin(), ShellSPConfigModule.getInstance().getCompanyName(), fromWhere, getResources().getString(R.string.invite_way_phone));
                            //直接推荐好友备注
                            String extId = responseInvite.results.get(0).extId;
                            // Uses a local id, so the extId field is not set in this flow.
                            submitRemark(people, extId);
                        }
                    } else {
                        //请求失败
                        String msg = getString(R.string.contact_error_server);
                        // Prefers the server's error text and falls back to the generic
                        // server-error string.
                        if (!StringUtils.isEmpty(ret.getError()))
                            msg = ret.getError();
                        T.showToast(ExtraFriendAddRemarksActivity.this, msg);
                    }
                } else {
                    //请求失败
                    String msg = getString(R.string.contact_error_server);
                    if (!StringUtils.isEmpty(ret.getError()))
                        msg = ret.getError();
                    T.showToast(ExtraFriendAddRemarksActivity.this, msg);
                }
            }
        });
    }

    /**
     * 提交好友备注
     *
     * @param people 联系人对象
     * @param extId  外部好友 id
     */
    private void submitRemark(final PhonePeople people, final String extId) {
        RemarkEditRequest remarkEditRequest = new RemarkEditRequest();
        remarkEditRequest.extcontactId = extId;
        // Only the trimmed name and company are submitted.
        remarkEditRequest.name = nameEdit.getText().toString().trim();
        remarkEditRequest.companyName = remarkEdit.getText().toString().trim();

        // On success the screen finishes; on failure it stays open so the user can press the
        // button again.
        NetInterface.executeAsync(remarkEditRequest, new OpenResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response ret) {
                if (ret.isSuccess()) {
                    Intent intent = new Intent();
                    // Name and company extras are added only in the light-app flow; the contact
                    // and id are always included.
                    intent.putExtra("EXTFRIEND_REMARK_PHONEPEOPLE", people);
                    intent.putExtra("extfriend_extid",extId);
                    if (fromLightApp){
                        intent.putExtra("EXTFRIEND_REMARK_NAME",nameEdit.getText().toString().trim());
                        intent.putExtra("EXTFRIEND_REMARK_COMPANY",remarkEdit.getText().toString().trim());
                    }
                    ToastFeature.show(ExtraFriendAddRemarksActivity.this, getString(R.string.extfriend_recommend_have_add), "");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    String msg = getString(R.string.contact_error_server);
                    if (!StringUtils.isEmpty(ret.getError()))
                        msg = ret.getError();
                    T.showToast(ExtraFriendAddRemarksActivity.this, msg);
                }
            }
        });
    }

    /**
     * 初始化Intent数据
     */
    private void initIntentData() {
        Intent intent = getIntent();
        // Keys must match what the launching screen puts into the intent; a missing contact leaves
        // phonePeople null.
        phonePeople = (PhonePeople) intent.getSerializableExtra("intent_phone_people");
        groupId = intent.getStringExtra("groupId");
        fromLightApp = intent.getBooleanExtra("intent_extra_from_lightapp", false);
        fromWhere = getIntent().getStringExtra("fromwhere");
    }

    private void initView() {
        nameEdit = (EditText) findViewById(ViewId.et_extfriend_name);
        remarkEdit = (EditText) findViewById(ViewId.et_extfriend_remark);
        addButton = (Button) findViewById(ViewId.btn_extfriend_add);
        // In the light-app flow the invite is sent before the user types anything, so the response
        // can pre-fill the fields.
        if (fromLightApp) {
            sendInvite(phonePeople, groupId);
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked before trimming, so input of only spaces passes here but is
                // trimmed to an empty value when submitted.
                if (StringUtils.isEmpty(nameEdit.getText().toString()) || StringUtils.isEmpty(remarkEdit.getText().toString())) {
                    ToastUtils.showShortToastText(ExtraFriendAddRemarksActivity.this, getString(R.string.contact_extfriend_company_and_name_isempty));
                    return;
                }

                // Writing the trimmed name onto the contact makes sendInvite's map carry the typed
                // name rather than the original one.
                phonePeople.setName(nameEdit.getText().toString().trim());
                if (fromLightApp) {
                    // The id comes from the invite sent at startup; it is still null if that
                    // invite has not returned or failed.
                    submitRemark(phonePeople, extId);
                } else {
                    sendInvite(phonePeople, groupId);
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_please_input_information);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("intent_phone_people", phonePeople);
                // Code 5 is neither RESULT_OK nor RESULT_CANCELED, letting the caller tell this
                // back press apart from a completed remark.
                setResult(5, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.act_extfriend_addremark);
        initActionBar(this);
        // Must precede initView, which reads fromLightApp and may send the invite immediately.
        initIntentData();
        initView();
    }
}
