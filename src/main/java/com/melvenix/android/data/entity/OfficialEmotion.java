package com.melvenix.android.data.entity;

/**
 * An entry of the official emotion service, read with Gson: a package in the package list (its
 * id, names, icon file and place among the tabs) or an emotion in a package's list (its names,
 * animated file and static thumbnail). Entries sort by position.
 */
public class OfficialEmotion implements Comparable<OfficialEmotion> {

    private String id;
    private String name;
    private String enName;
    private String fileId;
    private String staticId;
    private int position;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEnName() {
        return enName;
    }

    /** The file of the package icon, or of the (animated) emotion. */
    public String getFileId() {
        return fileId;
    }

    /** The file of the emotion's static thumbnail. */
    public String getStaticId() {
        return staticId;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int compareTo(OfficialEmotion other) {
        return Integer.compare(position, other == null ? 0 : other.position);
    }
}
