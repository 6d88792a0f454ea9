/*
 * Builds the paged request for the users who read a shared file in a message thread. All filters
 * and paging values go in the JSON body, and getParams supplies none. The open token is attached
 * through getExtraParams. isSpecialMode returns true, as it does in GetPersonsByOidsRequest.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class GetFileShareAllPersonRequest extends Request{
    public String messageId;
    public String networkId;
    public String threadId;
    public String fileId;
    /**
     * pageIndex and pageSize default to 0, desc and queryAll to false. They are sent as set.
     */
    public int pageIndex ;
    public int pageSize ;
    public boolean desc;
    public boolean queryAll;

    @Override
    public void initialize() {
        setTypeAndPath(6, "docrest/doc/user/showallreadusers");
    }

    @Override
    public Pair[] getExtraParams() {
        // The open token is read from AppSPConfigModule on each call and sent as the single extra
        // pair openToken.
        return Pair.of("openToken", AppSPConfigModule.getInstance().getOpenToken())
                .toArray();
    }

    @Override
    public Pair[] getParams() {
        // Returning null leaves no ordinary params, so the body and the extra pair carry
        // everything.
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("networkId", networkId);
        json.put("threadId", threadId);
        json.put("fileId", fileId);
        json.put("pageIndex", pageIndex);
        json.put("pageSize", pageSize);
        json.put("desc", desc);
        json.put("queryAll", queryAll);
        // A null String field is left out of the body, because JSONObject.put with a null value
        // removes the key.
        json.put("messageId", messageId);
        return json;
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }
}
