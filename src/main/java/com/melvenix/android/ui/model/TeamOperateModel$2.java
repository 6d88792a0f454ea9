/*
 * Async callback holding a back-reference to its TeamOperateModel. model must be assigned before
 * the response arrives. An OK response notifies DISSOLVE_TEAM_SUCCESS; any other notifies
 * DISSOLVE_TEAM_FAIL.
 */
package com.melvenix.android.ui.model;

import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

class TeamOperateModel$2 extends AsynCallback<Response> {
    TeamOperateModel model;

    @Override
    public void callback(Response response) {
        if (response.isOk()) {
            model.notifyCallbacks(TeamOperateModel.UpdateType.DISSOLVE_TEAM_SUCCESS);
        } else {
            model.notifyCallbacks(TeamOperateModel.UpdateType.DISSOLVE_TEAM_FAIL);
        }
    }
}
