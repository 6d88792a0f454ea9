package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads a photo (multipart POST) for the server to read the QR code in it; the response body
 * is the decoded text.
 */
public class QRAPIRequest extends MultipartRequest<String> {

    private String photoPath;

    public QRAPIRequest(Response.Listener<String> listener) {
        // 1: POST
        super(1, UrlUtils.getNormalServerUrl("/api/qrcode/recognize"), listener);
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> params = new HashMap<>();
        params.put("file", Collections.singletonList(photoPath));
        return params;
    }

    @Override
    protected String parse(String response) throws ParseException {
        return response;
    }
}
