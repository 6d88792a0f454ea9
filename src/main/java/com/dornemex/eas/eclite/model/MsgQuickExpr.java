package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * One quick expression (reaction) a person put on a message.
 */
public class MsgQuickExpr implements Serializable {
    private static final long serialVersionUID = 1L;

    public String expr;
    public String personId;
    public String openId;
    public String eid;
    public String time;
    /** The person's name, when known. */
    public String name;

    public MsgQuickExpr(String expr, String personId) {
        this.expr = expr;
        this.personId = personId;
    }

    public MsgQuickExpr(String expr, String personId, String time) {
        this(expr, personId);
        this.time = time;
    }

    public MsgQuickExpr(String expr, String personId, String openId, String eid) {
        this(expr, personId);
        this.openId = openId;
        this.eid = eid;
    }
}
