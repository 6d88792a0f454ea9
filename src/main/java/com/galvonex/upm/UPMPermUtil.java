/*
 * Answers permission checks against the cached UPM permissions from UPMDataHelper.getPerms.
 * hasPermission tests whether a code is in the permission list, and most has* methods wrap it with
 * a fixed code. getPermsJson gathers twelve of those checks into a JSON object of 0/1 flags; the
 * AI, file-download and personal-assistant checks are not included. Every check calls getPerms
 * again, taking its lock and possibly reloading from preferences.
 */
package com.galvonex.upm;

import org.json.JSONObject;

public class UPMPermUtil {
    /**
     * Returns an empty object when getPerms gives null, and whatever was filled so far if a put
     * throws. Each flag re-reads the permissions through its has* method instead of using
     * upmPersonPerms. For example, MOBILE_APK is 1 only if that code is in the list at the moment
     * hasApk runs.
     */
    public static JSONObject getPermsJson(){
        UPMDataHelper upmDataHelper = UPMDataHelper.getInstance();
        UpmPersonPerms upmPersonPerms = upmDataHelper.getPerms();
        JSONObject permsOb = new JSONObject();
        try{
            if(upmPersonPerms != null){
                permsOb.put("MOBILE_APK", hasApk() ? 1 : 0);
                permsOb.put("MOBILE_FILE", hasFile() ? 1 : 0);
                permsOb.put("MOBILE_MEETING", hasMeeting() ? 1 : 0);
                permsOb.put("MOBILE_PHONE", hasPhone() ? 1 : 0);
                permsOb.put("MOBILE_PICTURE", hasPicture() ? 1 : 0);
                permsOb.put("MOBILE_VIDEO", hasVideo() ? 1 : 0);
                permsOb.put("MOBILE_VOICE", hasVoice() ? 1 : 0);
                permsOb.put("MOBILE_REMOTE", hasRemote() ? 1 : 0);
                permsOb.put("MOBILE_SENSITIVE", hasSensitive() ? 1 : 0);
                permsOb.put("MOBILE_XIAOBU_MEETING", hasXiaobuMeeting() ? 1 : 0);
                permsOb.put("MOBILE_VIEW_PHONE", hasViewPhone() ? 1 : 0);
                permsOb.put("MOBILE_SAVE_MEDIA_LOCAL", hasSaveMediaLocal() ? 1 : 0);
                return permsOb;
            }else {
                return permsOb;
            }
        }catch (Exception e){
            return permsOb;
        }
    }
    /**
     * False when nothing is cached or the list is null. Otherwise it is an exact, case-sensitive
     * membership test on the list.
     */
    public static boolean hasPermission(String permCode) {
        UpmPersonPerms upmPersonPerms = UPMDataHelper.getInstance().getPerms();
        boolean hasPerm = false;
        if (upmPersonPerms != null && upmPersonPerms.getPermissions() != null) {
            hasPerm = upmPersonPerms.getPermissions().contains(permCode);
        }
        return hasPerm;
    }

    public static boolean hasApk() {
        return hasPermission("MOBILE_APK");
    }

    public static boolean hasXiaobuMeeting() {
        return hasPermission("MOBILE_XIAOBU_MEETING");
    }

    /**
     * A separate code from MOBILE_FILE.
     */
    public static boolean hasFileDownload(){
        return hasPermission("MOBILE_FILE_DOWNLOAD");
    }

    public static boolean hasFile() {
        return hasPermission("MOBILE_FILE");
    }

    /**
     * Checks the same MOBILE_FILE code as hasFile.
     */
    public static boolean hasFileAccess() {
        return hasPermission("MOBILE_FILE");
    }

    public static boolean hasPicture() {
        return hasPermission("MOBILE_PICTURE");
    }

    /**
     * Checks the same MOBILE_PICTURE code as hasPicture.
     */
    public static boolean hasPictureAccess() {
        return hasPermission("MOBILE_PICTURE");
    }

    public static boolean hasMeeting() {
        return hasPermission("MOBILE_MEETING");
    }

    public static boolean hasAi() {
        return hasPermission("MOBILE_AI");
    }

    /**
     * Its code has no MOBILE_ prefix, unlike the others here.
     */
    public static boolean hasAiForwardOverview() {
        return hasPermission("AI_FORWARD_OVERVIEW");
    }

    public static boolean hasAiFile() {
        return hasPermission("MOBILE_AI_FILE");
    }

    public static boolean hasViewPhone() {
        return hasPermission("MOBILE_VIEW_PHONE");
    }

    /**
     * Unlike hasPermission, this returns true when getPerms gives null, such as when logged out.
     * It returns false when permissions exist but their list is null.
     */
    public static boolean hasPersonalAssistant(){
        UpmPersonPerms upmPersonPerms = UPMDataHelper.getInstance().getPerms();
        if(upmPersonPerms == null){
            return true;
        }
        if(upmPersonPerms.getPermissions() == null) {
            return false;
        }else {
            return upmPersonPerms.getPermissions().contains("MOBILE_PERSONAL_ASSISTANT");
        }
    }

    public static boolean hasPhone() {
        return hasPermission("MOBILE_PHONE");
    }

    public static boolean hasRemote() {
        return hasPermission("MOBILE_REMOTE");
    }

    public static boolean hasSaveMediaLocal() {
        return hasPermission("MOBILE_SAVE_MEDIA_LOCAL");
    }

    public static boolean hasSensitive() {
        return hasPermission("MOBILE_SENSITIVE");
    }

    public static boolean hasVideo() {
        return hasPermission("MOBILE_VIDEO");
    }

    public static boolean hasVoice() {
        return hasPermission("MOBILE_VOICE");
    }
}
