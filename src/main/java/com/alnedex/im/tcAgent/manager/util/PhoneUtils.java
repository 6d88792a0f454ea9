/*
 * Checks that the whole string is an optional leading 0, then 13 to 19, then nine digits. For
 * example, 13812345678 passes, while null or empty fails.
 */
package com.alnedex.im.tcAgent.manager.util;

import android.text.TextUtils;

import com.galvonex.utils.PatternUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {

    public static boolean isPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone))
            return false;

        Pattern p = PatternUtils
                .compile("0?(13|14|15|16|17|18|19)[0-9]{9}");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

}
