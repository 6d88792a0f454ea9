package com.galvonex.face.util;

import com.galvonex.face.manager.FaceRecognizeConfig;

/**
 * Checks of the recognition screen.
 */
public class FaceVerifyUtils {

    /**
     * Whether the screen, opened at startTime, has been open longer than the config allows. A
     * config without a limit, or a screen whose start is unknown (-1), never expires.
     */
    public static boolean isRecognizeExpired(FaceRecognizeConfig config, long startTime) {
        if (config == null || config.validDuration <= 0 || startTime < 0) {
            return false;
        }
        return System.currentTimeMillis() - startTime > config.validDuration;
    }
}
