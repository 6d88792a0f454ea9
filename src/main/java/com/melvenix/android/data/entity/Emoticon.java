package com.melvenix.android.data.entity;

/**
 * One emoticon of a package bundled in assets/default_emoji/&lt;package&gt;/config.json. The picture
 * names come without extension and are completed by AssetsEmotionDataSet.
 */
public class Emoticon {

    /** The text inserted into a message, such as "[微笑]". */
    public String name;
    /** Chinese description. */
    public String info;
    /** English description. */
    public String en_info;
    public String file_id;
    public String static_picture;
    public String gif;
}
