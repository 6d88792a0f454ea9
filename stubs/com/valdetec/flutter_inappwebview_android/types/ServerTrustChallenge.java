/* Stand-in for the flutter_inappwebview plugin's ServerTrustChallenge (an SSL error put to Dart); here it only holds what it was built with. */
package com.valdetec.flutter_inappwebview_android.types;

public class ServerTrustChallenge {
    private final URLProtectionSpace protectionSpace;

    public ServerTrustChallenge(URLProtectionSpace protectionSpace) {
        this.protectionSpace = protectionSpace;
    }
}
