package com.dornemex.eas.eclite.model;

/**
 * Which message a to-do status belongs to: the public-account source message ("pubacc") or the
 * message itself ("other").
 */
public class RecMessageTodoItem {
    public String msgId;
    public String msgFrom;

    @Override
    public String toString() {
        return "RecMessageTodoItem{msgId=" + msgId + ", msgFrom=" + msgFrom + "}";
    }
}
