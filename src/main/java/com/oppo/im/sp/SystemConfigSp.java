/*
 * Wraps one SharedPrefsHelper backed by the prd_systemconfig.ini store and exposes getters and
 * setters keyed by SysCfgDimension. instance() returns a lazily built singleton whose constructor
 * calls getInstance(), which creates the shared helper. The instance getters and setters read that
 * static helper directly, so they depend on that construction having happened. clear() empties the
 * whole store through the same helper.
 */
package com.oppo.im.sp;

import com.melvenix.android.util.SharedPrefsHelper;

public class SystemConfigSp {
    private static final String AD_PREFS_NAME = "prd_systemconfig.ini";
    /**
     * Volatile so that the double-checked lock in instance() publishes a fully built object.
     */
    private static volatile SystemConfigSp systemConfigSp = null;
    /**
     * Created lazily by getInstance() and shared by the static and instance methods.
     */
    private static SharedPrefsHelper mADPrefs = null;

    private SystemConfigSp() {
        // Makes sure mADPrefs exists before any instance getter or setter dereferences it.
        SystemConfigSp.getInstance();
    }

    public static void clear() {
        // Removes every key in this store, not only entries written through SysCfgDimension.
        SystemConfigSp.getInstance().edit().clear().commit();
    }

    public static SharedPrefsHelper getInstance() {
        if (mADPrefs == null) {
            mADPrefs = new SharedPrefsHelper(AD_PREFS_NAME);
        }
        return mADPrefs;
    }

    public static SystemConfigSp instance() {
        if (systemConfigSp == null) {
            synchronized (SystemConfigSp.class) {
                if (systemConfigSp == null) {
                    systemConfigSp = new SystemConfigSp();
                }
            }
        }
        return systemConfigSp;
    }

    /**
     * Each constant's name() is its storage key, e.g. IM_INIT_DATA is stored under "IM_INIT_DATA".
     * Renaming a constant therefore detaches it from its saved value. The code here keys only by
     * name, not ordinal, so reordering constants does not move stored data.
     */
    public enum SysCfgDimension {
        KEYBOARDHEIGHT, DEFAULTINPUTMETHOD, DISCOVERYURI, LOGINSERVER, DISCOVERYDATA, MSFSSERVER, CHECKURI,
        APIAVATAR, APIMO, APIPICTURE, ALREADYOPENVERSIONNAME, TEXT_SIZE_SCALE_VALUE, ACCESSTOKEN, DEVICEID, APIOPEN,
        NEVER_TIP, CLOUD, LANGUAGE, WORKBENCH_VERSION, WORKBENCH_UPDATE_TIME, WORKBENCH_OPEN_VERSION_NOTIFY, EVER_CLEAR_CACHE, NETEASEAPPKEY, ITPROXYACCOUNTID, AUTOREPLAY, AUTOREPLAYCONTENT, TOKEN_V2, TOKEN_V2_TIME, SESSION_TOKEN, FIRSTLOGINDATE_V2, EMPLOYEEDATE_V2, ANNIVERSARY_V2, CURRENTYEARLOCAL_V3, ANNIVERSARY_0_YEAR_DATE, HTTPDNS_CACHE, WORKBENCHPERMISSION, LOGINTIME, LOGINDEVICEID, LOGINDEVICENAME, CONFIGVERSION, CONFIGVERSION_DATA, CONFIGDATA, IMAVATAR, CLOUDDISK, MO, IMOPEN, IMPICTURE, IMSTATIS, NETEASEKEY, ITPROXYUID, VIDEOEXPIREDAY, DFSFILEEXPIREDAY, NEVER_NOTIFY_VIDEO_TIP, IMAVATAR_VERSION,
        APP_VERSION_NEXT_CODE,
        CONTACT_VERSION,
        PRIVACY_FILE_URL_CN,
        PRIVACY_FILE_URL_EN,
        SERVER_TIME,
        SEARCH_MSG_OPTION,
        SEARCH_MSG_CONTACTS_OPTION,
        USER_PBC_URL,
        IM_INIT_DATA,
        PATCH_PACKAGE_MD5,
        ADD_PATCH_PACKAGE_CNT,
        IROBOT_WELCOME_SPEECH_EN,
        IROBOT_WELCOME_SPEECH_CN,
        NEW_IROBOT_WELCOME_SPEECH_EN,
        NEW_IROBOT_WELCOME_SPEECH_CN,
        SCHEDULE_H5,
        APP_VERSION_NEXT_CODE_CUR_CODE,
        NIGHT_MODE,
        UDESK_USER_ID,
        H5_ONJSPROMPT_LENGTH,
        IT_HOT_LINE_NUMBER,
        ZOOM_MEETING_TYPE,
        STAMS_URL_MOBILE,
        MEDAL_APP_ID,
        LAST_NET_WORK_WARNING,
        ZOOM_HOST_OPTION,
        ACTIVE_GROUP_OPTION,
        EMOJI_OPTION,
        MOBILE_SCHEDULE_URL,
        MOBILE_SCHEDULE_TAB_H5,
        MOBILE_SCHEDULE_TAB_H5_VERSION,
        FOLDER_LIST
    }

    public long getLongConfig(SysCfgDimension type) {
        // Reads the same key space as the string methods, so a dimension should consistently be
        // read with the getter that matches how it was written.
        return mADPrefs.getLong(type.name());
    }

    public String getStrConfig(SysCfgDimension type) {
        return mADPrefs.getString(type.name());
    }

    public void setStrConfig(SysCfgDimension type, String uri) {
        // Values written here are strings. Reading the same dimension through getLongConfig uses
        // the same key with a long getter.
        mADPrefs.putString(type.name(), uri);
    }
}
