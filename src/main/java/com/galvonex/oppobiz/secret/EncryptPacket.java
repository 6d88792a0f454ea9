/*
 * Mirrors, as nested classes with defaulted private fields, the fixed envelope settings: app, cms
 * version and work mode, public-key type and size, the key-wrapping cipher and the payload cipher.
 * The envelope itself is assembled from maps in the security utilities class.
 */
package com.galvonex.oppobiz.secret;

public class EncryptPacket {

    private String app = "your-app-name";
    private String parse_payload = "1";

    public static class CmsBean {

        private String version = "1";
        private String work_mode = "mode_envelope_rsa";
        private String app_name = "your-app-name";

        public static class PkBean {

            private String pk_type = "rsa";
            private int pk_bit_length = 2048;
        }

        public static class DekBean {

            private String dek_enc_cipher_suite = "RSA/None/PKCS1Padding";
            private int dek_bit_length = 256;
        }

        public static class PayloadBean {

            private String payload_cipher_suite = "AES/GCM/NoPadding";
        }
    }
}
