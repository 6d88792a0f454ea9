// Stand-in for HeyTap MSP push's com.heytap.msp.push.mode.DataMessage (the push SDK is not served).
package com.heytap.msp.push.mode;

public class DataMessage {
    private String messageID;
    private String content;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{messageID='" + messageID + "', content='" + content + "'}";
    }
}
