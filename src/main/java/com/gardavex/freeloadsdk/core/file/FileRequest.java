package com.gardavex.freeloadsdk.core.file;

import com.gardavex.freeloadsdk.core.Request;
import com.gardavex.freeloadsdk.core.response.Response;
import com.gardavex.freeloadsdk.core.response.ResponseState;
import com.gardavex.freeloadsdk.utils.LogUtil;

/**
 * The file stage: checks the downloaded ".tmp" file against the MD5, when one is given, and
 * renames it to the file name.
 */
public class FileRequest extends Request {

    private int state = ResponseState.NONE;
    private Response.FileResponse fileResponse = null;

    public FileRequest(Request request) {
        super(request);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        LogUtil.log("request(File) 设置状态: " + ResponseState.getStateName(state));
        this.state = state;
    }

    @Override
    public int compareTo(Request request) {
        return 0;
    }

    public Response.FileResponse getFileResponse() {
        return fileResponse;
    }

    public void setFileResponse(Response.FileResponse fileResponse) {
        this.fileResponse = fileResponse;
    }
}
