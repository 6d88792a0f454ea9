/*
 * Recent-emoji tab with no title, no URLs and a bundled drawable icon.
 */
package com.melvenix.android.data.dataset;

import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.ocrm.im.R;

import java.util.List;

public class RecentEmotionDataSet implements IEmotionDataSet {

    /**
     * Nothing in this class assigns items, so getItems returns null.
     */
    private List<IEmotionDataItem> items;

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
        // Same type value as CharacterEmotionDataSet.
        return 1;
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
