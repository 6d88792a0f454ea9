package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.Response;

/**
 * A multipart upload whose files all go under the same form field name (the others number the
 * second and later files of a field: file, file1, file2...).
 */
public abstract class UploadRequest<T> extends MultipartRequest<T> {

    public UploadRequest(int method, String url, Response.Listener<T> listener) {
        super(method, url, listener);
    }
}
