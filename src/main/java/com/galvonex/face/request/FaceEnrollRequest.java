/*
 * Uploads face images as a multipart request to the enroll endpoint, with the current network and
 * user ids from UserPrefs as form fields. It returns the response as a JSONObject, or null when
 * the body is not valid JSON. Set the paths with setParam before the request is sent.
 */
package com.galvonex.face.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：人脸报名上传
 */
public class FaceEnrollRequest extends MultipartRequest<JSONObject> {

    private List<String> mFilePaths;

    @Override
    protected JSONObject parse(String response) throws ParseException {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            return null;
        }
    }

    public FaceEnrollRequest(Response.Listener<JSONObject> listener) {
        // method 1: POST
        super(1, UrlUtils.getNormalServerUrl("/gateway/openface/face/enroll"), listener);
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> paths = new HashMap<>();
        // All images go under the single part name "face"; without a prior setParam the map holds
        // null for it.
        paths.put("face", mFilePaths);
        return paths;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        String networkId = UserPrefs.getNetworkId();
        // Empty or missing ids are left out rather than sent as empty fields; e.g. with no network
        // id only userId is sent.
        if (!TextUtils.isEmpty(networkId)) {
            params.put("networkId", networkId);
        }
        String userId = UserPrefs.getWbUserId();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }

        return params;
    }

    public void setParam(List<String> path) {
        mFilePaths = path;
    }
}
