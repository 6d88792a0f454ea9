package com.dornemex.eas.eclite.model;

/**
 * A row of ReadMsgTaskStore: the read position of a group to report to the server.
 */
public class ReadMsgTask {
    public long _id;
    public String groupId;
    public String lastReadMsgId;
    public String newReadMsgId;
    public int status;
}
