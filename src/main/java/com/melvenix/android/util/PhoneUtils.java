package com.melvenix.android.util;

/**
 * Phone numbers as shown to the user.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * The number with its middle hidden, e.g. "13800138000" gives "138****8000"; numbers too
     * short to hide anything, and null, are given back as they are.
     */
    public static String formatPhone(String phone) {
        if (phone == null || phone.length() < 8) {
            return phone;
        }
        int keepStart = 3;
        int keepEnd = 4;
        StringBuilder sb = new StringBuilder(phone.length());
        sb.append(phone, 0, keepStart);
        for (int i = keepStart; i < phone.length() - keepEnd; i++) {
            sb.append('*');
        }
        sb.append(phone.substring(phone.length() - keepEnd));
        return sb.toString();
    }
}
