/*
 * Multipart upload of local files to the file upload endpoint. Every path set on the request is
 * sent under the single form field "file", along with a fixed "uploadPath" parameter of
 * "whiteScreen".
 */
package com.galvonex.web.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUploadRequest extends MultipartRequest<String> {
    /**
     * Starts as an empty list, so getFilePaths has a list to send even if no setter is called.
     */
    private List<String> mFilePaths = new ArrayList<>();

    public FileUploadRequest(Response.Listener<String> listener) {
        super(1, UrlUtils.getNormalServerUrl("/app-manager/file/upload"), listener);
    }

    @Override
    protected String parse(String response) throws ParseException {
        return response;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> paths = new HashMap<>();
        paths.put("file", mFilePaths);
        return paths;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uploadPath", "whiteScreen");
        return params;
    }

    /**
     * Does the same as setFilePaths: it replaces the list and stores the caller's reference.
     */
    public void setParam(List<String> filePaths) {
        mFilePaths = filePaths;
    }

    public void setFilePaths(List<String> filePaths) {
        mFilePaths = filePaths;
    }
}
