/*
 * Scores a password as 0, 1 or 2 by testing its length first, then fixed length bands for a single
 * character class, then a digit, letter and symbol mix, and finally length alone.
 */
package com.galvonex.account.login.util;

import com.galvonex.utils.PatternUtils;

public final class PwdStrengthParser {

    /**
     * pwd must be non-null, since length() is called on it first.
     */
    public static int getPasswordStrength(String pwd){
        if (pwd.length() < 8){
            return 0;
        }
        // For one character class only, 8–9 characters score 0, 10–12 score 1 and 13 or more score
        // 2. For example, "abcdefghij" is 10 lowercase letters and returns 1.
        if (PatternUtils.matches("^([0-9]{8,9}|[a-z]{8,9}|[A-Z]{8,9}|[^A-Za-z0-9]{8,9})$",pwd)){
            return 0;
        }
        if (PatternUtils.matches("^([0-9]{10,12}|[a-z]{10,12}|[A-Z]{10,12}|[^A-Za-z0-9]{10,12})$",pwd)){
            return 1;
        }
        if (PatternUtils.matches("^([0-9]{13,}|[a-z]{13,}|[A-Z]{13,}|[^A-Za-z0-9]{13,})$",pwd)){
            return 2;
        }
        // A password with at least one digit, one letter and one listed symbol, built only from
        // the allowed set, scores 2.
        if (PatternUtils.matches("^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[!?,.:;'`*+\\-=/|_$@#%&^~{}\\[\\]()<>])([a-zA-Z0-9!?,.:;'`*+\\-=/|_$@#%&^~{}\\[\\]()<>]{8,})$",pwd)){
            return 2;
        }
        // Other mixes fall through to here. For example, "abc12345" has 8 characters and returns
        // 1, while 10 or more such characters return 2.
        if (pwd.length() > 9){
            return 2;
        }
        return 1;
    }
}
