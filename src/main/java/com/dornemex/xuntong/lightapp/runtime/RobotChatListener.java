package com.dornemex.xuntong.lightapp.runtime;

import org.json.JSONObject;

/**
 * Told the outcome of opening a chat with a robot: a code (100200 for success), a message and data.
 */
public interface RobotChatListener {

    void onResult(int code, String msg, JSONObject data);
}
