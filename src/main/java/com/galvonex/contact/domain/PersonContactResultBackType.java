package com.galvonex.contact.domain;

import java.io.Serializable;

/**
 * What the person picker hands back when it closes: the chosen people, their ids, a group, or
 * only that the caller's business should go on. It travels in intents.
 */
public class PersonContactResultBackType implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean needPersonListBack;
    private boolean needOperateBusinessBack;
    private boolean needSelectPersonId;
    private boolean needPersonIdListBack;
    private boolean needGroupBack;

    public boolean isNeedPersonListBack() {
        return needPersonListBack;
    }

    public void setNeedPersonListBack(boolean needPersonListBack) {
        this.needPersonListBack = needPersonListBack;
    }

    public boolean isNeedOperateBusinessBack() {
        return needOperateBusinessBack;
    }

    public void setNeedOperateBusinessBack(boolean needOperateBusinessBack) {
        this.needOperateBusinessBack = needOperateBusinessBack;
    }

    public boolean isNeedSelectPersonId() {
        return needSelectPersonId;
    }

    public void setNeedSelectPersonId(boolean needSelectPersonId) {
        this.needSelectPersonId = needSelectPersonId;
    }

    public boolean isNeedPersonIdListBack() {
        return needPersonIdListBack;
    }

    public void setNeedPersonIdListBack(boolean needPersonIdListBack) {
        this.needPersonIdListBack = needPersonIdListBack;
    }

    public boolean isNeedGroupBack() {
        return needGroupBack;
    }
}
