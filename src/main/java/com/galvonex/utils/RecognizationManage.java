package com.galvonex.utils;

import android.os.Handler;
import android.os.Looper;

import com.alnedex.im.router.RouterManager;
import com.alnedex.im.router.bcr.IBCRResultCallBack;
import com.alnedex.im.router.bcr.IBCRService;
import com.alnedex.im.router.bcr.model.ContactInfoLocal;

/**
 * Recognizes one business card image with the card recognition service (IBCRService) and tells
 * the callback on the main thread: the contact read and the processed card image, or a failure.
 */
public class RecognizationManage {

    public interface CallBack {

        /**
         * @param cardImagePath the card image as the service processed it (the given image when
         *                      the service reported none)
         */
        void onRecognized(ContactInfoLocal contact, String cardImagePath);

        void onRecognitionFailed();
    }

    private final CallBack callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String processedImagePath;
    private boolean delivered;

    public RecognizationManage(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Starts recognizing the image; a missing service or a refused request fails at once.
     */
    public void initRecognition(final String imagePath) {
        processedImagePath = imagePath;
        IBCRService service = RouterManager.BCRRecognize.getBcrService();
        if (service == null) {
            fail();
            return;
        }
        int requestId = service.recognizeFromPath(imagePath, new IBCRResultCallBack() {
            @Override
            public boolean onImageProcessed(int requestId, String resultMessage) {
                if (resultMessage != null && !resultMessage.isEmpty()) {
                    processedImagePath = resultMessage;
                }
                return true;
            }

            @Override
            public boolean onContactRecognized(int requestId, ContactInfoLocal contact) {
                deliver(contact);
                return true;
            }

            @Override
            public boolean onContactVerified(int requestId, ContactInfoLocal contact) {
                deliver(contact);
                return true;
            }
        });
        if (requestId < 0) {
            fail();
        }
    }

    /** The first contact reported is the result; later reports of the same card are dropped. */
    private void deliver(final ContactInfoLocal contact) {
        mainHandler.post(() -> {
            if (delivered) {
                return;
            }
            delivered = true;
            if (contact == null) {
                callBack.onRecognitionFailed();
            } else {
                callBack.onRecognized(contact, processedImagePath);
            }
        });
    }

    private void fail() {
        mainHandler.post(() -> {
            if (!delivered) {
                delivered = true;
                callBack.onRecognitionFailed();
            }
        });
    }
}
