/*
 * Exposes one FileCharacterEmotionDataSet, created in the constructor, as the only entry of the
 * data-set list.
 */
package com.melvenix.android.data.datasource;

import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.dataset.FileCharacterEmotionDataSet;
import com.melvenix.android.data.dataset.IEmotionDataSet;

import java.util.ArrayList;
import java.util.List;

public class CharacterEmotionDataSource implements IEmotionDataSource {
    private List<IEmotionDataSet> emotionDataSets = new ArrayList<>();
    FileCharacterEmotionDataSet fileDataSet;

    public CharacterEmotionDataSource() {
        fileDataSet = new FileCharacterEmotionDataSet();
        emotionDataSets.add(fileDataSet);
    }

    @Override
    public List<IEmotionDataSet> getDataSets() {
        return emotionDataSets;
    }

    /**
     * Reads the items straight from the held file data set instead of going through the list.
     */
    public List<IEmotionDataItem> getEmotionItems() {
        return fileDataSet.getItems();
    }
}
