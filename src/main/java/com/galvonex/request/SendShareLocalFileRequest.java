/*
 * Uploads local files as a multipart request and turns the server's reply into KdFileInfo entries.
 * Files are given either as paths, returned by getFilePaths, or as content Uris, returned by
 * getFileUris, both under the "file" part, and each Uri is streamed through the inner
 * FileRequestBody via the ContentResolver. Optional settings such as the open-file flag, bizkey,
 * applicationId and expires are set through the setters before sending and appear as form
 * parameters only when set. Error codes are mapped to localized messages through
 * HandlerRequestErrorCodeUtils.
 */
package com.galvonex.request;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传文件
 */
public class SendShareLocalFileRequest extends MultipartRequest<List<KdFileInfo>> {

    /**
     * Replaced wholesale by setParam or setFilePaths; the caller's list is stored as is, so later
     * edits to it show up in the upload.
     */
    private List<String> mFilePaths;
    private boolean bOpenFile;

    private String mBizType;
    private String mApplicationId;
    /**
     * 0 means no expires parameter is sent.
     */
    private int expires;

    /**
     * Each pair holds a content Uri and a String; this list is handed out unchanged under the
     * "file" part.
     */
    List<Pair<Uri, String>> fileUris = new ArrayList<>();
    List<String> fileNames = new ArrayList<>();

    public SendShareLocalFileRequest(Response.Listener<List<KdFileInfo>> listener) {
        super(1, UrlUtils.getNormalServerUrl("/docrest/doc/file/uploadfile"), listener);
        mFilePaths = new ArrayList<>();
        bOpenFile = false;
    }

    /**
     * Builds one KdFileInfo from a single element of the response array; missing keys fall back to
     * org.json's opt defaults (empty text, 0, false).
     */
    private KdFileInfo doParse(JSONObject data) {
        String fileId = data.optString("fileId");
        int length = data.optInt("length");
        String fileName = data.optString("fileName");
        // The extension derived from fileName goes into the constructor, and setFileType below is
        // then called with the server's own fileType field.
        String fileType = getFileExt(fileName);
        String uploadDate = data.optString("uploadDate");
        KdFileInfo fileInfo = new KdFileInfo(fileId, fileName, fileType, length, uploadDate);
        fileInfo.setEncrypted(data.optBoolean("isEncrypted"));
        fileInfo.setExpireDate(data.optLong("expireDate"));
        fileInfo.setFileType(data.optString("fileType"));
        return fileInfo;
    }

    private String getFileExt(String fileName) {
        String name = fileName.toLowerCase();
        // Takes the lower-cased text after the last dot, e.g. "Report.PDF" gives "pdf" and "a.b.c"
        // gives "c"; a name with no dot, or whose first dot is at index 0 such as ".gitignore",
        // gives "".
        return name.indexOf(".") > 0 ? name.substring(name.lastIndexOf('.') + 1, fileName.length()) : "";
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> filePaths = new HashMap<>();
        // All paths go under the single multipart part name "file".
        filePaths.put("file", mFilePaths);
        return filePaths;
    }


    @Override
    public Map<String, List<Pair<Uri, String>>> getFileUris() {
        Map<String, List<Pair<Uri, String>>> fileUris = new HashMap<>();
        // Returns the list field itself under the same "file" part name; the local map only
        // shadows the field's name.
        fileUris.put("file", this.fileUris);
        return fileUris;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("Cache-Control", "no-cache");
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Each optional value is added only when set, e.g. with only expires 7 set besides the
        // user data the params are networkId, userId and expires="7".
        Map<String, String> params = new HashMap<>();
        // networkId and userId come from UserPrefs at send time, not from this request's fields.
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
            // The parameter key is "bizkey" even though the setter is named setBizType.
            params.put("bizkey", mBizType);
        }

        if (!TextUtils.isEmpty(mApplicationId)) {
            params.put("applicationId", mApplicationId);
        }

        if (expires != 0) {
            params.put("expires", String.valueOf(expires));
        }
        return params;
    }

    @Override
    protected boolean handlerErrorCode() {
        return true;
    }

    @Override
    protected String parseErrorCode(int errorCode, List<String> params) {
        // Turns a numeric error code and its params into a message from the im_chat_detail module,
        // passing along the request URL.
        return HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_chat_detail, null, errorCode, getUrl(), params);

    }

    @Override
    protected List<KdFileInfo> parse(String json) throws ParseException {
        // An empty list, not null, is returned when the body is null or empty.
        List<KdFileInfo> list = new ArrayList<>();
        if (json != null && !json.isEmpty()) {
            try {
                JSONArray data = new JSONArray(json);
                if (data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        // optJSONObject gives null for a non-object element, doParse then throws
                        // NullPointerException, and the catch turns it into ParseException, so one
                        // bad element fails the whole parse.
                        KdFileInfo info = doParse(data.optJSONObject(i));
                        list.add(info);
                    }
                }
            } catch (Exception e) {
                throw new ParseException(e);
            }
        }
        return list;
    }

    /**
     * 设置本地文件路径和是否打开文件
     */
    public void setParam(List<String> filePaths, boolean openFile) {
        mFilePaths = filePaths;
        bOpenFile = openFile;
    }

    public void setFilePaths(List<String> mFilePaths) {
        this.mFilePaths = mFilePaths;
    }

    public void setOpenFile(boolean open) {
        this.bOpenFile = open;
    }

    public void setBizType(String bizType) {
        mBizType = bizType;
    }

    public void setApplicationId(String applicationId) {
        mApplicationId = applicationId;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void setFileUris(List<Pair<Uri, String>> fileUris) {
        this.fileUris = fileUris;
    }


    @Override
    public RequestBody getRequestBody(Uri contentUri) {
        // The body reads the Uri through the application-wide ContentResolver only when it is
        // written, not when it is created.
        RequestBody body = new FileRequestBody(MelvenixApplication.getContext().getContentResolver(), contentUri);
        return body;
    }


    /**
     * Streams a content Uri into the request without loading it into memory first: writeTo opens
     * the Uri read-only, wraps the descriptor in a FileInputStream and copies all of it to the
     * sink with Okio. contentLength is not overridden, so RequestBody's default of an unknown
     * length applies.
     */
    private class FileRequestBody extends RequestBody {

        ContentResolver contentResolver;
        Uri uri;

        public FileRequestBody(ContentResolver contentResolver, Uri uri) {
            this.contentResolver = contentResolver;
            this.uri = uri;
        }

        @Nullable
        @Override
        public MediaType contentType() {
            // Every file is sent as generic binary, whatever its real type.
            return MediaType.get("application/octet-stream");
        }

        @Override
        public void writeTo(@NonNull BufferedSink sink) throws IOException {
            Source source = null;
            ParcelFileDescriptor pfd = null;
            FileInputStream fis = null;
            try {
                // openFileDescriptor throws FileNotFoundException if the Uri cannot be opened,
                // leaving all three handles null so the finally block closes nothing.
                pfd = contentResolver.openFileDescriptor(uri, "r");
                fis = new FileInputStream(pfd.getFileDescriptor());
                source = Okio.source(fis);
                sink.writeAll(source);
            } finally {
                if (pfd != null) {
                    pfd.close();
                }
                if (fis != null) {
                    fis.close();
                }
                if (source != null) {
                    source.close();
                }
            }


        }
    }
}
