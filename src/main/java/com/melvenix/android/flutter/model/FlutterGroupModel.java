package com.melvenix.android.flutter.model;

/**
 * A chat as the Flutter group list shows it, with the tag marking its kind (1 all members, 2
 * department, 3 external or business), serialized to JSON by its getters.
 */
public class FlutterGroupModel {

    private String groupId;
    private String groupName;
    private String groupHeaderUrl;
    private String groupTagContent;
    private int groupTagType;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupHeaderUrl() {
        return groupHeaderUrl;
    }

    public void setGroupHeaderUrl(String groupHeaderUrl) {
        this.groupHeaderUrl = groupHeaderUrl;
    }

    /** The tag's text. */
    public String getGroupTagContent() {
        return groupTagContent;
    }

    public void setGroupTagContent(String groupTagContent) {
        this.groupTagContent = groupTagContent;
    }

    public int getGroupTagType() {
        return groupTagType;
    }

    public void setGroupTagType(int groupTagType) {
        this.groupTagType = groupTagType;
    }
}
