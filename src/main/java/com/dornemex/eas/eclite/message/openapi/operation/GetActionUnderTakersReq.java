/*
 * Builds a request that looks up action undertakers, sending action, eid and appId as query pairs
 * in mode 1 rather than as a JSON body. Lombok generates setters without the m prefix, such as
 * setAppId.
 */
package com.dornemex.eas.eclite.message.openapi.operation;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import lombok.Data;
import lombok.experimental.Accessors;

@Accessors(prefix = "m")
@Data
public class GetActionUnderTakersReq extends Request {

    private String mAction;
    private String mEid;
    private String mAppId;

    @Override
    public void initialize() {
        setMode(1);
        setTypeAndPath(3, "openapi/client/v1/actionundertaker/getactionundertakers");
    }

    @Override
    public Pair[] getParams() {
        return Pair.of("action", mAction)
                .add("eid", mEid)
                .add("appId", mAppId)
                .toArray();
    }
}
