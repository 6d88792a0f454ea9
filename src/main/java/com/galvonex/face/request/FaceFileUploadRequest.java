/*
 * Uploads local files as a multipart request under the part name "file", with optional form fields
 * taken from UserPrefs and the setters. It turns the JSON array the server answers with into
 * KdFileInfo records. Configure paths and flags before the request is sent, since getParams and
 * getFilePaths read the fields when called.
 */
package com.galvonex.face.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceFileUploadRequest extends MultipartRequest<List<KdFileInfo>> {
    /**
     * Starts as an empty list, so the part is never null unless a setter passes null.
     */
    private List<String> mFilePaths = new ArrayList<String>();
    private boolean bOpenFile = false;
    private String mApplicationId;
    private String mBizType;

    @Override
    protected List<KdFileInfo> parse(String response) throws ParseException {
        List<KdFileInfo> fileInfos = new ArrayList<KdFileInfo>();
        // An empty or null body yields an empty list, not an error.
        if (TextUtils.isEmpty(response))
            return fileInfos;

        try {
            JSONArray arr = new JSONArray(response);
            if (arr.length() > 0) {
                for (int i = 0; i < arr.length(); ++i) {
                    KdFileInfo info = this.doParse(arr.optJSONObject(i));
                    fileInfos.add(info);
                }
            }
        } catch (Exception ex) {
            throw new ParseException(ex);
        }

        return fileInfos;
    }

    public FaceFileUploadRequest(Response.Listener<List<KdFileInfo>> listener) {
        // method 1: POST
        super(1, UrlUtils.getNormalServerUrl("/docrest/doc/file/uploadfile"), listener);
    }

    private KdFileInfo doParse(JSONObject obj) {
        // Missing keys fall back to "" and 0 from the opt getters.
        String strId = obj.optString("fileId");
        int nSize = obj.optInt("length");
        String strName = obj.optString("fileName");
        String strExt = this.getFileExt(strName);
        String strDate = obj.optString("uploadDate");

        return new KdFileInfo(strId, strName, strExt, nSize, strDate);
    }

    private String getFileExt(String filename) {
        filename = filename.toLowerCase();
        // The extension is taken after the last dot only if the first dot is not at index 0:
        // "Face.Photo.JPG" gives "jpg", while ".profile", ".a.png" and "x." all give "".
        int nPos = filename.indexOf(".");
        String strExt = "";
        if (nPos > 0) {
            nPos = filename.lastIndexOf('.');
            strExt = filename.substring(nPos + 1, filename.length());
        }

        return strExt;
    }

    public void setFilePaths(List<String> filePaths) {
        mFilePaths = filePaths;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> paths = new HashMap<>();
        paths.put("file", mFilePaths);
        return paths;
    }

    public void setOpenFile(boolean open) {
        bOpenFile = open;
    }

    public void setApplicationId(String applicationId) {
        mApplicationId = applicationId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        String networkId = UserPrefs.getNetworkId();
        if (!TextUtils.isEmpty(networkId)) {
            params.put("networkId", networkId);
        }
        String userId = UserPrefs.getWbUserId();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        if (bOpenFile) {
            params.put("openFile", "true");
        }
        if (!TextUtils.isEmpty(mBizType)) {
            // The business type is sent under the key "bizkey".
            params.put("bizkey", mBizType);
        }
        if (!TextUtils.isEmpty(mApplicationId)) {
            params.put("applicationId", mApplicationId);
        }

        return params;
    }

    /**
     * Sets the paths and the openFile flag together; openFile is sent as "true" only when set.
     */
    public void setParam(List<String> paths, boolean bOpenFile) {
        mFilePaths = paths;
        this.bOpenFile = bOpenFile;
    }

    public void setBizType(String bizType) {
        mBizType = bizType;
    }

}
