/*
 * The record and voice services come from their own getInstance calls, while the upload service is
 * created here on first request and reused afterwards.
 */
package com.melvenix.android.bizservice;

import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.melvenix.android.bizservice.service.PlayVoiceService;
import com.melvenix.android.bizservice.service.RecordService;

/**
 * Hands out the one instance of each business service.
 */
public final class BizServiceFactory {

    private static volatile LightAppUploadAndDownloadService uploadAndDownloadService;

    private BizServiceFactory() {
    }

    public static IRecordService getRecordService() {
        return RecordService.getInstance();
    }

    public static PlayVoiceService getPlayVoiceService() {
        return PlayVoiceService.getInstance();
    }

    public static LightAppUploadAndDownloadService getLightAppUploadAndDownloadService() {
        if (uploadAndDownloadService == null) {
            // The second null test, made under the class lock, stops two threads that both saw
            // null from creating two instances. Because the field is volatile, readers that skip
            // the lock see a fully built object.
            synchronized (BizServiceFactory.class) {
                if (uploadAndDownloadService == null) {
                    uploadAndDownloadService = new LightAppUploadAndDownloadService();
                }
            }
        }
        return uploadAndDownloadService;
    }
}
