/*
 * Contract for emotion sources: expose their data sets and optionally release resources on
 * destroy.
 */
package com.melvenix.android.data.datasource;

import com.melvenix.android.data.dataset.IEmotionDataSet;

import java.util.List;

public interface IEmotionDataSource {
    List<IEmotionDataSet> getDataSets();

    default void onDestroy() {

    }
}
