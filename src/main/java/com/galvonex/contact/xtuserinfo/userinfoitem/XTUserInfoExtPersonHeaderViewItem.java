/*
 * Holds an external person's PersonDetail, which can be read back through getPersonDetail, and a
 * PersonInfo that is set alongside it.
 */
package com.galvonex.contact.xtuserinfo.userinfoitem;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;

/**
 * Header row of an external person's user info.
 */
public class XTUserInfoExtPersonHeaderViewItem {
    private PersonDetail personDetail;
    private PersonInfo personInfo;

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }
}
