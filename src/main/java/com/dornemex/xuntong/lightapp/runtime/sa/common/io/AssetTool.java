/*
 * Small file helpers bound to one Context: copy an asset to a file, make sure a directory exists,
 * and read a stream or an asset as text.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.io;

import android.content.Context;

import com.galvonex.logsdk.YZJLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class AssetTool {

    private Context context;

    public AssetTool(Context context) {
        this.context = context;
    }

    /**
     * An existing file at the target path is overwritten; both streams are closed even when
     * copying throws, and the IOException reaches the caller.
     */
    public void copyAssetToFile(String assetFileName, String filePathName) throws IOException {
        try (InputStream is = context.getAssets().open(assetFileName);
             OutputStream os = new FileOutputStream(filePathName)) {
            IOUtils.copy(is, os);
        }
    }

    public void ensureDirectory(File dir) throws IOException {
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new IOException("Can't create directory, a file is in the way");
            }
        } else {
            // The mkdirs result is not relied on; isDirectory decides, so a directory made by
            // someone else in between still passes.
            dir.mkdirs();
            if (!dir.isDirectory()) {
                throw new IOException("Unable to create directory");
            }
        }
    }

    public String readStream(InputStream inputStream, String encode) {
        StringBuilder result = new StringBuilder();
        try (InputStreamReader streamReader = new InputStreamReader(inputStream, encode)) {
            BufferedReader reader = new BufferedReader(streamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so every line, the last included, ends with \n in
                // the result: "a\r\nb" becomes "a\nb\n".
                result.append(line).append("\n");
            }
        } catch (Exception e) {
            // Errors are only logged; whatever was read so far is returned, never null.
            YZJLog.errorDefault(e.getMessage());
        }

        return result.toString();
    }

    public String readAssetText(String assetFileName) {
        try {
            return readStream(context.getAssets().open(assetFileName), "utf-8");
        } catch (IOException e) {
            YZJLog.errorDefault(e.getMessage());
        }
        // Null only when the asset cannot be opened; read errors give partial text instead.
        return null;
    }
}
