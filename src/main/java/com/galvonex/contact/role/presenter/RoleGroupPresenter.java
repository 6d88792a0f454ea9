/*
 * Drives a role browsing screen in two stages: a network request fetches role tag groups, then a
 * TaskManager task joins every group's tag list into one list that the view shows next to the
 * groups. Keyword search takes the same two steps, joining the SearchRoleInfo results into
 * RoleInfo rows. Every load and search path ends by setting the view's loading, empty or search
 * empty state according to whether anything was found. loadPersonDetails looks up persons by id in
 * the local person store for the bottom view. setView has to come first, because all callbacks use
 * the view field directly.
 */
package com.galvonex.contact.role.presenter;

import android.content.Context;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.domain.RoleTag;
import com.galvonex.contact.domain.RoleTagGroup;
import com.galvonex.contact.domain.SearchRoleInfo;
import com.galvonex.contact.role.requests.GetRoleTagGroupRequest;
import com.galvonex.contact.role.requests.SearchRoleTagForMobileRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class RoleGroupPresenter implements RoleGroupOperate.IRoleGroupPresenter {

    private RoleGroupOperate.IRoleGroupView view;
    private Context context;

    public RoleGroupPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setView(RoleGroupOperate.IRoleGroupView view) {
        this.view = view;
    }

    @Override
    public void loadRoleTagGroups(String serverCorpId) {
        // Loading is switched on before the request and switched off on every outcome: request
        // failure, no groups, task failure and task success.
        view.showLoading(true);
        GetRoleTagGroupRequest request = new GetRoleTagGroupRequest(new Response.Listener<List<RoleTagGroup>>() {
            @Override
            protected void onFail(NetworkException e) {
                view.showLoading(false);
                view.showEmptyView(true);
                ToastUtils.showShortToastText(context, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(List<RoleTagGroup> roleTagGroups) {
                // The groups are not shown yet; loadRoleTags joins their tags and then sets the
                // list, loading and empty states.
                loadRoleTags(roleTagGroups);
            }
        });
        // The enterprise id comes from Me.get() and not from the caller, while serverCorpId is
        // sent as the app ids.
        request.setEid(Me.get().open_eid);
        request.setAppIds(serverCorpId);

        NetManager.getInstance().enqueue(request);
    }

    private void loadRoleTags(final List<RoleTagGroup> roleTagGroups) {
        // No groups skips the task and refreshes the list with null for both arguments, so the
        // view has to accept nulls there.
        if (roleTagGroups == null || roleTagGroups.isEmpty()) {
            view.refreshListView(null, null);
            view.showLoading(false);
            view.showEmptyView(true);
            return;
        }

        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            // Field of the anonymous task, written in run and read in onSuccess; it is how the
            // joined list passes between the two callbacks.
            List<RoleTag> roleTags = null;

            @Override
            public void onFail(Object obj, AbsException exception) {
                view.refreshListView(null, null);
                view.showLoading(false);
                view.showEmptyView(true);
            }

            @Override
            public void run(Object obj) throws AbsException {
                roleTags = new ArrayList<>();
                // Groups with a null tag list are skipped; groups holding 2 tags, null and 3 tags
                // give a joined list of 5, in group order.
                for (int i = 0; i < roleTagGroups.size(); i++) {
                    if (roleTagGroups.get(i).getRoleTagList() != null)
                        roleTags.addAll(roleTagGroups.get(i).getRoleTagList());
                }
            }

            @Override
            public void onSuccess(Object obj) {
                view.refreshListView(roleTags, roleTagGroups);
                view.showLoading(false);
                // Every group can have an empty or null tag list, so a non-empty group list can
                // still end in the empty view.
                if (roleTags == null || roleTags.isEmpty())
                    view.showEmptyView(true);
                else
                    view.showEmptyView(false);
            }
        });
    }

    @Override
    public void searchRoleTags(String keyWord, String serverCorpId) {
        SearchRoleTagForMobileRequest request = new SearchRoleTagForMobileRequest(new Response.Listener<List<SearchRoleInfo>>() {
            @Override
            protected void onFail(NetworkException e) {
                view.refreshSearchListView(null, null);
                view.showSearchEmptyView(true);
                ToastUtils.showShortToastText(context, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(List<SearchRoleInfo> searchRoleInfos) {
                searchRoles(searchRoleInfos);
            }
        });
        request.setKeyWord(keyWord);
        request.setAppIds(serverCorpId);

        NetManager.getInstance().enqueue(request);
    }

    private void searchRoles(final List<SearchRoleInfo> searchRoleInfos) {
        // On this path refreshSearchListView is not called; only the search empty view is shown.
        if (searchRoleInfos == null || searchRoleInfos.isEmpty()) {
            view.showSearchEmptyView(true);
            return;
        }

        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            // Shared between run and onSuccess in the same way as roleTags in loadRoleTags.
            List<RoleInfo> results = null;

            @Override
            public void onFail(Object obj, AbsException exception) {
                view.refreshSearchListView(null, null);
                view.showSearchEmptyView(true);
            }

            @Override
            public void run(Object obj) throws AbsException {
                results = new ArrayList<>();
                // Each SearchRoleInfo adds its role tags in order, so the roles of one search
                // result stay next to each other; RoleSearchAdapter draws its type headers and
                // dividers by comparing neighbouring rows.
                for (int i = 0; i < searchRoleInfos.size(); i++) {
                    SearchRoleInfo searchRoleInfo = searchRoleInfos.get(i);
                    if (searchRoleInfo.getRoleTags() != null)
                        results.addAll(searchRoleInfo.getRoleTags());
                }
            }

            @Override
            public void onSuccess(Object obj) {
                view.refreshSearchListView(results, searchRoleInfos);
                if (results == null || results.isEmpty())
                    view.showSearchEmptyView(true);
                else
                    view.showSearchEmptyView(false);
            }
        });

    }

    @Override
    public void loadPersonDetails(List<String> personIds) {
        // Null or empty ids end the call at once, leaving the bottom view untouched.
        if (personIds == null || personIds.isEmpty()) return;
        RxUtils.runInBackground(new ObservableOnSubscribe<List<PersonDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PersonDetail>> e) throws Exception {
                List<PersonDetail> personDetails = XTPersonDataHelper.getInstance().getPersonsByIds(personIds);
                e.onNext(personDetails);
                e.onComplete();
            }
        }, new Consumer<List<PersonDetail>>() {
            @Override
            public void accept(List<PersonDetail> personDetails) throws Exception {
                view.refreshBottomView(personDetails);
            }
        });
    }
}
