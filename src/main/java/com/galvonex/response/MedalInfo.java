package com.galvonex.response;

/**
 * One medal of a person, shown as an image in the user info medal row.
 */
public class MedalInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
