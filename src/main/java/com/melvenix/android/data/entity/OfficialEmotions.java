package com.melvenix.android.data.entity;

import java.util.List;

/**
 * The emotions of one official package, with the time the package last changed (sent back to ask
 * only for changes).
 */
public class OfficialEmotions {

    private String lastModifiedTime;
    private List<OfficialEmotion> emojiList;

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public List<OfficialEmotion> getEmojiList() {
        return emojiList;
    }
}
