/*
 * Lists the entries of one folder in a group, paged by a single offset and limit, and builds a
 * FolderResult from the reply's content array. The caller sets group, folder, sort, offset and
 * limit through setParams, and optionally the reset flag. The folder id and name in the result are
 * read from the reply's fileId and fileName, not from the request, and no offsets are read back.
 */
package com.galvonex.chatfile.request;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.chatfile.data.response.FolderResult;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GFFolderFilesRequest extends Request<FolderResult> {

    private String sort;
    private String folderId;
    private String groupId;
    private int offset;
    /**
     * offset and limit default to 0 and are always sent, even when zero, while the string
     * parameters are sent only when set.
     */
    private int limit;
    private boolean needResetAll;

    @Override
    protected FolderResult parse(String response) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray fileNodeBeanList = jsonObject
                    .optJSONArray("content");
            FolderResult folderResult = new FolderResult();
            List<KdFileInfo> list = new ArrayList<>();
            // A missing or empty content array leaves the list empty; an element that is not an
            // object is skipped.
            if (fileNodeBeanList != null
                    && fileNodeBeanList.length() > 0) {
                for (int i = 0; i < fileNodeBeanList.length(); i++) {
                    JSONObject jsonObject2 = fileNodeBeanList
                            .optJSONObject(i);
                    if (jsonObject2 != null) {
                        KdFileInfo fileInfo = new KdFileInfo(jsonObject2);
                        list.add(fileInfo);
                    }
                }
            }
            // optString gives an empty string for an absent key, so a reply without fileId or
            // fileName yields empty folder id and name.
            String fileId = jsonObject.optString("fileId");
            String folderName = jsonObject.optString("fileName");
            folderResult.setFileList(list);
            folderResult.setFolderId(fileId);
            folderResult.setNeedResetAll(needResetAll);
            folderResult.setFolderName(folderName);
            return folderResult;
        } catch (JSONException e) {
            // Only a reply that is not valid JSON reaches this conversion.
            throw new ParseException(e);
        }
    }

    public GFFolderFilesRequest() {
        super(0, UrlUtils.getDefaultServerUrl("docrest/v1/group/file/list/folder"), null);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }
        if (!StringUtils.isBlank(sort)) {
            params.put("sort", sort);
        }
        if (!StringUtils.isEmpty(folderId)) {
            // The folder id is sent under the key fileId.
            params.put("fileId", String.valueOf(folderId));
        }
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        return params;
    }

    public void setParams(String groupId, String folderId, String sort, int offset, int limit) {
        this.groupId = groupId;
        this.folderId = folderId;
        this.sort = sort;
        this.offset = offset;
        this.limit = limit;
    }

    /**
     * The flag is not sent; parse only copies it into the result.
     */
    public void setResetAll(boolean b) {
        this.needResetAll = b;
    }
}
