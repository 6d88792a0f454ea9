package com.oppo.im.encrypt;

/**
 * Holds the gateway's shared key. The key is shipped hidden (in the init data); it is not
 * decoded here, so ENCRYPT_CODE stays empty and the gateway bodies cannot be made.
 */
public final class EncryptTools {
    public static String ENCRYPT_CODE = "";

    private EncryptTools() {
    }

    /** Does not decode: the hidden key gives an empty string. */
    public static String getDecryptMessageNotEmpty(String hidden) {
        return "";
    }
}
