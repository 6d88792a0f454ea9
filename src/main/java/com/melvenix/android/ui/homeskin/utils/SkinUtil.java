/*
 * Keeps the skin configuration as JSON in the user's MMKV store under "ad_skin" and decides
 * whether it is usable now. loadSkinConfig gives null in dark theme, for empty or unparseable
 * text, outside the effective period, or when there are no skins. It also holds the user's skin
 * switch and the avatar-frame switch, which announces its change on the bus.
 */
package com.melvenix.android.ui.homeskin.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserGroupPrefs;
import com.melvenix.android.ui.homeskin.model.SkinConfig;
import com.melvenix.android.util.BusProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.alnedex.im.func_skin.SkinMMKV;
import com.alnedex.im.func_skin.ThemeType;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.utils.MMkvUtil;

public class SkinUtil {

    public static void saveSkinConfig(SkinConfig config) {
        MMkvUtil.getUserMMKV(MelvenixApplication.getContext()).
                putString("ad_skin", JSON.toJSONString(config))
                .commit();
    }

    public static void clearSkinConfig() {
        // Writes an empty string rather than removing the key; loadSkinConfig treats an empty
        // value as no config.
        MMkvUtil.getUserMMKV(MelvenixApplication.getContext()).
                putString("ad_skin", "")
                .commit();
    }

    public static SkinConfig loadSkinConfig() {
        // The dark theme hides any skin, whatever config is stored.
        if (ThemeType.BLACK.equals(SkinMMKV.INSTANCE.getThemeType())) {
            return null;
        }

        String skinText = MMkvUtil.getUserMMKV(MelvenixApplication.getContext()).
                getString("ad_skin", "");

        if (TextUtils.isEmpty(skinText)) {
            return null;
        }

        try {
            SkinConfig config = JSON.parseObject(skinText, SkinConfig.class);
            // A config only counts when it parses, lies within its effective period, and has at
            // least one skin.
            if (config == null || !isEffective(config) || config.skins == null || config.skins.isEmpty()) {
                return null;
            }
            return config;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isSkinSettingOn() {
        // Defaults to true when the user has never set the switch.
        return MMkvUtil.getUserMMKV(MelvenixApplication.getContext()).getBoolean("skin_setting", true);
    }

    /**
     * Stores the user's skin switch that isSkinSettingOn reads.
     */
    public static void setSkinSelected(boolean selected) {
        MMkvUtil.getUserMMKV(MelvenixApplication.getContext()).encode("skin_setting", selected);
    }

    public static boolean hasActiveSkin() {
        SkinConfig config = loadSkinConfig();
        // Repeats the checks loadSkinConfig already made on its non-null result, so this is true
        // exactly when loadSkinConfig returns a config.
        return config != null && isEffective(config) && config.skins != null && !config.skins.isEmpty();
    }

    /**
     * Looks only at the end time: a config without one is never cleared here. Returns true only
     * when it wiped the stored config.
     */
    public static boolean clearIfExpired(SkinConfig config) {
        if (config != null && !TextUtils.isEmpty(config.effectiveEndTime)) {
            long nowTime = System.currentTimeMillis();
            long endTime = TimeUtil.toMillis(config.effectiveEndTime);
            // The end instant itself counts as expired here, while isWithinPeriod still treats
            // that same instant as inside the period.
            if (nowTime >= endTime) {
                clearSkinConfig();
                return true;
            }
        }
        return false;
    }

    /**
     * Both bounds are inclusive, and a missing bound makes the period invalid. Example: with start
     * 10:00 and end 12:00, both 10:00 and 12:00 give true, while 12:01 gives false.
     */
    public static boolean isWithinPeriod(String startTimeValue, String endTimeValue) {
        if (TextUtils.isEmpty(startTimeValue) || TextUtils.isEmpty(endTimeValue)) {
            return false;
        }

        long start = TimeUtil.toMillis(startTimeValue);
        long end = TimeUtil.toMillis(endTimeValue);
        if (System.currentTimeMillis() < start) {
            return false;
        }
        return System.currentTimeMillis() <= end;
    }


    public static boolean isEffective(SkinConfig skinConfig) {
        if (skinConfig == null) {
            return false;
        }

        return isWithinPeriod(skinConfig.effectiveStartTime, skinConfig.effectiveEndTime);
    }

    public static void setAvatarSetting(boolean open) {
        UserGroupPrefs.getInstance().setAvatarFrameSwitch(open);
        // The event lets subscribers refresh avatar frames after the preference is saved.
        BusProvider.post(new AvatarChangeEvent());
    }
}
