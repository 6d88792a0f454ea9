package com.melvenix.android.data.dataitem;

/**
 * Only display name, type, thumbnail id and kind carry values. File id, pictures and name always
 * return null, so a lookup by name never matches this item; the English name is never set either.
 */
public class RecentEmotionDataItem implements IEmotionDataItem {

    private String displayName;
    private int type;
    private String thumbnailId;
    private int emotionKind;
    private String englishName;

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getFileId() {
        return null;
    }

    @Override
    public String getStaticPicture() {
        return null;
    }

    @Override
    public String getGifPicture() {
        return null;
    }

    @Override
    public int getEmotionKind() {
        return emotionKind;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getThumbnailId() {
        return thumbnailId;
    }

    @Override
    public String getName() {
        return null;
    }
}
