package com.melvenix.android.data.dataitem;

/**
 * A recently used character emoji from the emoji files, shown in the recent row.
 */
public class FileRecentEmotionDataItem extends FileCharEmotionDataItem {

    public FileRecentEmotionDataItem(String fileName, String name, String englishName) {
        super(fileName, name, englishName);
    }
}
