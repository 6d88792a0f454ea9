package com.galvonex.ui.model;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.domain.BlackListSetInfo;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoCommonViewItem;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoOrgInfoViewItem;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateFriendShipRequest;
import com.galvonex.request.DestoryFriendShipRequest;
import com.galvonex.utils.ContactCommonUtils;
import com.galvonex.utils.XTUserInfoCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class XTUserInfoColleagueModel {

    private List<LoginContact> loginContacts = new ArrayList<>();
    private List<LoginContact> otherContacts = new ArrayList<>();
    private List<XTUserInfoOrgInfoViewItem> orgInfoItems = new ArrayList<>();
    public List<PersonOrgInfo> personOrgInfos = new ArrayList<>();
    private List<XTUserInfoCommonViewItem> colleagueItems;
    private OnColleagueModelOperatedResultBack callBack;
    private Context context;

    public XTUserInfoColleagueModel(Context context) {
        this.context = context;
    }

    /**
     * Package-level accessor so the listener classes in this package can reach the private
     * callBack. It returns null until setCallBack has been called.
     */
    static OnColleagueModelOperatedResultBack getCallBack(XTUserInfoColleagueModel model) {
        return model.callBack;
    }

    /**
     * Does nothing when there are no assigned leaders or the contact may not be shown.
     */
    public void showLeaders(PersonInfo personInfo, boolean isMore) {
        if (personInfo.assignLeaderList == null || personInfo.assignLeaderList.isEmpty() || !ContactCommonUtils.isSameOrganization(personInfo)) {
            return;
        }
        List<LeaderBean> leaderBeens = XTUserInfoCommonUtils.convertToLeaderBeans(personInfo.assignLeaderList);
        // In "more" mode the full list is sent. The last flag is true only when there are more
        // than three leaders.
        if (isMore) {
            if (leaderBeens.size() > 3) {
                callBack.onLeadersLoaded(leaderBeens, false, true);
            } else {
                callBack.onLeadersLoaded(leaderBeens, false, false);
            }
        } else {
            if (leaderBeens != null) {
                // In collapsed mode, five leaders send only the first three, with isLoading true.
                // Three or fewer are sent whole, with both flags false.
                if (leaderBeens.size() > 3) {
                    List<LeaderBean> defaultBeens = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        defaultBeens.add(leaderBeens.get(i));
                    }
                    callBack.onLeadersLoaded(defaultBeens, true, false);
                } else {
                    callBack.onLeadersLoaded(leaderBeens, false, false);
                }
            }
        }
    }


    public void onPersonInfoChanged(PersonInfo personInfo, boolean isMore) {
    }

    /**
     * ContactCircleType 1 builds login contacts: station, phones, short phone, then emails, in
     * that order. Any other type builds only the remark row. Nothing is reported when the
     * resulting list is empty.
     */
    public void buildContacts(PersonInfo personInfo, int ContactCircleType, boolean isMore) {
        if (personInfo == null) {
            return;
        }
        List<LoginContact> loginContacts2 = new ArrayList<>();
        List<LoginContact> phoneContacts = new ArrayList<>();
        List<LoginContact> emailContacts = new ArrayList<>();
        // loginContacts is a field and is cleared on each build. loginContacts2 is the per-call
        // list that actually gets rendered.
        if (ContactCircleType == 1) {
            loginContacts.clear();
            // 职务
            if (!StringUtils.isEmpty(personInfo.station)) {
                LoginContact contact = new LoginContact();
                contact.name = FlutterMultiLangModel.getFormattedText("user_info_station", null);
                contact.value = personInfo.station;
                contact.type = "";
                loginContacts.add(contact);
            }
            // When mLoginContacts is null, nothing is copied into loginContacts2, so no callback
            // fires, not even for the station.
            if (personInfo.mLoginContacts != null) {
                for (int i = 0; i < personInfo.mLoginContacts.size(); i++) {
                    LoginContact loginContact = personInfo.mLoginContacts.get(i);
                    if (loginContact == null) {
                        continue;
                    } else if (!StringUtils.isEmpty(loginContact.type)
                            && loginContact.type.equals("P")) {
                        // 把defaultPhone放在手机号码的第一个
                        if (!TextUtils.isEmpty(loginContact.value)
                                && !TextUtils.isEmpty(personInfo.defaultPhone)
                                && loginContact.value.equals(personInfo.defaultPhone)
                                && ContactCommonUtils.isSameOrganization(personInfo)
                        ) {
                            // The default phone goes to index 0. Other phones keep their input
                            // order, and all phones are dropped when isSameOrganization is false.
                            phoneContacts.add(0, loginContact);
                        } else if (!TextUtils.isEmpty(loginContact.value) && ContactCommonUtils.isSameOrganization(personInfo)) {
                            // 权限管理
                            phoneContacts.add(loginContact);
                        }
                    } else if (!TextUtils.isEmpty(loginContact.value)
                            && !TextUtils.isEmpty(personInfo.email)
                            && loginContact.value.equals(personInfo.email)) {
                        // Every non-"P" entry with a value lands in emailContacts. An entry
                        // matching personInfo.email moves to the front.
                        emailContacts.add(0, loginContact);
                    } else if (!TextUtils.isEmpty(loginContact.value)) {
                        emailContacts.add(loginContact);
                    }
                }
                if (!phoneContacts.isEmpty() && ContactCommonUtils.isSameOrganization(personInfo)) {
                    // 加入到登录联系方式中，权限管理
                    loginContacts.addAll(phoneContacts);
                }

                // 短号
                if (ContactCommonUtils.isSameOrganization(personInfo)) {
                    // The short-phone row is always added when contacts may be shown. A null short
                    // phone shows a placeholder text instead of being omitted.
                    LoginContact contact = new LoginContact();
                    contact.name = FlutterMultiLangModel.getFormattedText("user_info_short_phone", null);
                    String shortP = personInfo.shortPhone;
                    if (shortP == null) {
                        shortP = FlutterMultiLangModel.getFormattedText("navorg_list_undefing_1", null);
                    }
                    contact.value = shortP;
                    contact.type = "";
                    loginContacts.add(contact);
                }
                // 邮箱
                if (!emailContacts.isEmpty()) {
                    loginContacts.addAll(emailContacts);
                }
                loginContacts2.addAll(loginContacts);
            }
        }
        // 不需要处理自己备注
        else {
            otherContacts.clear();
            // The remark row is added only when viewing someone other than the current user.
            if (!TextUtils.equals(personInfo.id, Me.get().id)) {
                LoginContact contact = new LoginContact();
                contact.name = context.getString(R.string.user_info_remarks);
                String r = personInfo.remark;
                // An empty remark shows the "not configured" text. The highlight flag comes from
                // the "showPopTip" preference and defaults to true.
                if (r == null || r.equals("")) {
                    r = FlutterMultiLangModel.getFormattedText("ext_no_configured", null);
                }
                contact.value = r;
                contact.type = "";
                boolean isShow = GlobalPrefs.getUserFeature().getBooleanOrDefault("showPopTip", true);
                contact.isShowPop = isShow;
                otherContacts.add(contact);
                loginContacts2.addAll(otherContacts);
            }
        }
        if (!loginContacts2.isEmpty()) {
            // totalCount counts raw entries, including ones skipped below. Skipped entries still
            // use up one of the three collapsed slots, so fewer than three rows can show.
            int totalCount = loginContacts2.size();
            colleagueItems = new ArrayList<>();
            for (int i = 0; i < loginContacts2.size(); i++) {
                if (!isMore) {
                    // In collapsed mode only indexes 0–2 are visited once there are more than
                    // three entries.
                    if (totalCount > 3 && i >= 3) {
                        break;
                    }
                }

                LoginContact loginContact = loginContacts2.get(i);
                if (loginContact == null) {
                    continue;
                }
                // Rows with an empty value are dropped, except the remark row, which is matched by
                // its localized title.
                if (StringUtils.isEmpty(loginContact.value) && !TextUtils.equals(loginContact.name, FlutterMultiLangModel.getFormattedText("user_info_remarks", null))) {
                    continue;
                }
                XTUserInfoCommonViewItem contactViewItem = new XTUserInfoCommonViewItem();
                contactViewItem.setLinkUrl(personInfo.id);
                contactViewItem.setContact(loginContact);
                contactViewItem.setTitle(loginContact.name);
                contactViewItem.setValue(loginContact.value);
                contactViewItem.setHighlighted(loginContact.isShowPop);

                if (StringUtils.isEmpty(loginContact.type)) {
                    contactViewItem.setLeftIcon(null);
                    contactViewItem.setRightIcon(null);
                    contactViewItem.setRowImageVisible(false);
                    if (TextUtils.equals(FlutterMultiLangModel.getFormattedText("user_info_remarks", null), loginContact.name) || TextUtils.equals(FlutterMultiLangModel.getFormattedText("user_info_station", null), loginContact.name)) {
                        contactViewItem.setRowImageVisible(true);
                    }
                } else if (loginContact.type.equals("P")) {
                    contactViewItem.setLeftIcon(null);
                    contactViewItem.setValueColor(R.color.text_common_base_1);
                    contactViewItem.setRightIcon(null);
                    // The right image appears only under partial hiding, when the value contains a
                    // four-asterisk mask.
                    if (TextUtils.equals("partHide", personInfo.hideType) && loginContact.value.contains("****")) {
                        contactViewItem.setRightImageVisible(true);
                    }
                    if (TextUtils.equals(loginContact.name, "Phone"))
                        contactViewItem.setTitle(FlutterMultiLangModel.getFormattedText("act_user_info_contact_item_contact_text_text", null));
                } else if (loginContact.type.equals("E")) {
                    contactViewItem.setValueColor(R.color.blue_common_3);
                    contactViewItem.setLeftIcon(null);
                    contactViewItem.setRightIcon(null);

                } else if (loginContact.type.equals("O")) {
                    if (TextUtils.equals(loginContact.inputType, "schema")) {
                        contactViewItem.setRowImageVisible(true);
                    }
                }

                // Type 2 maps to OtherContact, type 1 to LoginContact, and anything else to
                // Default.
                if (ContactCircleType == 2) {
                    contactViewItem.setType(XTUserInfoCommonViewProvider.CommonItemType.OtherContact);
                } else if (ContactCircleType == 1) {
                    contactViewItem.setType(XTUserInfoCommonViewProvider.CommonItemType.LoginContact);
                } else {
                    contactViewItem.setType(XTUserInfoCommonViewProvider.CommonItemType.Default);
                }


                // With five entries, "more" mode marks index 4 as loading, clickable and editable,
                // while collapsed mode marks index 2 as loading and clickable but not editable.
                // With three or fewer entries, no row is marked.
                if (isMore) {
                    if (totalCount > 3 && i == (totalCount - 1)) {
                        contactViewItem.setLoading(true);
                        contactViewItem.setClickable(true);
                        contactViewItem.setEditable(true);
                    } else {
                        contactViewItem.setLoading(false);
                    }
                } else {
                    if (totalCount > 3 && i == 2) {
                        contactViewItem.setLoading(true);
                        contactViewItem.setClickable(true);
                        contactViewItem.setEditable(false);
                    } else {
                        contactViewItem.setLoading(false);
                    }
                }

                contactViewItem.setDivideLineVisible(true);
                colleagueItems.add(contactViewItem);
            }
            if (colleagueItems != null && !colleagueItems.isEmpty()) {
                // The first row always gets the top divider and the last row loses its bottom
                // line. When the first row is the station showing the "undefined" text, the second
                // row also gets a divider.
                colleagueItems.get(0).setDividerVisible(true);
                colleagueItems.get(colleagueItems.size() - 1).setDivideLineVisible(false);
                XTUserInfoCommonViewItem loginContactViewItem = colleagueItems.get(0);
                if (colleagueItems.size() > 1 &&
                        TextUtils.equals(loginContactViewItem.getTitle(), FlutterMultiLangModel.getFormattedText("user_info_station", null)) &&
                        TextUtils.equals(loginContactViewItem.getValue(), FlutterMultiLangModel.getFormattedText("navorg_list_undefing", null))) {
                    colleagueItems.get(1).setDividerVisible(true);
                }
            }
            // callBack must be set before building. Here it is called without a null check.
            callBack.onContactsLoaded(ContactCircleType, colleagueItems);
        }
    }

    public void addFriend(PersonDetail person) {
        // External, inactive or id-less persons are rejected before any dialog is shown or any
        // request is sent.
        if (person == null || person.getComUserIds().isExtPerson() || !person.isAcitived() || StringUtils.isEmpty(person.wbUserId)) {
            return;
        }
        LoadingDialog.getInstance().showLoading(context, context.getString(R.string.userinfo_create_friend));
        CreateFriendShipRequest friendShipRequest = new CreateFriendShipRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void result) {
                // A successful add reports status 2; removeFriend reports 1. The dialog is
                // dismissed on both success and failure.
                callBack.onFriendChanged(2);
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            protected void onFail(NetworkException error) {
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showShortToastText(context, context.getString(R.string.userinfo_error_create_friend));
            }
        });
        friendShipRequest.setUser_id(person.wbUserId);
        NetManager.getInstance().enqueue(friendShipRequest);
    }

    public void removeFriend(PersonDetail person) {
        if (person == null || person.getComUserIds().isExtPerson() || !person.isAcitived() || StringUtils.isEmpty(person.wbUserId)) {
            return;
        }
        LoadingDialog.getInstance().showLoading(context, context.getString(R.string.userinfo_destory_friendship));
        DestoryFriendShipRequest destoryFriendShipRequest = new DestoryFriendShipRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void result) {
                // A successful removal reports status 1, matching the false branch in
                // XTUserInfoColleagueModel$1.
                callBack.onFriendChanged(1);
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            protected void onFail(NetworkException error) {
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showShortToastText(context, context.getString(R.string.userinfo_error_destory_friendship));
            }
        });
        destoryFriendShipRequest.setUser_id(person.wbUserId);
        NetManager.getInstance().enqueue(destoryFriendShipRequest);
    }

    public void setCallBack(OnColleagueModelOperatedResultBack callBack) {
        this.callBack = callBack;
    }

    public interface OnColleagueModelOperatedResultBack {
        void onFriendChanged(int status);

        void onContactsLoaded(int ContactCircleType, List<XTUserInfoCommonViewItem> loginContactViewItems);

        void onLeadersLoaded(List<LeaderBean> leaderBeens, boolean isLoading, boolean isMoreList);

        void onBlackListSet(final BlackListSetInfo blackListSetInfo);
    }
}
