/* Stand-in for the ORTC media engine SDK (no RTC media engine here): plain data and a plain engine. */
package com.oplus.ortc.engine.def;

public class ErrorInfo {
    public int mErrCode;
    public String mDescription;

    public ErrorInfo(int errCode, String description) {
        mErrCode = errCode;
        mDescription = description;
    }
}
