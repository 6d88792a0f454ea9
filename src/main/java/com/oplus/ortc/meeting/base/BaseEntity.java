package com.oplus.ortc.meeting.base;

/**
 * Common shape of the meeting server's JSON replies: a code ("0000" is success), a message and
 * the payload.
 */
public class BaseEntity<T> {
    public String code;
    public String message;
    public T data;
}
