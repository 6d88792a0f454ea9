/*
 * Pairs an emotion data set with a list of emotion data items, with equality, hashing and text
 * output built from both fields. Each field may be null. In equals a null field matches only
 * another null field, and in hashCode a null field counts as 43. canEqual lets a subclass refuse
 * to be equal to this class, and equals checks it from both sides.
 */
package com.melvenix.android.ui.view.emotion;

import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.dataset.IEmotionDataSet;

import java.util.List;

public class EmotionPageWrapper {
    private IEmotionDataSet dataSet;
    private List<IEmotionDataItem> dataItems;

    protected boolean canEqual(Object other) {
        return other instanceof EmotionPageWrapper;
    }

    public List<IEmotionDataItem> getDataItems() {
        return dataItems;
    }

    public IEmotionDataSet getDataSet() {
        return dataSet;
    }

    public void setDataItems(List<IEmotionDataItem> dataItems) {
        // Stores the given list itself, so changes made to that list later also change equals and
        // hashCode.
        this.dataItems = dataItems;
    }

    public void setDataSet(IEmotionDataSet dataSet) {
        this.dataSet = dataSet;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EmotionPageWrapper)) {
            return false;
        }
        EmotionPageWrapper other = (EmotionPageWrapper) o;
        // The other object's canEqual is asked as well, so a subclass that overrides canEqual
        // keeps equality symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        IEmotionDataSet thisDataSet = getDataSet();
        IEmotionDataSet otherDataSet = other.getDataSet();
        if (thisDataSet == null ? otherDataSet != null : !thisDataSet.equals(otherDataSet)) {
            return false;
        }
        List<IEmotionDataItem> thisDataItems = getDataItems();
        List<IEmotionDataItem> otherDataItems = other.getDataItems();
        if (thisDataItems == null ? otherDataItems != null : !thisDataItems.equals(otherDataItems)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        IEmotionDataSet thisDataSet = getDataSet();
        // The multiplier is 59. With both fields null, the hash is (43 + 59) * 59 + 43 = 6061.
        int result = (thisDataSet == null ? 43 : thisDataSet.hashCode()) + 59;
        List<IEmotionDataItem> thisDataItems = getDataItems();
        return result * 59 + (thisDataItems != null ? thisDataItems.hashCode() : 43);
    }

    @Override
    public String toString() {
        return "EmotionPageWrapper(mEmotionDataSet=" + getDataSet() + ", mEmotionDataItems=" + getDataItems() + ")";
    }
}
