package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;

import java.util.List;
import java.util.Map;

/**
 * A clean request (no app session parameters) that POSTs files as a multipart form: the data as
 * form fields and the files under {@link #name}.
 */
public abstract class AbstractCleanMultipartRequest<T> extends AbstractCleanRequest<T> {

    /**
     * The form field that the files go under.
     */
    protected String name;
    private ProgressRequestBody.ProgressListener progressListener;

    public AbstractCleanMultipartRequest(String url, Response.Listener<T> listener) {
        super(1, url, listener);
        setContentType(APPLICATION_OCTET_STREAM);
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract Map<String, List<String>> getFilePaths();

    public ProgressRequestBody.ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressRequestBody.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
