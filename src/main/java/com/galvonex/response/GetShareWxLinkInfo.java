package com.galvonex.response;

/**
 * The link under which a person's card is shared (to WeChat, or drawn as a QR code), with the
 * share title and text.
 */
public class GetShareWxLinkInfo {
    private String url;
    private String title;
    private String content;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
