package com.galvonex.web.helper;

import java.io.InputStream;
import java.util.Map;

/**
 * Makes the web resource responses of one web view kernel (the system's or the vendor's), so
 * that a local resource can be served to either.
 *
 * @param <R> the kernel's response type
 */
public interface OnResourceResponseProcess<R> {

    R create(String mimeType, String encoding, InputStream inputStream);

    void setHeaders(R response, Map<String, String> headers);
}
