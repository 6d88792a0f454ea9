/*
 * Presents an Emoticon entity as an IEmotionDataItem by reading its fields directly. The display
 * name follows the app language, using info for Chinese and en_info otherwise. Type and kind are
 * fixed at 0.
 */
package com.melvenix.android.data.dataitem;

import com.melvenix.android.data.entity.Emoticon;
import com.galvonex.language.AppLanguageManager;

public class AssetsEmotionDataItem implements IEmotionDataItem{

    /**
     * Kept as given. If it is null, every getter except getType and getEmotionKind throws
     * NullPointerException.
     */
    private Emoticon emoticon;

    public AssetsEmotionDataItem (Emoticon emoticon){
        this.emoticon = emoticon;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getDisplayName() {
        if (AppLanguageManager.isChinese()){//中文版
            return emoticon.info;
        }
        else{
            return emoticon.en_info;
        }
    }

    @Override
    public String getFileId() {
        return emoticon.file_id;
    }

    @Override
    public String getStaticPicture() {
        return emoticon.static_picture;
    }

    @Override
    public String getGifPicture() {
        return emoticon.gif;
    }

    @Override
    public int getEmotionKind() {
        return 0;
    }

    @Override
    public String getName() {
        return emoticon.name;
    }
}
