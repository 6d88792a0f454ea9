/*
 * Turns a long press on a web view into a menu of copy, save and QR actions. A press reaches
 * collectMenuItems through onLongClick or through a GestureDetector fed by onTouch.
 * collectMenuItems reads the hit test result, resets the per-press state (menu ids, link and QR
 * callback) and shows the dialog. For image hits it also starts QR scans of the captured view and
 * of the downloaded image, and a decoded result appends a QR entry and shows the menu again. Menu
 * clicks switch on the stored string resource ids to copy the link, save the image or process the
 * QR text.
 */
package com.galvonex.web.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.Base64;
import com.melvenix.android.util.BlurBuilder;
import com.melvenix.android.util.PictureSaveUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilenameUtils;
import com.ocrm.im.R;
import com.galvonex.common.util.ImageUtil;
import com.galvonex.qrcode.QRCodeResult;
import com.galvonex.scan.manager.QrCodeTaskManager;
import com.galvonex.scan.qrinterface.IQrCodeResultCallBack;
import com.galvonex.scan.qrinterface.SampleQrCodeResultCallback;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.UploadFileTransUtil;
import com.galvonex.utils.dialog.HookAlertDialog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WebLongClickListener implements View.OnLongClickListener, View.OnTouchListener {

    /**
     * Context for Glide requests, dialogs, toasts and clipboard copies.
     */
    private Activity activity;
    private WebHitTestResult.Get hitTestResultGetter;
    /**
     * Captured into a bitmap for the on-screen QR scan.
     */
    private View webView;
    /**
     * Supplies the cookie attached to image requests for the link URL.
     */
    private IWebViewSetting webViewSetting;

    /**
     * Extra of the latest hit test result; the copy and save actions all act on it.
     */
    private String linkUrl;

    public WebLongClickListener(Activity activity, View webView, WebHitTestResult.Get hitTestResultGetter, IWebViewSetting webViewSetting) {
        this.activity = activity;
        this.webView = webView;
        this.hitTestResultGetter = hitTestResultGetter;
        this.webViewSetting = webViewSetting;
    }

    /**
     * String resource ids used both as dialog labels and as the keys the click handler switches
     * on; list order is the row order of the dialog.
     */
    private List<Integer> menuItems = new ArrayList<>();
    /**
     * Decoded text of the accepted QR result for the current press, read by recognizeQrCode.
     */
    private String qrCodeContent;

    /**
     * QR scans of the captured view and of the downloaded image both report here, possibly after
     * the menu is already up. The contains check keeps a single QR entry, so only the first
     * decoded text is kept and the menu is re-shown once. A null result is ignored, as is a
     * result for an earlier long press.
     */
    private IQrCodeResultCallBack qrCodeCallback = newQrCodeCallback();

    /**
     * Each returned callback compares itself with the field, so replacing the field in
     * collectMenuItems disowns every earlier instance.
     */
    private IQrCodeResultCallBack newQrCodeCallback() {
        return new SampleQrCodeResultCallback() {

        @Override
        public void onResult(int resultType, Object result) {
            super.onResult(resultType, result);
            if (result == null || qrCodeCallback != this) {
                return;
            }
            if (!menuItems.contains(R.string.btn_dialog_qrcode)) {
                menuItems.add(R.string.btn_dialog_qrcode);
                qrCodeContent = ((QRCodeResult) result).getText();
                handleShowMenu(WebLongClickListener.this);
            }
        }
        };
    }

    private void recognizeQrCode() {
        // Nothing to process until a QR result has stored its text.
        if (StringUtils.isBlank(qrCodeContent)) {
            return;
        }
        // Only failures are handled here, with a toast; success falls to the
        // SampleQrCodeResultCallback defaults.
        QrCodeTaskManager.createContentTask(activity, qrCodeContent).execute(new SampleQrCodeResultCallback() {
            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                ToastUtils.showShortToastById(activity, R.string.toast_70);
            }
        });
    }

    private void collectMenuItems() {
        // Reads the hit under the last touch from the injected getter.
        WebHitTestResult webHitTestResult = hitTestResultGetter.getWebHitTestResult();
        int type = webHitTestResult.getType();
        // Reset before handling the new hit so entries and QR results from the previous press
        // cannot reach this menu.
        menuItems.clear();
        qrCodeCallback = newQrCodeCallback();
        linkUrl = webHitTestResult.getExtra();
        // Hit types 5, 6 and 8 offer saving and start QR scanning; types 1 and 7 only offer
        // copying the link.
        switch (type) {
            case 1:
                menuItems.add(R.string.webview_copy_link);
                break;
            case 5:
                menuItems.add(R.string.webview_save_image);
                decodeImageQrCode();
                break;
            case 6:
                menuItems.add(R.string.webview_save_image);
                menuItems.add(R.string.webview_copy_image_url);
                decodeImageQrCode();
                break;
            case 7:
                menuItems.add(R.string.webview_copy_link);
                break;
            case 8:
                menuItems.add(R.string.webview_save_image);
                menuItems.add(R.string.webview_copy_image_url);
                decodeImageQrCode();
                break;
            default:
                // no menu for other hit types
                return;
        }
        // Shown at once; a QR entry, if one is found, arrives later and the menu is shown again.
        showMenuDialog();
    }

    /**
     * Starts two QR scans for an image hit, one of the screen and one of the image file.
     */
    private void decodeImageQrCode() {
        // The download may finish after a newer long press; it reports to this press's callback.
        final IQrCodeResultCallBack callback = qrCodeCallback;
        // Scans what is on screen before the image download below is started.
        scanViewQrCode();
        // Same cookie-aware model as saving, so the download carries the cookie for that URL.
        Object glideUrl = buildImageModel();
        Glide.with(activity).download(glideUrl)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        // Decodes the downloaded file as a second QR source alongside the view
                        // capture.
                        QrCodeTaskManager.createFileTask(resource.getAbsolutePath())
                                .execute(callback);
                    }
                });
    }

    private void scanViewQrCode() {
        Bitmap bitmap = BlurBuilder.captureView(webView);
        QrCodeTaskManager.createBitmapTask(bitmap, qrCodeCallback)
                .start();
    }

    private void saveImage() {
        // Both save paths need a URL; an empty extra saves nothing.
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        // Data URLs with a payload are decoded locally: for "data:image/png;base64,AAAA" the split
        // gives two parts and index 1 is "AAAA". A data URL without the marker goes to the Glide
        // branch.
        if (linkUrl.startsWith("data:") && linkUrl.split("base64,").length > 1) {
            //base64
            RxUtils.runAsync(new ObservableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                    String base64Str = linkUrl.split("base64,")[1];
                    // A payload that fails to decode leaves this null, so nothing is saved or
                    // recorded.
                    byte[] imgBytes = null;
                    try {
                        imgBytes = Base64.decode(base64Str);
                    } catch (Exception e) {
                    }

                    if (imgBytes != null) {
                        //字节数组生成bitmap
                        Bitmap bitmap = ImageUtil.decodeBitmap(imgBytes);
                        String fileName = FilenameUtils.getFileName(linkUrl);
                        // Stays 0 when the bytes are not a decodable image; the save is then
                        // recorded with size 0, but no bitmap is emitted and nothing is written.
                        int byteCount = 0;
                        if (bitmap != null) {
                            byteCount = bitmap.getByteCount();
                            emitter.onNext(bitmap);
                        }
                        UploadFileTransUtil.recordFileSave(linkUrl, fileName, byteCount);
                    }
                    // Completes whether or not a bitmap was emitted, which ends the async chain.
                    emitter.onComplete();
                }
            }, new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) throws Exception {
                    // Named from the current time in milliseconds plus ".png".
                    PictureSaveUtil.saveBitmap(activity, bitmap, System.currentTimeMillis() + ".png");
                }
            });
        } else {
            Object imgUrl = buildImageModel();
            //下载保存
            Glide.with(activity).asBitmap().load(imgUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            ToastUtils.showShortToastById(MelvenixApplication.getContext(), R.string.save_failed);
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            // An empty bitmap is treated the same as a load failure.
                            if (resource == null || resource.getByteCount() <= 0) {
                                ToastUtils.showShortToastById(MelvenixApplication.getContext(), R.string.save_failed);
                                return;
                            }

                            // The guessed name is normalized to an image name: "downloadfile.bin"
                            // becomes a random UUID plus ".jpg", "photo.bin" becomes "photo.jpg",
                            // and "photo" becomes "photo.jpg".
                            String fileName = URLUtil.guessFileName(linkUrl, null, "image/jpeg");
                            if (fileName.equals("downloadfile.bin")) {
                                fileName = UUID.randomUUID() + ".jpg";
                            }
                            if (fileName.endsWith(".bin")) {
                                fileName = fileName.substring(0, fileName.length() - 4) + ".jpg";
                            }
                            if (!fileName.contains(".")) {
                                fileName = fileName + ".jpg";
                            }

                            // Records the in-memory byte count of the bitmap, not the size of a
                            // file, before the save call.
                            UploadFileTransUtil.recordFileSave(linkUrl, fileName, resource.getByteCount());

                            PictureSaveUtil.saveBitmap(activity, resource, fileName);
                        }
                    });
        }
    }

    /**
     * The last menu shown, kept so the next show can dismiss it first.
     */
    private AlertDialog dialog;

    private void showMenuDialog() {
        // Labels follow menuItems order, so the click index which maps back to the same resource
        // id.
        String[] leftItems = new String[menuItems.size()];
        for (int i = 0; i < menuItems.size(); i++) {
            leftItems[i] = AndroidUtils.getStringRes(menuItems.get(i));
        }
        AlertDialog.Builder menuBuilder = new HookAlertDialog.Builder(activity);
        menuBuilder.setItems(leftItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the live list at click time; a QR entry is only appended at the end, so
                // the indices of rows already shown stay valid.
                switch (menuItems.get(which)) {
                    case R.string.webview_save_image:
                        handleSaveImage(WebLongClickListener.this);
                        break;
                    // Both the link entry and the image URL entry copy linkUrl, the extra of the
                    // hit.
                    case R.string.webview_copy_link:
                        ActivityUtils.copyToClipboard(activity, linkUrl);
                        break;
                    case R.string.webview_copy_image_url:
                        ActivityUtils.copyToClipboard(activity, linkUrl);
                        break;
                    case R.string.btn_dialog_qrcode:
                        handleRecognizeQrCode(WebLongClickListener.this);
                        break;
                }
            }
        });
        // Dismissing first means a menu shown again after a QR result replaces the open one
        // instead of stacking a second dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = menuBuilder.show();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector is created on the first touch and is then fed every event.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                    handleLongPress(WebLongClickListener.this);
                }
            });
        }
        gestureDetector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view still handles it normally.
        return false;
    }

    private Object buildImageModel() {
        String url = linkUrl;
        String cookie = webViewSetting.getCookie(url);
        Object result;
        // Without a cookie the plain URL string is returned and Glide loads it with no extra
        // headers; with one, a GlideUrl carries the Cookie header.
        if (!TextUtils.isEmpty(cookie)) {
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            builder.addHeader("Cookie", cookie);

            // The open token is added only when the URL points at the app's own server host.
            if (isAppServerUrl(url)) {
                String mAppToken = AppSPConfigModule.getInstance().getOpenToken();
                builder.addHeader("openToken", mAppToken);
            }

            LazyHeaders headers = builder.build();
            result = (new GlideUrl(url, headers));
        } else {
            result = url;
        }
        return result;
    }

    private static boolean isAppServerUrl(String url) {
        // Hosts compare case-insensitively; a URL without a host, such as a data URL, never
        // matches.
        String host = Uri.parse(url).getHost();
        String serverHost = Uri.parse(UrlUtils.getDefaultServerUrl("/")).getHost();
        return host != null && host.equalsIgnoreCase(serverHost);
    }

    private GestureDetector gestureDetector;

    @Override
    public boolean onLongClick(View v) {
        collectMenuItems();
        // Returns false so the long click is not consumed.
        return false;
    }

    /**
     * Static forwarders to private members; the anonymous classes above call the handle ones with
     * WebLongClickListener.this.
     */
    static IQrCodeResultCallBack getQrCodeCallback(WebLongClickListener webLongClickListener) {
        return webLongClickListener.qrCodeCallback;
    }

    static String getLinkUrl(WebLongClickListener webLongClickListener) {
        return webLongClickListener.linkUrl;
    }

    static List getMenuItems(WebLongClickListener webLongClickListener) {
        return webLongClickListener.menuItems;
    }

    static Activity getActivity(WebLongClickListener webLongClickListener) {
        return webLongClickListener.activity;
    }

    static void setQrCodeContent(WebLongClickListener webLongClickListener, String o) {
        webLongClickListener.qrCodeContent = o;
    }

    static void handleRecognizeQrCode(WebLongClickListener webLongClickListener) {
        webLongClickListener.recognizeQrCode();
    }

    static void handleLongPress(WebLongClickListener webLongClickListener) {
        webLongClickListener.collectMenuItems();
    }

    static void handleSaveImage(WebLongClickListener webLongClickListener) {
        webLongClickListener.saveImage();
    }

    static void handleShowMenu(WebLongClickListener webLongClickListener) {
        webLongClickListener.showMenuDialog();
    }
}
