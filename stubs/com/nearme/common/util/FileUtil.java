// Stand-in for the NearMe common library's com.nearme.common.util.FileUtil (not served).
package com.nearme.common.util;

import java.io.File;

public class FileUtil {

    /** Deletes the file; true when it is gone. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
