package com.gardavex.freeloadsdk.core.download;

import com.gardavex.freeloadsdk.core.Request;
import com.gardavex.freeloadsdk.core.response.Response;
import com.gardavex.freeloadsdk.core.response.ResponseState;
import com.gardavex.freeloadsdk.utils.LogUtil;

/**
 * The download stage: fetches the file into its ".tmp" file. A part of a split download (index 0
 * and up) fetches only the bytes from rangeStart to rangeEnd and reports to its multi response.
 */
public class DownloadRequest extends Request {

    private int state = ResponseState.NONE;
    private Response.DownloadResponse downloadResponse = null;
    private Response.MultiDownloadResponse multiDownloadResponse = null;
    private int index = -1;
    private long rangeStart = 0;
    private long rangeEnd = -1;

    public DownloadRequest(Request request) {
        super(request);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        LogUtil.log("request(Download) 设置状态: " + ResponseState.getStateName(state));
        this.state = state;
    }

    /**
     * Parts of one download compare by index, so they are taken in file order.
     */
    @Override
    public int compareTo(Request request) {
        if (request instanceof DownloadRequest) {
            return Integer.compare(index, ((DownloadRequest) request).index);
        }
        return 0;
    }

    public Response.DownloadResponse getDownloadResponse() {
        return downloadResponse;
    }

    public void setDownloadResponse(Response.DownloadResponse downloadResponse) {
        this.downloadResponse = downloadResponse;
    }

    public Response.MultiDownloadResponse getMultiDownloadResponse() {
        return multiDownloadResponse;
    }

    public int getIndex() {
        return index;
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    /**
     * Makes this request part index of a split download, covering bytes start to end inclusive.
     */
    public void setPart(int index, long start, long end, Response.MultiDownloadResponse response) {
        this.index = index;
        this.rangeStart = start;
        this.rangeEnd = end;
        this.multiDownloadResponse = response;
    }

    public boolean isPart() {
        return index >= 0;
    }
}
