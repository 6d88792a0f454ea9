/*
 * Maps org ids to user ids with an async network request that carries the stored open token. It
 * also starts a batch fetch of person records for a list of user ids.
 */
package com.galvonex.meeting.module.common;

import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsRequest;
import com.dornemex.eas.eclite.message.openserver.GetWbUserIdsByOidsResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.alnedex.im.router.zoom.module.common.init.IPerson;

import java.util.List;

public class PersonImpl implements IPerson {

    @Override
    public void getWbUserIds(String oids, OnWbUserIdsCallback callback) {
        GetPersonsByOidsRequest request = new GetPersonsByOidsRequest();
        request.setOids(oids);
        // The token is read from AppSPConfigModule at call time.
        request.setToken(AppSPConfigModule.getInstance().getOpenToken());

        NetInterface.executeAsync(request, new GetWbUserIdsByOidsResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                // callback fires only for an OK response; on a failed request the caller hears
                // nothing.
                if (response.isOk()) {
                    GetWbUserIdsByOidsResponse res = (GetWbUserIdsByOidsResponse) response;
                    callback.onSuccess(res.getWbUserIds());
                }
            }
        });
    }

    @Override
    public void syncExtIds(List<String> wbUserIds) {
        // The fetch is started with a null second argument, and nothing is passed back to the
        // caller.
        ActivityIntentTools.fetchPersonsBatch(wbUserIds, null);
    }
}
