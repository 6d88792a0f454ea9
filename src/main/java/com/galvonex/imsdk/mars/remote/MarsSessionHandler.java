package com.galvonex.imsdk.mars.remote;

/**
 * Session events of the long link as MarsServiceProxy passes them on: connection reports
 * (status -1000 is a poll timeout) and the outcome of opening a session (errType 0 is success).
 */
public interface MarsSessionHandler {
    void onReportConnectInfo(int status, int longlinkstatus);

    int onOpenSession(int errType, String failInfo);
}
