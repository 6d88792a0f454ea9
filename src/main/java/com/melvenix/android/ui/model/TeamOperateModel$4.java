/*
 * Network listener for the set-common-team request. Any success result, whatever its content,
 * notifies SET_COMMON_TEAM_SUCCESS, and a NetworkException notifies SET_COMMON_TEAM_FAIL.
 */
package com.melvenix.android.ui.model;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

class TeamOperateModel$4 extends Response.Listener {
    TeamOperateModel model;

    @Override
    protected void onFail(NetworkException e) {
        model.notifyCallbacks(TeamOperateModel.UpdateType.SET_COMMON_TEAM_FAIL);
    }

    @Override
    protected void onSuccess(Object resp) {
        model.notifyCallbacks(TeamOperateModel.UpdateType.SET_COMMON_TEAM_SUCCESS);
    }
}
