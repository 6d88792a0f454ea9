package com.galvonex.contact.ctutils;

import com.melvenix.android.util.StringUtils;

public class ContactUtils {

    /**
     * Length of a name as the name limits count it: a CJK ideograph counts 2, any other character
     * 1. A null name has length 0.
     */
    public static int getNameLength(String name) {
        if (name == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < name.length(); i++) {
            length += StringUtils.isChinese(name.charAt(i)) ? 2 : 1;
        }
        return length;
    }
}
