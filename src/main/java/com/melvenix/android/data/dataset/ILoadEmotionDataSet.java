package com.melvenix.android.data.dataset;

/**
 * An emotion set whose emotions are downloaded on demand (an official package).
 */
public interface ILoadEmotionDataSet extends IEmotionDataSet {

    /** The package id. */
    String getId();

    /** The file of the package icon. */
    String getFileId();

    String getEnName();

    /**
     * Loads the emotions if they are not loaded yet; the callback is told when they are.
     */
    void load(LoadEmotionCallback callback);

    /** Stops a load that is running. */
    void cancelLoad();

    interface LoadEmotionCallback {
        void onLoaded();
    }
}
