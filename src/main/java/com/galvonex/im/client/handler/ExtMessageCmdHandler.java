/*
 * Configures the shared IM command base for "extMessage" signals, flagging them as external-group
 * traffic and supplying the external-group last update time kept in UserPrefs.
 */
package com.galvonex.im.client.handler;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;
import com.galvonex.im.client.IMCmdBaseHandler;

/**
 * 外部群消息
 *
 */
public class ExtMessageCmdHandler extends IMCmdBaseHandler {

    @Override
    protected boolean isExtGroup() {
        return true;
    }

    @NonNull
    @Override
    public String getCmd() {
        return "extMessage";
    }

    @Override
    protected String getLocalUpdateTime() {
        return UserPrefs.getExtGroupLastUpdateTime();
    }
}
