/*
 * Stores float display settings in a private SharedPreferences file, keyed by the enum constant's
 * name. Access goes through a single instance created on first use.
 */
package com.oppo.im.autosize;

import android.content.Context;
import android.content.SharedPreferences;

public class AutoLayoutSp {

    /**
     * 系统设置：尺寸
     */
    public enum SysCfgDimension {
        //密度
        PAD_DENSITY_SETTING
    }

    private String fileName = "prd_autoLayoutsp.ini";

    private volatile static AutoLayoutSp instance;

    private SharedPreferences sharedPreferences;

    private AutoLayoutSp(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
    }

    public static AutoLayoutSp getInstance(Context context) {
        // Double-checked creation on a volatile field. Only the first caller's Context is used to
        // open the file.
        if (instance == null) {
            synchronized (AutoLayoutSp.class) {
                if (instance == null) {
                    instance = new AutoLayoutSp(context);
                }
            }
        }
        return instance;
    }

    public float getFloatConfig(SysCfgDimension sysCfgDimension) {
        // Returns 3 when no value has been saved for the key.
        return sharedPreferences.getFloat(sysCfgDimension.name(), 3f);
    }

    /**
     * apply writes to disk in the background, but this instance can read the new value right away.
     */
    public void setFloatConfig(SysCfgDimension sysCfgDimension, float docType) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(sysCfgDimension.name(), docType);
        editor.apply();
    }
}
