package com.galvonex.update;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks whether a newer version of this app is on a channel (dev, beta or release). The answer is
 * an UpdateAppResponse. Fields left null are not sent: the automatic check sends appId and
 * contextParam, the manual one versionCode and contextId.
 */
public class UpdateAppRequest extends Request {

    public String appId, versionCode, channel, packageName, contextParam, contextId;
    /**
     * The check type passed by the caller, sent as a parameter. It hides the base request's url
     * type, which initialize sets.
     */
    public int type;

    @Override
    public void initialize() {
        // The path is this project's choice; the tree names none for this check.
        setTypeAndPath(3, "openaccess/newrest/checkAppUpdate");
    }

    @Override
    public Pair[] getParams() {
        return Pair.of("appId", appId).add("versionCode", versionCode).add("channel", channel)
                .add("packageName", packageName).add("contextParam", contextParam)
                .add("contextId", contextId).addInt("type", type).toArray();
    }
}
