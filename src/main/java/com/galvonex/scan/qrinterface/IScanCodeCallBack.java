package com.galvonex.scan.qrinterface;

/**
 * Told the text of a scanned code (see ScanCodeCallBackImplUtil).
 */
public interface IScanCodeCallBack {

    void onScanResult(String data, int type);
}
