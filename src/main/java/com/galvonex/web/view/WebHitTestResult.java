package com.galvonex.web.view;

/**
 * What a long press in a web view hit, whatever the web view's kernel: the kernel's hit type
 * (link, image...) and its extra (the link's address, the image's source).
 */
public final class WebHitTestResult {

    public interface Get {
        WebHitTestResult getWebHitTestResult();
    }

    /**
     * The kernel's "unknown" hit type.
     */
    private static final int UNKNOWN_TYPE = 0;

    private final int type;
    private final String extra;

    private WebHitTestResult(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }

    public static WebHitTestResult create(int type, String extra) {
        return new WebHitTestResult(type, extra);
    }

    /**
     * Nothing was hit.
     */
    public static WebHitTestResult empty() {
        return new WebHitTestResult(UNKNOWN_TYPE, null);
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }
}
