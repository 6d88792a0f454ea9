/*
 * Uploads one image as a multipart request to the docrest/avatar/audit endpoint and yields the
 * fileId the server returns. Callers pass the file path and an optional bizkey through setParams
 * before the request runs, because getFilePaths and getParams read those fields when the body is
 * built. Server error codes are turned into messages under the avatar_audit language module.
 */
package com.galvonex.oppobiz.avatar;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AvatarAuditRequest extends MultipartRequest<String> {

    private String imgFilePath;
    private String bizkey;

    public AvatarAuditRequest(Response.Listener<String> listener) {
        super(1, UrlUtils.getDefaultServerUrl("docrest/avatar/audit"), listener);
    }

    /**
     * Expects at least two values, with params[0] as the image path and params[1] as the bizkey;
     * fewer values throw ArrayIndexOutOfBoundsException.
     */
    public void setParams(String... params) {
        imgFilePath = params[0];
        bizkey = params[1];
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> map = new HashMap<>();
        // The image goes under the single part name "file".
        map.put("file", Collections.singletonList(imgFilePath));
        return map;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> param = new HashMap<>();
        // A null or empty bizkey is left out of the form fields.
        if(!TextUtils.isEmpty(bizkey)){
            param.put("bizkey",bizkey);
        }
        return param;
    }

    @Override
    protected String parse(String response) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString gives back a blank result when fileId is absent, so a success without it
            // still returns normally; only malformed JSON raises ParseException.
            return jsonObject.optString("fileId");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handlerErrorCode() {
        // Returning true sends server error codes through parseErrorCode.
        return true;
    }

    @Override
    protected String parseErrorCode(int errorCode, List<String> errorCodeList) {
        return HandlerRequestErrorCodeUtils.getErrorMessage(FlutterMultiLangModel.MultiModule.avatar_audit,
                null,errorCode,getUrl(),errorCodeList);
    }
}
