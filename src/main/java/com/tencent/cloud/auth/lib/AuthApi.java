/*
 * Runs license authentication for the app through Jni and wraps the outcome in an AuthResponse.
 * The constructor must run first: it makes sure a cacert.pem file exists under the app's files
 * directory, hands its path to NetRequestHelper and builds the Jni instance with the key and
 * secret from AuthConfig. auth then passes the package name, the hex SHA1 of the first signing
 * certificate and a license path to Jni.authenticate. When the result's checkUpdateTime is 2, it
 * queues a background Jni.checkUpdate whose return is stored through SharedPreferencesUtils unless
 * it is 1. buildResponse turns the result's errorCode and errorMsg into an Error.
 */
package com.tencent.cloud.auth.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.could.component.common.ai.utils.ThreadPoolUtil;
import com.tencent.scanlib.util.LogHelper;
import com.tencent.scanlib.util.NetRequestHelper;
import com.tencent.scanlib.util.SharedPreferencesUtils;

import java.io.File;
import java.security.MessageDigest;

public class AuthApi {
    private final Jni jni;
    private AuthConfig config;

    /**
     * Result of auth: startTime and endTime are copied from the Jni result, and auth always passes
     * 1 for versionCode.
     */
    public static class AuthResponse {
        public final Error error;
        public final long startTime;
        public final long endTime;
        public final int versionCode;

        AuthResponse(Error error, long startTime, long endTime, int versionCode) {
            this.error = error;
            this.startTime = startTime;
            this.endTime = endTime;
            this.versionCode = versionCode;
        }

        @NonNull
        @Override
        public String toString() {
            StringBuffer sbuffer = new StringBuffer();
            sbuffer.append("AuthResult{");

            // A failed Error prints its whole chain in place of the times; a success gives
            // AuthResult{startTime=..., endTime=..., versionCode=1}.
            if (!error.isSucceed()) {
                sbuffer.append(error.toString());
            } else {
                sbuffer.append("startTime=");
                sbuffer.append(startTime);

                sbuffer.append(", endTime=");
                sbuffer.append(endTime);

                sbuffer.append(", versionCode=");
                sbuffer.append(versionCode);
            }

            sbuffer.append('}');

            return sbuffer.toString();
        }
    }

    /**
     * Holds the Context, stored as appId, that is used for file, package and signature lookups,
     * plus the key and secret handed to Jni; instances come only from create.
     */
    public static class AuthConfig {
        private Context appId;
        private String appKey;
        private String appSecret;

        public static AuthConfig create(Context appId, String appKey, String appSecret) {
            return new AuthConfig(appId, appKey, appSecret);
        }

        private AuthConfig(Context appId, String appKey, String appSecret) {
            this.appId = appId;
            this.appKey = appKey;
            this.appSecret = appSecret;
        }
    }

    /**
     * Needs jni and config from the constructor; the returned Error is built from the result's
     * fields and carries the shared empty Error as its cause.
     */
    public AuthResponse auth(String licenseUrl) {
        final Error.EmptyErrorHolder e = new Error.EmptyErrorHolder();
        final Jni.AuthResult authResult = new Jni.AuthResult();
        final Context context = config.appId;
        // The license path is the files directory path followed directly by the file name.
        final String path = config.appId.getFilesDir().getAbsolutePath() + "com.tencent.cloud.iai.auth.lic";
        final String packageName = config.appId.getPackageName();
        final String signature = signatureSha1(config.appId);
        jni.authenticate(config.appId, packageName, signature, path, licenseUrl, authResult);
        // The native auth asks for a background update check
        if (authResult.checkUpdateTime == 2) {
            ThreadPoolUtil.getInstance().addWork(new Runnable() {
                @Override
                public void run() {
                    // The stored last check time is read inside the worker task, so the preference
                    // access happens off the caller's thread.
                    long lastCheckTime = SharedPreferencesUtils.getCheckTime(context);
                    long updateTime = jni.checkUpdate(config.appId, packageName, signature, path, lastCheckTime);
                    LogHelper.getInstance().error("AuthApi", "check time result: " + updateTime);
                    // A return of 1 leaves the stored time unchanged; any other value replaces it
                    // and becomes lastCheckTime for the next check.
                    if (updateTime != 1) {
                        //刷新时间
                        SharedPreferencesUtils.setCheckTime(context, updateTime);
                    }
                }
            });
        }

        LogHelper.getInstance().debug("AuthApi", "get checkUpdateTime: " + authResult.toString());
        // e.empty is the shared EMPTY Error, so every response's chain ends with
        // EMPTY_ERROR(-1)[EMPTY_ERROR].
        return buildResponse(authResult, e.empty, 1);
    }

    public AuthApi(AuthConfig cfg) {
        this.config = cfg;
        Context context = cfg.appId;
        // The parent directory is created before the existence check so a copy has somewhere to
        // go; a missing file is filled from the bundled asset qbar/enbaseinfo.bin.
        File cacert = new File(context.getFilesDir(), "com.tencent.cloud.auth.lib/ca/cacert.pem");
        cacert.getParentFile().mkdirs();
        if (!cacert.exists()) {
            Log.e("AuthApi", "not found need copy");
            BaseVideoView.copyAsset(context, "qbar/enbaseinfo.bin", cacert.getAbsolutePath());
        }
        NetRequestHelper.getInstance().handleResult(cacert.getAbsolutePath());
        // The same file path goes to NetRequestHelper and to Jni, whose constructor passes it with
        // the key and secret to QbarNative.nativeInit.
        jni = new Jni(cacert.getAbsolutePath(), this.config.appKey, this.config.appSecret);
    }

    /**
     * Hashes only the first signature with SHA1 and hex-encodes the 20-byte digest into 40
     * upper-case characters; any exception yields an empty string, which auth still passes to the
     * native call.
     */
    private static String signatureSha1(Context cxt) {
        String res;
        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature[] signs = info.signatures;
            Signature sign = signs[0];
            // 创建具有指定算法名称的信息摘要对象
            MessageDigest md = MessageDigest.getInstance("SHA1");

            // 使用指定的字节数组对摘要进行最后更新
            md.update(sign.toByteArray());
            // 完成哈希计算，并返回结果
            byte[] digest = md.digest();

            res = toHex(digest);

        } catch (Exception e) {
            res = "";
            e.printStackTrace();
        }
        return res;
    }

    private final static char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();


    /**
     * Each byte becomes two upper-case hex digits, high nibble first: & 0xFF turns -91 into 165,
     * then 165 >>> 4 = 10 gives 'A' and 165 & 0x0F = 5 gives '5', so the pair is "A5"; an empty
     * array gives an empty string.
     */
    public static String toHex(byte[] data) {

        char[] chars = new char[data.length * 2];

        for (int i = 0; i < data.length; i++) {

            int byte_value = data[i] & 0xFF;

            chars[i * 2] = HEX_CHARS[byte_value >>> 4];

            chars[i * 2 + 1] = HEX_CHARS[byte_value & 0x0F];

        }

        return new String(chars);

    }

    /**
     * The anonymous ErrorCode reads result.errorCode and result.errorMsg on each call, so codeName
     * is the native message and isSucceed holds when errorCode is 0.
     */
    private static AuthResponse buildResponse(final Jni.AuthResult result, Error error, int versionCode) {
        return new AuthResponse(Error.of(new Error.ErrorCode() {
            @Override
            public int codeValue() {
                return result.errorCode;
            }

            @Override
            public String codeName() {
                return result.errorMsg;
            }
        }, error), result.startTime, result.endTime, versionCode);
    }
}
