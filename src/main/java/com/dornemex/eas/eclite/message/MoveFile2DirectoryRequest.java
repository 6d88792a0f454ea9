/*
 * Sends a move request for group files. groupId, ids and toFileId go as form parameters, and the
 * stored open token goes as an extra parameter.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.emp.shell.module.AppSPConfigModule;

/**
 * 移动文件到文件夹
 */
public class MoveFile2DirectoryRequest extends Request {

    public String groupId;
    public String ids;
    public String toFileId;

    @Override
    public void initialize() {
        setTypeAndPath(6, "docrest/v1/group/file/move");
        setMode(1);
    }


    @Override
    public Pair[] getExtraParams() {
        // The token is read from AppSPConfigModule each time the parameters are built.
        return Pair.of("openToken", AppSPConfigModule.getInstance().getOpenToken()).toArray();
    }

    @Override
    public Pair[] getParams() {
        return Pair.of("groupId", groupId)
                .add("ids", ids)
                .add("toFileId", toFileId)
                .toArray();
    }
}
