/*
 * Builds a multipart POST request that uploads log files to the log service's receiveFile
 * endpoint. Callers set the paths and the saveAs name before the request is sent. getFilePaths
 * puts every path under the single part name "file", getParams sends saveAs as a form field, and
 * parse ignores the response body.
 */
package com.galvonex.log;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XlogUploadFileRequest extends MultipartRequest<Void> {
    private List<String> mFilePaths = new ArrayList<>();
    private String saveAs;

    public XlogUploadFileRequest(Response.Listener<Void> listener) {
        // 1: POST
        super(1, UrlUtils.getNormalServerUrl("/log-service/api/log/v1/receiveFile"), listener);
    }

    @Override
    protected Void parse(String response) throws ParseException {
        return null;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> params = new HashMap<>();
        params.put("file", mFilePaths);
        return params;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // saveAs stays null unless setSaveAs was called, and it goes into the map as it is.
        params.put("saveAs", saveAs);
        return params;
    }

    public void setmFilePaths(List<String> mFilePaths) {
        this.mFilePaths = mFilePaths;
    }

    public void setSaveAs(String saveAs) {
        this.saveAs = saveAs;
    }
}
