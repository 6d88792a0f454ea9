package com.galvonex.contact.xtuserinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.SchemeOutUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.URLEncodeUtils;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.common.util.EncodeUtils;
import com.galvonex.common.util.ListHelper;
import com.galvonex.contact.request.GetRevealPhoneNumberRequest;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoHeaderItem;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.secret.SecretDataManager;
import com.galvonex.ui.activity.TransparentCardActivity;
import com.galvonex.userdetail.ui.UserCallDialog;
import com.galvonex.utils.AppListUtils;
import com.galvonex.utils.PersonContactSelectUtil;
import com.galvonex.utils.XTUserInfoCommonUtils;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Click handler for the user info card. areaCode keeps the phone area from the last reveal
 * response and is used by the call dialog.
 */
class XTUserInfoFragmentNewActivity$9 implements XTUserInfoCommonViewProvider.OnUserInfoCommonItemViewClickListener {
    final XTUserInfoFragmentNewActivity activity;
    private String areaCode;

    XTUserInfoFragmentNewActivity$9(XTUserInfoFragmentNewActivity activity) {
        this.activity = activity;
        this.areaCode = "";
    }

    @Override
    public void onEmailClick(String email) {
        // The mail page opens only when AppListUtils.isSpecialAppInstalled() is true; otherwise a
        // toast is shown.
        if (AppListUtils.isSpecialAppInstalled()) {
            String name;
            // Defaults to the part before "@"; an address without "@" keeps the whole string. The
            // first header item's person name replaces it when one exists.
            name = email.split("@")[0];
            for (int i = 0; i < XTUserInfoFragmentNewActivity.getItems(this.activity).size(); i++) {
                if (XTUserInfoFragmentNewActivity.getItems(this.activity).get(i) instanceof XTUserInfoHeaderItem) {
                    name = ((XTUserInfoHeaderItem) XTUserInfoFragmentNewActivity.getItems(this.activity).get(i)).getPersonDetail().name;
                    break;
                }
            }
            XTUserInfoFragmentNewActivity userInfoActivity = this.activity;
            String trackName = (XTUserInfoFragmentNewActivity.getActivity(userInfoActivity) == null || XTUserInfoFragmentNewActivity.getActivity(this.activity).isFinishing()) ? "" : XTUserInfoFragmentNewActivity.getActivity(this.activity).getString(R.string.sensors_person_card_email_click);
            userInfoActivity.cardTrack(trackName);
            // Name and email are encoded before they are put into the query string of the mail
            // page URL.
            email = EncodeUtils.encode(email);
            name = EncodeUtils.encode(name);
            LightAppUIHelper.startWebWithUrl(this.activity, "11009", "/?isNavHidden=true&name=" + name + "&email=" + email + "#/writemail?writeType=new");
            return;
        }
        ToastUtils.showShortToastText(this.activity, AndroidUtils.getStringRes(R.string.checkin_group_manage_email_empty));
    }

    @Override
    public void onItemClick(XTUserInfoCommonViewProvider.CommonItemType commonItemType) {
        switch (commonItemType) {
            case CardPic:
                Intent intent = new Intent(this.activity.getApplicationContext(), TransparentCardActivity.class);
                intent.putExtra("tag_img_id", XTUserInfoFragmentNewActivity.getExtPersonCardPicId(this.activity));
                this.activity.startActivity(intent);
                return;
            case ColleagueCircle:
                // Uses the person detail's wbUserId when a detail is loaded, otherwise the plain
                // person id.
                String userId = XTUserInfoFragmentNewActivity.getPersonId(this.activity);
                if (XTUserInfoFragmentNewActivity.getPersonDetail(this.activity) != null) {
                    userId = XTUserInfoFragmentNewActivity.getPersonDetail(this.activity).wbUserId;
                }
                SchemeOutUtil.openLightAppWithUser(this.activity, userId);
                return;
            case CrmCompany:
                TrackUtil.reportEventSingleParam(this.activity.getResources().getString(R.string.umenkey_about_crm), this.activity.getResources().getString(R.string.extpersonInfo_crm_crmCompany), "exfriend_detail_open_CRM");
                // The CRM route is URL-encoded as a whole so it can be passed as one redirectUrl
                // value.
                LightAppUIHelper.startWebWithUrl(this.activity, XTUserInfoFragmentNewActivity.getBizId(this.activity), "redirectUrl=" + URLEncodeUtils.encode("/crmlight/vue/redirect.html?appName=customer&routerUrl=/view/" + XTUserInfoFragmentNewActivity.getCustomerId(this.activity)));
                return;
            default:
                return;
        }
    }

