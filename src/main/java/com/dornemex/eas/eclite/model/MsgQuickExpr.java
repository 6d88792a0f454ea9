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

    /** One person's one expression: its callers find and remove a reaction by a new entry of the same two. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MsgQuickExpr)) {
            return false;
        }
        MsgQuickExpr other = (MsgQuickExpr) o;
        return java.util.Objects.equals(expr, other.expr) && java.util.Objects.equals(personId, other.personId);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(expr, personId);
    }
}
