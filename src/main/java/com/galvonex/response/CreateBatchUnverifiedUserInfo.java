package com.galvonex.response;

import com.galvonex.domain.UnverifiedUserBean;

import java.util.List;

/**
 * Reply of CreateBatchUnverifiedUserRequest: the users created, each with their external id.
 */
public class CreateBatchUnverifiedUserInfo {
    private List<UnverifiedUserBean> extIds;

    public List<UnverifiedUserBean> getExtIds() {
        return extIds;
    }
}
