package com.galvonex.common.util;

import java.io.UnsupportedEncodingException;

/**
 * Re-reads a text's bytes in another character set.
 */
public class ChangeCharset {

    /**
     * @return the text encoded with oldCharset and decoded with newCharset, or null for a null text
     */
    public String convert(String str, String oldCharset, String newCharset) throws UnsupportedEncodingException {
        if (str == null) {
            return null;
        }
        return new String(str.getBytes(oldCharset), newCharset);
    }
}
