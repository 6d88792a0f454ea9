/*
 * Decodes a QR code from a Bitmap or from an image file path inside RxTask work and reports
 * through an IQrCodeResultCallBack with type 4. The path constructor starts decoding at once, and
 * the bitmap constructor waits for start. Results pass through Optional so that "nothing found"
 * can travel the stream. onResult and onError drop the outcome while no callback is set.
 */
package com.galvonex.scan.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ImageUtils;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.qrcode.QRCodeResult;
import com.galvonex.qrcode.utils.DecodeUtils;
import com.galvonex.scan.qrinterface.IQrCodeManager;
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack;
import com.galvonex.utils.YZJFileUtils;

import io.reactivex.ObservableEmitter;

import java.util.Optional;
import java.util.concurrent.Callable;

public class QrCodeJudgeManager implements IQrCodeManager {

    private Bitmap bitmap;
    public IQrCodeResultCallBack resultCallBack;

    /**
     * Decoding starts here, before any callback can be set, so a result that arrives before
     * setResultCallBack is dropped.
     */
    public QrCodeJudgeManager(String path) {
        decodePath(path);
    }

    public QrCodeJudgeManager(Bitmap bitmap, IQrCodeResultCallBack callBack) {
        this.bitmap = bitmap;
        this.resultCallBack = callBack;
    }

    @Override
    public void start() {
        decodeBitmap(bitmap);
    }

    @Override
    public void setResultCallBack(IQrCodeResultCallBack callBack) {
        resultCallBack = callBack;
    }

    /**
     * RxJava 2 rejects null items, so the loader's result is wrapped in Optional; a null decode
     * becomes an empty Optional and later a null result, while anything thrown goes to onError.
     */
    private static void emitCallableResult(ObservableEmitter<Optional<QRCodeResult>> e, Callable<QRCodeResult> loader) {
        try {
            e.onNext(Optional.ofNullable(loader.call()));
            e.onComplete();
        } catch (Throwable throwable) {
            e.onError(throwable);
        }
    }

    private void onError(Throwable throwable) {
        if (resultCallBack != null) {
            String errorMsg = throwable.getMessage();
            // Throwable.toString still names the class when there is no message, so the callback
            // is not handed a null message.
            if (errorMsg == null) {
                errorMsg = throwable.toString();
            }
            resultCallBack.onError(errorMsg);
        }
    }

    private void onResult(QRCodeResult result) {
        if (resultCallBack != null) {
            // Type 4 marks a decode result; the value is null when nothing was recognized.
            resultCallBack.onResult(4, result);
        }
    }

    private void decodeBitmap(Bitmap bitmap) {
        // A null bitmap reports a null result at once, without starting a task.
        if (bitmap == null) {
            onResult(null);
            return;
        }
        RxTask.<Optional<QRCodeResult>>ofDefault()
                .fromObservable(e -> emitBitmapResult(bitmap, e))
                .setOnNext(this::onBitmapResult)
                .setOnError(this::onError)
                .subscribe();
    }

    private static void emitBitmapResult(Bitmap bitmap, ObservableEmitter e) throws Exception {
        emitCallableResult(e, () -> decodeBitmapResult(bitmap));
    }

    private void onBitmapResult(Optional ret) throws Exception {
        onResult((QRCodeResult) ret.orElse(null));
    }

    private static QRCodeResult decodeBitmapResult(Bitmap bitmap) throws Exception {
        return DecodeUtils.decode(bitmap);
    }


    private void decodePath(String path) {
        RxTask.<Optional<QRCodeResult>>ofDefault()
                .fromObservable(e -> emitPathResult(path, e))
                .setOnNext(this::onPathResult)
                .setOnError(this::onError)
                .subscribe();
    }

    private static void emitPathResult(String path, ObservableEmitter e) throws Exception {
        emitCallableResult(e, () -> loadPathResult(path));
    }

    private void onPathResult(Optional ret) throws Exception {
        onResult((QRCodeResult) ret.orElse(null));
    }

    private static QRCodeResult loadPathResult(String path) throws Exception {
        return decodeImagePath(AndroidUtils.getAppContext(), path);
    }

    /**
     * 解析本地图片的二维码，先解码处理后的图片文件，取不到图片时再用另一种方式加载图片
     */
    public static QRCodeResult decodeImagePath(Context context, String path) {
        // First attempt: compress the file into the image-message folder with a size of 1080 on
        // Wi-Fi or 720 otherwise, then decode the file path that compressImage returns.
        Bitmap bmpTemp = BitmapFactory.decodeFile(ImageUtils.compressImage(
                NetworkUtils.isWifi() ? 1080 : 720,
                path, YZJFileUtils.getImageMsgPath(), null, null, (Integer) null));
        if (bmpTemp != null) {
            return DecodeUtils.decode(bmpTemp);
        }

        // Fallback when no bitmap could be read from the compressed file: load the original path
        // directly; if that also gives no bitmap, the method returns null.
        bmpTemp = com.galvonex.qrcode.utils.ImageUtils.loadBitmap(context, path);
        if (bmpTemp != null) {
            return DecodeUtils.decode(bmpTemp);
        }
        return null;
    }
}
