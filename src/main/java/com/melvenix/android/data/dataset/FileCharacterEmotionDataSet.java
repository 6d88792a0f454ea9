/*
 * Default emoji tab backed by the entries EmotionConfigManager already holds. It uses the same
 * localized titles and drawable icon as CharacterEmotionDataSet.
 */
package com.melvenix.android.data.dataset;

import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.datamanager.EmotionConfigManager;
import com.ocrm.im.R;
import com.galvonex.language.AppLanguageManager;

import java.util.ArrayList;
import java.util.List;

public class FileCharacterEmotionDataSet implements IEmotionDataSet {

    private List<IEmotionDataItem> items = new ArrayList<>();

    public FileCharacterEmotionDataSet() {
        // Copies the static list's contents once. Entries added to
        // EmotionConfigManager.emotionItems later are not seen by this instance, and the static
        // list must be non-null here.
        if (!EmotionConfigManager.emotionItems.isEmpty()) {
            items.addAll(EmotionConfigManager.emotionItems);
        }
    }

    @Override
    public String getTitle(final String language) {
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
        // Both branches return the same list, which is empty if the manager had no items at
        // construction.
        if (!items.isEmpty()) {
            return items;
        }
        return items;
    }

    @Override
    public int getType() {
        // Same type value as FileRecentEmotionDataSet.
        return 5;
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
