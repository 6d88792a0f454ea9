/*
 * Base for the login fragments, holding state shared across login modes: account and password,
 * extras and flags read from the host activity's intent, and the presenter. onActivityCreated
 * fills that state from the intent. Subclasses call initThirdLogin while building their views to
 * wire the WeChat, "more" and problem controls and to fill the list of login types passed to the
 * switch dialog. A subclass can then drop its own mode with removeLoginType.
 */
package com.galvonex.account.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;
import com.ocrm.im.R;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.LoginForgetPasswordActivity;
import com.galvonex.account.login.iinterface.ILogin;
import com.galvonex.account.login.iinterface.ILoginBaseView;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

public abstract class LoginBaseFragment extends KDBaseFragment implements ILoginBaseView {
    protected String action = "";
    protected int fromWhere = 0;
    /**
     * Starts as an empty bundle and is replaced by the intent's extras in parseIntent whenever the
     * intent has any, so later puts go into that bundle.
     */
    protected Bundle extras = new Bundle();
    protected String countryName;


    protected String phone = "";
    protected String password = "";
    protected String extraText = "";
    /**
     * Taken from the extra_login_activetoken intent extra in onActivityCreated.
     */
    protected String activeToken;

    protected View weChatButton;
    protected View moreButton;
    protected TextView problemText;
    protected LinearLayout thirdLoginLayout;
    protected ILogin loginPresenter;
    private DialogBottom bottomDialog = null;
    /**
     * Filled by initThirdLogin, so calling it twice adds a second set; removeLoginType then drops
     * only the first matching entry.
     */
    private List<LoginType> loginTypes = new ArrayList<>();
    ThirdpartyAccountUtil.AccountAuth accountAuth;


    /**
     * Reads the token before parseIntent, and both run after the subclass's onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activeToken = mActivity.getIntent().getStringExtra("extra_login_activetoken");
        parseIntent(mActivity.getIntent());
    }

    /**
     * Reads from the host activity's intent. phone is replaced only by a non-empty mPhone, and a
     * missing fromWhere reads as 0.
     */
    protected void parseIntent(Intent data) {
        Bundle temExtras = mActivity.getIntent().getExtras();
        if (temExtras != null) {
            extras = temExtras;
            String getMobile = extras.getString("mPhone");
            if (!TextUtils.isEmpty(getMobile)) {
                phone = getMobile;
            }
            action = this.extras.getString("action");
            fromWhere = this.extras.getInt("fromWhere");
            countryName = this.extras.getString("extra_country_name");
            YZJLog.infoWithTag("LoginBaseFragment", "fromWhere: " + fromWhere);
        }


    }


    protected void initThirdLogin(boolean visible, View view) {
        thirdLoginLayout = (LinearLayout) view.findViewById(R.id.ll_third_login);
        // The row is always hidden here, whatever value is passed for visible; the buttons inside
        // it are still wired below.
        thirdLoginLayout.setVisibility(View.GONE);

        loginTypes.add(LoginType.PHONE);
        loginTypes.add(LoginType.WE_CHAT);
        loginTypes.add(LoginType.EMAIL);
        weChatButton = view.findViewById(R.id.iv_weixin);
        moreButton = view.findViewById(R.id.tv_more);
        moreButton.setOnClickListener(moreClickListener);

        weChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtil.reportSimpleEvent("reg_login_WeChat");
                // Auth data is requested only when an auth object exists for type 1 and reports
                // itself available; otherwise the tap does nothing beyond the tracking event.
                accountAuth = ThirdpartyAccountUtil.getInstance().getAccountAuth(1);
                if (accountAuth != null && accountAuth.isAvailable(mActivity)) {
                    accountAuth.getAuthData();
                }
            }
        });
        problemText = (TextView) view.findViewById(R.id.tv_problem);
        // The problem link is optional in the layout; without it no dialog can be opened.
        if (problemText != null) {
            problemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginBaseFragment.this.showProblemDialog();
                }
            });
        }
    }

    /**
     * Removes the first occurrence only; a type that is not in the list is ignored.
     */
    public void removeLoginType(LoginType type) {
        loginTypes.remove(type);
    }

    /**
     * 登录遇到问题的选择弹框
     */
    protected void showProblemDialog() {
        // The dialog is built once and kept; later calls show the same instance again.
        if (bottomDialog == null) {
            bottomDialog = new DialogBottom(mActivity);
            List<Integer> idList = new ArrayList<>();
            idList.add(R.string.problem_with_phone);
            idList.add(R.string.problem_with_email);
            idList.add(R.string.btn_dialog_cancel);
            bottomDialog.setItemStrsAndListeners(idList, new DialogBottom.DialogBottomItemStrIDsListener() {
                @Override
                public void onItemSelected(int actionId) {
                    // Dismisses before navigating, so the sheet is gone when the next screen
                    // opens.
                    bottomDialog.dismiss();
                    switch (actionId) {
                        case R.string.problem_with_phone:
                            TrackUtil.reportKeyValue("login_help_tap", "phone");
                            // Sets isLoginForget and blanks fromWhere and the phone number in the
                            // shared extras before opening the register screen with them.
                            extras.putBoolean("isLoginForget", true);
                            extras.putString("fromWhere", "");
                            extras.putString("extra_phone_no", "");
                            ActivityIntentTools.startActivityWithBundle(mActivity, ECRegisterRealActivity.class, extras);
                            mActivity.overridePendingTransition(R.anim.activity_in_from_right,
                                    R.anim.hold);
                            break;
                        case R.string.problem_with_email:
                            TrackUtil.reportKeyValue("login_help_tap", "email");
                            // Opens the forgot-password screen with request code 2, which
                            // EmailLoginFragment.onActivityResult handles to refill the email
                            // field.
                            extras.putBoolean("extra_phone_forget", false);
                            extras.putString("extra_phone_no", null);
                            Intent intent = new Intent(mActivity, LoginForgetPasswordActivity.class);
                            intent.putExtras(extras);
                            startActivityForResult(intent, 2);
                            mActivity.overridePendingTransition(R.anim.activity_in_from_right,
                                    R.anim.hold);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            bottomDialog.show();
        }
    }
    /**
     * 切换登录方式弹框
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_more) {
                // Skipped while the fragment has no fragment manager, so a detached fragment shows
                // nothing; the dialog receives the current loginTypes list.
                if (getFragmentManager() != null) {
                    SwitchLoginDialogFragment.Companion companion = SwitchLoginDialogFragment.Companion;
                    companion.newFragment().withData(loginTypes).
                            show(getFragmentManager(), companion.getFragmentTag());
                }

            }
        }
    };

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Each mode carries an actionType number; MORE uses 0, which is also the field's starting
     * value.
     */
    enum LoginType {
        /**
         * "微信" 登录
         */
        WE_CHAT(1),
        /**
         * "号码"登录
         */
        PHONE(2),
        /**
         * "邮箱"登录
         */
        EMAIL(3),
        WPS(4),
        JIND_DOU_YUN(5),
        //更多
        MORE(0);
        int actionType = 0;

        LoginType(int actionType) {
            this.actionType = actionType;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
