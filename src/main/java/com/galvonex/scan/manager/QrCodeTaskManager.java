/*
 * Static factories for each QR task; they differ in when work begins. createQrCode and judgePath
 * start in their constructors. judgeBitmap waits for start. scanLocal waits for setResultCallBack.
 * The scanResult and scanText variants process their input in the constructor and replay the
 * outcome when a callback is set.
 */
package com.galvonex.scan.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvonex.qrcode.QRCodeFormat;
import com.galvonex.qrcode.QRCodeResult;
import com.galvonex.scan.qrinterface.IQrCodeManager;
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack;

public class QrCodeTaskManager {
    public static IQrCodeManager createQrCode(Context context, int width, int height, String content, Bitmap logo){
        return new QrCodeCreateManager(context,  width,  height,  content,  logo);
    }

    /**
     * 传入bitmap
     * */
    public static IQrCodeManager judgeBitmap(Bitmap bitmap, IQrCodeResultCallBack callBack){
        return new QrCodeJudgeManager(bitmap, callBack);
    }

    /**
     * 传入path
     * */
    public static IQrCodeManager judgePath(String path){
        return new QrCodeJudgeManager(path);
    }

    public static IQrCodeManager scanLocal(Context context, String path, String fromTag){
        return new QrCodeScanLocalManager(context, path, fromTag);
    }

    public static IQrCodeManager scanResult(Context context, QRCodeResult result){
        // The empty fromTag is passed unchanged to ScanSuccessUtil; no default is substituted
        // here.
        return scanResultFrom(context, result, "");
    }

    public static IQrCodeManager scanResultFrom(Context context, QRCodeResult result, String fromTag){
        return new QrCodeScanResultManager(result, context, fromTag);
    }

    @Deprecated
    public static IQrCodeManager scanText(Context context, String content) {
        // Wraps the raw text as a QR_CODE result and takes the result path with an empty tag,
        // while scanTextFrom passes the text to handleResultText instead.
        return scanResult(context, new QRCodeResult(content, QRCodeFormat.QR_CODE));
    }

    public static IQrCodeManager scanTextFrom(Context context, String content, String fromTag) {
        return new QrCodeScanResultManager(content, context, fromTag);
    }
}
