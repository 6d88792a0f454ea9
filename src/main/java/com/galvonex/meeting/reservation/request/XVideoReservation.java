package com.galvonex.meeting.reservation.request;

import java.io.Serializable;

/**
 * 直播预约，服务端返回的预约信息
 */
public class XVideoReservation implements Serializable {

    /**
     * Server status of a reservation that was cancelled by its creator.
     */
    public static final int STATUS_CANCEL = 2;
    /**
     * Server status of a reservation whose live has ended.
     */
    public static final int STATUS_END = 3;

    public String reservationId;
    public String title;
    public String description;
    public String creatorUid;
    public String liveYzjId;
    /**
     * Start time in milliseconds.
     */
    public long startTime;
    public int status;
}
