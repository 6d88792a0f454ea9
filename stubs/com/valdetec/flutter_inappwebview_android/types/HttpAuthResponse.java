/* Stand-in for the flutter_inappwebview plugin's HttpAuthResponse (Dart's answer to an HTTP auth request); no Dart side answers here. */
package com.valdetec.flutter_inappwebview_android.types;

import androidx.annotation.Nullable;

public class HttpAuthResponse {
    private String username = "";
    private String password = "";
    private boolean permanentPersistence;
    @Nullable
    private Integer action;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public boolean isPermanentPersistence() {
        return permanentPersistence;
    }

    @Nullable
    public Integer getAction() {
        return action;
    }
}
