/*
 * Loads role tags and person details for a view that lists company roles together with persons
 * chosen from them. Both network requests, one by role ids and one by company, pass the returned
 * tags to refreshListView, while loadPersonDetails and restoreSelectedPersons fill the bottom view
 * with persons. setView has to come before any load call, because every callback reaches the view
 * through the stored field with no null check. A failed request only shows a short toast with the
 * error message.
 */
package com.galvonex.contact.role.presenter;

import android.content.Context;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.role.requests.GetRoleByRoleIdsRequest;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetCompanyRoleTagRequest;
import com.galvonex.ui.contract.IPersonContactRolesPresenter;
import com.galvonex.ui.iview.IPersonContactRolesView;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PersonContactRolesPresenter implements IPersonContactRolesPresenter {

    private IPersonContactRolesView view;
    private Context context;
    /**
     * Written only by restoreSelectedPersons, which clears it before each refill, so entries from
     * an earlier restore do not pile up.
     */
    private List<PersonDetail> personDetails = new ArrayList<>();

    public PersonContactRolesPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setView(IPersonContactRolesView view) {
        this.view = view;
    }

    @Override
    public void getRolesByRoleIds(String roleShowIds) {
        GetRoleByRoleIdsRequest request = new GetRoleByRoleIdsRequest(new Response.Listener<List<CompanyRoleTagInfo>>() {
            @Override
            protected void onSuccess(List<CompanyRoleTagInfo> companyRoleTagInfos) {
                // A null result is ignored and leaves the list as it was; an empty list is still
                // passed on to the view.
                if (companyRoleTagInfos != null) {
                    view.refreshListView(companyRoleTagInfos);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(context,e.getErrorMessage());
            }
        });
        request.setRoleIds(roleShowIds);

        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void loadPersonDetails(final List<String> personIds) {
        // Null or empty ids return at once, so the bottom view keeps whatever it showed before.
        if(personIds == null || personIds.isEmpty()) return;
        RxUtils.runInBackground(new ObservableOnSubscribe<List<PersonDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PersonDetail>> emitter) throws Exception {
                List<PersonDetail> personDetails = XTPersonDataHelper.getInstance().getPersonsByIds(personIds);
                // A null lookup result becomes an empty list, so refreshBottomView gets a list
                // even when no person is found.
                if(personDetails == null) personDetails = new ArrayList<>();
                emitter.onNext(personDetails);
                emitter.onComplete();
            }
        }, new Consumer<List<PersonDetail>>() {
            @Override
            public void accept(List<PersonDetail> personDetails) throws Exception {
                view.refreshBottomView(personDetails);
            }
        });
    }

    @Override
    public void getCompanyRoleTags(String eid, String appId, String serverCorpId) {
        GetCompanyRoleTagRequest request = new GetCompanyRoleTagRequest(new Response.Listener<List<CompanyRoleTagInfo>>() {
            @Override
            protected void onSuccess(List<CompanyRoleTagInfo> companyRoleTagInfos) {
                if (companyRoleTagInfos != null) {
                    view.refreshListView(companyRoleTagInfos);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(context,e.getErrorMessage());
            }
        });

        request.setAppId(serverCorpId);
        request.setGroupId(appId);

        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void restoreSelectedPersons() {
        // The cast is unchecked because of erasure: a non-list value fails here, but a list of
        // other elements fails only later, when an element is used as a PersonDetail.
        List<PersonDetail> list = (List<PersonDetail>) IntentExtraData.getInstance().getData();
        if (list != null && list.size() > 0) {
            personDetails.clear();
            personDetails.addAll(list);
            view.refreshBottomView(personDetails);
            // The shared holder is cleared only after a non-empty restore, so a second call finds
            // nothing to restore; a null or empty holder is left as it is.
            IntentExtraData.getInstance().clear();
        }
    }
}
