package com.galvonex.im.msg;

/**
 * Result of one IMClient request (a send or a message-list query), delivered once.
 */
public interface IMCallBack<T> {

    void onCallBack(T result);
}
