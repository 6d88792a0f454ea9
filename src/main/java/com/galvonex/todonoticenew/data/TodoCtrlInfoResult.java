package com.galvonex.todonoticenew.data;

/**
 * The server's switch for the new flow center: status 1 means it is on from beginDate to endDate
 * (times in milliseconds); currentDate is the server's time of the answer.
 */
public class TodoCtrlInfoResult {
    private int status;
    private long beginDate;
    private long currentDate;
    private long endDate;

    public int getStatus() {
        return status;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public long getCurrentDate() {
        return currentDate;
    }

    public long getEndDate() {
        return endDate;
    }
}
