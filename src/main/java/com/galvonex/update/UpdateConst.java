package com.galvonex.update;

/**
 * Constants of the app update check.
 */
public class UpdateConst {

    /**
     * Digits for writing an MD5 digest as hex text; the check compares it ignoring case.
     */
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
}
