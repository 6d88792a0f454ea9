package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.emp.shell.module.AppSPConfigModule;

/**
 * One page of a group's files of one kind (listType: documents, pictures, other files, folders).
 * offset is the server's cursor for documents and an item offset for the other kinds;
 * lastFolderOffset is the folder cursor of the page before. The answer is a
 * ListMessageFileResponse.
 */
public class ListMessageFileNewRequest extends Request {

    public final int listType;
    public String groupId;
    public int offset = 0;
    public int lastFolderOffset = 0;
    /** Page size, 20 unless changed. */
    public int pageSize = 20;

    public ListMessageFileNewRequest(int listType) {
        this.listType = listType;
    }

    @Override
    public void initialize() {
        setTypeAndPath(6, "docrest/v1/group/file/list");
        setHttpMethod("GET");
    }

    @Override
    public Pair[] getExtraParams() {
        return Pair.of("openToken", AppSPConfigModule.getInstance().getOpenToken()).toArray();
    }

    @Override
    public Pair[] getParams() {
        return Pair.of("groupId", groupId)
                .addInt("type", listType)
                .addInt("offset", offset)
                .addInt("lastFolderOffset", lastFolderOffset)
                .addInt("limit", pageSize)
                .toArray();
    }
}
