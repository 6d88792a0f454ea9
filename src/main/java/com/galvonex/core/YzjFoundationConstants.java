package com.galvonex.core;

/**
 * Constants shared by the app's modules.
 */
public final class YzjFoundationConstants {

    /**
     * What the id of an external person or group ends with.
     */
    public static final String EXT_SUFFIX = "_ext";
    public static final String EXT_ID_SUFFIX = EXT_SUFFIX;
    public static final String EXTERNAL_ID_SUFFIX = EXT_SUFFIX;
    public static final String EXT_GROUP_SUFFIX = EXT_SUFFIX;
    public static final String EXT_PERSON_ID_SUFFIX = EXT_SUFFIX;
    public static final String EXT_USER_ID_SUFFIX = EXT_SUFFIX;
    public static final String PERSON_ID_SUFFIX = EXT_SUFFIX;

    /**
     * What the id of a system account starts with.
     */
    public static final String ID_PREFIX = "XT-";

    private YzjFoundationConstants() {
    }
}
