/*
 * Decodes a local image path through QrCodeTaskManager.judgePath and forwards the outcome to the
 * caller with type 3. When a code is found, it also runs ScanSuccessUtil on it. When no code is
 * found, it shows a toast and sends the localized "unrecognized" text. Decoding is triggered by
 * setResultCallBack, while start does nothing.
 */
package com.galvonex.scan.manager;

import android.content.Context;

import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.qrcode.QRCodeResult;
import com.galvonex.scan.ScanSuccessUtil;
import com.galvonex.scan.qrinterface.IQrCodeManager;
import com.galvonex.scan.qrinterface.IQrCodeRescanCallBack;
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack;

public class QrCodeScanLocalManager implements IQrCodeManager {
    private final Context context;
    private final String fromTag;
    private final String content;

    private IQrCodeResultCallBack resultCallBack;
    private ScanSuccessUtil successUtil;

    public QrCodeScanLocalManager(Context context, String content, String fromTag) {
        this.context = context;
        this.content = content;
        this.fromTag = fromTag;
    }

    @Override
    public void start() {

    }

    @Override
    public void setResultCallBack(IQrCodeResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
        // Setting the callback is what starts decoding, so each call to this method decodes again.
        decodeContent(context, content);
    }

    private void decodeContent(Context context, String content) {
        // Empty content returns without calling either callback method.
        if (StringUtils.isEmpty(content)) {
            return;
        }
        // judgePath starts decoding in its constructor, and the callback below is attached right
        // after.
        QrCodeTaskManager.judgePath(content)
                .setResultCallBack(new IQrCodeResultCallBack() {

                    @Override
                    public void onResult(int type, Object o) {
                        if (o != null) {
                            QRCodeResult result = (QRCodeResult) o;
                            // A blank fromTag falls back to IS_FROM_SCAN_LOCAL_IMAGE; the rescan
                            // callback does nothing here.
                            successUtil = new ScanSuccessUtil(context, StringUtils.isEmpty(fromTag) ? "IS_FROM_SCAN_LOCAL_IMAGE" : fromTag, new IQrCodeRescanCallBack() {
                                @Override
                                public void rescan() {
                                }
                            });
                            successUtil.handleResult(result);
                            resultCallBack.onResult(3, o);
                        } else {
                            ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("unrecognized_qr_code",null));
                            // Type 3 carries a QRCodeResult on success but the localized message
                            // String here, so receivers must check the value's class.
                            resultCallBack.onResult(3, FlutterMultiLangModel.getFormattedText("unrecognized_qr_code",null));
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        resultCallBack.onError(errorMsg);
                    }

                    @Override
                    public void onRescan() {
                    }
                });
    }
}
