// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushCommandMessage (the push SDK is not served).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Never filled here, unlike the SDK's: command null, arguments empty, code 0.
 */
public class MiPushCommandMessage implements Serializable {
    private String command;
    private List<String> commandArguments = new ArrayList<>();
    private long resultCode;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command='" + command + "', arguments=" + commandArguments + ", resultCode=" + resultCode + "}";
    }
}
