package com.oplus.ortc.meeting.bean;

/**
 * Common parameters of every request to the meeting server.
 */
public class InterfaceInfo {
    public String host;
    public String platform;
    public String osVersion;
    public String model;
    public int mode;
}