    @Override
    @SuppressLint({"CheckResult"})
    public void onPhoneMaskToggle(boolean needCall) {
        // Asks the server for the unmasked number. The result is decrypted before it is shown or
        // dialled.
        GetRevealPhoneNumberRequest request = new GetRevealPhoneNumberRequest(XTUserInfoFragmentNewActivity.getPersonDetail(this.activity).id);
        XTUserInfoFragmentNewActivity userInfoActivity = this.activity;
        String trackName = (XTUserInfoFragmentNewActivity.getActivity(userInfoActivity) == null || XTUserInfoFragmentNewActivity.getActivity(this.activity).isFinishing()) ? "" : XTUserInfoFragmentNewActivity.getActivity(this.activity).getString(R.string.sensors_person_card_phone);
        userInfoActivity.cardTrack(trackName);
        NetManager.getInstance().observe(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<GetRevealPhoneNumberRequest.RevealPhoneNumResult>>() {
            @Override
            public void accept(Response<GetRevealPhoneNumberRequest.RevealPhoneNumResult> response) throws Exception {
                if (response.isSuccess()) {
                    final String phoneNum = response.getResult().getPhoneNum();
                    // Stored on the listener so the dialog callbacks below read the area from this
                    // response.
                    XTUserInfoFragmentNewActivity$9.this.areaCode = response.getResult().getPhoneArea();
                    SecretDataManager.getInstance().decrypt(phoneNum, new SecretDataManager.ICallBack() {
                        @Override
                        public void onResult(final String defaultPhone) {
                            List<LoginContact> loginContacts = XTUserInfoFragmentNewActivity.getPersonInfo(XTUserInfoFragmentNewActivity$9.this.activity).mLoginContacts;
                            XTUserInfoFragmentNewActivity.getPersonInfo(XTUserInfoFragmentNewActivity$9.this.activity).defaultPhone = defaultPhone;
                            if (!ListHelper.isEmpty(loginContacts)) {
                                for (LoginContact loginContact : loginContacts) {
                                    // Only phone contacts (type "P") whose value still has the
                                    // "****" mask are replaced. Other contacts stay unchanged.
                                    if (!(loginContact == null || !"P".equals(loginContact.type) || TextUtils.isEmpty(loginContact.value) || !loginContact.value.contains("****"))) {
                                        loginContact.value = defaultPhone;
                                        loginContact.uri = XTUserInfoFragmentNewActivity$9.this.areaCode;
                                        loginContact.key = "area";
                                    }
                                }
                            }
                            // The UI refresh runs after the contacts are updated, so the revealed
                            // number is shown.
                            XTUserInfoFragmentNewActivity.getPresenter(XTUserInfoFragmentNewActivity$9.this.activity).refreshUserInfo(XTUserInfoFragmentNewActivity.getPersonInfo(XTUserInfoFragmentNewActivity$9.this.activity), 1, false);
                            XTUserInfoFragmentNewActivity hostActivity = XTUserInfoFragmentNewActivity$9.this.activity;
                            // The still-encrypted phoneNum is passed here, not the decrypted
                            // value.
                            XTUserInfoFragmentNewActivity.runUploadSensitiveInfo(hostActivity, XTUserInfoFragmentNewActivity.getPersonInfo(hostActivity).jobNo, phoneNum);
                            if (needCall) {
                                String formattedText = FlutterMultiLangModel.getFormattedText("app_expired_call", null);
                                // Without an area code the dialog shows and dials the bare number.
                                if (StringUtils.isEmpty(XTUserInfoFragmentNewActivity$9.this.areaCode)) {
                                    XTUserInfoCommonUtils.showCallDialog(formattedText + " " + defaultPhone, new UserCallDialog.DialogContentItemListener() {
                                        @Override
                                        public void onContentSelected(String item) {
                                            IntentUtils.dial(XTUserInfoFragmentNewActivity$9.this.activity, defaultPhone);
                                        }
                                    }, XTUserInfoFragmentNewActivity$9.this.activity);
                                    return;
                                }
                                XTUserInfoCommonUtils.showCallDialog(formattedText + " " + XTUserInfoFragmentNewActivity$9.this.areaCode + " " + defaultPhone, new UserCallDialog.DialogContentItemListener() {
                                    @Override
                                    public void onContentSelected(String item) {
                                        // The area code and number are joined with no separator
                                        // for dialling; the dialog text shows them separated by
                                        // spaces.
                                        IntentUtils.dial(XTUserInfoFragmentNewActivity$9.this.activity, XTUserInfoFragmentNewActivity$9.this.areaCode + defaultPhone);
                                    }
                                }, XTUserInfoFragmentNewActivity$9.this.activity);
                            }
                        }
                    });
                    return;
                }
                // The duration 0 is Toast.LENGTH_SHORT. No number is revealed on failure.
                Toast.makeText(XTUserInfoFragmentNewActivity$9.this.activity, response.getError().getErrorMessage(), 0).show();
            }
        });
    }

    @Override
    public void onCrmCompanyClick() {
        // 101 is the request code that the selection result returns with.
        PersonContactSelectUtil.startPersonSelectForResult(this.activity, Boolean.valueOf(false), 101);
    }

    @Override
    public void onRemarksClick(String remark) {
        XTUserInfoFragmentNewActivity userInfoActivity = this.activity;
        String trackName = (XTUserInfoFragmentNewActivity.getActivity(userInfoActivity) == null || XTUserInfoFragmentNewActivity.getActivity(this.activity).isFinishing()) ? "" : XTUserInfoFragmentNewActivity.getActivity(this.activity).getString(R.string.sensors_person_card_remark_click);
        userInfoActivity.cardTrack(trackName);
        XTUserInfoFragmentNewActivity.runOpenRemarkEdit(this.activity, remark);
    }

    @Override
    public void onStationClick() {
        // Opens only with a non-empty organ flag and a known jobNo, since both make up the URL.
        if (XTUserInfoFragmentNewActivity.getOrganFlag(this.activity) != null && !XTUserInfoFragmentNewActivity.getOrganFlag(this.activity).isEmpty() && XTUserInfoFragmentNewActivity.getPersonInfo(this.activity) != null && XTUserInfoFragmentNewActivity.getPersonInfo(this.activity).jobNo != null) {
            // The whole URL, including the TgUser query, is encoded as one value.
            LightAppUIHelper.startWebWithUrl(this.activity, "100000", EncodeUtils.encode(XTUserInfoFragmentNewActivity.getOrganFlag(this.activity) + "?TgUser=" + XTUserInfoFragmentNewActivity.getPersonInfo(this.activity).jobNo));
        }
    }
}
