/*
 * Loads a JSON blob holding two encrypted keys. It prefers the copy cached in SystemConfigSp under
 * IM_INIT_DATA; otherwise it reads the blob from an app asset and caches it. getKey decrypts both
 * keys, installs one into EncryptTools.ENCRYPT_CODE depending on CommUtilsEnv.isPrd, and returns
 * the decrypted "key" value.
 */
package com.oppo.im.encrypt;

import android.content.Context;
import android.text.TextUtils;

import com.oppo.im.CommUtilsEnv;
import com.oppo.im.sp.SystemConfigSp;
import com.galvonex.logsdk.YZJLog;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadAssetUtils {

    public static String getKey(String init) {
        String key1 = "";
        try {
            JSONObject oo =  new JSONObject(init);
            String key = oo.optString("key");
            key1 = oo.optString("key1");

            // Missing fields come back from optString as empty strings before being passed to the
            // decryptor.
            key = new String(key.getBytes("utf-8"));
            key = EncryptTools.getDecryptMessageNotEmpty(key);
            key1 = new String(key1.getBytes("utf-8"));
            key1 = EncryptTools.getDecryptMessageNotEmpty(key1);

            if(CommUtilsEnv.isPrd) {
                EncryptTools.ENCRYPT_CODE = key1;
            }else{
                EncryptTools.ENCRYPT_CODE = key;
            }
            YZJLog.info("encrypt code");
            // On success the returned value is the decrypted "key" even in production, where
            // ENCRYPT_CODE holds key1 instead.
            return key;
        } catch (JSONException | UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String readEncrypt(Context context, String path) {
        String sysStrConfig = SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.IM_INIT_DATA);
        // A non-empty cached blob skips the asset read entirely, so a changed asset is only read
        // after IM_INIT_DATA is emptied.
        if (!TextUtils.isEmpty(sysStrConfig)) {
            return getKey(sysStrConfig);
        }try {
                InputStream openRawResource = context.getAssets().open(path);
                byte[] buffer = new byte[openRawResource.available()];
                openRawResource.read(buffer);
                String data = new String(buffer, StandardCharsets.UTF_8);
                // The raw asset text is cached before parsing, so it is stored even when getKey
                // cannot parse it.
                SystemConfigSp.instance().setStrConfig(SystemConfigSp.SysCfgDimension.IM_INIT_DATA,data);
                return getKey(data);
            } catch (Exception e) {
                YZJLog.error("createfilekey 3","异常了");
            }

        return "";
    }
}
