/*
 * Recent-emoji tab that wraps a list supplied by the caller, with no title, no URLs and a bundled
 * drawable icon.
 */
package com.melvenix.android.data.dataset;

import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.ocrm.im.R;

import java.util.List;

public class FileRecentEmotionDataSet implements IEmotionDataSet {

    private List<IEmotionDataItem> items;

    public FileRecentEmotionDataSet(List<IEmotionDataItem> items) {
        // Keeps the caller's list by reference, so changes the caller makes show up in getItems. A
        // null argument makes getItems return null.
        this.items = items;
    }

    @Override
    public String getTitle(final String language) {
        return null;
    }

    @Override
    public List<IEmotionDataItem> getItems() {
        return items;
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public int getIconResId() {
        return R.drawable.recent_emojis;
    }

    @Override
    public String getBaseUrl() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }
}
