/*
 * Runs ScanSuccessUtil on a scan result or on raw text as soon as the object is built, and records
 * whether that worked. Each setResultCallBack call then replays the stored outcome: type 2 with
 * the result, or an error message. Rescan requests from ScanSuccessUtil are forwarded to the
 * callback's onRescan.
 */
package com.galvonex.scan.manager;

import android.content.Context;

import com.galvonex.qrcode.QRCodeResult;
import com.galvonex.scan.ScanSuccessUtil;
import com.galvonex.scan.qrinterface.IQrCodeManager;
import com.galvonex.scan.qrinterface.IQrCodeRescanCallBack;
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack;

public class QrCodeScanResultManager implements IQrCodeManager {
    private Context context;

    private ScanSuccessUtil successUtil;
    private boolean success = false;
    private String errorMessage;
    private QRCodeResult result;
    public static boolean enabled;

    public IQrCodeResultCallBack resultCallBack;

    public QrCodeScanResultManager(QRCodeResult result, Context context, String fromTag) {
        this.context = context;
        this.result = result;
        successUtil = new ScanSuccessUtil(context, fromTag, new IQrCodeRescanCallBack() {
            @Override
            public void rescan() {
                // This uses resultCallBack, so it needs setResultCallBack to have run before any
                // rescan.
                resultCallBack.onRescan();
            }
        });
        applyResult(result);
    }

    public QrCodeScanResultManager(String content, Context context, String fromTag) {
        this.context = context;
        successUtil = new ScanSuccessUtil(context, fromTag, new IQrCodeRescanCallBack() {
            @Override
            public void rescan() {
                resultCallBack.onRescan();
            }
        });
        applyContent(content);
    }

    @Override
    public void start() {

    }

    @Override
    public void setResultCallBack(IQrCodeResultCallBack callBack) {
        this.resultCallBack = callBack;
        // The outcome is fixed when the object is built; with the text constructor, result stays
        // null, so a success delivers type 2 with null.
        if (success) {
            callBack.onResult(2, result);
        }else{
            callBack.onError(errorMessage);
        }
    }

    private void applyResult(QRCodeResult result) {
        try {
            successUtil.handleResult(result);
            success = true;
        } catch (Exception e) {
            success = false;
            // errorMessage is null when the exception has no message, and onError then receives
            // null.
            errorMessage = e.getMessage();
        }
    }

    private void applyContent(String content) {
        try {
            successUtil.handleResultText(content);
            success = true;
        } catch (Exception e) {
            success = false;
            errorMessage = e.getMessage();
        }
    }
}
