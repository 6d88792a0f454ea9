/* Stand-in for the flutter_inappwebview plugin's ClientCertResponse (Dart's answer to a client certificate request); no Dart side answers here. */
package com.valdetec.flutter_inappwebview_android.types;

import androidx.annotation.Nullable;

public class ClientCertResponse {
    private String certificatePath;
    @Nullable
    private String certificatePassword;
    private String keyStoreType;
    @Nullable
    private Integer action;

    public String getCertificatePath() {
        return certificatePath;
    }

    @Nullable
    public String getCertificatePassword() {
        return certificatePassword;
    }

    public String getKeyStoreType() {
        return keyStoreType;
    }

    @Nullable
    public Integer getAction() {
        return action;
    }
}
