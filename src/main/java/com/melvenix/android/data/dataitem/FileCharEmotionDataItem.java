package com.melvenix.android.data.dataitem;

/**
 * A character emoji read from the downloaded emoji files (emoji_config.json): its picture file and
 * its Chinese and English names. A tap inserts the name.
 */
public class FileCharEmotionDataItem implements IEmotionDataItem {

    private final String fileName;
    private final String name;
    private final String englishName;

    /**
     * @param fileName    the picture file, without extension
     * @param name        the inserted name, such as "[微笑]"
     * @param englishName the English name
     */
    public FileCharEmotionDataItem(String fileName, String name, String englishName) {
        this.fileName = fileName;
        this.name = name;
        this.englishName = englishName;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCode() {
        return name;
    }

    @Override
    public String getFileId() {
        return fileName;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public String getEnglishName() {
        return englishName;
    }
}
