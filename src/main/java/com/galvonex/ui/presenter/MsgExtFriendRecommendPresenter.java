/*
 * Keeps the recommended-partner list for the message screen and drives its view. The package's
 * listener classes fill or shrink the list and call back here through the static accessors. This
 * class sends invites and, when no partners come back, loads phone contacts to decide whether the
 * recommendation area is shown. Every callback reads the shared list, view and context, so setView
 * must be called before any request whose reply reaches the presenter. Positions handed in by
 * listeners are indexes into this same list.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ContactUploadUtil;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastFeature;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.SendInviteResponse;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.ui.iview.IMsgExtFriendRecommendView;
import com.galvonex.utils.KdConstantUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgExtFriendRecommendPresenter implements IMsgExtFriendRecommendPresenter {

    /**
     * Created once and only cleared, refilled or shrunk in place in the shown code, so listeners
     * that fetch it through getRecommendPartners see the current contents.
     */
    private List<RecommendPartnerInfo> recommendPartners = new ArrayList<>();
    private List<PhonePeople> phonePeople;
    private IMsgExtFriendRecommendView partnerView;
    /**
     * Cast to Activity when sending invites and opening dialogs, so it must be an Activity or
     * those casts throw ClassCastException.
     */
    private Context context;

    public MsgExtFriendRecommendPresenter(Context context) {
        this.context = context;
    }

    public void setView(IMsgExtFriendRecommendView partnerView) {
        this.partnerView = partnerView;
    }

    /**
     * Sends one invite for the partner at position and shows a loading dialog until the reply.
     * Nothing happens when the list is empty, and position must be a valid index or get throws
     * IndexOutOfBoundsException.
     */
    private void invitePartner(final int position) {
        if (recommendPartners != null && recommendPartners.size() > 0) {
            LoadingDialog.getInstance().showLoading(context, context.getString(R.string.contact_please_wait));
            Map<String, String> map = new HashMap<>();
            // The invite map holds a single phone-to-name entry for the chosen partner.
            map.put(recommendPartners.get(position).getPhone(), recommendPartners.get(position).getName());

            AccountUtil.sendInvite((Activity) context, map, null, null, "message", new AsynCallback<Response>() {
                @Override
                public void callback(Response response) {
                    if (response.isSuccess()) {
                        // Removing before showPartners lets the view render the shortened list.
                        // For example, with one partner left the list becomes empty and
                        // showRecommend(false) below hides the area.
                        recommendPartners.remove(position);
                        partnerView.showPartners(recommendPartners);
                        if (LoadingDialog.getInstance().isShowing()) {
                            LoadingDialog.getInstance().dismissLoading();
                        }
                        if (recommendPartners.isEmpty()) {
                            partnerView.showRecommend(false);
                        } else {
                            partnerView.showRecommend(true);
                        }

                        ToastFeature.show(context, context.getString(R.string.extfriend_recommend_have_invited),
                                context.getResources().getString(R.string.invite_colleague_invite_havd_send));
                        // A successful reply is assumed to be a SendInviteResponse, and its
                        // results open the chat with the invite outcome.
                        SendInviteResponse sendInviteResponse = (SendInviteResponse) response;
                        ActivityIntentTools.openChatWithInviteResult(context, sendInviteResponse.results);
                        KdConstantUtil.trackEvent("exfriend_recommend");
                    } else {
                        // The loader is dismissed on both branches, so a failed invite does not
                        // leave it on screen.
                        if (LoadingDialog.getInstance().isShowing()) {
                            LoadingDialog.getInstance().dismissLoading();
                        }
                        // No toast is shown when StringUtils.isBlank reports the error text as empty.
                        if (!StringUtils.isBlank(response.getError())) {
                            ToastUtils.showShortToastText(context, response.getError());
                        }
                    }
                }
            });
        }
    }

    // Accessors used by the listener classes of this package.
    static Context getContext(MsgExtFriendRecommendPresenter presenter) {
        return presenter.context;
    }

    static List<RecommendPartnerInfo> getRecommendPartners(MsgExtFriendRecommendPresenter presenter) {
        return presenter.recommendPartners;
    }

    static IMsgExtFriendRecommendView getPartnerView(MsgExtFriendRecommendPresenter presenter) {
        return presenter.partnerView;
    }

    /**
     * Route by which InvitePartnerListener's success reply starts the invite for its stored
     * position.
     */
    static void invitePartnerAt(MsgExtFriendRecommendPresenter presenter, int position) {
        presenter.invitePartner(position);
    }

    /**
     * Used by RecommendPartnersListener when the server returns no partners.
     */
    static void loadPhonePeople(MsgExtFriendRecommendPresenter presenter) {
        presenter.fetchPhonePeopleTask();
    }

    /**
     * Runs the contact load through TaskManager. The field is assigned in run and read in onSuccess.
     */
    private void fetchPhonePeopleTask() {
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void run(Object param) throws AbsException {
                // Contacts are loaded before the search, whose result replaces phonePeople;
                // onSuccess still checks that result for null.
                ContactUploadUtil.loadContacts(context);
                phonePeople = ContactUploadUtil.searchContacts(null, "");
            }

            @Override
            public void onSuccess(Object result) {
                // Having any phone contacts, or UserPrefs.isRecommendPartnerClose() being true, gives showRecommend(false). Only
                // when neither holds does the view get showRecommend(true) and showEmptyPrompt(true).
                if (phonePeople != null && phonePeople.size() > 0) {
                    partnerView.showRecommend(false);
                } else if (UserPrefs.isRecommendPartnerClose()) {
                    partnerView.showRecommend(false);
                } else {
                    partnerView.showRecommend(true);
                    partnerView.showEmptyPrompt(true);
                }
            }

            @Override
            public void onFail(Object param, AbsException e) {
            }
        });
    }
}
