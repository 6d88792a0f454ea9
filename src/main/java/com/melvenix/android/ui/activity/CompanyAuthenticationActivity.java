/*
 * Shows a company's authentication status and lets the user apply, apply again or notify an admin.
 * onCreate builds the views and wires the bottom button and the support tip, then asks the server
 * for the status. The response callback stores authState and canApply in fields. It then calls
 * updateStatus to pick which of the start, fail and success layouts is visible and what the button
 * says, and fills item rows into one of the list containers. The button's click listener reads the
 * same two fields at click time. When the auth-type screen it opens returns RESULT_OK, the lists
 * are cleared and the status is fetched again.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.PhoneCallConst;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.net.message.mcloud.EnterpriseAuthFetchResponse;
import com.dornemex.emp.net.message.mcloud.EnterpriseAuthRequest;
import com.ocrm.im.R;

import java.util.List;

public class CompanyAuthenticationActivity extends SwipeBackActivity {
    /**
     * Request code passed to startActivityForResult2 and checked in onActivityResult; only a
     * RESULT_OK result carrying this code triggers a refresh.
     */
    public static final int INTENT_TO_AUTH_REQUEST = 5;
    private View startLayout;
    private View failLayout;
    private TextView bottomButton;
    private LinearLayout privateContent;
    private LinearLayout failContent;
    private LinearLayout successContent;
    private LinearLayout failSuggestRoot;
    private View successLayout;
    private TextView failSuggest;
    private TextView tipText;
    /**
     * Status codes as sent by the server in the response's status field; any other value falls to
     * the default branches, which change nothing on screen.
     */
    private final int STATE_UNAPPLIED = -1;
    private final int STATE_SUCCESS = 1;
    private final int STATE_FAILED = 2;
    private final int STATE_PENDING = 0;
    /**
     * Last status received. Before the first response it holds Java's default 0, which equals
     * STATE_PENDING, so a button click before then does nothing.
     */
    private int authState;
    /**
     * Copied from the response's admin flag; it decides between applying and notifying the admin,
     * and which layout a failed status shows.
     */
    private boolean canApply;

    /**
     * Appends one inflated text row per string without clearing the target first, so callers must
     * clear it to avoid duplicates; a null or empty list leaves the target untouched.
     */
    private void addTextItems(LinearLayout target, List<String> texts) {
        if (null == texts || texts.size() <= 0) {
            return;
        }
        for (int i = 0; i < texts.size(); ++i) {
            View itemRoot = inflateTextItem();
            if (itemRoot == null) {
                return;
            }
            TextView content = itemRoot.findViewById(R.id.tv_company_authentication_fail_content);
            content.setText(texts.get(i));
            target.addView(itemRoot);
        }
    }

    /**
     * Picks the row layout by authState: -1 (the STATE_UNAPPLIED value) gives the plain feature
     * row, any other value the success row; both layouts must contain tv_feature.
     */
    private void addFeatureItems(LinearLayout target, List<String> features, int authState) {
        if (null == features || features.size() <= 0) {
            return;
        }
        for (int i = 0; i < features.size(); i++) {
            View itemRoot = null;
            if (authState == -1) {
                itemRoot = inflateFeatureItem();
            } else {
                itemRoot = inflateSuccessItem();
            }

            if (itemRoot == null) {
                return;
            }
            TextView feature = itemRoot.findViewById(R.id.tv_feature);
            feature.setText(features.get(i));
            target.addView(itemRoot);
        }
    }

    /**
     * Inflated with no parent; addItems attaches the row afterwards with addView.
     */
    private View inflateSuccessItem() {
        return LayoutInflater.from(this).inflate(R.layout.act_company_authentication_success_item, null);
    }

    private View inflateTextItem() {
        return LayoutInflater.from(this).inflate(R.layout.act_company_authentication_textview, null);
    }

    private View inflateFeatureItem() {
        return LayoutInflater.from(this).inflate(R.layout.act_company_authentication_item, null);
    }

    /**
     * Needs setContentView to have run first, since every lookup here reads the inflated main
     * layout.
     */
    private void initViews() {
        startLayout = findViewById(R.id.ly_authentication_start);
        failLayout = findViewById(R.id.ly_authentication_fail);
        successLayout = findViewById(R.id.ly_authentication_success);
        bottomButton = findViewById(R.id.authentication_main_bottom);
        privateContent = findViewById(R.id.ll_company_private_content);
        failContent = findViewById(R.id.ll_company_fail_content);
        successContent = findViewById(R.id.ll_authentication_success_content);
        failSuggestRoot = findViewById(R.id.ll_authentication_fail_suggest_root);
        failSuggest = findViewById(R.id.tv_company_authentication_fail_suggest);
        tipText = findViewById(R.id.tv_show_tip);
        // The listener reads authState and canApply when clicked, not when registered, so it
        // follows the latest fetch.
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (authState) {
                    case STATE_UNAPPLIED:
                        if (canApply) {
                            TrackUtil.reportSimpleEvent("EnterpriseAuthentication_apply");
                            ActivityIntentTools.startActivityForResult2(CompanyAuthenticationActivity.this,
                                    EnterpriseAuthTypeActivity.class, INTENT_TO_AUTH_REQUEST);
                        } else {
                            // 通知管理员
                            TrackUtil.reportSimpleEvent("EnterpriseAuthentication_inform");
                            informAdmin();
                        }
                        break;
                    // Pending and success clicks are ignored; updateStatus also disables the
                    // button for pending and hides it for success.
                    case STATE_PENDING:
                        break;
                    case STATE_SUCCESS:
                        break;
                    case STATE_FAILED:
                        if (canApply) {
                            TrackUtil.reportSimpleEvent("EnterpriseAuthentication_again");
                            ActivityIntentTools.startActivityForResult2(CompanyAuthenticationActivity.this,
                                    EnterpriseAuthTypeActivity.class, INTENT_TO_AUTH_REQUEST);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        String[] phones = PhoneCallConst.customerServiceNumbers;
        // This needs at least one entry in customerServiceNumbers. Only the first number is shown and
        // highlighted.
        String tips = AndroidUtils.getFormattedString(R.string.company_authentication_tip,phones[0]);
        SpannableString spannableString = new SpannableString(tips);
        // Highlights the first number inside the tip text; tapping it dials that same first entry.
        ActivityUtils.setHighlightTextWithColor(CompanyAuthenticationActivity.this, tipText, spannableString,
                phones[0], new HightLightTaskClickSpan.HightLightTaskClickListener() {
            @Override
            public void onClick(String text) {
                IntentUtils.dial(CompanyAuthenticationActivity.this, PhoneCallConst.customerServiceNumbers[0]);
            }
        }, R.color.fc5);
    }

    /**
     * Example: status 2 with canApply false shows the start layout and a disabled button with the
     * checking text, the same as pending; status 2 with canApply true shows the fail layout and a
     * re-apply button.
     */
    private void updateStatus(int status, boolean canApply) {
        switch (status) {
            case STATE_UNAPPLIED:
                startLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                if (canApply) {
                    bottomButton.setText(R.string.company_authentication_apply_auth);
                } else {
                    bottomButton.setText(R.string.company_authentication_notify_admin_auth);
                }
                break;
            case STATE_PENDING:
                startLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                bottomButton.setText(R.string.company_authentication_checking);
                bottomButton.setEnabled(false);
                bottomButton.setClickable(false);
                bottomButton.setFocusable(false);
                break;
            case STATE_SUCCESS:
                successLayout.setVisibility(View.VISIBLE);
                startLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);
                // Success hides the button, so no click can reach the listener in this state.
                bottomButton.setVisibility(View.GONE);
                break;
            case STATE_FAILED:
                successLayout.setVisibility(View.GONE);
                if (canApply) {
                    startLayout.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                    bottomButton.setText(R.string.company_authentication_re_apply_auth);
                } else {
                    startLayout.setVisibility(View.VISIBLE);
                    failLayout.setVisibility(View.GONE);
                    bottomButton.setText(R.string.company_authentication_checking);
                    bottomButton.setEnabled(false);
                    bottomButton.setClickable(false);
                    bottomButton.setFocusable(false);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Requests the status with an EnterpriseAuthRequest built from the argument 1. Success updates
     * the fields, then the layouts, then the item lists, in that order. Failure shows a toast and
     * leaves the current screen as it is.
     */
    private void fetchAuthStatus() {
        NetInterface.sendRequest(this, EnterpriseAuthRequest.newInstance(1), new EnterpriseAuthFetchResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isSuccess()) {
                    // The response object passed to sendRequest is an EnterpriseAuthFetchResponse,
                    // so the cast matches the instance handed in above.
                    EnterpriseAuthFetchResponse authFetchResponse = (EnterpriseAuthFetchResponse) response;
                    authState = authFetchResponse.status;
                    canApply = authFetchResponse.admin;

                    updateStatus(authState, canApply);

                    // Row routing: success fills successContent with success rows. Failed with
                    // canApply fills failContent with reasons and sets the suggestion. Failed
                    // without canApply, unapplied and pending all fill privateContent with plain
                    // feature rows.
                    if (authState != STATE_UNAPPLIED && authState != STATE_PENDING) {
                        if (authState == STATE_SUCCESS) {
                            addFeatureItems(successContent, authFetchResponse.features, authState);
                        } else if (authState == STATE_FAILED) {
                            if (canApply) {
                                // 文字描述失败原因
                                addTextItems(failContent,authFetchResponse.failItems);
                                // 建议

                                if (StringUtils.isBlank(authFetchResponse.suggest)) {
                                    // A blank suggestion hides the whole suggestion block rather
                                    // than showing an empty label.
                                    failSuggestRoot.setVisibility(View.GONE);
                                } else {
                                    failSuggestRoot.setVisibility(View.VISIBLE);
                                    failSuggest.setText(authFetchResponse.suggest);
                                }
                            } else {
                                // Non-admins on a failed status see the start layout (see
                                // updateStatus), so the features go into its privateContent list.
                                addFeatureItems(privateContent, authFetchResponse.features, STATE_UNAPPLIED);
                            }
                        }
                    } else {
                        addFeatureItems(privateContent, authFetchResponse.features, STATE_UNAPPLIED);
                    }

                } else {
                    String msg = response.getError();
                    if (StringUtils.isBlank(msg)) {
                        // Falls back to the generic server-error string when the response carries
                        // no usable message.
                        msg = AndroidUtils.getStringRes(R.string.request_server_error);
                    }
                    T.showToast(CompanyAuthenticationActivity.this, msg);
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        // Dark button style with an empty label, so only the back icon shows on the left.
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle(R.string.company_authentication);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button simply closes this screen without setting a result.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results carrying other request codes, or any non-OK result, are ignored here after the
        // superclass call.
        if (requestCode == INTENT_TO_AUTH_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != privateContent) {
                    // Both lists are cleared before refetching because the add methods only
                    // append; without this, rows from the earlier fetch would stay and repeat.
                    privateContent.removeAllViews();
                }
                if (null!= failContent) {
                    failContent.removeAllViews();
                }
                // The new response repaints the layouts through updateStatus, so the outcome of
                // the auth-type screen shows without reopening this one.
                fetchAuthStatus();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before initViews looks up views, and
        // fetchAuthStatus comes last because its callback writes into those views.
        setContentView(R.layout.act_company_authentication_main);
        initActionBar(this);
        initViews();
        fetchAuthStatus();
    }

    /**
     * Used when the status is unapplied and the user cannot apply; it passes this context and the
     * fixed type string "3" to AppOperationsUtil.
     */
    private void informAdmin() {
        AppOperationsUtil.sendAdminMessageOfType(this, "3");
    }
}
