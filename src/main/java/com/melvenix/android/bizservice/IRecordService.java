package com.melvenix.android.bizservice;

/**
 * Records voice messages.
 */
public interface IRecordService extends IService {

    enum ErrorType {
        /**
         * The recorder could not be set up or failed while recording.
         */
        RECORD_ERROR,
        /**
         * Recording is not permitted (no microphone permission).
         */
        PERMISSION_ERROR,
        OTHER_ERROR
    }

    /**
     * Told how a recording ended.
     */
    interface ICallback {
        /**
         * @param rightNow whether the failure happened at once, before recording began
         */
        void onRecordError(ErrorType errorType, String message, boolean rightNow);

        /**
         * @param path        the recorded file
         * @param seconds     its length in seconds
         * @param format      its format, e.g. "amr"
         * @param size        its size in bytes
         * @param rightNow    whether the recording ended at once
         * @param maxDuration the longest length allowed, in seconds
         */
        void onRecordFinish(String path, long seconds, String format, long size, boolean rightNow, int maxDuration);
    }
}
