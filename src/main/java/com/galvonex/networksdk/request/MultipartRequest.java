package com.galvonex.networksdk.request;

import android.net.Uri;
import android.util.Pair;

import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * A request that uploads files as a multipart form: the parameters as form fields, and the files
 * by path ({@link #getFilePaths()}) or by content Uri ({@link #getFileUris()}), each list under
 * its form field name (OkHttpUtil builds the form).
 */
public abstract class MultipartRequest<T> extends Request<T> {

    private ProgressRequestBody.ProgressListener progressListener;

    public MultipartRequest(int method, String url, Response.Listener<T> listener) {
        super(method, url, listener);
    }

    /**
     * The files to upload, by path, under their form field names.
     */
    public abstract Map<String, List<String>> getFilePaths();

    /**
     * The files to upload by content Uri (with the file name to send), under their form field
     * names; none unless a subclass says so.
     */
    public Map<String, List<Pair<Uri, String>>> getFileUris() {
        return null;
    }

    /**
     * The body of a file given by content Uri; a subclass that gives Uris makes it.
     */
    public RequestBody getRequestBody(Uri contentUri) {
        return null;
    }

    /**
     * The content type of the file parts.
     */
    public String getMediaType() {
        return "application/octet-stream";
    }

    public ProgressRequestBody.ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressRequestBody.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
