/* Stand-in for the flutter_inappwebview plugin's ServerTrustAuthResponse (Dart's answer to an SSL error: 1 proceeds, others cancel); no Dart side answers here. */
package com.valdetec.flutter_inappwebview_android.types;

import androidx.annotation.Nullable;

public class ServerTrustAuthResponse {
    @Nullable
    private Integer action;

    @Nullable
    public Integer getAction() {
        return action;
    }
}
