package com.melvenix.android.domain;

/**
 * The month title shown above the files of that month in a media file list.
 */
public class KdFileDateCategoryTile implements IKdFileInfo {
    private String dataInfo;

    public String getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(String dataInfo) {
        this.dataInfo = dataInfo;
    }
}
