/*
 * Posts a network id and the id of the person who receives it as a JSON body to the
 * handOverNetwork path, with special mode on. Both setters must be called first, or the missing
 * key is left out of the body.
 */
package com.dornemex.eas.eclite.message.openserver.team;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * 转交管理员
 */

public class HandOverTeamRequest extends RequsetWithAppkeyAndSignature {

    private String networkId;
    private String handPersonId;

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setHandPersonId(String handPersonId) {
        this.handPersonId = handPersonId;
    }

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3,"openaccess/newrest/handOverNetwork");
    }

    @Override
    public Pair[] getParams() {
        // Returning no pairs keeps both ids in the JSON body only.
        return new Pair[0];
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("networkId",networkId);
        // A null handPersonId removes its key instead of sending JSON null.
        json.put("handPersonId",handPersonId);
        return json;
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }
}
