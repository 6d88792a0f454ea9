/*
 * Posts the network id as a JSON body to the disableNetwork path with special mode on. Lombok
 * generates the accessors, equality and toString, so callers set mNetworkId through the generated
 * setter.
 */
package com.dornemex.eas.eclite.message.openserver.team;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 解散团队
 */

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class DissolveTeamRequest extends RequsetWithAppkeyAndSignature {

    private String mNetworkId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3,"openaccess/newrest/disableNetwork");
    }

    @Override
    public Pair[] getParams() {
        // Returning no pairs means the network id travels only in the JSON body.
        return new Pair[0];
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("networkId",mNetworkId);
        return json;
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }
}
