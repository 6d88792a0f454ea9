/*
 * Pins PwdStrengthParser's result on sample passwords: both length and the mix of letters, digits
 * and symbols raise the level.
 */
package com.galvonex.account.login.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Register / reset password: the strength meter of PwdEditTextComponent (0 weak, 1 medium, 2 strong).
 */
public class PwdStrengthParserTest {

    @Test
    public void weakPasswords() {
        // Three classes are not enough at seven characters.
        assertEquals(0, PwdStrengthParser.getPasswordStrength("a1!b2@c"));
        assertEquals(0, PwdStrengthParser.getPasswordStrength("12345678"));
    }

    @Test
    public void singleClassGrowsWithLength() {
        assertEquals(1, PwdStrengthParser.getPasswordStrength("abcdefghij"));
        assertEquals(2, PwdStrengthParser.getPasswordStrength("1234567890123"));
    }

    @Test
    public void mixedClasses() {
        assertEquals(2, PwdStrengthParser.getPasswordStrength("abc123!@"));
        // At eight characters, letters plus digits give medium, while adding a symbol or two more
        // characters gives strong.
        assertEquals(1, PwdStrengthParser.getPasswordStrength("abc12345"));
        assertEquals(2, PwdStrengthParser.getPasswordStrength("abcdef1234"));
    }
}
