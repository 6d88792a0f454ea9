/*
 * Handler for the "message" command built on IMCmdBaseHandler: it supplies as the local update
 * time the group last-fetch time cached under getCust3gNo, and it reports that it does not handle
 * external groups.
 */
package com.galvonex.im.client.handler;

import androidx.annotation.NonNull;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.im.client.IMCmdBaseHandler;

/**
 * 拉取最新消息的命令处理handler
 */
public class MessageCmdHandler extends IMCmdBaseHandler {
    @Override
    @NonNull
    public String getCmd() {
        return "message";
    }

    @Override
    protected String getLocalUpdateTime() {
        return Cache.getGroupLastFetchTime(ShellContextParamsModule.getInstance().getCust3gNo());
    }

    @Override
    protected boolean isExtGroup() {
        return false;
    }
}
