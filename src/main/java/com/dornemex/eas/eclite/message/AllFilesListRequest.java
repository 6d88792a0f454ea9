/*
 * GET request for a group's folders and files, paged by separate folder and file offsets and a
 * page size of 20 by default, with the openToken sent as an extra pair.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.emp.shell.module.AppSPConfigModule;

public class AllFilesListRequest extends Request {

    public String groupId;
    public int folderOffset = 0;//文件夹偏移量   -int
    public int fileOffset = 0;//文件偏移量   -int
    public int limit = 20;// 每页大小   -int
    public String sort;//排序

    @Override
    public void initialize() {
        setTypeAndPath(6, "docrest/v1/group/file/list/all");
        setHttpMethod("GET");
    }

    @Override
    public Pair[] getExtraParams() {
        // The token is read from AppSPConfigModule at each call, not when the request is created.
        return Pair.of("openToken", AppSPConfigModule.getInstance().getOpenToken()).toArray();
    }

    @Override
    public Pair[] getParams() {
        // Both offsets are sent together, so a caller moves through folders and files
        // independently.
        return Pair.of("groupId", groupId)
                .addInt("folderOffset", folderOffset)
                .addInt("fileOffset", fileOffset)
                .addInt("limit",limit)
                .add("sort",sort)
                .toArray();
    }
}
