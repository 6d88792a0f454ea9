/*
 * Describes the built-in default emoji tab: a localized title, a bundled drawable as its tab icon,
 * and no remote URLs.
 */
package com.melvenix.android.data.dataset;

import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.ocrm.im.R;
import com.galvonex.language.AppLanguageManager;

import java.util.ArrayList;
import java.util.List;

public class CharacterEmotionDataSet implements IEmotionDataSet {

    private List<IEmotionDataItem> items = new ArrayList<>();

    @Override
    public String getTitle(final String language) {
        // "zh" selects the Chinese title and "cn" the English one. Any other value, including
        // null, falls back to the app's current language.
        if ("zh".equals(language)) {
            return "默认表情";
        } else if ("cn".equals(language)) {
            return "CharacterEmotion";
        }

        if (AppLanguageManager.isChinese()) {
            return "默认表情";
        }
        return "CharacterEmotion";
    }

    @Override
    public List<IEmotionDataItem> getItems() {
        // Both branches return the same list. Nothing in this class adds to it, so it is empty.
        if (items.size() > 0) {
            return items;
        }
        return items;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getIconResId() {
        return R.drawable.emotion_tap_default_tt;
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
