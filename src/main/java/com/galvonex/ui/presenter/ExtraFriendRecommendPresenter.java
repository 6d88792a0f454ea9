/*
 * Pages recommendations from the server into partnerList, filters them by a name or phone
 * substring, and turns the view's taps into ignore, accept and invite requests for partners and
 * phone contacts. start() creates the lists that refresh() clears and the actions read, so it must
 * run first, and setView must come before it because loading writes to the view at once. Every
 * partner redraw goes through showPartners, which records which list the view holds so that
 * toPartnerIndex can turn a tapped position back into a partnerList index. Both invite paths first
 * pass a can-add check, whose failure codes 1000 and 1001 open a permission dialog or a
 * friend-apply dialog. Several reply handlers return early once the activity is finishing.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastFeature;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.SendInviteResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactoryDelegate;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.AcceptExtUserRequest;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.request.GetRecommendPartnerRequest;
import com.galvonex.request.IgnoreExtUserRequest;
import com.galvonex.request.IgnorePartnersRequest;
import com.galvonex.response.GetRecommendPartnerInfo;
import com.galvonex.ui.contract.IExtraFriendRecommendPresenter;
import com.galvonex.ui.iview.IExtraFriendRecommendView;
import com.galvonex.utils.KdConstantUtil;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the recommended-partner list and phone contacts. Partner actions receive the view's
 * position in the partner list last shown and map it to the entry's index in partnerList.
 */
public class ExtraFriendRecommendPresenter implements IExtraFriendRecommendPresenter {

    /**
     * Target of every display call; loading touches it immediately, so it must be set through
     * setView before start().
     */
    private IExtraFriendRecommendView view;

    /**
     * Read only when a page load returns null data, where true shows the empty view and ends
     * paging.
     */
    private boolean hasMore = false;

    private List<PhonePeople> phonePeopleList;

    /**
     * Every recommendation loaded so far, with pages appended in arrival order; the indexes passed
     * to the private request helpers always refer to this list.
     */
    List<RecommendPartnerInfo> partnerList;

    /**
     * The list last handed to the view: the same object as partnerList when unfiltered, or a
     * filtered copy after filterPartners. Null until the first showPartners call.
     */
    private List<RecommendPartnerInfo> shownPartners;

    /**
     * Cast to Activity for invites and dialogs, so those paths need an Activity here.
     */
    private Context context;

    public ExtraFriendRecommendPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setView(IExtraFriendRecommendView view) {
        this.view = view;
    }

    @Override
    public void setHasMore(boolean has) {
        this.hasMore = has;
    }

    @Override
    public void filterByKeyword(String key, boolean isSearchMode) {
        // Partners are always filtered; phone contacts only outside search mode.
        filterPartners(key);
        if (!isSearchMode) {
            filterPhonePeople(key);
        }
    }

    //在通讯录中筛选，根据姓名或手机号筛选出人的通讯录条目
    private void filterPhonePeople(String key) {
        // Nothing to filter or show when no contacts are held.
        if (phonePeopleList == null || phonePeopleList.size() <= 0) {
            return;
        }
        // A blank key shows the whole list at once; the loop below still runs and its result is
        // shown after it, and with an empty key every name contains "", so all entries come back.
        if (StringUtils.isBlank(key)) {
            view.showPhoneContacts(phonePeopleList);
        }
        List<PhonePeople> phoneContacts = new ArrayList<>();
        for (int i = 0; i < phonePeopleList.size(); i++) {
            // Names and numbers that isBlank reports as blank become "" before the substring test;
            // a match in either field keeps the contact, e.g. key "138" keeps any contact whose
            // number contains 138 whatever its name.
            String name = StringUtils.isBlank(phonePeopleList.get(i).getName()) ? "" : phonePeopleList.get(
                    i).getName();
            String phone = StringUtils.isBlank(phonePeopleList.get(i).getNumberFixed()) ? "" :
                    phonePeopleList.get(
                            i).getNumberFixed();
            if (name.contains(key) || phone.contains(key)) {
                phoneContacts.add(phonePeopleList.get(i));
            }
        }
        view.showPhoneContacts(phoneContacts);
    }

