package com.melvenix.android.recordediter;

/**
 * Told how the voice recording dialog ended.
 */
public interface IRecordEditerListener {

    /**
     * @param localId the recorded file's path
     * @param len     the duration in milliseconds
     * @param format  the file format, such as "amr"
     * @param size    the file size in bytes
     */
    void onRecordFinished(String localId, long len, String format, long size);

    void onRecordError(String errorMessage);

    /** The user cancelled; by default reported like an error with the reason. */
    default void onRecordCanceled(String reason) {
        onRecordError(reason);
    }
}
