/*
 * Plain holder for do-not-disturb settings: an int enable flag, from and to strings, and a
 * timezone string. They can be set together through the four-argument constructor or one at a
 * time, and nothing here checks their format.
 */
package com.galvonex.domain;

public class DoNotDisturbInfo {
    private int enable;
    private String from;
    private String timezone;
    private String to;

    public DoNotDisturbInfo() {
    }

    /**
     * The argument order is enable, from, to, timezone, which differs from the field order.
     */
    public DoNotDisturbInfo(int enable, String from, String to, String timezone) {
        this.enable = enable;
        this.from = from;
        this.to = to;
        this.timezone = timezone;
    }

    public int getEnable() {
        return this.enable;
    }

    public String getFrom() {
        return this.from;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public String getTo() {
        return this.to;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
