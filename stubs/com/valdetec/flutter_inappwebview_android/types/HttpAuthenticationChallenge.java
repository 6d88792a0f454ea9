/* Stand-in for the flutter_inappwebview plugin's HttpAuthenticationChallenge (an HTTP auth request put to Dart); here it only holds what it was built with. */
package com.valdetec.flutter_inappwebview_android.types;

import androidx.annotation.Nullable;

public class HttpAuthenticationChallenge {
    private final URLProtectionSpace protectionSpace;
    private final int previousFailureCount;
    @Nullable
    private final URLCredential proposedCredential;

    public HttpAuthenticationChallenge(URLProtectionSpace protectionSpace, int previousFailureCount, @Nullable URLCredential proposedCredential) {
        this.protectionSpace = protectionSpace;
        this.previousFailureCount = previousFailureCount;
        this.proposedCredential = proposedCredential;
    }
}
