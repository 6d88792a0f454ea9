package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.emp.shell.module.AppSPConfigModule;

/**
 * One page of the files in a folder of a group's files; offset is in items. The answer is a
 * ListMessageFileResponse.
 */
public class DirectoryDetailRequest extends Request {

    public String groupId;
    public String folderId;
    public int offset = 0;
    /** Page size, 20 unless changed. */
    public int count = 20;

    @Override
    public void initialize() {
        setTypeAndPath(6, "docrest/v1/group/folder/list");
        setHttpMethod("GET");
    }

    @Override
    public Pair[] getExtraParams() {
        return Pair.of("openToken", AppSPConfigModule.getInstance().getOpenToken()).toArray();
    }

    @Override
    public Pair[] getParams() {
        return Pair.of("groupId", groupId)
                .add("folderId", folderId)
                .addInt("offset", offset)
                .addInt("limit", count)
                .toArray();
    }
}
