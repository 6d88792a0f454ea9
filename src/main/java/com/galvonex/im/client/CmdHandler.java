package com.galvonex.im.client;

import org.json.JSONObject;

/**
 * Handles one push command: AllCmdObserver hands each message to the handler whose getCmd equals
 * the message's cmd.
 */
public interface CmdHandler {

    String getCmd();

    void dispatch(JSONObject message);

    void cancel();
}
