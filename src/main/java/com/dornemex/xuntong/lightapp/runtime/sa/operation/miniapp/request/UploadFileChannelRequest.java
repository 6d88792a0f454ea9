/*
 * Multipart counterpart of the HTTP channel request, used to upload files given by JS. The caller
 * sets the local paths with setFilePaths; getFilePaths exposes them all under the single inherited
 * field name, and parse returns status, headers and raw body unchanged.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.AbstractCleanMultipartRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  将 JS 传递进来的参数，封装成 Request 执行上传文件请求
 *
 */
public class UploadFileChannelRequest extends AbstractCleanMultipartRequest<HttpChannelResponse> {

    /**
     * Starts empty, so a request without setFilePaths uploads no files under name.
     */
    private List<String> mFilePaths = new ArrayList<>();


    public UploadFileChannelRequest(String url, Response.Listener<HttpChannelResponse> listener) {
        super(url, listener);
    }

    @Override
    protected HttpChannelResponse parse(String json) throws ParseException {
        HttpChannelResponse response = new HttpChannelResponse();
        response.setStatusCode(statusCode);
        response.setHeaders(resHeader);
        response.setBody(json);
        return response;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> map = new HashMap<>();
        // Every path shares one form field name, e.g. two paths become name mapped to both.
        map.put(name, mFilePaths);
        return map;
    }

    public void setFilePaths(List<String> filePaths) {
        mFilePaths = filePaths;
    }


}
