package com.alnedex.print.bean;

import java.util.List;

/**
 * One print job: m_iFunID says what to do (0 check the printer, 1 print a queue ticket from the
 * ticket fields, 2 print the lines).
 */
public class DataBean {

    public int m_iFunID;
    private String takeANumber;
    private String m_strDataTime;
    private String callType;
    private int waitNum;
    private String siteName;
    private String endTip = "";
    private List<LineBean> lines;

    public DataBean(int funId, String takeANumber, String dataTime, String callType, int waitNum, String siteName) {
        this.m_iFunID = funId;
        this.takeANumber = takeANumber;
        this.m_strDataTime = dataTime;
        this.callType = callType;
        this.waitNum = waitNum;
        this.siteName = siteName;
    }

    public String getTakeANumber() {
        return takeANumber;
    }

    public String getM_strDataTime() {
        return m_strDataTime;
    }

    public String getCallType() {
        return callType;
    }

    public int getWaitNum() {
        return waitNum;
    }

    public String getSiteName() {
        return siteName;
    }

    /** The closing line of a queue ticket; empty unless set. */
    public String getEndTip() {
        return endTip;
    }

    public List<LineBean> getLines() {
        return lines;
    }

    public void setLines(List<LineBean> lines) {
        this.lines = lines;
    }
}
