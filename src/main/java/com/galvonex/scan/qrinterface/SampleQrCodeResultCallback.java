package com.galvonex.scan.qrinterface;

/**
 * A result callback that ignores everything; override what is needed.
 */
public class SampleQrCodeResultCallback implements IQrCodeResultCallBack {

    @Override
    public void onResult(int type, Object result) {
    }

    @Override
    public void onError(String errorMsg) {
    }

    @Override
    public void onRescan() {
    }
}
