/*
 * Handles the reply of a request that yields a job number for a desk entry. It then chains a
 * second request that looks up the person behind that number and opens a desk chat with them. An
 * empty job number, a person reply without "id", or a failure of either request closes the shared
 * loading dialog and shows a toast instead. Both levels reach the enclosing listener's activity
 * through its static accessor, so the listener and destInfo fields must be set before any reply
 * arrives.
 */
package com.galvonex.search;

import android.text.TextUtils;

import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.biz.search.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.base.SearchModuleDelegate;
import com.galvonex.search.entity.TTDestInfo;
import com.galvonex.search.other.model.remote.GetPersonInfoByJobNoRequest;

import org.json.JSONObject;

class SearchItemClickListener$1 extends Response.Listener<String> {
    TTDestInfo destInfo;
    SearchItemClickListener listener;

    @Override
    protected void onSuccess(String jobNo) {
        // An empty or null job number counts as an unassigned desk. The dialog is closed here
        // because no second request will be made to close it.
        if (TextUtils.isEmpty(jobNo)) {
            LoadingDialog.getInstance().dismissLoading();
            ToastUtils.showShortToastById(SearchItemClickListener.getActivity(listener),
                    R.string.search_desk_unassigned);
            return;
        }
        GetPersonInfoByJobNoRequest userInfoRequest = new GetPersonInfoByJobNoRequest(
                new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject jsonObject) {
                        // The dialog is closed first, so every outcome of the person lookup, found
                        // or not, ends the loading state.
                        LoadingDialog.getInstance().dismissLoading();
                        // Only a reply carrying an "id" key counts as an assigned person. A null
                        // object, or one without "id", falls to the unassigned toast.
                        if (jsonObject != null && jsonObject.has("id")) {
                            //分配接待人
                            String id = jsonObject.optString("id");
                            String userName = jsonObject.optString("userName");
                            // The tip is built from the returned userName and destInfo.name. A
                            // missing userName comes back from optString as an empty string rather
                            // than null.
                            String assignTip = "系统分配" + userName + "为" + destInfo.name + "的服务代表";
                            SearchModuleDelegate.getInstance().startDeskChat(SearchItemClickListener.getActivity(listener), id, userName, assignTip);
                        }else{
                            //未分配接待人
                            ToastUtils.showShortToastById(SearchItemClickListener.getActivity(listener), R.string.search_desk_unassigned);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException networkException) {
                        LoadingDialog.getInstance().dismissLoading();
                        ToastUtils.showShortToastById(SearchItemClickListener.getActivity(listener), R.string.search_desk_unassigned);
                    }
                });
        userInfoRequest.setJobNo(jobNo);
        // The job number is set before enqueueing, so the request already carries it when it is
        // sent.
        NetManager.getInstance().enqueue(userInfoRequest);
    }

    @Override
    protected void onFail(NetworkException networkException) {
        LoadingDialog.getInstance().dismissLoading();
        // Error code 1 maps to the not-exist toast and code 2 to the unassigned toast. Any other
        // code shows the exception's own message text.
        if(1 == networkException.getErrorCode()){
            ToastUtils.showShortToastById(SearchItemClickListener.getActivity(listener), R.string.search_desk_not_exist);
        }else if(2 == networkException.getErrorCode()){
            ToastUtils.showShortToastById(SearchItemClickListener.getActivity(listener), R.string.search_desk_unassigned);
        }else{
            ToastUtils.showShortToastText(SearchItemClickListener.getActivity(listener), networkException.getErrorMessage());
        }
    }
}
