/*
 * Posts the network id given to setNetworkId as a JSON body to the quitDefaultNetwork path, with
 * special mode on and no parameter pairs.
 */
package com.dornemex.eas.eclite.message.openserver.team;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * 退出团队
 */

public class QuitTeamRequest extends RequsetWithAppkeyAndSignature {

    private String networkId;

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3,"openaccess/user/quitDefaultNetwork");
    }

    @Override
    public Pair[] getParams() {
        // Returning no pairs means the network id goes only in the JSON body.
        return new Pair[0];
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // If setNetworkId was never called, put with null leaves the body empty.
        json.put("networkId",networkId);
        return json;
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }

}
