/*
 * Drives the no-results panel of a contact search screen and the invite action behind its button.
 * The host passes a search type, which should be one of the four static strings, and calls
 * updateEmptyView as the keyword changes; that call shows or hides the panel and picks its tip
 * text. A click on the button branches on the same type. It can send a phone invite request
 * through AccountUtil, open the phone invite screen (or a bind-phone dialog when no phone is
 * bound), show a permission prompt, or open the external friend screen. setKeyword and
 * setExtraFlag must be called before a click for the external friend branch to see their values.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * 搜索无内容展示界面 , 提供邀请功能
 */

public class ContactSearchEmptyAndInviteView {

    private Activity activity;//当前界面
    private View emptyView;//空view
    private EditText searchEditText;//搜索输入框
    /**
     * Tip text and invite button inside emptyView, looked up under the same root as the panel
     * itself.
     */
    private TextView tipsView, inviteButton;

    /**
     * Resolved once when the class loads; searchType is matched against these with equals, so
     * callers should pass one of these constants.
     */
    public static final String inviteContactSearch = AndroidUtils.getStringRes(R.string.invite_contact_search);//邀请联系人搜索
    public static final String inviteColleagueSearch = AndroidUtils.getStringRes(R.string.invite_position_colleague_search);//邀请同事搜索
    public static final String groupSearchCreate = AndroidUtils.getStringRes(R.string.group_search_create);//邀请创建群
    public static final String contactExtFriends = AndroidUtils.getStringRes(R.string.contact_extfriends);//邀请加好友

    /**
     * Overwritten with the constructor argument after the click listener is set up;
     * updateEmptyView reads this field.
     */
    private String searchType = inviteContactSearch;//搜索类型 普通邀请联系,邀请同事,创建团队
    /**
     * Forwarded unchanged to the external friend screen; set through setExtraFlag.
     */
    private boolean extraFlag = false;
    /**
     * Refreshed from ShellSPConfigModule on each jump to the phone invite screen and sent as the
     * key_isinvitation_approve extra.
     */
    private String inviteApproveFlag = "1";
    private boolean inviteFlag;
    /**
     * Once jumpToInvitePhone sets this to true it is never reset on this instance, so later jumps
     * keep sending true.
     */
    private boolean fromCreate = false;
    /**
     * Only read by the external friend branch of the click handler.
     */
    private String keyword;

