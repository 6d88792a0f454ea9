/* Stand-in for the flutter_inappwebview plugin's ClientCertChallenge (a client certificate request put to Dart); here it only holds what it was built with. */
package com.valdetec.flutter_inappwebview_android.types;

import androidx.annotation.Nullable;

import java.security.Principal;

public class ClientCertChallenge {
    private final URLProtectionSpace protectionSpace;
    @Nullable
    private final Principal[] principals;
    @Nullable
    private final String[] keyTypes;

    public ClientCertChallenge(URLProtectionSpace protectionSpace, @Nullable Principal[] principals, @Nullable String[] keyTypes) {
        this.protectionSpace = protectionSpace;
        this.principals = principals;
        this.keyTypes = keyTypes;
    }
}
