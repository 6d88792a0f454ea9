/*
 * Serves a fixed set of bundled JavaScript libraries from the app's assets instead of the network,
 * matched by the last path segment of the requested URL. One lazily created instance holds the
 * name-to-asset map. loadAssetResponse opens the asset and passes the stream, a MIME type and
 * UTF-8 to a caller-supplied factory, so the result can be any response type.
 */
package com.galvonex.web.helper;

import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WebClientInterceptorHelper {

    private Map<String, String> assetPaths = new HashMap<>();

    private WebClientInterceptorHelper() {
        assetPaths.put("vue-1.0.27.min.js", "yzjpublic/vue-1.0.27.min.js");
        assetPaths.put("qingjs.js", "yzjpublic/qingjs.js");
    }

    /**
     * Holder idiom: the instance is built the first time getInstance reaches this class, and JVM
     * class initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static WebClientInterceptorHelper instance = new WebClientInterceptorHelper();

        static WebClientInterceptorHelper getInstance() {
            return WebClientInterceptorHelper.InstanceHolder.instance;
        }
    }

    public static WebClientInterceptorHelper getInstance() {
        return WebClientInterceptorHelper.InstanceHolder.getInstance();
    }

    public <WRR> WRR loadAssetResponse(String url, @NonNull OnResourceResponseProcess<WRR> process) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // Only the last segment is compared, so a URL ending in /lib/qingjs.js?v=2 gives the key
        // qingjs.js; host, directories and query play no part.
        if (assetPaths.containsKey(uri.getLastPathSegment())) {
            String asset = assetPaths.get(uri.getLastPathSegment());
            AssetManager am = MelvenixApplication.getContext().getAssets();
            try {
                // The stream is handed to create unclosed, so whatever create builds owns it. A
                // failed open returns null, the same as an unmapped name.
                InputStream inputStream = am.open(asset);
                String mimeType = MimeUtils.getMimeType(url);
                return process.create(mimeType, "UTF-8", inputStream);
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

}
