package com.melvenix.android.data.entity;

import java.util.List;

/**
 * The list of official emotion packages, with the time it last changed (sent back to ask only for
 * changes).
 */
public class OfficialEmotionPkgs {

    private String lastModifiedTime;
    private List<OfficialEmotion> packageList;

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public List<OfficialEmotion> getPackageList() {
        return packageList;
    }
}
