/*
 * Runs one vibration of the given length at default amplitude, and does nothing when the device
 * reports no vibrator. getVibrator picks the service by API level, and vibrate adds
 * VibrationAttributes with usage 49 on API 33 and above.
 */
package com.galvonex.scan;

import android.content.Context;
import android.os.Build;
import android.os.VibrationAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

/**
 * 震动调用工具类
 */

public class VibrationUtils {



    /**
     * createOneShot rejects a length of zero or less with IllegalArgumentException.
     */
    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = getVibrator(context);
        if (vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//33
                VibrationAttributes vibrationAttributes = new VibrationAttributes.Builder()
                        .setUsage(49)
                        .build();
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE), vibrationAttributes);
            } else {
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        }
    }

    private static Vibrator getVibrator(Context context) {
        // 在 Android S (API 31+) 中，获取震动服务的方式可能不同
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ((VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)).getDefaultVibrator();
        } else {
            return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }



}
