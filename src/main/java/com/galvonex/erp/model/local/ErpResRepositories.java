/*
 * Static table from an ERP code string to a display name, icon and logo drawables and a numeric
 * code, filled once by the static initializer; getErpRes hands out the shared entry or null.
 */
package com.galvonex.erp.model.local;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import com.ocrm.im.R;

public final class ErpResRepositories {

    private static SimpleArrayMap<String, ErpRes> resMap = new SimpleArrayMap<>();

    static {
        // Keys "101" to "106" map to numeric codes 1 to 6 in the same order, so "104" yields code
        // 4.
        resMap.put("101", createErpRes("金蝶云星空", R.drawable.app_icon_kingdee_yunxingkong, R.drawable.kingdee_yunxingkong_logo, 1));
        resMap.put("102", createErpRes("金蝶KIS", R.drawable.app_icon_kis, R.drawable.kis_logo, 2));
        resMap.put("103", createErpRes("金蝶K/3", R.drawable.app_icon_wise, R.drawable.wise_logo, 3));
        resMap.put("104", createErpRes("金蝶EAS", R.drawable.app_icon_eas, R.drawable.eas_logo, 4));
        resMap.put("105", createErpRes("精斗云", R.drawable.app_icon_jdyun, R.drawable.jdyun_logo, 5));
        resMap.put("106", createErpRes("金蝶云苍穹", R.drawable.app_icon_cangqiong, R.drawable.cangqiong_logo, 6));
    }

    private static ErpRes createErpRes(@NonNull String name, @DrawableRes int iconRes, @DrawableRes int logoRes, int code) {
        ErpRes erpRes = new ErpRes();
        erpRes.name = name;
        erpRes.iconRes = iconRes;
        erpRes.logoRes = logoRes;
        erpRes.code = code;
        return erpRes;
    }

    /**
     * Returns null for any key other than the six above; entries are shared and their fields are
     * public, so changing one changes it for every later caller.
     */
    public static ErpRes getErpRes(@NonNull String code) {
        if (resMap != null && !resMap.isEmpty()) {
            return resMap.get(code);
        }
        return null;
    }

    public static class ErpRes {
        public String name;
        public int iconRes;
        public int logoRes;
        public int code;
    }
}