    //根据姓名或手机号筛选
    private void filterPartners(String key) {
        // Same matching as filterPhonePeople on each partner's name and phone; the result is a new
        // list object, so showPartners records it and later tapped positions are mapped through
        // toPartnerIndex.
        if (partnerList == null || partnerList.isEmpty()) {
            return;
        }
        if (StringUtils.isBlank(key)) {
            showPartners(partnerList);
        }
        List<RecommendPartnerInfo> partners = new ArrayList<>();
        for (int i = 0; i < partnerList.size(); ++i) {
            String name = StringUtils.isBlank(partnerList.get(i).getName()) ? "" : partnerList.get(
                    i).getName();
            String phone = StringUtils.isBlank(partnerList.get(i).getPhone()) ? "" :
                    partnerList.get(i).getPhone();
            if (name.contains(key) || phone.contains(key)) {
                partners.add(partnerList.get(i));
            }
        }
        showPartners(partners);
    }

    /**
     * Single point where partners reach the view; keeping shownPartners in step here is what lets
     * toPartnerIndex translate positions.
     */
    private void showPartners(List<RecommendPartnerInfo> partners) {
        shownPartners = partners;
        view.showRecommendPartners(partners);
    }

    /**
     * Identity comparison detects the unfiltered case, where positions already match. Example:
     * partnerList [A, B, C] filtered to [C]; tapping position 0 gives indexOf(C) = 2. indexOf
     * compares with equals, so the match depends on RecommendPartnerInfo's equals.
     */
    private int toPartnerIndex(int index) {
        if (shownPartners == null || shownPartners == partnerList) {
            return index;
        }
        return partnerList.indexOf(shownPartners.get(index));
    }

