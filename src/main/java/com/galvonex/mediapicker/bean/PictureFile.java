/*
 * Picture form of BMediaFile that adds request headers, a captured flag, a display name, and large
 * and thumbnail image URLs.
 */
package com.galvonex.mediapicker.bean;

import java.util.HashMap;
import java.util.Map;

public class PictureFile extends BMediaFile {
    private Map<String, String> mHeaders;
    private boolean captured;

    private String displayName;

    // 大图url
    private String imgBigUrl;
    // 缩略图url
    private String imgThumbUrl;

    /**
     * The header map is created on the first add, so getHeaders returns null until then; adding an
     * existing key overwrites its value.
     */
    public void addHeaders(String key, String value) {
        if (null == mHeaders) {
            mHeaders = new HashMap<>();
        }
        mHeaders.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setCaptured(boolean captured) {
        this.captured = captured;
    }

    public boolean isCaptured() {
        return captured;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getImgBigUrl() {
        return imgBigUrl;
    }

    public String getImgThumbUrl() {
        return imgThumbUrl;
    }

    public void setImgBigUrl(String imgBigUrl) {
        this.imgBigUrl = imgBigUrl;
    }

    public void setImgThumbUrl(String imgThumbUrl) {
        this.imgThumbUrl = imgThumbUrl;
    }
}
