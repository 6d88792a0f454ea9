/*
 * Serves local document images to a web view. A URL with the yzjLocalResource scheme carries an id
 * query parameter that names a file. The file is looked up first under the doc-image web view
 * directory for the given packet, then under the common directory. The caller supplies an
 * OnResourceResponseProcess that turns a MIME type, an encoding and a stream into its own response
 * type. rewriteImageUrl does the same two-directory lookup for img URLs but returns a path instead
 * of a response.
 */
package com.galvonex.web.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.FileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LocalResourceInterceptorHelper {

    /**
     * Holder idiom: the instance is built when getInstance first loads this class, and class
     * initialization creates it only once.
     */
    private static class InstanceHolder {
        private static LocalResourceInterceptorHelper instance = new LocalResourceInterceptorHelper();

        static LocalResourceInterceptorHelper get() {
            return instance;
        }
    }

    public static LocalResourceInterceptorHelper getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 获取localResource的Response
     *
     * @param parent   父路径
     * @param fileName 文件名字
     */
    private <WRR> WRR readFileResponse(String parent, String fileName, OnResourceResponseProcess<WRR> process) {
        String filePath = parent + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                WRR response = process.create(MimeUtils.getMimeType(filePath), "UTF-8", fis);

                Map<String, String> headerMaps = new HashMap<>();
                headerMaps.put("Access-Control-Allow-Origin", "*");
                process.setHeaders(response, headerMaps);
                return response;
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The common-directory path is returned without checking that the file exists there.
     */
    private String getImagePath(String id, String imgPositionPacket) {
        String imgPath = YZJFileUtils.getDocImageWebViewPath(imgPositionPacket) + id;
        File file = new File(imgPath);
        if (file.exists()) {
            return imgPath;
        } else {
            return FileUtils.commonDir + id;
        }
    }


    /**
     * A URL with authority img and id=a.png becomes the doc image directory plus a.png if that
     * file exists, otherwise commonDir + a.png; all other URLs are returned unchanged, and a
     * missing id joins the string "null" to the path.
     */
    public String rewriteImageUrl(String url, String imgPositionPacket) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        Uri uri = Uri.parse(url);
        String authority = uri.getAuthority();
        if (TextUtils.equals("img", authority)) {
            //对于图片，需要通过id获取一下路径，重新赋值到url上
            String id = uri.getQueryParameter("id");
            String imgPath = getImagePath(id, imgPositionPacket);
            return imgPath;
        }
        return url;
    }

    /**
     * The common directory is tried only when the packet directory gave null.
     */
    public <WRR> WRR getLocalResource(String url, String imgPositionPacket, OnResourceResponseProcess<WRR> process) {
        if (!isLocalResourceUrl(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String id = uri.getQueryParameter("id");
        if (!isSafeResourceId(id)) {
            return null;
        }
        String imgParent = YZJFileUtils.getDocImageWebViewPath(imgPositionPacket);
        WRR t = readFileResponse(imgParent, id, process);
        if (t == null) {
            t = readFileResponse(FileUtils.commonDir, id, process);
        }
        return t;
    }


    /**
     * Rejects empty ids, absolute paths and any id with a ".." segment when split on / or \, so
     * "a/../b.png" fails and "a/b.png" passes.
     */
    private static boolean isSafeResourceId(String id) {
        if (TextUtils.isEmpty(id) || new File(id).isAbsolute()) {
            return false;
        }
        for (String segment : id.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches only the exact-case prefix or its all-lower-case form: "yzjlocalresource:" and
     * "yzjLocalResource:" match, but "YZJLOCALRESOURCE:" does not.
     */
    public boolean isLocalResourceUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("yzjLocalResource:".toLowerCase()) || url.startsWith("yzjLocalResource:");
    }

    /**
     * The prefix is already lower case, so both checks test "mbspay:" exactly.
     */
    public boolean isMbsPayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("mbspay:".toLowerCase()) || url.startsWith("mbspay:");
    }

}