    /**
     * The invite map holds the partner's phone as key and name as value. The index is captured now
     * and read again in the callback, so it assumes partnerList has not shifted while the request
     * is in flight.
     */
    private void sendExtFriendInvite(final int index) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put(partnerList.get(index).getPhone(), partnerList.get(index).getName());
        AccountUtil.sendInvite((Activity) context, map,
                null, null, new AsynCallback<Response>() {
                    @Override
                    public void callback(Response response) {
                        if (ActivityUtils.isActivityFinishing(context)) {
                            return;
                        }
                        if (response.isSuccess()) {
                            ToastFeature.show(context,
                                    context.getString(R.string.extfriend_recommend_have_invited),
                                    context.getResources().getString(
                                            R.string.invite_colleague_invite_havd_send));
                            // Marks the entry added with status 6 and redraws the full list, which
                            // drops any active filter from the view.
                            partnerList.get(index).setAdd(true);
                            partnerList.get(index).setStatus(6);
                            showPartners(partnerList);
                            // A successful response is cast to SendInviteResponse so its results
                            // can open a chat.
                            SendInviteResponse sress = (SendInviteResponse) response;
                            ActivityIntentTools.openChatWithInviteResult(context,
                                    sress.results);
                        } else {
                            String errMsg = response.getError();
                            // Code 1000 shows a permission dialog, with a fallback message when
                            // the server sends none; 1001 offers a friend-apply dialog for the
                            // partner's phone; other codes toast the raw error.
                            if (response.getErrorCode() == 1000) {
                                errMsg = StringUtils.isBlank(errMsg) ? AndroidUtils.getStringRes(R.string.contact_add_extfriend_permission_error)
                                        : errMsg;
                                DialogFactory.createSimpleDialog((Activity) context,
                                        AndroidUtils.getStringRes(R.string.contact_add_extfriend_permission_error_title),
                                        errMsg,
                                        AndroidUtils.getStringRes(R.string.contact_iknow), null);
                            } else if (response.getErrorCode() == 1001) {
                                DialogFactoryDelegate.createFriendApplyDialog((Activity) context,
                                        "", partnerList.get(index).getPhone(),
                                        AndroidUtils.getStringRes(R.string.dialog_extfriend_apply_cancel),
                                        null,
                                        AndroidUtils.getStringRes(R.string.dialog_extfriend_apply_send),
                                        null, false, false);
                            } else {
                                ToastUtils.showShortToastText(context, response.getError());
                            }
                        }
                    }
                });
    }

    //推荐联系人忽略
    private void ignoreRecommendContact(final int position) {
        // The loading dialog opened here is closed on both success and failure.
        LoadingDialog.getInstance().showLoading(context, context.getString(R.string.contact_please_wait));
        IgnorePartnersRequest request = new IgnorePartnersRequest(new com.galvonex.networksdk.network.Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void data) {
                if (ActivityUtils.isActivityFinishing(context)) {
                    return;
                }
                // Removes by the position captured at call time, then redraws the full list so
                // shownPartners again equals partnerList.
                partnerList.remove(position);
                showPartners(partnerList);
                if (LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().dismissLoading();
                }
            }

            @Override
            protected void onFail(NetworkException ex) {
                // Unlike onSuccess, this toast runs even if the activity is finishing.
                ToastUtils.showShortToastText(context, ex.getErrorMessage());
                if (LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().dismissLoading();
                }
            }
        });
        // The contact to ignore is identified by both user id and phone.
        request.setUserId(partnerList.get(position).getUserId());
        request.setPhone(partnerList.get(position).getPhone());
        NetManager.getInstance().enqueue(request);
    }

    //外部好友推荐人员忽略
    private void ignoreExtUser(final int position, String extId, String invitedExtId) {
        // Opens no loading dialog itself, but closes one if showing, on both outcomes.
        IgnoreExtUserRequest request = new IgnoreExtUserRequest(new com.galvonex.networksdk.network.Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void data) {
                if (ActivityUtils.isActivityFinishing(context)) {
                    return;
                }
                // Same removal as ignoreRecommendContact: position captured at call time, full
                // list redrawn.
                partnerList.remove(position);
                showPartners(partnerList);
                if (LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().dismissLoading();
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (ActivityUtils.isActivityFinishing(context)) {
                    return;
                }
                ToastUtils.showShortToastText(context, exception.getErrorMessage());
                if (LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().dismissLoading();
                }
            }
        });
        request.setExtId(extId);
        request.setInvitedExtId(invitedExtId);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void ignorePartnerAt(int index) {
        // Negative positions and an empty list are dropped before mapping.
        if (partnerList == null || partnerList.isEmpty() || index < 0) {
            return;
        }
        index = toPartnerIndex(index);
        RecommendPartnerInfo partner = partnerList.get(index);
        // Contact recommendations and external-user recommendations go to different ignore
        // endpoints; the latter needs the partner's extId and invitedExtId.
        if (partner.isRecommendContact()) {
            ignoreRecommendContact(index);
        } else {
            ignoreExtUser(index, partner.getExtId(), partner.getInvitedExtId());
        }
    }

    private void inviteByPhone(PhonePeople p, String partnerUserId) {
        // Contacts not flagged as needing an external friend add are skipped without any message.
        if (!p.isNeedAddExtF()) return;//不能加外部好友就return掉
        final PhonePeople people = p;

        Map<String, String> map = new HashMap<String, String>();

        // Keyed by the fixed number, the same value checkCanAddPhone sent for the check.
        map.put(people.getNumberFixed(), people.getName());

        AccountUtil.sendInvite((Activity) context, map,
                null, null, new AsynCallback<Response>() {
                    @Override
                    public void callback(Response response) {
                        if (response.isSuccess()) {
                            // Sets inviteStauts to 5 and hands the contact back to the view
                            // through showInvitedPerson.
                            people.inviteStauts = 5;
                            view.showInvitedPerson(people);
                            SendInviteResponse sress = (SendInviteResponse) response;
                            ActivityIntentTools.openChatWithInviteResult(context,
                                    sress.results);
                        } else {
                            // Falls back to the generic server error text when the response
                            // carries none.
                            String extfriendErrmsg = context.getString(
                                    R.string.contact_error_server);
                            if (!StringUtils.isBlank(response.getError())) {
                                extfriendErrmsg = response.getError();
                            }
                            com.dornemex.eas.eclite.ui.utils.T.showToast(context, extfriendErrmsg);
                        }
                    }
                });
    }

    /**
     * A blank user id sends nothing. On success the entry at the captured position becomes
     * ALREADY_ACCEPT and the full list is redrawn; on failure only a toast is shown.
     */
    private void acceptExtUser(String userId, final int position) {
        if (StringUtils.isBlank(userId)) {
            return;
        }
        AcceptExtUserRequest request = new AcceptExtUserRequest(new com.galvonex.networksdk.network.Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void data) {
                if (ActivityUtils.isActivityFinishing(context)) {
                    return;
                }
                partnerList.get(position).setStatus(
                        RecommendPartnerInfo.Status.ALREADY_ACCEPT.getValue());
                showPartners(partnerList);
                if (LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().dismissLoading();
                }
            }

            @Override
            protected void onFail(NetworkException ex) {
                ToastUtils.showShortToastText(context, ex.getErrorMessage());
            }
        });
        request.setUserId(userId);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void acceptPartnerAt(int acceptPosition) {
        // Maps the tapped position before reading the user id, so accepting from a filtered list
        // reaches the right entry.
        if (partnerList != null && partnerList.size() > 0) {
            acceptPosition = toPartnerIndex(acceptPosition);
            acceptExtUser(partnerList.get(acceptPosition).getUserId(), acceptPosition);
        }
    }

    /**
     * Asks the server whether the contact's fixed number may be added; only on success does
     * inviteByPhone send the invite. Failures mirror the invite callbacks: 1000 permission dialog,
     * 1001 friend-apply dialog, otherwise a toast with a generic fallback text.
     */
    private void checkCanAddPhone(final PhonePeople p, final String partnerUserId) {
        CanAddRequestNew request = new CanAddRequestNew(new com.galvonex.networksdk.network.Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void data) {
                inviteByPhone(p, partnerUserId);
            }

            @Override
            protected void onFail(NetworkException ex) {
                String errMsg = ex.getErrorMessage();
                if (ex.getErrorCode() == 1000) {
                    errMsg = StringUtils.isBlank(errMsg) ? AndroidUtils.getStringRes(R.string.contact_add_extfriend_permission_error)
                            : errMsg;
                    DialogFactory.createSimpleDialog((Activity) context,
                            AndroidUtils.getStringRes(R.string.contact_add_extfriend_permission_error_title),
                            errMsg,
                            AndroidUtils.getStringRes(R.string.contact_iknow), null);
                } else if (ex.getErrorCode() == 1001) {
                    DialogFactoryDelegate.createFriendApplyDialog((Activity) context,
                            "", p.getNumberFixed(),
                            AndroidUtils.getStringRes(R.string.dialog_extfriend_apply_cancel),
                            null, AndroidUtils.getStringRes(R.string.dialog_extfriend_apply_send), null,
                            false, false);
                } else {
                    errMsg = StringUtils.isBlank(errMsg) ? AndroidUtils.getStringRes(R.string.request_server_error)
                            : errMsg;
                    com.dornemex.eas.eclite.ui.utils.T.showToast(context, errMsg);
                }
            }
        });
        request.setAccount(p.getNumberFixed());
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Same check for a partner's phone; on success sendExtFriendInvite reuses the index, which is
     * already a partnerList index.
     */
    private void checkCanAddPartner(final String account, final int index) {
        CanAddRequestNew request = new CanAddRequestNew(new com.galvonex.networksdk.network.Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void data) {
                sendExtFriendInvite(index);
            }

            @Override
            protected void onFail(NetworkException ex) {
                String errMsg = ex.getErrorMessage();
                if (ex.getErrorCode() == 1000) {
                    errMsg = StringUtils.isBlank(errMsg) ? AndroidUtils.getStringRes(R.string.contact_add_extfriend_permission_error)
                            : errMsg;
                    DialogFactory.createSimpleDialog((Activity) context,
                            AndroidUtils.getStringRes(R.string.contact_add_extfriend_permission_error_title),
                            errMsg,
                            AndroidUtils.getStringRes(R.string.contact_iknow), null);
                } else if (ex.getErrorCode() == 1001) {
                    DialogFactoryDelegate.createFriendApplyDialog((Activity) context,
                            "", account, AndroidUtils.getStringRes(R.string.dialog_extfriend_apply_cancel),
                            null, AndroidUtils.getStringRes(R.string.dialog_extfriend_apply_send), null, false,
                            false);
                } else {
                    errMsg = StringUtils.isBlank(errMsg) ? AndroidUtils.getStringRes(R.string.request_server_error)
                            : errMsg;
                    com.dornemex.eas.eclite.ui.utils.T.showToast(context, errMsg);
                }
            }
        });
        request.setAccount(account);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void invitePartnerAt(int index) {
        if (partnerList != null && partnerList.size() > 0) {
            // The tracking event fires before the can-add check, so it counts taps, not sent
            // invites.
            KdConstantUtil.trackEvent("exfriend_recommend");
            index = toPartnerIndex(index);
            checkCanAddPartner(partnerList.get(index).getPhone(), index);
        }
    }

    @Override
    public void invitePhonePeople(final PhonePeople p) {
        // No partner user id is passed for phone contacts.
        checkCanAddPhone(p, null);
    }

    @Override
    public void start() {
        // Fresh lists here are what refresh() and every action rely on; loading starts at page 1
        // for the current user.
        partnerList = new ArrayList<>();
        phonePeopleList = new ArrayList<>();
        String userId = Me.get().getUserId();
        loadRecommendPartners(userId, 1);
    }

    /**
     * Ends paging: pull-to-refresh stays on, load-more is turned off and the loading dialog
     * closes.
     */
    private void onLoadFinished() {
        view.setPullToRefreshEnabled(true);
        view.setLoadMoreEnabled(false);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void loadRecommendPartners(String userId, final int pageNo) {
        // The footer starts before the request; the success branches end or stop it, and failure
        // stops it.
        view.startLoadFooterView();
        GetRecommendPartnerRequest request = new GetRecommendPartnerRequest(
                new com.galvonex.networksdk.network.Response.Listener<GetRecommendPartnerInfo>() {
                    @Override
                    protected void onSuccess(GetRecommendPartnerInfo data) {
                        if (ActivityUtils.isActivityFinishing(context)) {
                            return;
                        }
                        if (data != null) {
                            // The size check holds for any non-null list, so this branch runs
                            // whenever the page has a list, empty or not.
                            if (data.getPartnerInfos() != null
                                    && data.getPartnerInfos().size() >= 0) {
                                view.setLoadingVisible(true);
                                // Pages are appended, not replaced, so partnerList must be
                                // cleared, as refresh does, before page 1 is loaded again.
                                partnerList.addAll(data.getPartnerInfos());
                                showPartners(partnerList);
                                view.endLoadFooterView();
                                // A first page with fewer than 20 entries is taken as the whole
                                // result: the empty view is enabled and paging ends; e.g. 7
                                // entries end paging, and 0 entries also hide the loading view and
                                // stop the refresh spinner. A first page of 20 or more, or any
                                // later page, goes to the else branch, which still disables
                                // load-more.
                                if (pageNo == 1 && data.getPartnerInfos().size() < 20) {
                                    view.setEmptyViewVisible(true);
                                    onLoadFinished();
                                    if (data.getPartnerInfos().size() <= 0) {
                                        view.setLoadingVisible(false);
                                        view.setRefreshing(false);
                                    }
                                } else {
                                    view.setLoadMoreEnabled(false);
                                    view.setEmptyViewVisible(false);
                                    LoadingDialog.getInstance().dismissLoading();
                                }
                            } else {
                                view.setLoadingVisible(false);
                                view.setRefreshing(false);
                                view.stopLoadFooterView();
                                LoadingDialog.getInstance().dismissLoading();
                            }
                        } else {
                            // With no data at all, the empty view appears only when hasMore was
                            // set.
                            view.setLoadingVisible(false);
                            view.setRefreshing(false);
                            if (hasMore) {
                                view.setEmptyViewVisible(true);
                                onLoadFinished();
                            }

                            LoadingDialog.getInstance().dismissLoading();
                            view.stopLoadFooterView();
                        }
                    }

                    @Override
                    protected void onFail(NetworkException ex) {
                        // A failed request leaves partnerList as it was and only closes the
                        // loading indicators.
                        LoadingDialog.getInstance().dismissLoading();
                        view.stopLoadFooterView();
                    }
                });
        // Type 1 is sent with every page request.
        request.setPageNo(pageNo);
        request.setUserId(userId);
        request.setType(1);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void refresh() {
        // Both lists are cleared before reloading page 1 so loaded pages are not appended twice;
        // this needs start() to have created them.
        phonePeopleList.clear();
        partnerList.clear();
        String userId = Me.get().getUserId();
        loadRecommendPartners(userId, 1);
    }
}
