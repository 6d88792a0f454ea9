package com.megvii.lv5.sdk.manager;

/**
 * Base for the liveness managers: it defines the three orientation-mode constants and default
 * getBuildInfo and getVersion methods that return fixed strings. MegLivePrivateManager overrides
 * both with identical values, while MegLiveManager inherits them.
 */
public abstract class MegLiveUnifyManager {
    /**
     * 横竖版识别模式 跟随
     */
    public static final int DETECT_VERITICAL_KEEP = 1;
    /**
     * 横竖版识别模式 仅竖屏
     */
    public static final int DETECT_VERITICAL_FRONT = 2;
    /**
     * 横竖版识别模式 禁止
     */
    public static final int DETECT_VERITICAL_DISABLE = 3;

    /**
     * 获取 SDK的构建版本信息
     *
     * @return 构建版本信息
     */
    public String getBuildInfo() {
        // Builds a single string from three fixed parts separated by commas.
        String gitLogInfo = "579cb29a788d559ae9a52f13d17d043cabce3b87" + ",";
        String gitNumberInfo = "329" + ",";
        String timeInfo = "20250923203515";
        return gitLogInfo + gitNumberInfo + timeInfo;
    }

    /**
     * 获取 sdk版本描述
     *
     * @return 版本描述
     */
    public String getVersion() {
        // Fixed descriptive version string.
        String version = "MegLiveStill 5.8.10A";
        return version;
    }
}
