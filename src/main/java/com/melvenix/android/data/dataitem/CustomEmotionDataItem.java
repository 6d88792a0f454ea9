/*
 * Presents a stored EmotionDBEntity as an IEmotionDataItem. Its emotion id serves as both the file
 * id and the gif picture. The display name and name are the same localized string resource for
 * every instance, and type and kind are fixed at 0.
 */
package com.melvenix.android.data.dataitem;

import com.melvenix.android.domain.EmotionDBEntity;
import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;

/**
 * Description: 数据库获取数据源
 */

public class CustomEmotionDataItem implements IEmotionDataItem{

    private EmotionDBEntity emotion;

    public CustomEmotionDataItem(EmotionDBEntity e) {
        emotion = e;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getDisplayName() {
        return AndroidUtils.getStringRes(R.string.expression_im);
    }

    @Override
    public String getFileId() {
        return emotion.getEmotionId();
    }

    @Override
    public String getStaticPicture() {
        // Type 1 selects the static thumbnail id; any other type value selects the dynamic one.
        if (emotion.getType() == 1) {
            return emotion.getStaticThumbnailId();
        } else {
            return emotion.getDynmicThumbnailId();
        }
    }

    @Override
    public String getGifPicture() {
        return emotion.getEmotionId();
    }

    @Override
    public int getEmotionKind() {
        return 0;
    }

    @Override
    public String getName() {
        // Every custom item returns this same name, so a name lookup in EmotionDataManager can
        // only return the first such item it reaches.
        return AndroidUtils.getStringRes(R.string.expression_im);
    }
}
