/*
 * Runs a department group detail screen. loadGroupAdminIds fetches the group's admin ids from the
 * server and passes them to loadDeptGroupManagers, which finds the matching people in the local
 * person store on a background task and shows them in the view. createDeptGroup sends the chosen
 * members as group admins, and deleteDeptGroup removes the group and closes the screen with
 * RESULT_OK. attachView must run before any reply arrives, and context must be an Activity for
 * deletion.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastFeature;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.domain.DeptGetGroupIdInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DeptCreateGroupRequest;
import com.galvonex.request.DeptDeleteGroup;
import com.galvonex.request.GetGroupIdRequest;
import com.galvonex.ui.contract.IDeptGroupDetailPresenter;
import com.galvonex.ui.iview.IDeptGroupDetailView;

import java.util.List;

import org.json.JSONArray;

public class DeptGroupDetailPresenter implements IDeptGroupDetailPresenter {

    private IDeptGroupDetailView view;
    private Context context;
    public DeptGroupDetailPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void loadDeptGroupManagers(final List<String> ids) {
        if (ids == null || ids.isEmpty()) return;
        TaskManager.runTask(null, new TaskManager.TaskRunnable<Object>() {

            // Filled by run on the background task and read in onSuccess, so each call gets its
            // own result holder.
            private List<PersonDetail> managers;

            @Override
            public void run(Object param) throws AbsException {
                managers = XTPersonDataHelper.getInstance().queryByPersonIds(ids,false);
            }

            @Override
            public void onSuccess(Object result) {
                //更新界面
               if (managers != null){
                   view.refreshDeptGroupManagersListView(managers);
               }
            }

            @Override
            public void onFail(Object param, AbsException error) {

            }
        });
    }

    @Override
    public void createDeptGroup(String orgId, String orgName, String groupName, List<PersonDetail> deptGroupMembers) {
        // With no members, nothing is sent.
        if (deptGroupMembers == null || deptGroupMembers.isEmpty()) return;
        DeptCreateGroupRequest request = new DeptCreateGroupRequest(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String group) {
                ToastFeature.show(context, "", context.getString(R.string.deptgroup_create_success));
                // Disables the create button once the server reports the group was created.
                view.setCreateDeptGroupBtnEnable(false);
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(context,e.getErrorMessage());
            }
        });
        request.setOrgId(orgId);
        request.setOrgName(orgName);
        JSONArray array = new JSONArray();
        // Every member id goes into the admin array, but setoId is overwritten in each pass, so
        // the last member with a non-blank oid wins. For example, with members A (oid x), B
        // (blank) and C (oid y), the request carries y.
        for(int i = 0,len = deptGroupMembers.size(); i < len;i++){
            array.put(deptGroupMembers.get(i).id);
            if (!StringUtils.isBlank(deptGroupMembers.get(i).oid)){
                request.setoId(deptGroupMembers.get(i).oid);
            }
        }
        request.setAdminPersonIds(array);
        NetManager.getInstance().enqueue(request);
    }


    @Override
    public void loadGroupAdminIds(String orgId) {
        GetGroupIdRequest request = new GetGroupIdRequest(new Response.Listener<DeptGetGroupIdInfo>() {
            @Override
            protected void onSuccess(DeptGetGroupIdInfo o) {
                if (o != null){
                    // Only a non-empty id list goes on to the local lookup.
                    if (o.getAdminIds()!= null && !o.getAdminIds().isEmpty()){
                        loadDeptGroupManagers(o.getAdminIds());
                    }
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(context,e.getErrorMessage());
            }
        });
        request.setOrgId(orgId);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void deleteDeptGroup(String orgId) {
        DeptDeleteGroup deptDeleteGroup = new DeptDeleteGroup(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void result) {
                ToastUtils.showShortToastText(context,context.getString(R.string.deptgroup_delete_success));
                // An empty result intent with RESULT_OK tells the calling screen the group is gone
                // before this one finishes.
                Intent intent = new Intent();
                ((Activity)context).setResult(Activity.RESULT_OK, intent);
                ((Activity)context).finish();
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(context,e.getErrorMessage());
            }
        });
        deptDeleteGroup.setOrgId(orgId);
        NetManager.getInstance().enqueue(deptDeleteGroup);
    }

    @Override
    public void attachView(IDeptGroupDetailView view) {
        this.view = view;
    }

    /**
     * Item events need no handling here.
     */
    @Override
    public void onItemEvent(String event, int position) {

    }
}
