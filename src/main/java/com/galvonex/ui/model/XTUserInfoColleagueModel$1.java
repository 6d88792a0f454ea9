package com.galvonex.ui.model;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

class XTUserInfoColleagueModel$1 extends Response.Listener<Boolean> {
    /**
     * model must be assigned before a response arrives, because the callbacks read its callBack
     * through it.
     */
    XTUserInfoColleagueModel model;

    @Override
    protected void onSuccess(Boolean result) {
        // true maps to status 2 and false to status 1, the same codes used by addFriend and
        // removeFriend. Failures send no callback.
        if(result){
            XTUserInfoColleagueModel.getCallBack(model).onFriendChanged(2);
        }else{
            XTUserInfoColleagueModel.getCallBack(model).onFriendChanged(1);
        }
    }

    @Override
    protected void onFail(NetworkException error) {

    }

}
