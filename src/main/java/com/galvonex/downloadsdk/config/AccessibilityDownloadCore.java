/*
 * Keeps a locally saved accessibility configuration up to date. checkUpdate sends an asynchronous
 * version request, and when its JSON carries a version different from the stored one, the new
 * location and version are remembered and a second request fetches the configuration body. The
 * body is saved under the external-storage config folder through a temporary file that is then
 * renamed. The stored version advances only after a successful save, so a failed step leaves the
 * old version and the next check downloads again.
 */
package com.galvonex.downloadsdk.config;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galvonex.downloadsdk.sharepref.DownloadSharePreferences;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 检查无障碍配置的版本，有新版本时下载配置文件
 */
public class AccessibilityDownloadCore {
    private static volatile AccessibilityDownloadCore instance = null;
    /**
     * Written by the version callback before fetchConfig runs and read by the fetch callback on an
     * OkHttp thread; volatile makes the write visible there.
     */
    private volatile String pendingVersion;

    private AccessibilityDownloadCore() {
    }

    /**
     * Returns false without writing when no location is stored or a path leaves the folder;
     * otherwise the old file is deleted and the temp file renamed, so between those two steps no
     * config file exists.
     */
    private boolean saveConfigFile(String response) throws IOException {
        String basePath = Environment.getExternalStorageDirectory().getPath() + File.separator
                + "config";
        File folder = new File(basePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String fileName = DownloadSharePreferences.getLocation();
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        File file = new File(basePath + File.separator + fileName + ".temp");
        File configFile = new File(basePath + File.separator + fileName);
        // Refuses a location such as "../x" whose canonical path resolves outside the config
        // folder.
        if (!isInsideFolder(folder, file) || !isInsideFolder(folder, configFile)) {
            return false;
        }
        boolean deleteResult = true;
        if (file.exists()) {
            deleteResult = file.delete();
        }
        if (!deleteResult) {
            return false;
        }
        boolean createResult = file.createNewFile();
        if (!createResult) {
            return false;
        }

        // Mode "rwd" writes content synchronously to the device; closing in finally releases the
        // handle even when write throws, and the exception then propagates out of onResponse.
        RandomAccessFile rwd = new RandomAccessFile(file, "rwd");
        try {
            rwd.write(response.getBytes());
        } finally {
            rwd.close();
        }

        if (configFile.exists()) {
            deleteResult = configFile.delete();
        }
        if (!deleteResult) {
            return false;
        }
        boolean renameResult = file.renameTo(configFile);
        if (!renameResult) {
            return false;
        }
        return true;
    }

    private boolean isInsideFolder(File folder, File file) throws IOException {
        // The trailing separator stops a sibling folder such as config2 from passing as a prefix
        // match of config.
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * An empty remote version never counts as an update; an empty stored version (nothing saved
     * yet, or preferences not initialised) always does; otherwise case is ignored, so "V2" and
     * "v2" are equal.
     */
    private boolean isVersionChanged(String newVersion) {
        if (TextUtils.isEmpty(newVersion)) {
            return false;
        }
        String localVersion = DownloadSharePreferences.getVersion();
        if (TextUtils.isEmpty(localVersion)) {
            return true;
        }
        return !localVersion.equalsIgnoreCase(newVersion);
    }

    public static AccessibilityDownloadCore getInstance() {
        if (instance == null) {
            synchronized (AccessibilityDownloadCore.class) {
                if (instance == null) {
                    instance = new AccessibilityDownloadCore();
                }
            }
        }
        return instance;
    }

    /**
     * Cheap test before parsing: at least 3 characters starting with '{', so "{}" (2 characters)
     * or an array body is rejected.
     */
    private boolean isJsonResponse(String result) {
        if (TextUtils.isEmpty(result) || result.length() < 3) {
            return false;
        }
        String tag = result.substring(0, 1);
        return tag.equalsIgnoreCase("{");
    }

    private void fetchConfig() {
        OkHttpClient client = new OkHttpClient();
        Request request = AccessibilityConfigRequest.create();
        if (request == null) {
            return;
        }
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    return;
                }
                String responseString = response.body().string();
                boolean isJson = isJsonResponse(responseString);
                if (!isJson) {
                    return;
                }

                // The version is stored only after the file is in place, so a failed save is
                // retried on the next check.
                if (saveConfigFile(responseString)) {
                    DownloadSharePreferences.setVersion(pendingVersion);
                }
            }
        });
    }

    private void checkVersion() {
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(AccessibilityVersionRequest.create());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    return;
                }
                String responseString = response.body().string();
                boolean isJson = isJsonResponse(responseString);
                if (!isJson) {
                    return;
                }

                // Parse errors are caught and leave the config null, which ends the check without
                // further requests.
                Gson gson = new Gson();
                AccessibilityConfig accessibilityConfig = null;
                try {
                    accessibilityConfig = gson.fromJson(responseString, AccessibilityConfig.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (accessibilityConfig == null) {
                    return;
                }
                String newVersion = accessibilityConfig.version;
                String location = accessibilityConfig.location;
                boolean hasUpdated = AccessibilityDownloadCore.this.isVersionChanged(newVersion);
                if (!hasUpdated) {
                    return;
                }

                // Order matters: pendingVersion and the location must be set before fetchConfig,
                // because its callback and saveConfigFile read them.
                pendingVersion = newVersion;
                DownloadSharePreferences.setLocation(location);
                AccessibilityDownloadCore.this.fetchConfig();
            }
        });
    }

    /**
     * Returns at once; all work happens in OkHttp callbacks.
     */
    public void checkUpdate() {
        checkVersion();
    }

}
