/*
 * Turns an open id into a person id. convertToPersonId sends a GetPersonsByOidsRequest with the
 * stored open token. Its asynchronous callback saves the returned PersonDetail through
 * XTPersonDataHelper and reports an id to the BuilderCallBack given to the constructor. An empty
 * open id, a failed response or a missing person each call onFailure(true). If the context is
 * finishing when the reply arrives, neither callback fires.
 */
package com.galvonex.utils;

import android.content.Context;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.shell.module.AppSPConfigModule;

/**
 * 作用：OpenId转换personId
 */
public class OpenIdToPersonIdBuilder {
    /**
     * context is used only to ignore replies once it is finishing. callBack gets at most one
     * result per convertToPersonId call.
     */
    private Context context;
    private BuilderCallBack callBack;

    public OpenIdToPersonIdBuilder(Context context, BuilderCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void convertToPersonId(String openId) {
        if (StringUtils.isEmpty(openId)) {
            callBack.onFailure(true);
            return;
        }
        GetPersonsByOidsRequest request = new GetPersonsByOidsRequest();
        request.setOids(openId);
        request.setToken(AppSPConfigModule.getInstance().getOpenToken());
        NetInterface.executeAsync(request, new GetPersonsByOidsResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (ActivityUtils.isContextFinishing(context)) {
                    return;
                }
                // The cast below depends on executeAsync filling in the GetPersonsByOidsResponse
                // instance passed with the request.
                if (response.isOk()) {
                    PersonDetail detail = ((GetPersonsByOidsResponse) response).getPerson();
                    if (detail != null) {
                        String wbUserId = detail.wbUserId;
                        String id = detail.id;
                        String eid = detail.eid;
                        if (!StringUtils.isEmpty(eid)) {
                            // A person whose eid matches the current user's open_eid keeps the
                            // server id unchanged. Me.get().open_eid must be non-null here,
                            // because equals is called on it.
                            if (Me.get().open_eid.equals(eid)) {
                                XTPersonDataHelper.getInstance().insertOrUpdate(detail);
                                callBack.onSuccess(id);
                            } else {
                                // For any other eid, detail.id is rebuilt as wbUserId followed by
                                // extSuffix before saving, so the stored record and the reported
                                // id are the same string. For example, wbUserId "u1" gives "u1"
                                // plus extSuffix.
                                detail.id = detail.wbUserId + MelvenixConfiguration.extSuffix;
                                XTPersonDataHelper.getInstance().insertOrUpdate(detail);
                                callBack.onSuccess(wbUserId + MelvenixConfiguration.extSuffix);
                            }
                        } else {
                            // An empty eid is handled the same way as a different eid: the id is
                            // suffixed, saved and reported.
                            detail.id = detail.wbUserId + MelvenixConfiguration.extSuffix;
                            XTPersonDataHelper.getInstance().insertOrUpdate(detail);
                            callBack.onSuccess(wbUserId + MelvenixConfiguration.extSuffix);
                        }
                    } else {
                        callBack.onFailure(true);
                    }
                } else {
                    callBack.onFailure(true);
                }
            }
        });
    }

    public interface BuilderCallBack {
        void onSuccess(String personId);

        /**
         * Every failure path in this class passes true.
         */
        void onFailure(boolean isOpenIdError);
    }
}
