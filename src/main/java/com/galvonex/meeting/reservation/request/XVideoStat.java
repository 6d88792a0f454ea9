/*
 * Fields only; loadStat in XVideoReservateModel hands one to its callback.
 */
package com.galvonex.meeting.reservation.request;

/**
 * 直播统计：开播、结束时间（毫秒）及观看人数
 */
public class XVideoStat {
    public long createTime;
    public long destroyTime;
    public int totalNumber;
}
