package com.galvonex.domain;

import java.io.Serializable;

/**
 * An image shared into the app from another one, already resolved to a local file. It travels
 * with the other shared objects (Uris, paths) in a serializable intent extra.
 */
public class ShareImageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String path;

    public ShareImageBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
