package com.galvonex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Multi-code scan: the multi-scan activities keep a scanned code only when it passes the page's
 * validate mode (imei: digits, sn: a letter first, otherwise any ASCII letters and digits).
 */
public class ScanCodeTextRulesTest {

    @Test
    public void separatorsAreStrippedThenTheModeDecides() {
        assertEquals("8612345678", ScanCodeTextRules.sanitizeCode(" 86-1234 5678 ", "IMEI"));
        assertNull(ScanCodeTextRules.sanitizeCode("A1234", "imei"));
        assertEquals("A12*34", ScanCodeTextRules.sanitizeCode("A12*34", "sn"));
        assertNull(ScanCodeTextRules.sanitizeCode("12345", "sn"));
        assertEquals("ab12", ScanCodeTextRules.sanitizeCode("ab/12", null));
        assertNull(ScanCodeTextRules.sanitizeCode("编号12", null));
        assertNull(ScanCodeTextRules.sanitizeCode("", "sn"));
    }
}
