/*
 * Drives a screen that lists groups read through XTMessageDataHelper and creates department groups
 * from it. loadGroups appends pages of twenty rows to groups, and onSearchTextChanged swaps the
 * list for keyword results and back again; pageOffset and canLoadMore are shared by both paths.
 * Confirm dialogs hand creation to CreateDeptGroupPresenter$3 and $4, which call back through the
 * static bridge methods. attachView must run before any method that updates the view.
 */
package com.dornemex.eas.eclite.ui.contact.Presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.ocrm.im.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CreateDeptGroupPresenter implements ICreateDeptGroup.ICreateDeptGroupPresenter{
    private ICreateDeptGroup.ICreateDeptGroupView view;
    /**
     * Must be an Activity, because the dialogs and the delayed finish cast it.
     */
    private Context context;
    /**
     * End index of the next page, so the first request reads rows 0 to 19. A value of 20 means the
     * first page is still pending, which selects the full loading dialog instead of the list
     * footer.
     */
    private int pageOffset = 20;
    /**
     * Cleared when a page returns fewer than 20 rows or while a search is active, and loadGroups
     * does nothing while it is false.
     */
    private boolean canLoadMore = true;
    private List<Group> groups;
    private List<Group> searchGroups;

    public CreateDeptGroupPresenter(Context context){
        this.context = context;
        groups = new ArrayList<Group>();
    }


    @Override
    public void attachView(ICreateDeptGroup.ICreateDeptGroupView view) {
        this.view = view;
    }

    @Override
    public void loadGroups() {
        if(!canLoadMore){
            return;
        }

        if(pageOffset == 20){
            view.isShowLoadingDialog(true);
        }else{
            view.startLoadFooterView();
        }

        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            // Filled by run and read by onSuccess.
            List<Group> loadedGroups = null;

            @Override
            public void onFail(Object o, AbsException e) {

                if(groups == null || groups.isEmpty()){
                    view.showSearchRootView(false);
                }

                if(pageOffset == 20){
                    view.isHideLoadingDialog(true);
                }else{
                    view.endLoadFooterView();
                }
            }

            @Override
            public void onSuccess(Object o) {
                if(loadedGroups != null && loadedGroups.size()>0){
                    groups.addAll(loadedGroups);
                    view.refreshListView(groups);
                    view.showSearchRootView(true);
                }else if(groups.isEmpty()){
                    view.showSearchRootView(false);
                }

                // Only a full page of 20 keeps paging on. For example, a page of 15 rows ends it,
                // while an exact multiple of 20 costs one more request that comes back empty.
                if(loadedGroups != null && loadedGroups.size()>=20){
                    canLoadMore = true;
                }else{
                    canLoadMore = false;
                }

                if(pageOffset == 20){
                    view.isHideLoadingDialog(true);
                }else{
                    view.endLoadFooterView();
                }

                // Advanced only here, so a failure leaves pageOffset unchanged and the next call
                // retries the same page. After two successful pages it is 60, and the third
                // request reads from offset 40.
                pageOffset += 20;
            }

            @Override
            public void run(Object o) throws AbsException {
                loadedGroups = XTMessageDataHelper.loadManagedGroupsPage(pageOffset-20,20);
            }
        });
    }

    @Override
    public void onAdminPersonsLoaded(OrgPeronsResponse result) {
        // The header's create entry: on confirm, CreateDeptGroupPresenter$4 creates the
        // department's group with its admins and opens the new chat.
        if (result == null) {
            return;
        }
        CreateDeptGroupPresenter$4 listener = new CreateDeptGroupPresenter$4();
        listener.view = view;
        listener.presenter = this;
        listener.response = result;
        DialogFactory.createNormalDialogWithTitle((Activity) context, context.getString(R.string.navorg_create_dept_title),
                result.getName(), context.getString(R.string.cancel), null, context.getString(R.string.confirm), listener);
    }

    @Override
    public void onSearchTextChanged(String searchName) {
        if(TextUtils.isEmpty(searchName)){
            // Paging is restored only if every page requested so far came back full. After two
            // full pages, groups holds 40 and pageOffset is 60, so 40 >= 40 allows more; a second
            // page of 15 gives 35, so paging stays off.
            canLoadMore = groups.size() >= pageOffset-20;
            searchGroups = null;
            view.showSearchGroupEmptyTips(false);
            view.refreshListView(groups);
        }else{
            // With paging off, loadGroups returns early and cannot replace the search results with
            // groups.
            canLoadMore = false;
            searchGroupsByKeyword(searchName);
        }
    }

    private void searchGroupsByKeyword(final String searchKeyword){
        // The fresh list marks this query as the latest. A newer query or clearing the search
        // replaces it, and then this query's callbacks do nothing. Otherwise the success
        // callback replaces it with the result.
        final List<Group> pending = new ArrayList<Group>();
        searchGroups = pending;
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {
            List<Group> foundGroups = null;

            @Override
            public void onFail(Object o, AbsException e) {
                if(searchGroups != pending){
                    return;
                }
                view.showSearchGroupEmptyTips(true);
            }

            @Override
            public void onSuccess(Object o) {
                if(searchGroups != pending){
                    return;
                }
                searchGroups = foundGroups;
                if(searchGroups == null || searchGroups.isEmpty()){
                    view.showSearchGroupEmptyTips(true);
                }else{
                    view.showSearchGroupEmptyTips(false);
                }
                view.refreshListView(searchGroups);
            }

            @Override
            public void run(Object o) throws AbsException {
                foundGroups = XTMessageDataHelper.queryManagedGroupsByName(searchKeyword);
            }
        });
    }

    @Override
    public void showCreateConfirmDialog(final String orgId, final String orgName, final String groupId,
                                        final String groupName, int userCount) {
        // Both the organisation id and the organisation name are required; otherwise no dialog
        // appears.
        if (TextUtils.isEmpty(orgId) || TextUtils.isEmpty(orgName)) {
            return;
        }

        // Exactly 2000 members still passes. Above that, only an informational dialog is shown and
        // nothing is created.
        if(userCount >2000){
            DialogFactory.createDialog((Activity) context, context.getResources().getString(R.string.deptgroup_reminder),
                    context.getString(R.string.deptgroup_deptmember_morethan_2000),
                    context.getString(R.string.contact_iknow), null, true, false);
            return;
        }

        final ICreateDeptGroup.ICreateDeptGroupView view = this.view;

        // The message is formatted with groupId and then groupName, and confirming hands orgName,
        // orgId and groupId to CreateDeptGroupPresenter$3.
        DialogFactory.createNormalDialogWithTitle((Activity) context, "", String.format(context.getResources().getString(R.string.navorg_dept_group_dialog_content),
                groupId,groupName), context.getString(R.string.cancel), null,
                context.getString(R.string.confirm), new CreateDeptGroupPresenter$3(this, view, orgName, orgId, groupId));

    }

    private void openGroupChat(final String groupId){
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("groupId",groupId);
        context.startActivity(intent);
        // The Handler binds to the calling thread's Looper, so this must run on such a thread. 500
        // ms later, the hosting activity returns RESULT_OK with an empty intent and finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                ((Activity)context).setResult(Activity.RESULT_OK, intent);
                ((Activity)context).finish();
            }
        }, 500);

    }

    /**
     * Returns null when there is no response or no admin persons. Otherwise it returns the current
     * user's id followed by the other admins' person ids, capped at five entries. For example,
     * with user A and admins B, A, C, D, E, F, the result is A, B, C, D, E: A is skipped, the loop
     * stops after E, and F is never read.
     */
    private JSONArray buildAdminPersonIds(OrgPeronsResponse demoAdminPersons) {
        JSONArray adminPersionIds = null;
        if(demoAdminPersons != null && demoAdminPersons.adminPersons != null && demoAdminPersons.adminPersons.size() >0){
            adminPersionIds = new JSONArray();
            List<OrgInfo> mOrgInfoList = demoAdminPersons.adminPersons;
            adminPersionIds.put(Me.get().id);
            for (int i = 0; i < mOrgInfoList.size(); i++) {
                OrgInfo info = mOrgInfoList.get(i);
                String personId = info.personId;
                // Only the current user is filtered out, so an id that appears twice among the
                // other admins is added twice.
                if (!personId.equals(Me.get().id)) {
                    adminPersionIds.put(personId);
                }
                if (adminPersionIds.length() >= 5) {
                    break;
                }
            }

        }
        return adminPersionIds;
    }

    // Package-level access for the dialog listener classes in this package.
    static Context getContext(CreateDeptGroupPresenter presenter) {
        return presenter.context;
    }

    static JSONArray callBuildAdminPersonIds(CreateDeptGroupPresenter presenter, OrgPeronsResponse response) {
        return presenter.buildAdminPersonIds(response);
    }

    static void callOpenGroupChat(CreateDeptGroupPresenter presenter, String groupId) {
        presenter.openGroupChat(groupId);
    }
}
