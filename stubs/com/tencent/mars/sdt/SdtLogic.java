// Stand-in for Tencent Mars's com.tencent.mars.sdt.SdtLogic (Mars is not served): signal detection.
// The stand-in runs no network probes, so no results are reported.
package com.tencent.mars.sdt;

public class SdtLogic {

    public interface ICallBack {
        void reportSignalDetectResults(String resultsJson);
    }

    private static ICallBack callBack;

    public static void setCallBack(ICallBack callback) {
        callBack = callback;
    }
}
