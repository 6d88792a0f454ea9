/*
 * Turns a protected string into its plain value. It sends the string inside an encrypted envelope
 * to the decrypt endpoint and decrypts the reply, keeping results in an in-memory cache keyed by
 * the input. Each request gets its own random AES key and IV, which the response listener captures
 * so the reply is decrypted with the same pair that built the envelope. Every outcome, including
 * failure as an empty string, reaches the caller only through ICallBack. getInstance must run
 * before decrypt, because it creates the cache that decrypt reads.
 */
package com.galvonex.oppobiz.secret;

import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

public class SecretDataManager {
    public interface ICallBack {
        void onResult(String content);
    }

    private static SecretDataManager instance;
    public static final String LOG_TAG = "SecretDataManager";
    private static byte[] aesKey;
    private static byte[] iv;
    /**
     * Lives for the whole process and gains one entry per distinct input that decrypts
     * successfully. Failures are never cached, so they are retried on the next call.
     */
    private static SimpleArrayMap<String, String> decryptCache;

    private SecretDataManager() {
    }

    static byte[] getIv() {
        return iv;
    }

    static byte[] getAesKey() {
        return aesKey;
    }

    static SimpleArrayMap getDecryptCache() {
        return decryptCache;
    }

    /**
     * Synchronized lazy creation. The instance, cache, key and IV are all set up together on the
     * first call only.
     */
    public static synchronized SecretDataManager getInstance() {
        if (instance == null) {
            instance = new SecretDataManager();
            decryptCache = new SimpleArrayMap<>();
            aesKey = OppoSecurityUtils.generateAesKey();
            iv = OppoSecurityUtils.generateGcmIv();
        }
        return instance;
    }

    /**
     * 解密密文，结果通过回调返回
     *
     * @param packetInfo 密文
     */
    public void decrypt(final String packetInfo, ICallBack callBack) {

        // These inputs count as plain and are returned unchanged before anything else runs: null
        // or empty, digits only, or containing "****". For example, "12345" and "ab****cd" come
        // back as they are. isEmpty runs first, so isDigitsOnly never sees null.
        if (TextUtils.isEmpty(packetInfo) || TextUtils.isDigitsOnly(packetInfo) || packetInfo.contains("****")) {
            YZJLog.error(LOG_TAG, packetInfo + ":不是密文");
            callBack.onResult(packetInfo);
            return;
        }

        //命中缓存
        if (decryptCache.containsKey(packetInfo)) {
            // A cache hit calls back before decrypt returns, with no network request.
            String phoneNum = decryptCache.get(packetInfo);
            YZJLog.error(LOG_TAG, "命中缓存:【" + packetInfo + "】");
            callBack.onResult(phoneNum);
        } else {
            try {
                // A fresh key and IV for each request. They are final so the listener can capture
                // them and decrypt the reply with the same pair.
                final byte[] requestKey = OppoSecurityUtils.generateAesKey();
                final byte[] requestIv = OppoSecurityUtils.generateGcmIv();
                OppoDecryptRequest decryptRequest = new OppoDecryptRequest(new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String encData) {
                        YZJLog.error(LOG_TAG, "decrypt SUCCESS" + " enc_data=" + encData);
                        try {
                            String decryptData = OppoSecurityUtils.aesGcmDecrypt(encData, requestKey, requestIv);
                            YZJLog.error(LOG_TAG, "decrypt SUCCESS");
                            // Only successful results are cached; a decrypt exception reports an
                            // empty string instead.
                            getDecryptCache().put(packetInfo, decryptData);
                            callBack.onResult(decryptData);
                        } catch (Exception e) {
                            YZJLog.warn(LOG_TAG, "aes decrypt crash:" + e.getMessage());
                            callBack.onResult("");
                        }

                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        // A network failure reports an empty string and leaves the cache
                        // untouched.
                        callBack.onResult("");
                        YZJLog.warn(LOG_TAG, "decrypt network fail:" + error.getErrorMessage());
                    }
                });

                // The envelope is built after the listener but before enqueue, so any exception
                // from building it lands in the outer catch and reports an empty string without
                // sending anything.
                String packetJson = OppoSecurityUtils.buildEncryptPacketJson(packetInfo, requestKey, requestIv);
                YZJLog.error(LOG_TAG, "信封数据封装packet Json = " + packetJson);
                decryptRequest.setPacketJson(packetJson);
                NetManager.getInstance().enqueue(decryptRequest);
            } catch (Exception e) {
                callBack.onResult("");
                YZJLog.warn(LOG_TAG, "packet crash:" + e.getMessage());
            }
        }
    }
}
