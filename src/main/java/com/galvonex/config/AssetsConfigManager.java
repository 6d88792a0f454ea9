/*
 * Reports whether an asset can be opened and reads a whole asset into a string, both through the
 * foundation application's AssetManager. Each stream is closed by try-with-resources, so neither
 * call leaves an asset open.
 */
package com.galvonex.config;

import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Configuration files shipped in the app's assets, read by their path under assets/.
 */
public class AssetsConfigManager {
    private static final String TAG = "AssetsConfigManager";

    private AssetsConfigManager() {
    }

    /**
     * The asset counts as present only if it can be opened, so any IOException makes this false,
     * not just a missing file.
     */
    public static boolean assetExists(String path) {
        try (InputStream ignored = YzjFoundationEnv.getApplication().getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The file's text as UTF-8, or null when it cannot be read.
     */
    public static String readAsset(String path) {
        try (InputStream is = YzjFoundationEnv.getApplication().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads in 4096-byte chunks until read returns -1 and decodes once at the end, so a
            // multi-byte character split between two chunks still decodes correctly.
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            YZJLog.error(TAG, "readAsset " + path + " failed: " + e.getMessage());
            return null;
        }
    }
}
