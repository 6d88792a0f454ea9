package com.galvonex.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galvonex.core.YzjFoundationEnv;

/**
 * The settings of the environment the app runs in: its product (client) id and the credentials
 * it presents to its backend (consumer key and secret, the "signature" header, share, encrypt,
 * gateway and watermark keys). They are read from the application's meta-data in the manifest
 * (names {@code env_*} below), where the deployment puts them; a setting that is not there is
 * an empty string.
 * <p>
 * The key that would decrypt the built-in signing secret of SignNetWorkUtil is not given here:
 * {@link #getTTAuthKey2()} is always empty.
 */
public final class EnvConfig {

    static final String PRODUCT_ID = "env_product_id";
    static final String CONSUMER_KEY = "env_consumer_key";
    static final String CONSUMER_SECRET = "env_consumer_secret";
    static final String HEADER_SIGNATURE = "env_header_signature";
    static final String SHARE_KEY = "env_share_key";
    static final String ENCRYPT_KEY = "env_encrypt_key";
    static final String GATEWAY_AUTH_KEY = "env_gateway_auth_key";
    static final String WATERMARK_PASSWORD = "env_watermark_password";

    private static Bundle metaData;

    private EnvConfig() {
    }

    /**
     * The client id that the app names itself with (user agent, log file names, requests).
     */
    public static String getProductId() {
        return get(null, PRODUCT_ID);
    }

    public static String getConsumerKey2() {
        return get(null, CONSUMER_KEY);
    }

    public static String getConsumerSecret2() {
        return get(null, CONSUMER_SECRET);
    }

    /**
     * The value of the "signature" header of the requests to the backend.
     */
    public static String getHeaderSignature2() {
        return get(null, HEADER_SIGNATURE);
    }

    public static String getShareKey2() {
        return get(null, SHARE_KEY);
    }

    public static String getEncryptKey2() {
        return get(null, ENCRYPT_KEY);
    }

    /**
     * The key that the gateway token is encrypted with.
     */
    public static String getGatewayAuthKey2(Context context) {
        return get(context, GATEWAY_AUTH_KEY);
    }

    public static String getWatermarkPassword(Context context) {
        return get(context, WATERMARK_PASSWORD);
    }

    /**
     * Not given: always empty, so the signing secret that it would decrypt stays encrypted.
     */
    public static String getTTAuthKey2() {
        return "";
    }

    private static String get(Context context, String name) {
        Bundle data = metaData(context);
        String value = data == null ? null : data.getString(name);
        return value == null ? "" : value;
    }

    private static synchronized Bundle metaData(Context context) {
        if (metaData != null) {
            return metaData;
        }
        if (context == null) {
            context = YzjFoundationEnv.getApplication();
        }
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            metaData = new Bundle();
        }
        return metaData;
    }
}
