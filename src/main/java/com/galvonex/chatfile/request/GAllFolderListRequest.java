/*
 * Fetches one page of a group's folders and files with the listing type fixed to "allfolder", and
 * turns the JSON reply into a FolderResult. A caller fills the fields through setParams, and
 * optionally setResetAll, before the request runs. getParams then builds the query from those
 * fields. parse copies the requested folder id and name and the reset flag into the result,
 * flattens the reply's two entry arrays into one list and reads the next offsets back from the
 * reply. The fields are plain mutable state with no synchronization, so one instance serves one
 * call.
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

public class GAllFolderListRequest extends Request<FolderResult> {
    private String groupId;
    private String folderId;
    private String folderName;
    private boolean needResetAll;
    /**
     * Offsets and limit start at 0, 0 and 20, and setParams overwrites all three; getParams leaves
     * any of them that is zero out of the query.
     */
    private int fileOffset = 0;
    private int folderOffset;
    private int limit = 20;
    private String sort;

    @Override
    protected FolderResult parse(String response) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(response);
            FolderResult result = new FolderResult();
            // Folder id and name come from the request fields, not the reply, so the result names
            // the folder that was asked for.
            result.setFolderId(folderId);
            result.setFolderName(folderName);
            List<KdFileInfo> list = new ArrayList<KdFileInfo>();
            JSONObject groupFolderAndFilesVo = jsonObject
                    .optJSONObject("groupFolderAndFilesVO");
            // If the reply has no groupFolderAndFilesVO object the list stays empty, but the
            // offsets are still read, so such a reply parses without error.
            if (groupFolderAndFilesVo != null) {
                JSONArray fileArray = groupFolderAndFilesVo
                        .optJSONArray("myGroupFolderVOList");
                // Entries of myGroupFolderVOList are added before those of myGroupFileVOList, so
                // callers see them in that order; a missing array is skipped, and an element that
                // is not an object is dropped by the null check.
                if (fileArray != null && fileArray.length() > 0) {
                    for (int i = 0; i < fileArray.length(); i++) {
                        JSONObject jsonObject2 = fileArray.optJSONObject(i);
                        if (jsonObject2 != null) {
                            KdFileInfo fileInfo = new KdFileInfo(jsonObject2);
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
                            list.add(fileInfo);
                        }
                    }
                }
            }

            // optInt yields 0 for an absent key, and these locals shadow the request fields, so
            // the next page's offsets come only from the reply and this request's own fields stay
            // unchanged.
            int folderOffset = jsonObject.optInt("folderOffset");
            int fileOffset = jsonObject.optInt("fileOffset");
            result.setFileList(list);
            result.setFileOffset(fileOffset);
            result.setFolderOffset(folderOffset);
            result.setNeedResetAll(needResetAll);
            return result;
        } catch (JSONException e) {
            // Only a reply that is not valid JSON reaches here, because missing keys are absorbed
            // by the opt calls.
            throw new ParseException(e);
        }
    }

    public GAllFolderListRequest() {
        super(0, UrlUtils.getDefaultServerUrl("/docrest/v1/group/groupfile/list/type"), null);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "allfolder");
        // Unset string parameters are left out of the query instead of being sent empty.
        if (!StringUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }
        if (!StringUtils.isEmpty(folderId)) {
            params.put("folderId", folderId);
        }
        if (!StringUtils.isBlank(sort)) {
            params.put("sort", sort);
        }
        // For example, fileOffset 0 sends no fileOffset key, while fileOffset 40 sends
        // fileOffset=40.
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
     * folderName is never sent to the server; parse only echoes it into the result.
     */
    public void setParams(String groupId, String folderId, String folderName, int fileOffset, int folderOffset, int limit, String sort) {
        this.folderName = folderName;
        this.groupId = groupId;
        this.folderId = folderId;
        this.fileOffset = fileOffset;
        this.folderOffset = folderOffset;
        this.limit = limit;
        this.sort = sort;
    }

    /**
     * The flag is not sent either; parse copies it unchanged into the FolderResult.
     */
    public void setResetAll(boolean reset) {
        this.needResetAll = reset;
    }
}
