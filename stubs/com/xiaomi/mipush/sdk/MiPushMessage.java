// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushMessage (the push SDK is not served).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String messageId;
    private String content;

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId='" + messageId + "', content='" + content + "'}";
    }
}
