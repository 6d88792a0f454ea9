package com.oplus.ocd;

/**
 * The quality-of-service levels of OCD's threads and queues, 1 (lowest) to 5 (highest); QosUtils
 * keeps every level within 1..5 and falls back to QOS_DEFAULT.
 */
public final class QosType {

    /**
     * No level recorded (a thread whose level was never set).
     */
    public static final int UNSPECIFIED = 0;
    public static final int QOS_BACKGROUND = 1;
    public static final int QOS_UTILITY = 2;
    public static final int QOS_DEFAULT = 3;
    public static final int QOS_USER_INITIATED = 4;
    public static final int QOS_USER_INTERACTIVE = 5;

    private QosType() {
    }
}
