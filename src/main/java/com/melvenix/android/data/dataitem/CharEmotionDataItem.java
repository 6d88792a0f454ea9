package com.melvenix.android.data.dataitem;

/**
 * A character emoji drawn from a resource: a tap inserts its code into the text. Also used, with
 * type -2, as the panel's delete key.
 */
public class CharEmotionDataItem implements IEmotionDataItem {

    private final int resId;
    private final String code;
    private final String text;
    private String englishName;
    private int type;

    /**
     * @param resId the drawable
     * @param code  the text inserted into a message, such as "[微笑]"
     * @param text  the description shown under it
     */
    public CharEmotionDataItem(int resId, String code, String text) {
        this.resId = resId;
        this.code = code;
        this.text = text;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getName() {
        return code;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int getResId() {
        return resId;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }
}
