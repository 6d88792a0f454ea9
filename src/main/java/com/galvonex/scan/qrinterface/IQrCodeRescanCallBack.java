package com.galvonex.scan.qrinterface;

/**
 * Told by ScanSuccessUtil that the scanned code was handled and scanning should go on.
 */
public interface IQrCodeRescanCallBack {

    void rescan();
}
