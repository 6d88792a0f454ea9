/*
 * Lists a group's folders and files for a caller-chosen type, paged by separate file and folder
 * offsets, and parses the reply into a ListFileResult. setParams, and optionally setResetAll, fill
 * the fields. getParams sends the ones that are set and non-zero as query parameters. parse copies
 * the requested folder id and name and the reset flag, flattens both entry arrays into one list,
 * and reads the next offsets from the reply. Each entry is marked disallow-move when type is
 * "imageAndVideo". The fields are mutable and unsynchronized, so one instance serves one call.
 */
package com.galvonex.chatfile.request;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GFListRequest extends Request<ListFileResult> {
    private String type;
    private String groupId;
    private String folderId;
    private String folderName;
    private boolean needResetAll;
    private int fileOffset = 0;
    private int folderOffset;
    /**
     * Offsets and limit start at 0, 0 and 20 until setParams replaces them; getParams leaves out
     * any that is zero.
     */
    private int limit = 20;
    private String sort;

    @Override
    protected ListFileResult parse(String response) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(response);
            ListFileResult result = new ListFileResult();
            result.setFolderId(folderId);
            result.setFolderName(folderName);
            List<KdFileInfo> list = new ArrayList<KdFileInfo>();
            JSONObject groupFolderAndFilesVo = jsonObject
                    .optJSONObject("groupFolderAndFilesVO");
            // Without groupFolderAndFilesVO the list stays empty, but the offsets below are still
            // read, so such a reply parses without error.
            if (groupFolderAndFilesVo != null) {
                JSONArray fileArray = groupFolderAndFilesVo
                        .optJSONArray("myGroupFolderVOList");
                // myGroupFolderVOList entries are added before myGroupFileVOList entries; a
                // missing array is skipped and an element that is not an object is dropped.
                if (fileArray != null && fileArray.length() > 0) {
                    for (int i = 0; i < fileArray.length(); i++) {
                        JSONObject jsonObject2 = fileArray.optJSONObject(i);
                        if (jsonObject2 != null) {
                            KdFileInfo fileInfo = new KdFileInfo(jsonObject2);
                            // TextUtils.equals treats null safely, so an unset type gives false
                            // and no entry is marked.
                            fileInfo.setDisallowMove(
                                    TextUtils.equals("imageAndVideo", type));
                            list.add(fileInfo);
                        }
                    }
                }
                JSONArray folderArray = groupFolderAndFilesVo
                        .optJSONArray("myGroupFileVOList");
                if (folderArray != null && folderArray.length() > 0) {
                    for (int i = 0; i < folderArray.length(); i++) {
                        JSONObject jsonObject2 = folderArray.optJSONObject(i);
                        if (jsonObject2 != null) {
                            KdFileInfo fileInfo = new KdFileInfo(jsonObject2);
                            fileInfo.setDisallowMove(
                                    TextUtils.equals("imageAndVideo", type));
                            list.add(fileInfo);
                        }
                    }
                }
            }

            // optInt gives 0 for a missing key, and these locals shadow the request fields, so the
            // next offsets live only in the result.
            int folderOffset = jsonObject.optInt("folderOffset");
            int fileOffset = jsonObject.optInt("fileOffset");
            result.setFileList(list);
            result.setFileOffset(fileOffset);
            result.setFolderOffset(folderOffset);
            result.setNeedResetAll(needResetAll);
            return result;
        } catch (JSONException e) {
            // Only a reply that is not valid JSON reaches here; missing keys are absorbed by the
            // opt calls.
            throw new ParseException(e);
        }
    }

    public GFListRequest() {
        super(0,
                UrlUtils.getDefaultServerUrl(
                        "/docrest/v1/group/groupfile/list/type"),
                null);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (!StringUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }
        if (!StringUtils.isEmpty(folderId)) {
            params.put("folderId", folderId);
        }
        // Unset string parameters are left out of the query rather than sent empty.
        if (!StringUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!StringUtils.isBlank(sort)) {
            params.put("sort", sort);
        }
        // For example, fileOffset 0 with folderOffset 20 sends only folderOffset=20.
        if (fileOffset != 0) {
            params.put("fileOffset", String.valueOf(fileOffset));
        }
        if (folderOffset != 0) {
            params.put("folderOffset", String.valueOf(folderOffset));
        }
        if (limit != 0) {
            params.put("limit", String.valueOf(limit));
        }
        return params;
    }

    /**
     * The first argument is stored as type. folderName is not sent; parse only echoes it into the
     * result.
     */
    public void setParams(String imageAndVideo, String groupId, String folderId, String folderName, int fileOffset, int folderOffset, int limit, String sort) {
        this.type = imageAndVideo;
        this.groupId = groupId;
        this.folderName = folderName;
        this.folderId = folderId;
        this.fileOffset = fileOffset;
        this.folderOffset = folderOffset;
        this.limit = limit;
        this.sort = sort;
    }

    /**
     * The flag is not sent; parse only copies it into the result.
     */
    public void setResetAll(boolean reset) {
        this.needResetAll = reset;
    }
}
