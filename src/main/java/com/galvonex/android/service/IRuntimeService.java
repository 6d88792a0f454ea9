package com.galvonex.android.service;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * The "runtime" service: the signed-in user, the team settings and the environment, as the
 * modules read them.
 */
public interface IRuntimeService {

    /**
     * A team setting read as the given type (String, Boolean, Long or Integer).
     */
    Object teamParams(@NonNull String key, Class type);

    /**
     * A team setting read as the type of the default, which it falls back to.
     */
    <T> T teamParams(@NonNull String key, T defaultValue);

    String consumerKey();

    String consumerSecret();

    String contactJson();

    boolean debugAble();

    String eid();

    String headerSignature();

    String host();

    boolean isMixedCloud();

    String jobNo();

    String networkId();

    String oid();

    String openToken();

    String userAgent();

    String userHeadUrl();

    String userId();

    JSONObject userInfos();

    String userName();
}
