/*
 * Presents a person's profile for a user-info fragment by coordinating two models. The colleague
 * model builds contact, leader and friend state, and the external-person model builds the rows for
 * external contacts. Both models are created in the constructor with this presenter as their
 * callback, so their results return through onContactsLoaded, onLeadersLoaded, onFriendChanged and
 * onItemsReady, which forward them to the attached view. attachView must be called before any
 * result arrives, because view is used without a null check. personInfo is set only by a
 * successful loadPersonInfo, and it is what onBlackListSet and the external headers read.
 */
package com.galvonex.ui.presenter;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.event.StatusChangeEvent;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.common.util.ListHelper;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.contact.domain.BlackListSetInfo;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoCommonViewItem;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoExtPersonHeaderViewItem;
import com.galvonex.contact.xtuserinfo.userinfoitem.XTUserInfoHeaderItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPersonInfoRequest;
import com.galvonex.ui.contract.IXTUserInfoCommonPresenter;
import com.galvonex.ui.iview.IXTUserInfoFragmentView;
import com.galvonex.ui.model.XTUserInfoColleagueModel;
import com.galvonex.ui.model.XTUserInfoExtPersonModel;

import java.util.List;

import org.json.JSONArray;

public class XTUserInfoCommonPresenter implements
        IXTUserInfoCommonPresenter, XTUserInfoColleagueModel.OnColleagueModelOperatedResultBack,
        XTUserInfoExtPersonModel.OnExtPersonOperateResultBack {
    private IXTUserInfoFragmentView view;

    private PersonInfo personInfo;
    private XTUserInfoColleagueModel colleagueModel;
    private XTUserInfoExtPersonModel extPersonModel;
    private FragmentActivity activity;

    private XTUserInfoHeaderItem headerItem;
    private XTUserInfoExtPersonHeaderViewItem extHeaderItem;
    private boolean isExtFlag;

    public XTUserInfoCommonPresenter(FragmentActivity activity, boolean isExtFlag) {
        this.activity = activity;
        colleagueModel = new XTUserInfoColleagueModel(activity);
        colleagueModel.setCallBack(this);
        extPersonModel = new XTUserInfoExtPersonModel(activity);
        extPersonModel.setOperateResultBack(this);
        this.isExtFlag = isExtFlag;
    }

    @Override
    public void attachView(IXTUserInfoFragmentView view) {
        this.view = view;
    }

    /**
     * Asks the backend for the person by id, keeps the answer and shows its contact and leader rows.
     */
    @Override
    public void loadPersonInfo(PersonInfo personInfo) {
        GetPersonInfoRequest request = new GetPersonInfoRequest(new Response.Listener<List<PersonInfo>>() {
            @Override
            protected void onSuccess(List<PersonInfo> personInfoList) {
                if (ListHelper.isEmpty(personInfoList)) {
                    return;
                }
                // Only the first person in the answer is used, and contacts are built with type 1,
                // so onContactsLoaded shows them as phone rows.
                XTUserInfoCommonPresenter.this.personInfo = personInfoList.get(0);
                colleagueModel.buildContacts(personInfoList.get(0), 1, false);
                colleagueModel.showLeaders(personInfoList.get(0), false);
            }

            @Override
            protected void onFail(NetworkException e) {
            }
        });
        // The id is sent as a one-element JSON array string, for example ["u1"], together with the
        // open token.
        request.setParams(AppSPConfigModule.getInstance().getOpenToken(), new JSONArray().put(personInfo.id).toString());
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void showAvatar(final String id, PersonDetail personDetail, final int optType, final BitmapDrawable drawable) {
        if (personDetail == null) {
            if (!StringUtils.isEmpty(id) && id.endsWith(MelvenixConfiguration.extSuffix)) {
                refreshExtHeader(id, personDetail, personInfo);
            } else {
                //default header item
                headerItem = new XTUserInfoHeaderItem();
                headerItem.setGender(0);
                view.refreshHeaderView(headerItem);
            }
        } else {
            if (personDetail.getComUserIds().isExtPerson()) {
                refreshExtHeader(personDetail.id, personDetail, personInfo);
            } else {
                headerItem = new XTUserInfoHeaderItem();
                headerItem.setGender(personDetail.gender);
                headerItem.setExtOrOrg(isExternalOrOrg(personDetail));
                // Falls back to the default phone when the name is empty, and the same rule is
                // applied again in onStatusChangeEvent.
                headerItem.setName(StringUtils.isEmpty(personDetail.name) ? personDetail.defaultPhone : personDetail.name);
                headerItem.setPhotoUrl(personDetail.photoUrl);
                headerItem.setWorkStatus(personDetail.workStatus);
                headerItem.setOptType(optType);
                headerItem.setDrawable(drawable);
                headerItem.setPersonDetail(personDetail);
                view.refreshHeaderView(headerItem);
            }
        }
    }

    /**
     * Returns true for an external person or when the org flag is non-empty, and false when the
     * detail or its ComUserIds is null.
     */
    private boolean isExternalOrOrg(PersonDetail data) {
        if (data != null && data.getComUserIds() != null) {
            if (data.getComUserIds().isExtPerson()) {
                return true;
            }
            if (TextUtils.isEmpty(data.getOrgFlagForOPPO())) {
                return false;
            }
            return !TextUtils.isEmpty(data.getOrgFlagForOPPO());
        }
        return false;
    }

    /**
     * A null detail is replaced by a new PersonDetail with gender 0 and the given id, so the view
     * always gets a detail. The personInfo passed in is null if loadPersonInfo has not yet
     * succeeded.
     */
    private void refreshExtHeader(String id, PersonDetail personDetail, PersonInfo personInfo) {
        extHeaderItem = new XTUserInfoExtPersonHeaderViewItem();
        if (personDetail == null) {
            personDetail = new PersonDetail();//avoid for null;
            personDetail.gender = 0;
            personDetail.id = id;
        }
        extHeaderItem.setPersonDetail(personDetail);
        extHeaderItem.setPersonInfo(personInfo);
        view.refreshExtPersonHeaderView(extHeaderItem);
    }

    @Override
    public void showPersonInfo(PersonInfo personinfo, PersonDetail personDetail, boolean detailType) {
    }

    @Override
    public void refreshUserStatus(PersonInfo info, boolean hasMobileIcon) {
        colleagueModel.onPersonInfoChanged(info, hasMobileIcon);
    }

    @Override
    public void refreshFriendStatus(PersonInfo personInfo, boolean isFriendFlag) {
        colleagueModel.showLeaders(personInfo, isFriendFlag);
    }

    /**
     * Builds the external header and rows, then hides the loading footer and redraws. The rows
     * reach the view through onItemsReady during buildPersonItems, so they arrive before the
     * redraw.
     */
    @Override
    public void showUserDetail(PersonInfo personInfo, PersonDetail personDetail) {
        refreshExtHeader(personInfo.id, personDetail, personInfo);
        extPersonModel.buildPersonItems(personInfo);
        view.isHideLoadingFooterView(true);
        view.refreshWholeXTUserInfoView();
    }

    @Override
    public void setPersonDetail(PersonDetail personDetail) {
        colleagueModel.removeFriend(personDetail);
    }

    @Override
    public void showDetailInfo(PersonDetail personDetail) {
        colleagueModel.addFriend(personDetail);
    }

    /**
     * Depends on personInfo from a successful loadPersonInfo; until then this call does nothing.
     */
    @Override
    public void onBlackListSet(BlackListSetInfo info) {
        if (personInfo == null) {
            return;
        }
        view.showAddBlackListView(personInfo.id, info.isSeniorExecutive, info.pullBlack);
        view.refreshWholeXTUserInfoView();
    }

    @Override
    public void updateActionButton(PersonInfo personInfo, int unPassUserFriendsLength, boolean isBlackListUser) {
        if (personInfo == null) {
            return;
        }
        // Rebuilds contacts with the flag set to true here, whereas loadPersonInfo passes false
        // and a count of 1.
        colleagueModel.buildContacts(personInfo, unPassUserFriendsLength, true);
    }

    @Override
    public void updateUserInfo(PersonInfo personInfo, PersonDetail detailResult) {
    }

    @Override
    public void onFriendChanged(int value) {
        view.refreshFriendStatus(value);
    }

    /**
     * Type 1 means phone rows; any other type goes to the other-items view, and scrollToBottom
     * runs once for each highlighted item.
     */
    @Override
    public void onContactsLoaded(int type, List<XTUserInfoCommonViewItem> items) {
        if (type == 1) {
            view.refreshPhoneItemView(items);
        } else {
            view.refreshOtherItemView(items);
            for (XTUserInfoCommonViewItem xtUserInfoCommonViewItem : items) {
                if (xtUserInfoCommonViewItem.isHighlighted()) {
                    view.scrollToBottom();
                }
            }
        }
        view.refreshWholeXTUserInfoView();
    }

    @Override
    public void onLeadersLoaded(List<LeaderBean> leaderBeans, boolean hasLeader, boolean isFriendFlag) {
        view.refreshAssignLeaderView(leaderBeans, hasLeader, isFriendFlag);
        view.refreshWholeXTUserInfoView();
    }

    @Override
    public void onStatusChangeEvent(final StatusChangeEvent event) {
        // Reacts only when the event is for the person in the current ordinary header. headerItem
        // stays null until showAvatar builds a non-external header.
        if (headerItem != null &&
                headerItem.getPersonDetail() != null && !TextUtils.isEmpty(
                headerItem.getPersonDetail().id) &&
                headerItem.getPersonDetail().id.equals(event.personId)) {

            // The database lookup runs on the DB executor, off the main thread. A missing person,
            // or one with empty work-status JSON, leaves the header unchanged.
            OCDThreadUtils.INSTANCE.getDbExecutorService()
                    .submit(new Runnable() {
                        @Override
                        public void run() {
                            final PersonDetail personDetail = XTPersonDataHelper
                                    .getInstance()
                                    .findByIdOrExt(headerItem.getPersonDetail().id);
                            if (personDetail != null && !TextUtils
                                    .isEmpty(personDetail.workStatusJson)) {
                                //更新UI
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        headerItem.getPersonDetail().workStatusJson = personDetail.workStatusJson;
                                        headerItem.setName(StringUtils.isEmpty(personDetail.name) ? personDetail.defaultPhone : personDetail.name);
                                        headerItem.setExtOrOrg(isExternalOrOrg(personDetail));
                                        view.refreshHeaderView(headerItem);
                                    }
                                });
                            }
                        }
                    });

        }
    }

    @Override
    public void onItemsReady(List<XTUserInfoCommonViewItem> items) {
        view.refreshExtPersonCompanyAndDefaultPhone(items);
    }

    // Accessors used by the listener classes of this package.
    static FragmentActivity getActivity(XTUserInfoCommonPresenter presenter) {
        return presenter.activity;
    }

    static IXTUserInfoFragmentView getView(XTUserInfoCommonPresenter presenter) {
        return presenter.view;
    }
}
