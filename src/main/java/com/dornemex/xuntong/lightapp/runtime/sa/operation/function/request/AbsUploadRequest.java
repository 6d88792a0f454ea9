/*
 * Base for multipart uploads: headers, form params, the file list and the file field name are set
 * before the request runs, and subclasses only turn the raw reply text into a result through
 * setParse.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.UploadRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsUploadRequest extends UploadRequest {

    private List<String> mFilePaths;
    private String name;
    private Map<String, String> header;
    private Map<String, String> params;

    public AbsUploadRequest(int method, String url, Response.Listener listener) {
        super(method, url, listener);
    }

    @Override
    public void setMethod(int method) {
        super.setMethod(method);
    }

    public void setFilePaths(List<String> filePaths) {
        mFilePaths = filePaths;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Headers given through setHeader replace the base headers entirely; without them the base set
     * is used.
     */
    @Override
    public Map<String, String> customHeader() {
        if (header != null) {
            return header;
        }
        return super.customHeader();
    }

    /**
     * All files go under one field. An empty or null name falls back to "files", and that value is
     * also stored back into name. A null file list is put in as a null value.
     */
    @Override
    public Map<String, List<String>> getFilePaths() {
        HashMap<String, List<String>> filesParams = new HashMap<>();
        if (TextUtils.isEmpty(name)) {
            name = "files";
        }
        filesParams.put(name, mFilePaths);
        return filesParams;
    }

    @Override
    public Map<String, String> getHeaders() {
        return super.getHeaders();
    }

    /**
     * Returns the map from setParams as it is, or null if none was set.
     */
    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected Object parse(String rawResultData) throws ParseException {
        return setParse(rawResultData);
    }

    protected abstract Object setParse(String rawResultData);

}
