/*
 * Builds a QR code bitmap from text, an optional logo and a width and height, using RxTask, and
 * reports the outcome through an IQrCodeResultCallBack. Encoding starts in the constructor, not in
 * start, which does nothing. onEncoded and onEncodeError use resultCallBack without a null check,
 * so setResultCallBack must run before the task calls back.
 */
package com.galvonex.scan.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.concurrent.RxTask;
import com.galvonex.qrcode.utils.EncodeUtils;
import com.galvonex.scan.qrinterface.IQrCodeManager;
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack;

public class QrCodeCreateManager implements IQrCodeManager {
    private IQrCodeResultCallBack resultCallBack;

    public QrCodeCreateManager(Context context, int width, int height, String content, Bitmap logo) {
        startEncode(context, width, height, content, logo);
    }

    @Override
    public void start() {

    }

    @Override
    public void setResultCallBack(IQrCodeResultCallBack callBack) {
        resultCallBack = callBack;
    }

    private static Bitmap encodeQrCode(String content, int width, int height, Bitmap logo) throws Exception {
        return EncodeUtils.encode(content, width, height, logo);
    }

    private void onEncodeError(Throwable throwable) throws Exception {
        // The error text is the localized create_qr_error string followed directly by the
        // exception message, with no separator.
        resultCallBack.onError(FlutterMultiLangModel.getFormattedText("create_qr_error",null) + throwable.getMessage());
    }

    private void onEncoded(Bitmap bitmap) throws Exception {
        // Type code 1 marks a generated code; the other managers report 2, 3 or 4.
        resultCallBack.onResult(1, bitmap);
    }

    private void startEncode(Context context, int width, int height, String content, Bitmap logo) {
        RxTask.<Bitmap>ofDefault()
                .fromCallable(() -> encodeQrCode(content, width, height, logo))
                .setOnNext(this::onEncoded)
                .setOnError(this::onEncodeError)
                .subscribe();
    }
}
