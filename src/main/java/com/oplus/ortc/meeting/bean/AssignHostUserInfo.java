package com.oplus.ortc.meeting.bean;

import com.oplus.ortc.engine.def.UserInfo;

/**
 * A row of the assign-host list: the member and whether it is picked.
 */
public class AssignHostUserInfo {
    public UserInfo userInfo;
    public boolean isChecked;

    public AssignHostUserInfo(UserInfo userInfo, boolean isChecked) {
        this.userInfo = userInfo;
        this.isChecked = isChecked;
    }
}
