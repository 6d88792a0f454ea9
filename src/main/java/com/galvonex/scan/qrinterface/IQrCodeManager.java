package com.galvonex.scan.qrinterface;

/**
 * A QR code task (create, judge, scan a local image, handle a result): it runs on
 * {@link #start()} and tells its result callback.
 */
public interface IQrCodeManager {

    void start();

    void setResultCallBack(IQrCodeResultCallBack callBack);

    /**
     * Sets the callback and starts the task.
     */
    default void execute(IQrCodeResultCallBack callBack) {
        setResultCallBack(callBack);
        start();
    }

    default void start(IQrCodeResultCallBack callBack) {
        execute(callBack);
    }
}
