/*
 * Holds one static scan-result callback that callers set, clear and notify; notifyCallBack does
 * nothing while none is set.
 */
package com.galvonex.scan;

import com.galvonex.scan.qrinterface.IScanCodeCallBack;

public class ScanCodeCallBackImplUtil {
    private static IScanCodeCallBack callBack;
    public static void clearCallBack(){
        callBack = null;
    }
    public static void notifyCallBack(String result,int type) {
        // Read once into a local so a concurrent clear cannot null it between check and call.
        IScanCodeCallBack current = callBack;
        if (current != null) {
            current.onScanResult(result, type);
        }
    }

    public static IScanCodeCallBack getCallBack() {
        return callBack;
    }

    public static void setCallBack(IScanCodeCallBack callBack) {
        ScanCodeCallBackImplUtil.callBack = callBack;
    }
}
