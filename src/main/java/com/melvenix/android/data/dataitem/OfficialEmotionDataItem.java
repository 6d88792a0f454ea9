/*
 * Presents an OfficialEmotion as an IEmotionDataItem. The display name follows the app language,
 * while getName always returns the Chinese name. The gif picture reuses the file id, and type and
 * kind are fixed at 0.
 */
package com.melvenix.android.data.dataitem;

import android.text.TextUtils;

import com.melvenix.android.data.entity.OfficialEmotion;
import com.galvonex.language.AppLanguageManager;

/**
 * Description: 官方表情item
 */

public class OfficialEmotionDataItem implements IEmotionDataItem{

    private OfficialEmotion officialEmotion;

    public OfficialEmotionDataItem (OfficialEmotion emotion){
        this.officialEmotion = emotion;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getDisplayName() {
        if (AppLanguageManager.isChinese()) {
            // Unlike getName, this branch has no null check, so a null officialEmotion throws
            // here.
            return officialEmotion.getName();
        } else {
            return officialEmotion.getEnName();
        }
    }

    @Override
    public String getFileId() {
        return officialEmotion.getFileId();
    }

    @Override
    public String getStaticPicture() {
        return officialEmotion.getStaticId();
    }

    @Override
    public String getGifPicture() {
        // Delegates to getFileId, so the gif and the file id are always the same value.
        return getFileId();
    }

    @Override
    public int getEmotionKind() {
        return 0;
    }

    @Override
    public String getName() {
        // Null entity or empty name both give "". EmotionDataManager.getEmotionByName rejects
        // empty names before searching, so such items are never found by name.
        if (officialEmotion == null || TextUtils.isEmpty(officialEmotion.getName())) {
            return "";
        } else {
            return officialEmotion.getName();
        }
    }
}