    /**
     * When emView is null the views are looked up in the activity's own layout, otherwise inside
     * emView; either way the three ids must exist there, or inviteButton is null and
     * setOnClickListener throws.
     */
    public ContactSearchEmptyAndInviteView(Activity activity, View emView, EditText searchEditText, String searchType, boolean inviteFlag) {
        this.activity = activity;
        this.searchEditText = searchEditText;
        this.inviteFlag = inviteFlag;
        if (emView == null) {
            emptyView = activity.findViewById(R.id.invite_local_contact_null);
            tipsView = (TextView) activity.findViewById(R.id.invite_local_contact_search_null_tips);
            inviteButton = (TextView) activity.findViewById(R.id.invite_local_contact_search_null_btn_invite);
        } else {
            emptyView = emView.findViewById(R.id.invite_local_contact_null);
            tipsView = (TextView) emView.findViewById(R.id.invite_local_contact_search_null_tips);
            inviteButton = (TextView) emView.findViewById(R.id.invite_local_contact_search_null_btn_invite);
        }

        // Inside this listener, searchType, searchEditText, activity and inviteFlag refer to the
        // constructor parameters, so the branch taken is fixed at construction; keyword and
        // extraFlag are read from the fields at click time.
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain contact search sends the trimmed text as a phone invite and clears the box
                // at once; blank text only hides the panel.
                if (searchType.equals(inviteContactSearch)) {
                    if (searchEditText != null) {
                        queryInviteInfo(searchEditText.getText().toString().trim());
                        searchEditText.setText("");
                    }
                } else if (searchType.equals(inviteColleagueSearch) || searchType.equals(groupSearchCreate)) {

                    // When the feature dialog is shown the click ends here and the panel stays
                    // visible.
                    if (ActivityIntentTools.checkFeatureDialog(activity)) {
                        return;
                    } else {
                        final boolean admin = Me.get().isAdmin();
                        final String openDimission = ShellSPConfigModule.getInstance().getInvitation();
                        // Non-admins get the upgrade dialog unless the invitation setting is "1";
                        // this path also returns before hiding the panel.
                        if ((!admin) && (!"1".equals(openDimission))) {
                            openIntentTools();
                            return;
                        } else {
                            // Text that Utils.isPhoneNumber accepts goes straight to the phone
                            // invite screen; anything else falls back to the permission prompt for
                            // this search type.
                            if (searchEditText != null && Utils.isPhoneNumber(searchEditText.getText().toString())) {
                                jumpToInvitePhone();
                            } else {
                                ActivityIntentTools.checkPermissionAndPrompt(activity, searchType);
                            }
                        }
                    }
                    // Only reached on the admin or open-invitation path.
                    hideEmptyView();

                } else if (searchType.equals(contactExtFriends)) {
                    if (searchEditText != null) {
                        // Hands the raw text, the stored keyword and both flags to the external
                        // friend screen, then clears the box.
                        InvitesPhoneNumberActivity.actionJumpAddExtraFs(ContactSearchEmptyAndInviteView.this.activity, searchEditText.getText().toString(), keyword, extraFlag, false, inviteFlag,activity.getResources().getString(R.string.extraFriend));
                        searchEditText.setText("");
                    }
                }
            }
        });
        // Starts hidden; updateEmptyView shows the panel once there is a keyword.
        this.emptyView.setVisibility(View.GONE);
        this.searchType = searchType;
    }


    /**
     * 跳转到手机号邀请界面
     */
    private void jumpToInvitePhone() {
        // Without a bound phone the user is asked to bind one instead of being sent to the invite
        // screen.
        String mBindNumber = UserPrefs.getBindPhone();
        inviteApproveFlag = ShellSPConfigModule.getInstance().getInviteApprove();
        // The global flag is consumed once: this instance keeps the true value and resets
        // RuntimeConfig, so the next reader does not see it again.
        if (RuntimeConfig.isFromCreate) {
            fromCreate = true;
            RuntimeConfig.isFromCreate = false;
        }
        if (TextUtils.isEmpty(mBindNumber)) {
            //没有绑定手机....
            showBindPhoneDialog();
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, InvitesPhoneNumberActivity.class);
            intent.putExtra("key_isinvitation_approve", inviteApproveFlag);
            intent.putExtra("BUNDLE_FROMCREATE", fromCreate);
            // Prefills the invite screen with whatever is in the search box.
            if (searchEditText != null) {
                intent.putExtra("extra_f_content", searchEditText.getText().toString());
            }
            activity.startActivity(intent);
            // The new screen slides in from the right while the current one holds still.
            activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
        }
    }

    /**
     * 查询邀请信息
     *
     * @param phone 手机号
     */
    private void queryInviteInfo(String phone) {
        // Exceptions thrown while starting the request are logged and swallowed, so the click does
        // not crash the screen.
        try {
            // Blank or whitespace-only input sends no request and just hides the panel.
            if (StringUtils.isBlank(phone)) {
                emptyView.setVisibility(View.GONE);
                return;
            }
            AccountUtil accountUtil = AccountUtil.getInstance();
            accountUtil.getInviteModel(ShellSPConfigModule.getInstance().getInviteApprove(),
                    "2", phone, null, new AccountUtil.OnGetInviteModelListener() {
                        @Override
                        public void onInviteError(String data, String inviteStatus) {

                        }

                        @Override
                        public void onInviteSuccess(InviteInfo model) {
                            // Callbacks can arrive after the screen has started finishing; the
                            // toast and tracking are skipped then.
                            if (ActivityUtils.isActivityFinishing(activity)) {
                                return;
                            }
                            TrackUtilCompat.trackInvite("手机号");
                            // Code 5018 gets its own message; every other code shows the 5019
                            // message.
                            if (model.errorCode == 5018) {
                                ToastUtils.showShortToastText(activity, activity.getResources().getString(R.string.invite_colleague_errorCode5018));

                            } else if (model.errorCode == 5019) {
                                ToastUtils.showShortToastText(activity, activity.getResources().getString(R.string.invite_colleague_errorCode5019));
                            } else {
                                ToastUtils.showShortToastText(activity, activity.getResources().getString(R.string.invite_colleague_errorCode5019));
                            }
                            TrackUtilCompat.trackInviteResult(Me.get().isAdmin(), ShellSPConfigModule.getInstance().getInviteApprove(), activity.getResources().getString(R.string.invite_position_colleague_search), "手机号");
                            // The box was already cleared at click time; this clears anything
                            // typed since.
                            if (searchEditText != null) {
                                searchEditText.setText("");
                            }

                        }

                        @Override
                        public void onFailed(String msg) {
                            if (ActivityUtils.isActivityFinishing(activity)) {
                                return;
                            }
                            // Shows the failure text supplied by AccountUtil as is.
                            ToastUtils.showShortToastText(activity, msg);
                        }
                    });

        } catch (Exception e) {
            YZJLog.errorWithThrowable("InvitesPhone", "InvitesPhone:" + e.getMessage(), e);
        }
    }

    public void hideEmptyView() {
        // Checks first so that an already hidden panel is not set again.
        if (emptyView.getVisibility() != View.GONE)
            emptyView.setVisibility(View.GONE);
    }

    /**
     * 绑定手机提示对话框
     */
    public void showBindPhoneDialog() {
        String title = AndroidUtils.getStringRes(R.string.personcontatselect_bindphone_title);
        String content = AndroidUtils.getStringRes(R.string.personcontactselect_bindphone);
        // The later button has no listener. The right-now button opens the bind screen for a
        // result with request code 108, which is delivered to the host activity's
        // onActivityResult.
        DialogFactory.createNormalDialogWithTitle(activity, content, title,
                AndroidUtils.getStringRes(R.string.personcontactselect_bindphone_later),
                null,
                AndroidUtils.getStringRes(R.string.personcontactselect_bindphone_right_now),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        Intent intent = new Intent(activity,
                                MobileBindInputActivity.class);
                        activity.startActivityForResult(intent, 108);
                    }
                });
    }

    /**
     * 更新空界面
     */
    public void updateEmptyView(String keyword) {
        // Blank keywords hide the panel. Otherwise the panel is shown with the default tip and a
        // hidden button, and the search type may switch the tip; no branch here makes the button
        // visible.
        if (VerifyTools.isBlank(keyword)) {
            emptyView.setVisibility(View.GONE);
            return;
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        tipsView.setText(R.string.invite_colleague_search_tips_null);
        inviteButton.setVisibility(View.GONE);
        if (searchType.equals(inviteContactSearch)) {
            // Example: "12345678901" is 11 characters long and, if VerifyTools.isNumeric accepts
            // it, gets the invite tip; "12345" keeps the default tip.
            if (VerifyTools.isNumeric(keyword) && keyword.length() == 11) {
                tipsView.setText(R.string.invite_colleague_search_tips_null_invite);
                inviteButton.setVisibility(View.GONE);
            }
        } else if (searchType.equals(groupSearchCreate) || searchType.equals(inviteColleagueSearch)) {
            // The colleague and group types show the invite tip only when invitations are not
            // configured.
            if (!ActivityIntentTools.isInviteConfigured()) {
                tipsView.setText(R.string.invite_colleague_search_tips_null_invite);
                inviteButton.setVisibility(View.GONE);
            }
        } else if (searchType.equals(contactExtFriends)) {
            tipsView.setText(R.string.invite_colleague_search_tips_null_invite);
            inviteButton.setVisibility(View.GONE);
            // The add label is set even though the button stays hidden.
            inviteButton.setText(R.string.invite_colleague_search_btn_add);
        }
    }

    /**
     * Reached for non-admins when the invitation setting is not "1".
     */
    private void openIntentTools() {
        ActivityIntentTools.showUpgradeDialog(activity);
    }


    /**
     * Stored for the external friend branch of the click handler, so set it before the user can
     * click.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setExtraFlag(boolean extraFlag) {
        this.extraFlag = extraFlag;
    }
}
