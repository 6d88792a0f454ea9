/*
 * Registers one or more files with the document service and reports back their server file ids.
 * The request sends form parameters from mParamMap rather than a JSON body. The constructor fixes
 * needDetail, and addFileInfo or addFileInfos sets file, a JSON object holding a file array. On
 * reply, parse checks errCode, then either builds one KdFileInfo from the first returned
 * FileDetail or writes the returned fileIds onto the KdFileInfo objects passed to addFileInfos,
 * matching them by tpFileId.
 */
package com.galvonex.request;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.FileInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenKdFileRequest extends Request<List<KdFileInfo>> {

    public final static String InterfaceUrl = "/docrest/tp/file/create?lappName=document";

    private HashMap<String, String> mParamMap = new HashMap<String, String>();

    /**
     * Kept so that parse can update these same objects in place and return them.
     */
    private List<KdFileInfo> mKdFileInfos;

    /**
     * Chooses the parse branch; it is set together with the needDetail parameter, so the two
     * always agree.
     */
    private boolean mNeedFileDetail; // 是否需要返回FileDetail对象

    public GenKdFileRequest(Response.Listener<List<KdFileInfo>> listener) {
        super(1, UrlUtils.getNormalServerUrl(InterfaceUrl), listener);
        mParamMap.put("needDetail", String.valueOf(false));
        mNeedFileDetail = false;
    }

    /**
     * @param needDetail 是否需要返回FileDetail对象
     */
    public GenKdFileRequest(Response.Listener<List<KdFileInfo>> listener, boolean needDetail) {
        super(1, UrlUtils.getNormalServerUrl(InterfaceUrl), listener);
        mParamMap.put("needDetail", String.valueOf(needDetail));
        mNeedFileDetail = needDetail;
    }

    /**
     * Replaces any earlier file parameter with a single-file array; it does not keep the object
     * for matching in parse.
     */
    public void addFileInfo(KdFileInfo kdFileInfo) {
        if (kdFileInfo == null) return;
        JsonClass jsonClass = new JsonClass();
        jsonClass.file = new ArrayList<>();
        jsonClass.file.add(kdFileInfo.getFileInfo());
        mParamMap.put("file", GsonUtils.toJson(jsonClass));
    }

    public void addFileInfos(List<KdFileInfo> involvedFiles) {
        // A null or empty list is ignored, leaving any earlier file parameter in place.
        if (involvedFiles == null || involvedFiles.isEmpty()) return;
        this.mKdFileInfos = involvedFiles;
        List<FileInfo> fileInfos = new ArrayList<>();
        for (KdFileInfo kdFileInfo : involvedFiles) {
            fileInfos.add(kdFileInfo.getFileInfo());
        }
        JsonClass jsonClass = new JsonClass();
        jsonClass.file = fileInfos;
        mParamMap.put("file", GsonUtils.toJson(jsonClass));
    }

    @Override
    public Map<String, String> getParams() {
        return mParamMap;
    }

    @Override
    protected List<KdFileInfo> parse(String jsonObject) throws ParseException {
        try {
            JSONObject resultData = new JSONObject(jsonObject);
            // judge is success or not
            int errorCode = resultData.optInt("errCode");
            // A missing errCode reads as 0 and counts as success; any other value fails the
            // request.
            if (errorCode != 0) {
                throw new ParseException(new Exception("server error"));
            }

            // get data
            JSONArray data = resultData.optJSONArray("data");
            // A reply without a data array delivers null to the listener.
            if (data == null) return null;
            if (mNeedFileDetail) {
                // Only the first FileDetail is used; for example, two returned details still give
                // a one-item list.
                List<FileDetail> fileDetails = GsonUtils.fromJsonWithType(data.toString(), new TypeToken<List<FileDetail>>() {
                });
                List<KdFileInfo> result = new ArrayList<>();
                KdFileInfo result0 = new KdFileInfo();
                result0.updateFileDetail(fileDetails.get(0));
                result.add(result0);
                return result;
            } else {
                List<JsonFileInfo> data2 = GsonUtils.fromJsonWithType(data.toString(), new TypeToken<List<JsonFileInfo>>() {
                });
                for (JsonFileInfo jsonFileInfo : data2) {
                    // tpFileId matching ignores case and stops at the first match. Returned items
                    // with no match change nothing, and inputs with no match keep their previous
                    // fileId.
                    for (KdFileInfo kdFileInfo : mKdFileInfos) {
                        if (jsonFileInfo.tpFileId.equalsIgnoreCase(kdFileInfo.getTpFileId())) {
                            kdFileInfo.setFileId(jsonFileInfo.fileId);
                            break;
                        }
                    }
                }
                return mKdFileInfos;
            }
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * Answers true to the base class's raw-result check; parse itself reads errCode and data from
     * the body it is given.
     */
    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    protected class JsonClass {
        @SerializedName("file")
        List<FileInfo> file;
    }

    protected class JsonFileInfo implements IProguardKeeper {
        @SerializedName("tpFileId")
        String tpFileId;
        @SerializedName("fileId")
        String fileId;
    }
}
