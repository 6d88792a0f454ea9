/*
 * Builds a request for an undertaker URL, sending id, sn and extras as query pairs in mode 1. With
 * no Accessors prefix setting, Lombok keeps the m in accessor names, such as setMId.
 */
package com.dornemex.eas.eclite.message.openapi.operation;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import lombok.Data;

@Data
public class GetUnderTakerUrlReq extends Request {

    private String mId;
    private String mSn;
    private String mExtras;

    @Override
    public void initialize() {
        setMode(1);
        setTypeAndPath(3, "openapi/client/v1/intent/getundertakerurl");
    }

    @Override
    public Pair[] getParams() {
        return Pair.of("id", mId).add("sn", mSn).add("extras", mExtras).toArray();
    }
}
