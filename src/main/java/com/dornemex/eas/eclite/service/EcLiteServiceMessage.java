package com.dornemex.eas.eclite.service;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * One job for an EcLite service: what to do (what) and its arguments (extras), taken from the
 * intent that started the service.
 */
public class EcLiteServiceMessage {

    /** The intent extra that holds what. */
    public static final String EXTRA_WHAT = "what";

    public final int what;
    private final Map<String, Object> extras = new HashMap<>();

    public EcLiteServiceMessage(int what) {
        this.what = what;
    }

    static EcLiteServiceMessage from(Intent intent) {
        EcLiteServiceMessage msg = new EcLiteServiceMessage(intent.getIntExtra(EXTRA_WHAT, 0));
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                msg.extras.put(key, bundle.get(key));
            }
        }
        return msg;
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public EcLiteServiceMessage putExtra(String key, Object value) {
        extras.put(key, value);
        return this;
    }
}
