/*
 * Keeps per-user settings in an MMKV store opened in multi-process mode and named "user_group_"
 * plus the user's openId and open_eid from Me. getInstance returns one shared object but calls
 * ensureMmkv each time, which reopens the store when the signed-in user's key has changed. Methods
 * use the static mmkv directly, so a held instance keeps the store of whoever was current at the
 * last getInstance call; callers should go through getInstance before each use.
 */
package com.melvenix.android.data.prefs;

import com.dornemex.eas.eclite.model.Me;
import com.tencent.mmkv.MMKV;

import java.util.Set;

public class UserGroupPrefs {
    private static String currentUserKey;
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile UserGroupPrefs instance;
    private static final Object lock = new Object();
    private static MMKV mmkv;

    private UserGroupPrefs() {
        // Private constructor
    }

    public static UserGroupPrefs getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserGroupPrefs();
                }
            }
        }
        instance.ensureMmkv();
        return instance;
    }

    /**
     * Synchronized so two threads cannot both open the store; the store is reused only while the
     * concatenated openId and open_eid still match, and a null id becomes the text "null" in the
     * key.
     */
    private synchronized void ensureMmkv() {
        if (mmkv != null && currentUserKey != null && currentUserKey.equals(Me.get().openId + Me.get().open_eid)) {
            return;
        }
        currentUserKey = Me.get().openId + Me.get().open_eid;
        mmkv = MMKV.mmkvWithID("user_group_" + currentUserKey, MMKV.MULTI_PROCESS_MODE);
    }

    public void setOldGroupSet(Set<String> set) {
        mmkv.putStringSet("key_old_group_set", set);
    }

    public Set<String> getOldGroupSet() {
        return mmkv.getStringSet("key_old_group_set", null);
    }

    public void setTranslateLanguage(String account, String language) {
        mmkv.putString("set_translate_language", language);
    }

    public String getTranslateLanguage(String account, String defaultValue) {
        return mmkv.getString("set_translate_language", defaultValue);
    }

    public int getTranslateFuncIntro() {
        // Only getter here that tolerates an unopened store, returning the default 1.
        if (mmkv == null) {
            return 1;
        } else {
            return mmkv.getInt("translate_func_intro", 1);
        }
    }

    public void setTranslateFuncIntro(int status) {
        mmkv.putInt("translate_func_intro", status);
    }

    public void setWriteAndTranslateEnable(String account, boolean enable) {
        // Key gets the account appended, so each account has its own flag in the user's store.
        mmkv.putBoolean("write_and_translate_enable_" + account, enable);
    }

    public boolean isWriteAndTranslateEnable(String account) {
        return mmkv.getBoolean("write_and_translate_enable_" + account, false);
    }

    public void setSingleChatVoiceUseTencent(boolean open) {
        mmkv.putBoolean("single_chat_voice_use_tencent", open);
    }

    public boolean isSingleChatVoiceUseTencent() {
        // Also copies the value into UserPrefs.cachedFlag, so each read refreshes that shared
        // flag.
        UserPrefs.cachedFlag = mmkv.getBoolean("single_chat_voice_use_tencent", false);
        return UserPrefs.cachedFlag;
    }

    /**
     * Keys for putBooleanByKey and getBooleanByKey; each constant carries the MMKV key string it
     * is stored under.
     */
    public enum UserMMKVKey {
        NewMsgFragment_aiAppId("ai1");

        public final String key;

        UserMMKVKey(String key) {
            this.key = key;
        }

    }

    public void putBooleanByKey(UserMMKVKey key, boolean value) {
        mmkv.putBoolean(key.key, value);
    }

    public Boolean getBooleanByKey(UserMMKVKey key) {
        return mmkv.getBoolean(key.key, false);
    }

    public void setAvatarFrameSwitch(boolean isSwitchOn) {
        mmkv.putBoolean("key_avatar_frame_switch", isSwitchOn);
    }

    public boolean isAvatarFrameSwitch() {
        return mmkv.getBoolean("key_avatar_frame_switch", false);
    }

    public void setAvatarFrameData(String data) {
        mmkv.putString("key_avatar_frame_data", data);
    }

    public String getAvatarFrameData() {
        return mmkv.getString("key_avatar_frame_data", "");
    }

    public void setAvatarFrameFetchSucTime(long timestamp) {
        mmkv.putLong("key_avatar_frame_fetch_suc_time", timestamp);
    }

    public long getAvatarFrameFetchSucTime() {
        // Returns 0 when no successful fetch time has been stored.
        return mmkv.getLong("key_avatar_frame_fetch_suc_time", 0);
    }
}
