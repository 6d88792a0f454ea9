/*
 * Plain holder for one message of a merged forward. Each field has a getter and a setter with no
 * checks or defaults, so every field stays null until its setter is called.
 */
package com.galvonex.im.forward.data;

import com.dornemex.eas.eclite.model.MsgQuickExpr;

import java.util.List;

/**
 * One message of a merged forward: its id, who sent it and the quick expressions on it.
 */
public class MergeMsgInfo {
    /**
     * The id of the forwarded message itself. The remaining string fields describe its sender.
     */
    private String msgId;
    private String personId;
    private String openId;
    private String eid;
    private String name;
    private String headerUrl;
    /**
     * setQuickExprs stores the list it is given and the getter returns that same list, so changes
     * made to it by a caller show up here.
     */
    private List<MsgQuickExpr> quickExprs;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public List<MsgQuickExpr> getQuickExprs() {
        return quickExprs;
    }

    public void setQuickExprs(List<MsgQuickExpr> quickExprs) {
        this.quickExprs = quickExprs;
    }
}
