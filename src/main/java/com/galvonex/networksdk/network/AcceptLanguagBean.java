package com.galvonex.networksdk.network;

import android.text.TextUtils;

/**
 * The language that the requests ask the server for (the Accept-Language header). NetManager
 * sets it when the app's language changes; until then it is null and no header is sent.
 */
public class AcceptLanguagBean {

    private volatile String language;

    public void setLanguage(String language) {
        this.language = TextUtils.isEmpty(language) ? null : language;
    }

    public String getAcceptLanguage() {
        return language;
    }
}
