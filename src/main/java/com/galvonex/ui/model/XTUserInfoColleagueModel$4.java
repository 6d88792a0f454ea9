package com.galvonex.ui.model;

import com.galvonex.contact.domain.BlackListSetInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

class XTUserInfoColleagueModel$4 extends Response.Listener<BlackListSetInfo> {
    /**
     * model must be assigned before a response arrives. Failures are ignored, so onBlackListSet
     * fires only on success.
     */
    XTUserInfoColleagueModel model;

    @Override
    protected void onSuccess(BlackListSetInfo result) {
        XTUserInfoColleagueModel.getCallBack(model).onBlackListSet(result);

    }

    @Override
    protected void onFail(NetworkException error) {

    }

}
