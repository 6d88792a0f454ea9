/* Stand-in for the flutter_inappwebview plugin's CustomSchemeResponse (Dart's answer for a custom-scheme resource); no Dart side answers here. */
package com.valdetec.flutter_inappwebview_android.types;

public class CustomSchemeResponse {
    private byte[] data;
    private String contentType;

    public byte[] getData() {
        return data;
    }

    public String getContentType() {
        return contentType;
    }
}
