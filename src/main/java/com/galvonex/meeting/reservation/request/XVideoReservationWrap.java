/*
 * Pairs one server reservation with the user's sign-up flag and derives a display status from it.
 * The server's cancel and end codes win, checked in that order. Otherwise the time left until
 * startTime picks started, close to start or not started. Every getter reads through
 * videoReservation, so it must be set before use, and getStatus depends on the clock when called.
 */
package com.galvonex.meeting.reservation.request;

import java.io.Serializable;

/**
 * 直播预约详情：预约信息及当前用户是否已报名，预约状态按服务端状态与开始时间得出
 */
public class XVideoReservationWrap implements Serializable {

    /**
     * Within this time before the start the reservation counts as close to start.
     */
    private static final long START_TIME_CLOSE_MILLIS = 30 * 60 * 1000L;

    public enum ReservationStatus {
        STATUS_NOT_START,
        STATUS_START_TIME_CLOSE,
        STATUS_START_TIME_OUT,
        STATUS_HAS_END,
        STATUS_HAS_CANCEL
    }

    public XVideoReservation videoReservation;
    /**
     * Whether the current user has signed up.
     */
    public boolean signup;

    public ReservationStatus getStatus() {
        if (videoReservation.status == XVideoReservation.STATUS_CANCEL) {
            return ReservationStatus.STATUS_HAS_CANCEL;
        }
        if (videoReservation.status == XVideoReservation.STATUS_END) {
            return ReservationStatus.STATUS_HAS_END;
        }
        // E.g. a start 20 minutes ahead gives 1,200,000 ms, inside the 1,800,000 ms window, so
        // STATUS_START_TIME_CLOSE; an offset of exactly 0 already counts as timed out.
        long offset = getStartTimeOffset();
        if (offset <= 0) {
            return ReservationStatus.STATUS_START_TIME_OUT;
        }
        if (offset <= START_TIME_CLOSE_MILLIS) {
            return ReservationStatus.STATUS_START_TIME_CLOSE;
        }
        return ReservationStatus.STATUS_NOT_START;
    }

    /**
     * Milliseconds from now until the start; negative once the start time has passed.
     */
    public long getStartTimeOffset() {
        return videoReservation.startTime - System.currentTimeMillis();
    }

    public String getReservationId() {
        return videoReservation.reservationId;
    }

    public String getTitle() {
        return videoReservation.title;
    }

    public String getDescription() {
        return videoReservation.description;
    }

    public String getCreatorUid() {
        return videoReservation.creatorUid;
    }

    public String getLiveYzjId() {
        return videoReservation.liveYzjId;
    }

    public long getStartTime() {
        return videoReservation.startTime;
    }
}
