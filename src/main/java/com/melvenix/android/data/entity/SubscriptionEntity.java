/*
 * Holds a person detail with a remark, a sort index and a numeric state; only state 0 counts as
 * active.
 */
package com.melvenix.android.data.entity;

import com.dornemex.eas.eclite.model.PersonDetail;

public class SubscriptionEntity {
    public int getIndex() {
        return index;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public String getRemark() {
        return remark;
    }

    private PersonDetail personDetail;

    /**
     * Starts at 1, so a new entity is inactive until setState(0) is called.
     */
    private int state = 1;//状态 0:正常

    private String remark = "";//个人备注信息

    /**
     * Stays -1 until setIndex is called.
     */
    private int index = -1;//排序

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isActive() {
        return state == 0;
    }
}
