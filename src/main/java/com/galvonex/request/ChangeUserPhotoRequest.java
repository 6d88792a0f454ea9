/*
 * Uploads a new profile photo as a multipart POST. setParams supplies credentials, the enterprise
 * id and a local file path. getParams sends the four text fields, getFilePaths attaches the single
 * file under photoFile, and getHeaders adds appkey and signature. The reply is read for the new
 * photo URL, which is what the listener receives.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改头像请求
 */

public class ChangeUserPhotoRequest extends MultipartRequest<String> {

    private String mToken;
    private String mTokenSecret;
    private String mAppClientId;
    private String mEid;
    private String mPhotoPath;

    public ChangeUserPhotoRequest(Response.Listener<String> listener) {
        // 1 = POST
        super(1, UrlUtils.getDefaultServerUrl("/contact-service/user/changePhoto"), listener);
    }

    @Override
    protected String parse(String json) throws ParseException {
        String photoUrl;
        try {
            JSONObject object = new JSONObject(json);
            // optString yields an empty string when photoURL is absent, so a reply without it
            // reaches the listener as an empty string rather than as an error.
            photoUrl = object.optString("photoURL");
        } catch (Exception ex) {
            // Text that is not a JSON object is reported as a ParseException that wraps the
            // original exception.
            throw new ParseException(ex);
        }

        return photoUrl;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> fileList = new HashMap<>();
        // Arrays.asList builds a fixed one-element list. Without a prior setParams call, that
        // single entry is null.
        fileList.put("photoFile", Arrays.asList(mPhotoPath));
        return fileList;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // token_secret and appclientId use the same wire names as the username change request, not
        // the field names.
        map.put("token", mToken);
        map.put("token_secret", mTokenSecret);
        map.put("appclientId", mAppClientId);
        map.put("eid", mEid);
        return map;
    }

    /**
     * Despite its name, filePaths holds one path, which becomes the sole photoFile entry. Argument
     * order must match, since all five are strings.
     */
    public void setParams(String token, String tokenSecret, String appClientId, String eid, String filePaths) {
        mToken = token;
        mTokenSecret = tokenSecret;
        mAppClientId = appClientId;
        mEid = eid;
        mPhotoPath = filePaths;
    }
}
