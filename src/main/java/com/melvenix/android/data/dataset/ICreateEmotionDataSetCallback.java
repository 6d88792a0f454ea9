package com.melvenix.android.data.dataset;

/**
 * Told when the user's own emotion set has been read from the database.
 */
public interface ICreateEmotionDataSetCallback {

    void onCreated(CustomEmotionDataSet dataSet);
}
