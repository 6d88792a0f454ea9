package com.oppo.im.ttverify;

/**
 * Fetches the sign-on token for opening another app; the token (or null) comes back through Get.
 */
public interface IWorkGetUrlInterface {
    String getUrl(Get get);

    interface Get {
        void get(String ssoToken, String cacheKey);
    }
}
