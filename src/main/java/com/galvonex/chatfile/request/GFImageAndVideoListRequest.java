/*
 * Searches a group's images and videos. getPureJSON turns the fields set by setParams into a JSON
 * request body. parse flattens the reply's two entry arrays into a ListFileResult, adding each
 * entry's expire date and eid from its nested message.param object. Each entry is marked
 * disallow-move when type equals "imageAndVideo". The requested folder id and name and the reset
 * flag are copied into the result, while the next offsets come from the reply. The fields are
 * mutable and unsynchronized, so one instance serves one call.
 */
package com.galvonex.chatfile.request;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GFImageAndVideoListRequest
        extends PureJSONRequest<ListFileResult> {
    private String type;
    private String groupId;
    private String folderId;
    private String folderName;
    private boolean needResetAll;
    private int fileOffset = 0;
    private int folderOffset;
    /**
     * Offsets and limit start at 0, 0 and 20 until setParams replaces them; zero values are left
     * out of the request body.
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
            // Without groupFolderAndFilesVO the list stays empty, but offsets are still read, so
            // such a reply parses without error.
            if (groupFolderAndFilesVo != null) {
                JSONArray fileArray = groupFolderAndFilesVo
                        .optJSONArray("myGroupFolderVOList");
                // myGroupFolderVOList entries come before myGroupFileVOList entries in the list; a
                // missing array is skipped, and an element that is not an object is dropped.
                if (fileArray != null && fileArray.length() > 0) {
                    for (int i = 0; i < fileArray.length(); i++) {
                        JSONObject jsonObject2 = fileArray.optJSONObject(i);
                        if (jsonObject2 != null) {
                            KdFileInfo fileInfo = new KdFileInfo(jsonObject2);
                            // TextUtils.equals treats null safely, so a null type gives false;
                            // type "imageAndVideo" gives true for every entry.
                            fileInfo.setDisallowMove(
                                    TextUtils.equals("imageAndVideo", type));
                            try {
                                // If message or param is absent, optJSONObject returns null and
                                // the chained call throws NullPointerException, which the empty
                                // catch swallows. When that happens on this first line, neither
                                // the expire date nor the eid is set. If param exists but lacks
                                // expireDate, the date is 0.
                                fileInfo.setExpireDate(jsonObject2.optJSONObject("message").optJSONObject("param").optLong("expireDate", 0));
                                fileInfo.setEid(jsonObject2.optJSONObject("message").optJSONObject("param").optString("eid"));
                            } catch (Exception e) {
                            }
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
                            // This loop sets the nested fields before the move flag, the reverse
                            // of the first loop, but each entry ends up the same.
                            try {
                                fileInfo.setExpireDate(jsonObject2.optJSONObject("message").optJSONObject("param").optLong("expireDate", 0));
                                fileInfo.setEid(jsonObject2.optJSONObject("message").optJSONObject("param").optString("eid"));
                            } catch (Exception e) {
                            }
                            fileInfo.setDisallowMove(
                                    TextUtils.equals("imageAndVideo", type));
                            list.add(fileInfo);
                        }
                    }
                }
            }

            // optInt gives 0 for a missing key, and these locals shadow the request fields, so the
            // request's own offsets are not updated.
            int folderOffset = jsonObject.optInt("folderOffset");
            int fileOffset = jsonObject.optInt("fileOffset");
            result.setFileList(list);
            result.setFileOffset(fileOffset);
            result.setFolderOffset(folderOffset);
            result.setNeedResetAll(needResetAll);
            return result;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    public GFImageAndVideoListRequest() {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/imageAndVideo/search.action"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject params = new JSONObject();
        if (!StringUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }
        if (!StringUtils.isEmpty(folderId)) {
            params.put("folderId", folderId);
        }
        if (!StringUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!StringUtils.isBlank(sort)) {
            params.put("sort", sort);
        }
        if (fileOffset != 0) {
            params.put("fileOffset", String.valueOf(fileOffset));
        }
        if (folderOffset != 0) {
            params.put("folderOffset", String.valueOf(folderOffset));
        }
        if (limit != 0) {
            params.put("limit", String.valueOf(limit));
        }
        return params.toString();
    }

    /**
     * The first argument becomes type: it is sent in the body and also decides the disallow-move
     * flag in parse. folderName is only echoed into the result.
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
